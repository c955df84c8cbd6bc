/*
 * Lazily creates one shared pool of 3 threads with a 3000 ms idle timeout. synchronized makes
 * concurrent first callers get the same instance.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.threadPool;

public class ThreadPoolProxyFactory {

    private static ThreadPoolProxy normalThreadPoolProxy;

    /**
     * The shared pool for ordinary background work such as writing the debug log.
     */
    public static synchronized ThreadPoolProxy getNormalThreadPoolProxy() {
        if (normalThreadPoolProxy == null) {
            normalThreadPoolProxy = new ThreadPoolProxy(3, 3000);
        }
        return normalThreadPoolProxy;
    }
}
