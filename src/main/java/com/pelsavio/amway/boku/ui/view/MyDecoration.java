/*
 * RecyclerView divider that reads the theme's listDivider drawable and draws it after each visible
 * child: below each child for VERTICAL, to its right for HORIZONTAL. getItemOffsets reserves the
 * divider's intrinsic size so the item views make room for it. onDraw picks the matching draw
 * method from the orientation set in the constructor.
 */
package com.pelsavio.amway.boku.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MyDecoration extends RecyclerView.ItemDecoration {
	private Drawable divider;
	private Context context;

	public MyDecoration(Context context, int orientation) {
		this.context = context;
		// The TypedArray is recycled right after index 0 is read; index 0 is the single attribute
		// listed in ATTRS.
		final TypedArray ta = context.obtainStyledAttributes(ATTRS);
		divider = ta.getDrawable(0);
		ta.recycle();
		setOrientation(orientation);
	}

	/**
	 * Holds LinearLayoutManager.HORIZONTAL or VERTICAL; setOrientation rejects every other value.
	 */
	private int orientation;

	public static final int ATTRS[] = new int[] { android.R.attr.listDivider };

	/**
	 * Throws IllegalArgumentException for any value other than the two LinearLayoutManager
	 * constants, so onDraw and getItemOffsets only ever see those.
	 */
	public void setOrientation(int orientation) {
		if (orientation != LinearLayoutManager.HORIZONTAL
				&& orientation != LinearLayoutManager.VERTICAL) {
			throw new IllegalArgumentException("invalid orientation");
		}
		this.orientation = orientation;
	}

	public void drawVertical(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// Vertical-list dividers span the parent's width inside its left and right padding.
		final int left = parent.getPaddingLeft();
		final int right = parent.getWidth() - parent.getPaddingRight();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
					.getLayoutParams();
			// Each divider starts just past the child's bottom margin and is as tall as the
			// drawable. A child ending at 200 with an 8-pixel margin and a 2-pixel divider gets y
			// 208..210.
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + divider.getIntrinsicHeight();
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

	public void drawHorizontal(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// Horizontal-list dividers span the parent's height inside its padding. Each one sits
		// right of a child's right margin and is as wide as the drawable.
		final int top = parent.getPaddingTop();
		final int bottom = parent.getHeight() - parent.getPaddingBottom();
		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			final int left = child.getRight() + params.rightMargin;
			final int right = left + divider.getIntrinsicWidth();
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// HORIZONTAL reserves the divider's width to the right of each item, and VERTICAL reserves
		// its height below, where onDraw draws it.
		if (orientation == LinearLayoutManager.HORIZONTAL) {

				outRect.set(0, 0, divider.getIntrinsicWidth(), 0);

		} else {
			outRect.set(0, 0, 0, divider.getIntrinsicHeight());
		}
	}

	/**
	 * ItemDecoration.onDraw runs before the children are drawn, so the dividers lie beneath the
	 * item views.
	 */
	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (orientation == LinearLayoutManager.HORIZONTAL) {
			drawHorizontal(c, parent, state);
		} else {
			drawVertical(c, parent, state);
		}
	}
}
