/*
 * Stand-in for DragSortListView (com.mobeta.android.dslv): a ListView whose rows can be dragged to
 * a new place. A long press on a row picks it up; it follows the finger up and down over the other
 * rows, and when it is let go the DropListener hears drop(from, to), with "to" the position of the
 * row under the dragged row's middle. The listener reorders the data; the list does not. Removing
 * rows by a gesture is off, as in the library's default set-up, so the RemoveListener is kept but
 * not called. moveCheckState / removeCheckState carry the list's checked states along with a
 * moved or removed item.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    private DropListener dropListener;
    private RemoveListener removeListener;

    private float lastDownY;
    private float dragStartY;
    private int dragFrom = INVALID_POSITION;
    private View dragView;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
        setOnItemLongClickListener((parent, view, position, id) -> {
            startDrag(position, view);
            return true;
        });
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        this.removeListener = listener;
    }

    /** Moves the checked state of the item at from to to; the items between shift by one. */
    public void moveCheckState(int from, int to) {
        SparseBooleanArray states = getCheckedItemPositions();
        if (states == null || from == to) {
            return;
        }
        boolean moved = states.get(from);
        int step = from < to ? 1 : -1;
        for (int i = from; i != to; i += step) {
            setItemChecked(i, states.get(i + step));
        }
        setItemChecked(to, moved);
    }

    /** Drops the checked state of a removed item; those after it move up by one. */
    public void removeCheckState(int position) {
        SparseBooleanArray states = getCheckedItemPositions();
        if (states == null) {
            return;
        }
        int last = getCount() - 1;
        for (int i = position; i < last; i++) {
            setItemChecked(i, states.get(i + 1));
        }
        if (last >= position) {
            setItemChecked(last, false);
        }
    }

    private void startDrag(int position, View view) {
        dragFrom = position;
        dragView = view;
        dragStartY = lastDownY;
        view.setAlpha(0.8f);
        // The list stops its own handling of this gesture (scrolling, pressed rows).
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        super.onTouchEvent(cancel);
        cancel.recycle();
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dragView == null) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastDownY = ev.getY();
            }
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragView.setTranslationY(ev.getY() - dragStartY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                endDrag(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag(false);
                break;
            default:
                break;
        }
        return true;
    }

    private void endDrag(boolean drop) {
        View view = dragView;
        int from = dragFrom;
        float middle = view.getTop() + view.getTranslationY() + view.getHeight() / 2f;
        view.setTranslationY(0);
        view.setAlpha(1f);
        dragView = null;
        dragFrom = INVALID_POSITION;
        invalidate();
        if (!drop || getChildCount() == 0) {
            return;
        }
        int to = INVALID_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (middle >= child.getTop() && middle < child.getBottom()) {
                to = getFirstVisiblePosition() + i;
            }
        }
        if (to == INVALID_POSITION) {
            to = middle < getChildAt(0).getTop() ? getFirstVisiblePosition()
                    : getFirstVisiblePosition() + getChildCount() - 1;
        }
        if (dropListener != null && to != from) {
            dropListener.drop(from, to);
        }
    }

    /** The dragged row is drawn last, over the others. */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int dragged = dragView == null ? -1 : indexOfChild(dragView);
        if (dragged < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return dragged;
        }
        return i >= dragged ? i + 1 : i;
    }
}
