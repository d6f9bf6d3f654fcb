/*
 * Shows three guide images as swipeable pages. Each is decoded once in the constructor as a
 * downsampled RGB_565 bitmap and wrapped in a fixed ImageView. Pages add and remove these same
 * views, so the adapter holds all three bitmaps for its lifetime. The static helpers pick a sample
 * size from a pixel budget and a minimum side length.
 */
package com.pelsavio.amway.boku.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelsavio.amway_boku.R;

import java.util.ArrayList;
import java.util.List;

public class GuideAdapter extends PagerAdapter {
    private List<Integer> guideResIds = new ArrayList<Integer>();
    private List<ImageView> imageViews = new ArrayList<ImageView>();

    /**
     * Rounds the raw factor up to a power of two when it is 8 or less, and up to a multiple of 8
     * above that. For example 5 becomes 8, and 14 becomes (14+7)/8*8 = 16.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int minSideLength,
            int maxNumOfPixels) {
        int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    public static Bitmap decodeBitmap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // MATCH_PARENT equals -1, so no minimum side applies and the pixel budget of 16384 decides
        // the sample size.
        options.inSampleSize = calculateSampleSize(options, ViewGroup.LayoutParams.MATCH_PARENT
                , 16384);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null,
                options);
    }

    /**
     * Reads outWidth and outHeight from options and treats -1 as no limit. For a 2000 by 1600
     * image with a 16384 budget and no minimum side: sqrt(3200000/16384) is about 13.97, so
     * initialSize is 14. The lower bound defaults to 128, which is not below 14, and minSideLength
     * -1 returns 14.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength,
            int maxNumOfPixels) {
        int initialSize;
        int width = options.outWidth;
        int height = options.outHeight;

        if (maxNumOfPixels == -1) {
            initialSize = 1;
        } else {
            initialSize = (int) Math.ceil(Math.sqrt((double) width * height / maxNumOfPixels));
        }

        int lowerBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor((double) width / minSideLength),
                        Math.floor((double) height / minSideLength));

        // A lower bound smaller than the pixel-budget factor is overruled by that factor.
        if (lowerBound < initialSize) {
            return initialSize;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return initialSize;
        }
        return lowerBound;
    }

    public GuideAdapter(Context context) {
        guideResIds.add(R.drawable.guide_video);
        guideResIds.add(R.drawable.guide_look);
        guideResIds.add(R.drawable.guide_share);

        for (int index = 0; index < guideResIds.size(); index++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setBackgroundDrawable(new BitmapDrawable(
                    decodeBitmap(context, guideResIds.get(index))));
            imageViews.add(imageView);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(imageViews.get(position));
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = imageViews.get(position);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
