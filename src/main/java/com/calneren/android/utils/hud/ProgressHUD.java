/*
 * A centered, lightly dimmed modal progress dialog with a spinner image and an optional message.
 * The static show builds, configures and displays it, and is the only place imageView and
 * drawableId are filled, so setSpinnerImage and the focus callback rely on an instance made
 * through show. Each time window focus changes, the spinner background is reloaded from drawableId
 * and started when it is an animation.
 */
package com.calneren.android.utils.hud;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calneren.android.utils.ui.ResUtil;

/**
 * HUD
 *
 */
public class ProgressHUD extends Dialog {

    private ResUtil R;

    private ImageView imageView;
    private int drawableId;

    public ProgressHUD(Context context) {
        super(context);

        R = ResUtil.getInstance(context);
    }

    public ProgressHUD(Context context, int theme) {
        super(context, theme);

        R = ResUtil.getInstance(context);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on focus loss as well as gain; an AnimationDrawable only animates once attached to
        // a window, which is why it is started here rather than in show.
        Drawable drawable = getContext().getResources().getDrawable(drawableId);
        imageView.setBackgroundDrawable(drawable);
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
            spinner.start();
        }
    }

    public void setMessage(CharSequence message) {
        // A null or empty message leaves the current text and visibility untouched; a non-empty
        // one also makes the view visible again, since show sets it GONE when created without a
        // message.
        if (message != null && message.length() > 0) {
            findViewById(R.viewId("text_message")).setVisibility(View.VISIBLE);
            TextView txt = (TextView) findViewById(R.viewId("text_message"));
            txt.setText(message);
            txt.invalidate();
        }
    }

    public void setSpinnerImage(int drawableId) {
        // Ids of zero or below are ignored. The new id is kept so later focus changes reload it,
        // and the running animation is stopped before its background is replaced.
        if (drawableId > 0) {
            this.drawableId = drawableId;
            if (imageView.getBackground() instanceof AnimationDrawable) {
                AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
                spinner.stop();
            }
            imageView.setBackgroundResource(drawableId);
            imageView.invalidate();
            Drawable drawable = getContext().getResources().getDrawable(drawableId);
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    public static ProgressHUD show(
            Context context, CharSequence message, int drawableId, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        ResUtil R = ResUtil.getInstance(context);

        ProgressHUD dialog = new ProgressHUD(context, R.styleId("ProgressHUD"));
        dialog.drawableId = drawableId;
        dialog.setTitle("");
        dialog.setContentView(R.layoutId("progress_hud"));
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.viewId("text_message")).setVisibility(View.GONE);
        } else {
            TextView txt = (TextView) dialog.findViewById(R.viewId("text_message"));
            txt.setText(message);
        }
        ImageView imageView = (ImageView) dialog.findViewById(R.viewId("image_spinner"));
        dialog.imageView = imageView;
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // Gravity and a 0.2 dim amount go on the window's layout attributes, which setAttributes
        // applies before the dialog is shown.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        return dialog;
    }
}
