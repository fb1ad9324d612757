/*
 * Owns a fixed pool of four disk I/O threads named by NamedThreadFactory, and builds asynchronous
 * Handlers for a given Looper, choosing the API 28 factory or a reflective constructor by SDK
 * level.
 */
package app.core;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.arch.BaseTaskExecutor;

public final class DefaultTaskExecutor extends BaseTaskExecutor {
    public volatile Handler mMainHandler;
    public final Object mLock = new Object();
    /**
     * Four threads at most; extra tasks wait in the pool's unbounded queue.
     */
    public final ExecutorService mDiskIoExecutor = Executors.newFixedThreadPool(4, new NamedThreadFactory());

    public static Handler createAsyncHandler(Looper looper) {
        int i = Build.VERSION.SDK_INT;
        if (i >= 28) {
            return HandlerApi28.createAsync(looper);
        }
        // Older releases only expose the async constructor through reflection
        try {
            return (Handler) Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE).newInstance(looper, null, Boolean.TRUE);
        } catch (IllegalAccessException e) {
            return new Handler(looper);
        } catch (InstantiationException e2) {
            return new Handler(looper);
        } catch (NoSuchMethodException e3) {
            return new Handler(looper);
        } catch (InvocationTargetException e4) {
            return new Handler(looper);
        }
    }
}
