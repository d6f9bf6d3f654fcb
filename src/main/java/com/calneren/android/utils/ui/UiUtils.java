package com.calneren.android.utils.ui;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * View helpers.
 */
public class UiUtils {

    /**
     * Widens the area that takes touches for the view by the given pixels on each side; the
     * parent forwards those touches through a TouchDelegate once it has been laid out.
     */
    public static void expandTouchArea(final View view, final int top, final int bottom,
                                       final int left, final int right) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        parent.post(() -> {
            Rect bounds = new Rect();
            view.getHitRect(bounds);
            bounds.top -= top;
            bounds.bottom += bottom;
            bounds.left -= left;
            bounds.right += right;
            parent.setTouchDelegate(new TouchDelegate(bounds, view));
        });
    }
}
