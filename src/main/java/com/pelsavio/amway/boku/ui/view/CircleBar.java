/*
 * Draws a gray bar sized for maxCount slots of unitWidth pixels, with a 5-pixel margin at each
 * end, and fills the first currentCount slots with white squares. The setters store the counts.
 * setCurrentConut asks for a redraw only when the value changes and lies in 0..maxCount, and
 * onMeasure keeps the view square.
 */
package com.pelsavio.amway.boku.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pelsavio.amway_boku.R;

public class CircleBar extends View {

	private int maxCount, currentCount;
	private Paint whitePaint, grayPaint;
	private int drawWidth,unitWidth = 30;
	public CircleBar(Context context) {
		super(context);
		initPaints();
	}

	public CircleBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();
	}

	public CircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void initPaints() {
		whitePaint = new Paint();
		whitePaint.setColor(getResources().getColor(R.color.white));
		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setStrokeCap(Paint.Cap.BUTT);


		grayPaint = new Paint();
		grayPaint.setColor(getResources().getColor(R.color.gray));
		grayPaint.setStyle(Paint.Style.FILL);
		grayPaint.setStrokeCap(Paint.Cap.BUTT);
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {

		// The bar width grows with the slot count: maxCount 4 with unitWidth 30 gives 5 + 120 + 5
		// = 130 pixels, and the height is fixed at 30.
		drawWidth = 5 + maxCount*unitWidth + 5;
		canvas.drawRect(0, 0, drawWidth, 30, grayPaint);
		canvas.drawRect(0, 0, drawWidth, 30, grayPaint);

		for (int i = 0; i < currentCount; i++) {
			// Each white square is 25 pixels wide inside a 30-pixel slot, which leaves a 5-pixel
			// gap; slot 2 spans x 65..90 and y 5..25.
			canvas.drawRect(5+i*unitWidth, 5, 5+i*unitWidth+25, 25, whitePaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int finaliHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int finaliWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// The measured size is the smaller of the default width and height, so a 400 by 300 spec
		// gives a 300 by 300 view.
		int realLength = Math.min(finaliWidth, finaliHeight);
		setMeasuredDimension(realLength, realLength);
	}

	public void setCurrentConut(int currentCount) {
		if (this.currentCount == currentCount) {
			return;
		}else {
			this.currentCount = currentCount;
		}
		// An out-of-range value is still stored, but only a value from 0 to maxCount triggers
		// postInvalidate, which may be called off the UI thread.
		if (this.currentCount > maxCount) {
			
		}else if (this.currentCount < 0) {
			
		}else {
			postInvalidate();
		}
	}

	/**
	 * The new count takes effect on the next draw, since no invalidate is requested here.
	 */
	public void setMaxConut(int	maxCount) {
		this.maxCount = maxCount;
	}


}
