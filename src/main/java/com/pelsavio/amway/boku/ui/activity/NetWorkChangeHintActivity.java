/*
 * Shows a network-change hint that closes on cancel and, from onDestroy, posts
 * NetworkHintClosedEvent so listeners hear of the close whether it came from cancel or from Back.
 */
package com.pelsavio.amway.boku.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.pelsavio.amway.boku.ui.bus.BusHolder;
import com.pelsavio.amway.boku.ui.bus.event.NetworkHintClosedEvent;
import com.pelsavio.amway_boku.R;

public class NetWorkChangeHintActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_work_change_hint);
        findViewById(R.id.cancel_btn).setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        BusHolder.getBus().post(new NetworkHintClosedEvent());
        super.onDestroy();
    }
}
