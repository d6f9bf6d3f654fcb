// Stand-in for ExoPlayer r1's AudioCapabilitiesReceiver (com.google.android.exoplayer.audio):
// listens for HDMI audio plug broadcasts and tells its listener when the output's capabilities
// change.
package com.google.android.exoplayer.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public final class AudioCapabilitiesReceiver {

    public interface Listener {
        void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
    }

    private final Context context;
    private final Listener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isInitialStickyBroadcast()) return;
            AudioCapabilities changed = fromIntent(intent);
            if (!changed.equals(capabilities)) {
                capabilities = changed;
                listener.onAudioCapabilitiesChanged(changed);
            }
        }
    };
    private AudioCapabilities capabilities;
    private boolean registered;

    public AudioCapabilitiesReceiver(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Starts listening; returns the capabilities of the output now connected. */
    public AudioCapabilities register() {
        Intent sticky = context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));
        registered = true;
        capabilities = fromIntent(sticky);
        return capabilities;
    }

    public void unregister() {
        if (registered) {
            registered = false;
            context.unregisterReceiver(receiver);
        }
    }

    private static AudioCapabilities fromIntent(Intent intent) {
        if (intent == null || intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 0) {
            return new AudioCapabilities(new int[] {android.media.AudioFormat.ENCODING_PCM_16BIT}, 2);
        }
        return new AudioCapabilities(intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS),
                intent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 0));
    }
}
