package com.pelsavio.amway.boku.logic.util.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading view that shows the three pulsing circles of TripleCircleProgressDrawable while it is
 * visible.
 */
public class AnimatedLoadingIndicator extends View {

    private final TripleCircleProgressDrawable drawable = new TripleCircleProgressDrawable();

    public AnimatedLoadingIndicator(Context context) {
        this(context, null);
    }

    public AnimatedLoadingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawable.setCallback(this);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == drawable || super.verifyDrawable(who);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        drawable.setBounds(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int saveCount = canvas.save();
        drawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            drawable.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        drawable.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && isAttachedToWindow()) {
            drawable.start();
        } else {
            drawable.stop();
        }
    }
}
