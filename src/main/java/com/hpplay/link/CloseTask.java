/*
 * Reports a statistics logout for the control's context; LinkConnectControl.closeLink creates it
 * only when that context is set, and its result is always null.
 */
package com.hpplay.link;

import com.hpplay.callback.IndexedCallback;
import com.hpplay.statistic.Statistic;
import com.hpplay.thread.CallbackTask;

class CloseTask extends CallbackTask {

	final LinkConnectControl control;

	CloseTask(LinkConnectControl control, final IndexedCallback callback,
			final int index) {
		super(callback, index);
		this.control = control;
	}

	@Override
	public Object compute() {
		Statistic.logout(control.context);
		return null;
	}

}
