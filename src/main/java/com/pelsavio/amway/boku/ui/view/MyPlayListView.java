package com.pelsavio.amway.boku.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that, while setEditState(true) is in effect, consumes every ACTION_MOVE without passing
 * it on, so the list does not scroll. Down, up and all other events still reach ListView, so rows
 * can still be tapped.
 */
public class MyPlayListView extends ListView{
    private boolean editState = false;
    public MyPlayListView(Context context) {
        super(context);
    }

    public MyPlayListView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
    }

    public MyPlayListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE && editState){
            return true;
        }
        
        return super.dispatchTouchEvent(ev);
    }
    
    public void setEditState(boolean b){
        this.editState = b;
    }
}
