/*
 * Process-wide singleton created lazily by getInstance; it owns the DefaultTaskExecutor whose disk
 * pool sDiskIoExecutor hands tasks to.
 */
package app.core;

import app.arch.BaseTaskExecutor;

public final class ArchTaskExecutor extends BaseTaskExecutor {
    public static final TaskExecutor sDiskIoExecutor = new TaskExecutor(0);
    public static volatile ArchTaskExecutor sInstance;
    public final DefaultTaskExecutor mDefaultTaskExecutor = new DefaultTaskExecutor();

    public static ArchTaskExecutor getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        // Rechecked under the class lock so racing callers create only one instance.
        synchronized (ArchTaskExecutor.class) {
            if (sInstance == null) {
                sInstance = new ArchTaskExecutor();
            }
        }
        return sInstance;
    }
}
