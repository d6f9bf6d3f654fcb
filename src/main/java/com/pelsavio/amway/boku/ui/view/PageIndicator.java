package com.pelsavio.amway.boku.ui.view;

import android.support.v4.view.ViewPager;

/**
 * Combines page-change events with a way to register a listener that receives the forwarded
 * events.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    
    /**
     * Set a page change listener which will receive forwarded events.
     *
     * @param listener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    
}
