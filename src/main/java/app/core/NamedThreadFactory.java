/*
 * Thread factory with two naming schemes chosen by constructor: the no-argument form numbers disk
 * I/O threads itself, while the pool form numbers consent worker threads from the pool and records
 * the newest one.
 */
package app.core;

import app.consent.ConsentWorkerPool;
import app.util.TextUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    /**
     * AtomicInteger when mKind is 0, otherwise the ConsentWorkerPool.
     */
    public final Object mCounter;
    public final int mKind;

    public NamedThreadFactory(ConsentWorkerPool pool) {
        this.mKind = 1;
        this.mCounter = pool;
    }

    public NamedThreadFactory() {
        this.mKind = 0;
        this.mCounter = new AtomicInteger(0);
    }

    @Override
    public Thread newThread(Runnable r) {
        switch (this.mKind) {
            case 0:
                Thread thread = new Thread(r);
                StringBuilder sb = new StringBuilder("arch_disk_io_");
                // getAndIncrement starts at 0, so threads are named arch_disk_io_0, arch_disk_io_1
                // and so on.
                sb.append(((AtomicInteger) this.mCounter).getAndIncrement());
                thread.setName(sb.toString());
                return thread;
            default:
                ConsentWorkerPool pool = (ConsentWorkerPool) this.mCounter;
                Thread thread2 = new Thread(r, TextUtils.concat("Google consent worker #", pool.threadCounter.getAndIncrement()));
                // Only a weak reference is kept, so the pool does not hold the thread alive.
                pool.lastThread = new WeakReference<>(thread2);
                return thread2;
        }
    }
}
