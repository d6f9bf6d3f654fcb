/*
 * A ListView that measures to the full height of all its rows instead of scrolling within a
 * limited height.
 */
package com.pelsavio.amway.boku.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class HomeContentListView extends ListView {
    public HomeContentListView(Context context) {
        super(context);
    }

    public HomeContentListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HomeContentListView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Because the AT_MOST bound is far larger than any real list, the measured height is the
        // sum of all rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
