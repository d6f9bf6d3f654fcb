// Stand-in for ExoPlayer r1's AudioCapabilities (com.google.android.exoplayer.audio): the audio
// encodings and channel count that the connected output (HDMI) reports.
package com.google.android.exoplayer.audio;

import java.util.Arrays;

public final class AudioCapabilities {

    private final int[] encodings;
    private final int maxChannelCount;

    AudioCapabilities(int[] encodings, int maxChannelCount) {
        this.encodings = encodings == null ? new int[0] : encodings.clone();
        Arrays.sort(this.encodings);
        this.maxChannelCount = maxChannelCount;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AudioCapabilities
                && Arrays.equals(encodings, ((AudioCapabilities) other).encodings)
                && maxChannelCount == ((AudioCapabilities) other).maxChannelCount;
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(encodings) + maxChannelCount;
    }
}
