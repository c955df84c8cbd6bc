/*
 * Enum singleton owning one single-thread executor. excute queues work on it and wraps each task,
 * so an exception is printed instead of escaping to the worker thread.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for short start-up work. Tasks run one at a time in the order given, so
 * NetHander.getConfigs queued in onCreate runs before NetHander.getInit queued later.
 */
public enum ThreadUtil {
    INST;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ThreadUtil");
        // A daemon thread, so queued work does not keep the JVM alive.
        thread.setDaemon(true);
        return thread;
    });

    public void excute(Runnable runnable) {
        executor.execute(() -> {
            try {
                runnable.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
