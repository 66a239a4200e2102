package com.qualatec.iyaya.manger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Named single-thread pools: work given to one name runs in order on its own thread.
 */
public class ThreadManager {

    private static final Map<String, ExecutorService> pools = new HashMap<String, ExecutorService>();

    public static synchronized ExecutorService getSinglePool(String name) {
        ExecutorService pool = pools.get(name);
        if (pool == null) {
            pool = Executors.newSingleThreadExecutor();
            pools.put(name, pool);
        }
        return pool;
    }
}
