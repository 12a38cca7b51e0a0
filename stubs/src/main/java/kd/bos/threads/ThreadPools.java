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

    /** Runs the task once in the background. */
    public static void executeOnce(String name, Runnable task) {
        EXECUTOR.submit(task);
    }
}
