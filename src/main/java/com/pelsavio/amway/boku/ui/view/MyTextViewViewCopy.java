/*
 * TextView with long-press selection and a copy popup. The touch listener records each touch
 * point. A long press selects the whole text, highlights it with a BackgroundColorSpan, places a
 * SelectionHandle popup at each end of the range and shows CopyPopup above the start. Dragging a
 * handle moves selection.start or selection.end, and the two handles swap roles when one crosses
 * the other. The popup offers copy-to-clipboard and select-all. A plain click, a copy or a new
 * selection removes the span and dismisses the handles and popup. All of these share the selection
 * range, the spannable and the single selectionSpan.
 */
package com.pelsavio.amway.boku.ui.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelsavio.amway_boku.R;

import org.w3c.dom.Element;

public class MyTextViewViewCopy extends TextView {

    private Context  context;
    /**
     * The last touch point in view coordinates. The touch listener writes it before the long press
     * fires, and onLongClick reads it.
     */
    private int      touchX, touchY;

    private Spannable spannable;
    
    protected Element element = null;    

    private TextRange selection = new TextRange();
    private int       highlightColor = 0xffafe1f4;
    private int       handleColor    = 0xff1379d6;
    private boolean selecting = true;

    public MyTextViewViewCopy(Context context) {
        super(context, null);
    }

    public MyTextViewViewCopy(Context context, AttributeSet attrs) {
        super(context, attrs);
        // context must be stored before initView, because CopyPopup inflates its layout from it
        // and each SelectionHandle is built on it.
        this.context = context;
        initView();
    }

    private SelectionHandle startHandle, endHandle;
    private CopyPopup       popup;
    private BackgroundColorSpan selectionSpan;

    /**
     * Handles swap isStart when dragged past each other, so the handle for a given end is found by
     * its current flag, not by the field that holds it.
     */
    private SelectionHandle getHandle(boolean isStart) {
        if (startHandle.isStart == isStart) {
            return startHandle;
        } else {
            return endHandle;
        }
    }

    private void initView() {
        // Setting the text again as SPANNABLE makes getText() a Spannable, which selectAt and
        // setSelectionRange need in order to attach the highlight span.
        setText(getText(), BufferType.SPANNABLE);
        setTextSize(18f);
        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // selectAt builds the handles and captures the spannable. The lines after it widen
                // the selection to the full text, so a long press selects everything.
                selectAt(touchX, touchY);
            	
            	hideSelection();
                setSelectionRange(0, getText().length());
                selecting = false;

                updateHandle(startHandle);
                updateHandle(endHandle);

                popup.show();
                return true;
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = (int) event.getX();             
                touchY = (int) event.getY();
                // Returning false leaves the event to the TextView, so click and long-click
                // detection still run.
                return false;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap removes the highlight and hides the handles and the popup.
                clearSelection();
                hideSelection();
            }
        });
        popup = new CopyPopup(context);
    }

    private void selectAt(int x, int y) {
        hideSelection();
        clearSelection();
        selecting= false;
        // The handles are created on the first selection and reused afterwards. updateHandle and
        // hideSelection rely on them existing.
        if (startHandle == null) {
            startHandle = new SelectionHandle(true);
        }
        if (endHandle == null) {
            endHandle = new SelectionHandle(false);
        }

        int offset = TextLayoutUtils.getOffsetForPosition(this, x, y);
        // The first selection is the single character at the offset that
        // TextLayoutUtils.getOffsetForPosition returns. An offset at or past the end of the text
        // selects nothing.
        int endOffset = offset + 1;

        if (getText() instanceof Spannable) {
            spannable = (Spannable) getText();
        }
        if (spannable != null) {
        	if (offset >= getText().length()) {
        		
        	}else{
        		setSelectionRange(offset, endOffset);

        		updateHandle(startHandle);
        		updateHandle(endHandle);

        		popup.show();
        	}
        }
    }

    private void updateHandle(SelectionHandle handle) {
        Layout layout = getLayout();
        // The handle goes at the character's horizontal position in the layout, at the bottom of
        // the line that holds its offset.
        int offset = handle.isStart ? selection.start : selection.end;
        int x = (int) layout.getPrimaryHorizontal(offset);
        int y = layout.getLineBottom(layout.getLineForOffset(offset));
        handle.showAt(x, y);
    }

    private void hideSelection() {
        selecting = true;
        if (startHandle != null) {
            startHandle.dismiss();
        }
        if (endHandle != null) {
            endHandle.dismiss();
        }
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * Passing -1 for either bound keeps its current value, and the bounds are then put in order,
     * so (7, 3) becomes start 3, end 7. The same selectionSpan object is set again, which moves
     * the existing highlight instead of adding a second one. The selected text is cached in
     * selection.text for copying.
     */
    private void setSelectionRange(int s, int e) {
        if (s != -1) {
            selection.start = s;
        }
        if (e != -1) {
            selection.end = e;
        }
        if (selection.start > selection.end) {
            int tmp = selection.start;
            selection.start = selection.end;
            selection.end = tmp;
        }

        if (spannable != null) {
            if(selectionSpan == null) {
                selectionSpan = new BackgroundColorSpan(highlightColor);
            }
            selection.text = spannable.subSequence(selection.start, selection.end).toString();

            spannable.setSpan(selectionSpan, selection.start, selection.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    private void clearSelection() {
        selection.text = null;
        // selectionSpan is set to null so that the next setSelectionRange creates a fresh span.
        if (spannable != null && selectionSpan != null) {
            spannable.removeSpan(selectionSpan);
            selectionSpan = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    	private class CopyPopup {

    		private int               width, height;
    		private PopupWindow       popup;
    		private int[]             location = new int[2];

    		public CopyPopup(Context context) {
    			View contentView = LayoutInflater.from(context).inflate(R.layout.layout_copy_windows, null);
    			// The content view is measured once, unconstrained, so show() knows the popup's
    			// width and height before it is displayed.
    			contentView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    			width = contentView.getMeasuredWidth();
    			height = contentView.getMeasuredHeight();

    			popup = new PopupWindow(contentView, -2, -2, false);
    			popup.setClippingEnabled(false);
    			contentView.findViewById(R.id.tv_copy).setOnClickListener(new OnClickListener() {

    				@Override
    				public void onClick(View v) {
    					// Copies the cached selection.text as both the clip's label and its text,
    					// then clears the selection and closes the handles and popup.
    					ClipboardManager clip = (ClipboardManager) MyTextViewViewCopy.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
    					clip.setPrimaryClip(ClipData.newPlainText(selection.text, selection.text));
    					clearSelection();
    					hideSelection();
    				}
    			});

    			contentView.findViewById(R.id.tv_select_all).setOnClickListener(new OnClickListener() {

    				@Override
    				public void onClick(View v) {
    					// Follows the same select-all path as the long press: hide, widen to the
    					// whole text, reposition both handles, show the popup again.
    					hideSelection();
    					setSelectionRange(0, getText().length());
    					selecting = false;

    					updateHandle(startHandle);
    					updateHandle(endHandle);

    					MyTextViewViewCopy.this.popup.show();
    				}
    			});
    		}

    		public void show() {
    			getLocationInWindow(location);
    			Layout layout = getLayout();
    			// The popup is placed 16 pixels above the top of the line that holds
    			// selection.start, in window coordinates, and then pushed back on screen. An x at
    			// or below 0 becomes 16, and a negative y becomes 16. If the popup runs past the
    			// width from TextLayoutUtils.getScreenWidth, its right edge is put 16 pixels from
    			// that edge, so a 200-wide popup at x 900 on a 1080 screen moves to 864.
    			int x = (int) layout.getPrimaryHorizontal(selection.start) + location[0];
    			int y = layout.getLineTop(layout.getLineForOffset(selection.start)) + location[1] - height
    					- 16;
    			if (x <= 0) {
    				x = 16;
    			}
    			if (y < 0) {
    				y = 16;
    			}
    			if ((x + width) > TextLayoutUtils.getScreenWidth(context)) {
    				x = TextLayoutUtils.getScreenWidth(context) - width - 16;
    			}
    			popup.showAtLocation(MyTextViewViewCopy.this, Gravity.NO_GRAVITY, x, y);
    		}

    		public void dismiss() {
    			popup.dismiss();
    		}

    	}

    /**
     * Round drag handle drawn inside its own PopupWindow. isStart decides which selection bound it
     * follows, which top corner gets squared off, and whether it sits left of its character or
     * starts at it.
     */
    class SelectionHandle extends View {
        /**
         * With size 48, radius is 24 and the handle is 48 by 48. The popup is 48 + 2 * 25 = 98
         * wide and 48 + 12 = 60 tall, since padding / 2 rounds down to 12.
         */
        private final int size  = 48;
        private int       radius              = size / 2;
        private int       handleWidth         = radius * 2;
        private int       handleHeight        = radius * 2;
        private int padding     = 25;

        private boolean   isStart = false;

        private Paint     paint;
        private PopupWindow popup ;

        public SelectionHandle(boolean isStart) {
            super(MyTextViewViewCopy.this.context);
            this.isStart = isStart;

            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(handleColor);

            popup = new PopupWindow(this);
            popup.setClippingEnabled(false);
            popup.setWidth(handleWidth + padding * 2);
            popup.setHeight(handleHeight + padding / 2);

            invalidate();
        }

        /**
         * Flipping isStart makes the handle follow the other bound and redraws it with its square
         * corner on the other side.
         */
        private void toggleStart() {
            isStart = !isStart;
            invalidate();
        }
        
        /**
         * Moves the already shown popup with update. The start handle is shifted left by its own
         * width so that its corner meets the character.
         */
        private void updatePosition() {
            MyTextViewViewCopy.this.getLocationInWindow(location);
            Layout layout = getLayout();
            if (isStart) {
                popup.update((int) layout.getPrimaryHorizontal(selection.start) - handleWidth + getOffsetX(),
                        layout.getLineBottom(layout.getLineForOffset(selection.start)) + getOffsetY(), -1, -1);
            } else {
                popup.update((int) layout.getPrimaryHorizontal(selection.end) + getOffsetX(),
                        layout.getLineBottom(layout.getLineForOffset(selection.end)) + getOffsetY(), -1, -1);
            }
        }
        
        public void dismiss() {
            popup.dismiss();
        }

        /**
         * Subtracts the view's top in the window from y and asks TextLayoutUtils.getCursorOffset
         * for the new offset. Work happens only when that offset differs from the current one. The
         * comparisons below use startOffset and endOffset captured at ACTION_DOWN, not the live
         * selection.
         */
        public void moveTo(int x, int y) {
            MyTextViewViewCopy.this.getLocationInWindow(location);
            int offset = isStart ? selection.start : selection.end;
            y = y - location[1];
            int newOffset = TextLayoutUtils.getCursorOffset(MyTextViewViewCopy.this, x, y, offset);
            if (newOffset != offset) {
                clearSelection();
                if (isStart) {
                    // Dragging the start handle past the end bound swaps roles: this handle
                    // becomes the end, the other becomes the start at the old end offset, and the
                    // range becomes endOffset..newOffset. For example, 3..7 with the start dragged
                    // to 10 becomes 7..10.
                    if (newOffset <= endOffset) {
                        setSelectionRange(newOffset, -1);
                    } else {
                        SelectionHandle handle = getHandle(false);
                        toggleStart();
                        handle.toggleStart();
                        startOffset = endOffset;
                        setSelectionRange(endOffset, newOffset);
                        handle.updatePosition();
                    }
                } else {
                    // Mirror case for the end handle: dragging it below startOffset makes it the
                    // start and gives newOffset..startOffset. For example, 3..7 with the end
                    // dragged to 1 becomes 1..3.
                    if (newOffset >= startOffset) {
                        setSelectionRange(startOffset, newOffset);
                    } else {
                        SelectionHandle handle = getHandle(true);
                        handle.toggleStart();
                        toggleStart();
                        endOffset = startOffset;
                        setSelectionRange(newOffset, startOffset);
                        handle.updatePosition();
                    }
                }
                updatePosition();
            }
        }

        private int[] location = new int[2];
        /**
         * These offsets turn view-relative layout positions into window positions by adding the
         * view's window location and its padding. On x the handle's side padding is also taken
         * off, so the drawn shape lines up with the character.
         */
        public int getOffsetY() {
            return location[1] + MyTextViewViewCopy.this.getPaddingTop();
        }
        
        public int getOffsetX() {
            return location[0] - padding + MyTextViewViewCopy.this.getPaddingLeft();
        }

        public void showAt(int x, int y) {
            MyTextViewViewCopy.this.getLocationInWindow(location);
            // The start handle is placed one handle width to the left so that it ends at the
            // character; the end handle begins at it.
            int offset = isStart ? handleWidth : 0;
            popup.showAtLocation(MyTextViewViewCopy.this, Gravity.NO_GRAVITY,x - offset + getOffsetX(), y + getOffsetY());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The circle fills the handle, and the quarter square added here squares off the
            // top-right corner for a start handle and the top-left corner for an end handle.
            canvas.drawCircle(radius + padding, radius, radius, paint);
            float left = 0;
            int right = 0;
            if (isStart) {
                // 左边的
                left = radius + padding;
                right = size;
            } else {
                left = padding;
                right = radius;
            }
            canvas.drawRect(left, 0, right + padding, radius, paint);
        }

        private int downX, downY;
        // selection bounds captured when this handle is pressed
        private int startOffset, endOffset;

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The bounds and the finger's position inside the handle are captured at touch
                // down; moveTo compares against these for the whole drag.
                startOffset = selection.start;
                endOffset = selection.end;
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:{
                MyTextViewViewCopy.this.popup.dismiss();
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                // Adds back the down point inside the handle and subtracts the handle size to get
                // the point passed to moveTo. The copy popup stays hidden during the drag and is
                // shown again on up or cancel.
                moveTo(rawX + downX - handleWidth, rawY + downY - handleHeight);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                MyTextViewViewCopy.this.popup.show();
                break;
            }
            // Consuming every event keeps the whole gesture on the handle.
            return true;
        }
    }
}
