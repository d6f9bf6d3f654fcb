/*
 * A loading dialog whose layout is set in onCreate on first display, and whose show() ignores
 * calls while it is already visible.
 */
package com.pelsavio.amway.boku.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pelsavio.amway_boku.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);

        setupDialog();
    }

    private void setupDialog() {
        // Default back handling is turned off, but the key listener below still cancels on back;
        // it returns true for every key, so all key events stop here.
        setCancelable(false);
        setOnKeyListener((dialog, keyCode, event) -> {
            if(keyCode == KeyEvent.KEYCODE_BACK){
                cancel();
            }
            return true;
        });

    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_loading);
    }

    @Override
    public void show() {
        // Prevents a second show() while visible.
        if(isShowing()) {
            return;
        }
        super.show();
    }
}
