// Stand-in for the ViewPagerIndicator library's (com.shizhefei) BannerComponent: an
// IndicatorViewPager whose pages loop and turn by themselves every autoPlayTime ms while auto play
// is on (paused while the user drags), with a settable page-turn duration.
package com.shizhefei.view.indicator;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class BannerComponent extends IndicatorViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long autoPlayTime = 3000;
    private boolean autoPlaying;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
            handler.postDelayed(this, autoPlayTime);
        }
    };

    /** indicatorClickable: whether a tap on a tab turns to its page; tabs here never do. */
    public BannerComponent(Indicator indicator, ViewPager viewPager, boolean indicatorClickable) {
        super(indicator, viewPager);
        loop = true;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (!autoPlaying) {
                    return;
                }
                handler.removeCallbacks(nextPage);
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    handler.postDelayed(nextPage, autoPlayTime);
                }
            }
        });
    }

    public void setAutoPlayTime(long time) {
        autoPlayTime = time;
    }

    /** Every page turn, by code or after a swipe, takes duration ms. */
    public void setScrollDuration(final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new Scroller(viewPager.getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            // the pager keeps its own scroller and durations
        }
    }

    public void startAutoPlay() {
        autoPlaying = true;
        handler.removeCallbacks(nextPage);
        handler.postDelayed(nextPage, autoPlayTime);
    }

    public void stopAutoPlay() {
        autoPlaying = false;
        handler.removeCallbacks(nextPage);
    }
}
