/*
 * Shared static thread pool that CallbackTask submits to. It is sized from the CPU count with a
 * bounded queue, and execute is its only entry point.
 */
package com.hpplay.thread;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager
{
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors this gives 5 core threads and at most 9 in total; threads beyond the core
     * count exit after 500 ms idle.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = 2 * CPU_COUNT + 1;
    /**
     * Threads above the core count start only once these 64 slots are full. When every thread is
     * busy and the queue is full, DiscardOldestPolicy silently drops the oldest queued task; for a
     * CallbackTask, its callback then never fires.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(64);
    private static final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            500L,
            TimeUnit.MILLISECONDS,
            workQueue,
            new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * Adds a task to the thread pool unless the pool has been shut down.
     *
     * @param task The task to be executed
     */
    public static void execute(Runnable task)
    {
        Log.d("ThreadPoolManager", CPU_COUNT + "  Queue size = " + workQueue
                .size());
        try
        {
            if (!threadPool.isShutdown()) {
                threadPool.execute(task);
            }
        }
        catch (RejectedExecutionException localRejectedExecutionException)
        {
            Log.e("ThreadPoolManager", localRejectedExecutionException.toString());
        }
    }

}
