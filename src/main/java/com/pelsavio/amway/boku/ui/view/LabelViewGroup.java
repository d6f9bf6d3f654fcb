/*
 * Flow layout for label-like children. Children go left to right with a 10px gap between them and
 * wrap to a new row when the running width goes past the available width. onMeasure pads and
 * measures each child, and onLayout places them using those measured sizes.
 */
package com.pelsavio.amway.boku.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LabelViewGroup extends ViewGroup {

    private final static int    blank  = 10;
	
	public LabelViewGroup(Context context) {
		super(context);
	}
	
	public LabelViewGroup(Context context, AttributeSet attr) {
		super(context, attr);
	}
	
	public LabelViewGroup(Context context, AttributeSet attr, int defStyle) {
		super(context,attr,defStyle);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		// Wrapping here compares against the full laid-out width, while onMeasure wraps against
		// the width minus two gaps.
		int layoutWidth = r - l;
		int width = blank;
		int line = 1;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			int measuredWidth = child.getMeasuredWidth();
			int measuredHeight = child.getMeasuredHeight();
			width = width + measuredWidth + blank;
			if (width > layoutWidth) {
				line++;
				width = measuredWidth + blank;
			}
			// The bottom of each row is (gap + this child's height) × row number. Example: a
			// height of 40 on row 2 gives a bottom of 100 and a top of 60.
			int height = blank + measuredHeight;
			height = height * line;
			if (i == 0) {
				// The first child starts at x = 10 and ends at its width + 10. The running width
				// already counts one trailing gap, which is why the first child is shifted.
				child.layout(width - measuredWidth - blank, height - measuredHeight, width - blank, height);				
			} else {
				child.layout(width - measuredWidth, height - measuredHeight, width, height);
			}

		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec) - blank - blank;
		int rows = 1;
		int contentWidth = blank;
		int childCount = getChildCount();
		int contentHeight = 0;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			// Each child gets 10px of horizontal padding and 5px of vertical padding before it is
			// measured. Specs of 0 mean UNSPECIFIED mode, so children take their natural size.
			child.setPadding(blank, blank / 2, blank, blank / 2);
			child.measure(0, 0);
			int measuredWidth = child.getMeasuredWidth();
			int measuredHeight = child.getMeasuredHeight();
			contentWidth = contentWidth + measuredWidth + blank;
			// Example: a spec of 300 gives width 280. Children 100 wide run the total 10 → 120 →
			// 230 → 340, so the third child starts row 2 and the total resets to 110.
			if (contentWidth > width) {
				rows++;
				contentWidth = measuredWidth + blank;
			}
			contentHeight = blank + measuredHeight;
			// Only the last child's height is used, multiplied by the row count. With no children
			// the height stays 0.
			contentHeight = contentHeight * rows;
		}
		setMeasuredDimension(width, contentHeight);		
	}
}
