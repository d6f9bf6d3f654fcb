/*
 * Main-looper handler that passes a CallbackTask's computed result, carried in the message's obj,
 * to the task's callback together with its request code. When the callback is null, the result is
 * dropped.
 */
package com.hpplay.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CallbackHandler extends Handler
{
    final CallbackTask task;

    CallbackHandler(CallbackTask paramCallbackTask, Looper paramLooper)
    {
        super(paramLooper);
        task = paramCallbackTask;
    }

    public void handleMessage(Message paramMessage)
    {
        if (task.callback != null) {
            task.callback.onItemChanged(paramMessage.obj, task.requestCode);
        }
    }
}
