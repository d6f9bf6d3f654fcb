/*
 * Base class for background work. The constructor binds a handler to the main looper and queues
 * the task's submission there; run then computes on a pool thread and sends the result back
 * through CallbackHandler.
 */
package com.hpplay.thread;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hpplay.callback.IndexedCallback;

/**
 * Runs on the thread pool and delivers its result to the callback on the main thread.
 */
public abstract class CallbackTask implements Runnable
{
    private Handler handler;

    IndexedCallback callback;

    /**
     * Returned unchanged with every result, so one callback can tell several tasks apart.
     */
    int requestCode;

    public CallbackTask(final IndexedCallback paramIndexedCallback, final int paramInt)
    {
        this.requestCode = paramInt;
        this.callback = paramIndexedCallback;
        initHandler();
    }

    @SuppressLint({"HandlerLeak"})
    private void initHandler()
    {
        // The main looper must be running for the task to be submitted at all, and for results to
        // be delivered.
        this.handler = new CallbackHandler(this, Looper.getMainLooper());
        // Queued from the main looper, so that the subclass constructor has set its fields first.
        this.handler.post(() -> ThreadPoolManager.execute(this));
    }

    /**
     * Computes the result on a pool thread.
     * @return the value passed to the callback
     */
    public abstract Object compute();

    public void run()
    {
        Message localMessage = new Message();
        // If compute throws, no message is sent and the callback never fires.
        localMessage.obj = compute();
        this.handler.sendMessage(localMessage);
    }

}
