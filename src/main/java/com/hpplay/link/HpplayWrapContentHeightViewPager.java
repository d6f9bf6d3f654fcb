/*
 * ViewPager for the device list that the user cannot swipe: both touch methods return false, so
 * pages change only from code. Each constructor uses reflection to swap the private mScroller
 * field for a FixedDurationScroller, which makes every page scroll last 700 ms; any reflection
 * failure is ignored. onMeasure fixes the height from the children's natural heights plus extra
 * rows for the cached device count, capped at three rows.
 */
package com.hpplay.link;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.happly.link.R;
import com.hpplay.util.CastAppManager;

import java.lang.reflect.Field;

/**
 * The type Wrap content view p ager.
 */
public class HpplayWrapContentHeightViewPager extends ViewPager {

    private Context context;

    /**
     * Three times the layout_title_height_51dp dimension in pixels. For example, at 100 px per row
     * the cap is 300 px.
     */
    private int maxHeight;

    /**
     * Instantiates a new Wrap content view p ager.
     *
     * @param context the context
     */
    public HpplayWrapContentHeightViewPager(Context context) {
        super(context);
        this.context = context;
        try {
            // If the field is missing or cannot be set, the default scroller and its default
            // duration stay in place.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
            FixedDurationScroller scroller = new FixedDurationScroller(context, sInterpolator);
            mScroller.set(this, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
        maxHeight=(int)(3*context.getResources().getDimension(R.dimen.layout_title_height_51dp));
    }

    /**
     * Instantiates a new Wrap content view p ager.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public HpplayWrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Here maxHeight is set before the scroller swap, unlike in the one-argument constructor;
        // both orders give the same result.
        maxHeight=(int)(3* context.getResources().getDimension(R.dimen.layout_title_height_51dp));
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
            FixedDurationScroller scroller = new FixedDurationScroller(context, sInterpolator);
            mScroller.set(this, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Returning false leaves touches unhandled, so swiping never moves the pager.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Never intercepts, so the children still receive their touches.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The device count is read from CastAppManager's cache, not from the adapter.
        int num = CastAppManager.getInstance().getLastCastDevices().size();
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An UNSPECIFIED height lets each child report its natural height. The heights of all
            // children are summed, not maxed.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            height += h;
        }
        // Worked example with rows of 100 px and children summing to 150 px: two devices give 250,
        // and three or more give 350, which the 300 cap cuts to 300. Zero or one device adds
        // nothing.
        if (num == 2) {
            height = (int) (height + context.getResources().getDimension(R.dimen.layout_title_height_51dp));
        } else if (num >= 3) {
            height = (int) (height + 2 * context.getResources().getDimension(R.dimen.layout_title_height_51dp));
        }
        // EXACTLY forces the computed height regardless of the spec the parent passed in.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height > maxHeight ? maxHeight : height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The type Fixed duration scroller.
     */
    class FixedDurationScroller extends Scroller {
        private int duration = 700;

        /**
         * Instantiates a new Fixed duration scroller.
         *
         * @param context       the context
         * @param interpolator the interpolator
         */
        public FixedDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        /**
         * Overriding both overloads makes the 700 ms apply whichever one ViewPager calls.
         */
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration argument is ignored in favor of this.duration.
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
