/*
 * Stand-in for the cast SDK's screen-mirroring engine (ScreenCastThread), which the bundled source
 * lacks: it would encode the phone's screen and send it to the TV's mirror port, over a protocol
 * that nothing in the project shows. It holds the members the SDK calls; run() sends nothing and
 * ends, so a started mirror shows no picture. The app itself never starts mirroring.
 */
package com.hpplay.mirr.mirr;

import android.content.Context;

import com.hpplay.model.DeviceInfo;

public class ScreenCastThread extends Thread {
    Context context;
    final DeviceInfo device;
    final int bitrate;
    final int dpi;
    final int width;
    final int height;

    public ScreenCastThread(int bitrate, int dpi, Context context, DeviceInfo device, int width, int height) {
        super("ScreenCastThread");
        this.bitrate = bitrate;
        this.dpi = dpi;
        this.context = context;
        this.device = device;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
    }

    public void quit() {
        interrupt();
    }

    public void stopCasting() {
        interrupt();
    }

    void restartEncoderThread() {
    }

    class EncoderThread {
        final ScreenCastThread outer = ScreenCastThread.this;
    }
}
