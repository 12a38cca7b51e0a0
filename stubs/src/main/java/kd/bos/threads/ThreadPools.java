// Stand-in for the platform's thread pools: one real background executor.
package kd.bos.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "kd-threadpool");
        thread.setDaemon(true);
        return thread;
    });

    /** A real pool of daemon threads, between core and max of them. */
    public static ExecutorService newCachedExecutorService(String name, int core, int max) {
        return new java.util.concurrent.ThreadPoolExecutor(core, max, 60L, java.util.concurrent.TimeUnit.SECONDS,
            new java.util.concurrent.LinkedBlockingQueue<>(), r -> {
                Thread thread = new Thread(r, name);
                thread.setDaemon(true);
                return thread;
            });
    }

    /** Runs the task once in the background. */
    public static void executeOnce(String name, Runnable task) {
        EXECUTOR.submit(task);
    }
}
