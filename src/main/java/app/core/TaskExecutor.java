package app.core;

import java.util.concurrent.Executor;

public final class TaskExecutor implements Executor {
    // 0 hands the task to the shared disk I/O pool, anything else runs it on the calling thread
    public final int kind;

    public TaskExecutor(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable r) {
        // The switch on kind decides per call, so one TaskExecutor always dispatches the same way
        // for its whole life.
        switch (this.kind) {
            case 0:
                // Going through getInstance means the first use here also creates the singleton
                // and its four-thread disk pool.
                ArchTaskExecutor.getInstance().mDefaultTaskExecutor.mDiskIoExecutor.execute(r);
                return;
            default:
                r.run();
                return;
        }
    }
}
