// Stand-in for GifView (com.cunoraz.gifview.library): the animated "now playing" mark. It plays no
// GIF; it keeps its playing state and shows it as a solid colour (red while playing, grey while
// paused), so the mark and its two states can be seen and told apart.
package com.cunoraz.gifview.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {

    private boolean playing = true;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showState();
    }

    public void play() {
        playing = true;
        showState();
    }

    public void pause() {
        playing = false;
        showState();
    }

    public boolean isPlaying() {
        return playing;
    }

    private void showState() {
        setBackgroundColor(playing ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0x9E, 0x9E, 0x9E));
    }
}
