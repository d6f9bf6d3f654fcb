/*
 * Maps touch coordinates inside a TextView to character offsets through its Layout, for placing a
 * cursor. Both public offset methods return -1 until the view has a layout. x and y are in layout
 * coordinates; no padding or scroll correction is applied here.
 */
package com.pelsavio.amway.boku.ui.view;

import android.content.Context;
import android.text.Layout;
import android.widget.TextView;

public class TextLayoutUtils {

    /**
     * Pixel width from the context's resource display metrics.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * getOffsetForHorizontal returns the nearest boundary; if that lies right of x, the method
     * steps left. With characters starting at 0, 20 and 40, x=35 gives 2 (at 40), which becomes 1.
     */
    public static int getOffsetForPosition(TextView textView, int x, int y) {
        Layout layout = textView.getLayout();
        if(layout == null) {
            return -1;
        }
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, (float)x);
        if ((((int)layout.getPrimaryHorizontal(offset)) > x)) {
            return layout.getOffsetToLeftOf(offset);
        }
        return offset;
    }

    public static int getCursorOffset(TextView textView,int x, int y, int cursorIndex) {
        Layout layout = textView.getLayout();
        if(layout == null) {
            return -1;
        }
        int lineForY = layout.getLineForVertical(y);
        // When cursorIndex starts a wrapped line, x is compared with the midpoint between the
        // previous character and the line's right edge; with left 100 and right 140 the midpoint
        // is 120, so x=130 moves the cursor back one.
        if(isLineStart(layout, cursorIndex)) {
            //如果index在行首
            int left = (int) layout.getPrimaryHorizontal(cursorIndex-1);
            int right = (int) layout.getLineRight(lineForY);
            //如果x超过中点，光标前移一位
            if(x>right-(right-left)/2){
                cursorIndex -= 1;
            }
        }
        int line = layout.getLineForOffset(cursorIndex);
        int top = layout.getLineTop(line);
        int bottom = layout.getLineBottom(line);
        int space = (bottom - top)/2;

        //除非y点在cursorIndex的上一行或者下一行且距离不足行高的一半，否则取y所在行
        if (!((lineForY==line+1 && y - bottom < space) || (lineForY==line-1 && top - y < space))) {
            line = lineForY;
        }

        int offset = layout.getOffsetForHorizontal(line, x);
        int cursorOffset = offset;
        // If offset is the last character on its line, x past the midpoint between it and the
        // line's right edge moves one further; length-1 keeps offset+1 inside the text.
        if(offset < textView.getText().length()-1 && isLineStart(layout, offset +1))
        {
            int left = (int) layout.getPrimaryHorizontal(offset);
            int right = (int) layout.getLineRight(line);
            //如果x超过当前游标点中点，取下一个位置
            if(x>right-(right-left)/2){
                cursorOffset += 1;
            }
        }

        return cursorOffset;
    }

    /**
     * True when index sits one line below index-1; index 0 always gives false.
     */
    private static boolean isLineStart(Layout layout, int index) {
        return index > 0 && layout.getLineForOffset(index) == layout.getLineForOffset(index - 1) + 1;
    }

}
