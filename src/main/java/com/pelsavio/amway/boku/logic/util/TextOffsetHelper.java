package com.pelsavio.amway.boku.logic.util;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * 图片资源的尺寸
 */
public class TextOffsetHelper {

    /**
     * Height of the image resource in its own pixels (not scaled to the screen density).
     */
    public static int getDrawableHeight(Context context, int drawableRes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inScaled = false;
        BitmapFactory.decodeResource(context.getResources(), drawableRes, options);
        return options.outHeight;
    }
}
