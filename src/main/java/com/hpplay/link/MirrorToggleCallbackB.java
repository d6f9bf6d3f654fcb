/*
 * Same mapping as MirrorToggleCallback: a Boolean result becomes connect state 1 or 0 for the
 * video fragment, and castCallback is told whether that state is nonzero.
 */
package com.hpplay.link;

import com.hpplay.callback.IndexedCallback;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class MirrorToggleCallbackB
        implements IndexedCallback {
    final LinkActivityHandler owner;

    MirrorToggleCallbackB(LinkActivityHandler controlActivity) {
        owner = controlActivity;
    }

    @Override
    public void onItemChanged(Object connected, int position) {
        // Unboxing throws on null or non-Boolean input before the fragment or castCallback is
        // reached. The position argument is ignored.
        boolean connectFlag = (Boolean) connected;
        int state;
        if (connectFlag) {
            state = 1;
        } else {
            state = 0;
        }
        if (owner.activity.videoFragment != null) {
            owner.activity.videoFragment.notifyConnectState(state);
        }
        // Failures from castCallback are printed and dropped, so the fragment update above still
        // stands.
        try {
            if (owner.activity.castCallback != null) {
                owner.activity.castCallback.onVideoChanged(state != 0);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
