/*
 * Implements CastTarget around the PlayVideoTask whose play request returned 401.
 */
package com.hpplay.link;

import com.hpplay.callback.CastTarget;

class AuthRetryListener implements CastTarget {

	final PlayVideoTask task;

	AuthRetryListener(PlayVideoTask playVideoTask) {
		this.task = playVideoTask;
	}

}
