/*
 * Reports a statistics login for the context given at construction, which connectDevice supplies
 * before it stores the application context, so the login can run with a null context.
 */
package com.hpplay.link;

import android.content.Context;

import com.hpplay.callback.IndexedCallback;
import com.hpplay.statistic.Statistic;
import com.hpplay.thread.CallbackTask;

class ContextInitTask extends CallbackTask {

	final LinkConnectControl control;
	final Context context;

	ContextInitTask(LinkConnectControl control, final IndexedCallback callback,
			final int index, Context context) {
		super(callback, index);
		this.control = control;
		this.context = context;
	}

	@Override
	public Object compute() {
		Statistic.login(context);
		return null;
	}

}
