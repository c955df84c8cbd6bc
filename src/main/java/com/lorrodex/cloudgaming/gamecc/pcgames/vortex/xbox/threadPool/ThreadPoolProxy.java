/*
 * Wraps a ThreadPoolExecutor whose core and maximum sizes are equal. At most poolSize tasks run at
 * once, and the rest wait in arrival order.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.threadPool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A fixed number of background threads with an unbounded queue. Idle threads end after
 * keepAliveMillis and are created again on demand.
 */
public class ThreadPoolProxy {

    private final ThreadPoolExecutor executor;

    public ThreadPoolProxy(int poolSize, long keepAliveMillis) {
        executor = new ThreadPoolExecutor(poolSize, poolSize, keepAliveMillis, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), runnable -> {
                    Thread thread = new Thread(runnable, "ThreadPoolProxy");
                    thread.setDaemon(true);
                    return thread;
                });
        // Without this, core threads would never time out and keepAliveMillis would have no
        // effect.
        executor.allowCoreThreadTimeOut(true);
    }

    public void execute(Runnable task) {
        // A null task is dropped quietly; handing null to execute would throw.
        if (task != null) {
            executor.execute(task);
        }
    }
}
