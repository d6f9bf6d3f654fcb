// Stand-in for the ViewPagerIndicator library's (com.shizhefei) Indicator: a view that shows one
// tab per page and marks the current one.
package com.shizhefei.view.indicator;

public interface Indicator {

    /** Builds one tab per page from the adapter's getViewForTab. */
    void setAdapter(IndicatorViewPager.IndicatorViewPagerAdapter adapter);

    /** Marks tab item as selected and the others as not. */
    void setCurrentItem(int item);
}
