/*
 * A GridView that lays out all of its rows at full height and consumes move events, so it never
 * scrolls by itself. This suits placing it inside another scrolling container.
 */
package com.pelsavio.amway.boku.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class HomeContentGridView extends GridView {
    public HomeContentGridView(Context context) {
        super(context);
    }

    public HomeContentGridView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public HomeContentGridView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * Returning true for ACTION_MOVE without passing the event on means neither the grid nor its
     * children see drag moves; down and up events still pass through, so taps keep working.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A very large AT_MOST height lets the grid measure every row and take their total height,
        // whatever height the parent offered.
        int expandSpec = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
