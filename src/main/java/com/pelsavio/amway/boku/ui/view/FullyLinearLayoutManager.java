/*
 * Makes a RecyclerView report a size that fits its content instead of filling the space it is
 * given. onMeasure loops over the item count and calls measureChild once per item, and each call
 * writes into the shared childSize array. Along the orientation axis these sizes are summed, and
 * the cross-axis size comes from the first pass. If a measure spec is EXACTLY, its size replaces
 * the computed value.
 */
package com.pelsavio.amway.boku.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class FullyLinearLayoutManager extends LinearLayoutManager {
    private static final String TAG = FullyLinearLayoutManager.class.getSimpleName();

    /**
     * Scratch buffer that measureChild fills as {width including horizontal margins, height
     * including vertical margins}; it is reused on every measure pass.
     */
    private int[] childSize = new int[2];
    
    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
    
    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    // Always measures the first child; every item is assumed to have its size.
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimensions) {
        try {
            View view = recycler.getViewForPosition(0);

            if (view != null) {

                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);

                view.measure(childWidthSpec, childHeightSpec);

                measuredDimensions[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                // Margins are added so the summed size covers the space between items, not only
                // the views themselves.
                measuredDimensions[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;

                recycler.recycleView(view);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
    
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);

        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        
        int width = 0;
        int height = 0;

        // When there are no items the loop never runs, so each axis ends as 0 unless its spec is
        // EXACTLY. Example, vertical with 3 items and an item measured at 100 wide and 40 high
        // with 10px margins top and bottom: height is 3 × 60 = 180 and width is 100.
        for (int i = 0; i < getItemCount(); i++) {
           measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);

           if (getOrientation() == HORIZONTAL) {

               width = width + childSize[0];

               if (i == 0) {

                   height = childSize[1];
               }
           } else {

               height = height + childSize[1];

               if (i == 0) {

                   width = childSize[0];
               }
           }
       }
 
       // Under AT_MOST or UNSPECIFIED the content size is kept as it is and is not capped at the
       // spec size.
       width = widthMode == View.MeasureSpec.EXACTLY ? widthSize : width;
       height = heightMode == View.MeasureSpec.EXACTLY ? heightSize : height;

       setMeasuredDimension(width, height);
    }
}
