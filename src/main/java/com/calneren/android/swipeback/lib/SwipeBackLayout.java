package com.calneren.android.swipeback.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds an activity's content and lets a drag that starts at an enabled screen edge slide the
 * page away; a page dragged far or fast enough leaves the screen and finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;
    public static final int EDGE_BOTTOM = ViewDragHelper.EDGE_BOTTOM;

    /**
     * Share of the page that must be dragged away for a slow release to finish the activity.
     */
    private static final float FINISH_THRESHOLD = 0.3f;

    public interface SwipeListener {
        void onSwipeStart();

        /**
         * @param state ViewDragHelper's STATE_IDLE, STATE_DRAGGING or STATE_SETTLING
         */
        void onSwipeStateChanged(int state);

        /**
         * @param position 0 while the page is on screen, 1 once it has left
         * @param offset   share of the page dragged away, 0 when the page rests in place
         */
        void onSwipeScrolled(int position, float offset);
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private Activity activity;
    private View content;
    private boolean gestureEnabled = true;
    private int edgeFlags;
    private int trackingEdge;
    private int contentLeft;
    private int contentTop;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        setEdgeTrackingEnabled(EDGE_LEFT);
    }

    public void setEnableGesture(boolean enable) {
        gestureEnabled = enable;
    }

    /**
     * @param edgeFlags any combination of EDGE_LEFT, EDGE_RIGHT and EDGE_BOTTOM
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /**
     * Moves the activity's content from the window's decor into this layout and puts this layout
     * in its place; the content gets the theme's window background, since the window's own one is
     * cleared for swiping.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (background != 0 && decorChild.getBackground() == null) {
            decorChild.setBackgroundResource(background);
        }
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!gestureEnabled || content == null) {
            return false;
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            // ViewDragHelper can lose track of a pointer in multi-touch
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!gestureEnabled || content == null) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (content != null) {
            content.layout(contentLeft, contentTop, contentLeft + content.getMeasuredWidth(),
                    contentTop + content.getMeasuredHeight());
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        private float dragged;

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            if (child != content || !gestureEnabled) {
                return false;
            }
            if (dragHelper.isEdgeTouched(EDGE_LEFT & edgeFlags, pointerId)) {
                trackingEdge = EDGE_LEFT;
            } else if (dragHelper.isEdgeTouched(EDGE_RIGHT & edgeFlags, pointerId)) {
                trackingEdge = EDGE_RIGHT;
            } else if (dragHelper.isEdgeTouched(EDGE_BOTTOM & edgeFlags, pointerId)) {
                trackingEdge = EDGE_BOTTOM;
            } else {
                return false;
            }
            for (SwipeListener listener : listeners) {
                listener.onSwipeStart();
            }
            return true;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return edgeFlags & (EDGE_LEFT | EDGE_RIGHT);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return edgeFlags & EDGE_BOTTOM;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (trackingEdge == EDGE_LEFT) {
                return Math.min(child.getWidth(), Math.max(left, 0));
            } else if (trackingEdge == EDGE_RIGHT) {
                return Math.min(0, Math.max(left, -child.getWidth()));
            }
            return 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (trackingEdge == EDGE_BOTTOM) {
                return Math.min(0, Math.max(top, -child.getHeight()));
            }
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            contentTop = top;
            if (trackingEdge == EDGE_BOTTOM) {
                dragged = Math.abs((float) top / changedView.getHeight());
            } else {
                dragged = Math.abs((float) left / changedView.getWidth());
            }
            invalidate();
            int position = dragged >= 1 ? 1 : 0;
            for (SwipeListener listener : listeners) {
                listener.onSwipeScrolled(position, position == 1 ? 0 : dragged);
            }
            if (dragged >= 1 && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            int left = 0;
            int top = 0;
            if (trackingEdge == EDGE_LEFT) {
                left = xvel > 0 || (xvel == 0 && dragged > FINISH_THRESHOLD) ? child.getWidth() : 0;
            } else if (trackingEdge == EDGE_RIGHT) {
                left = xvel < 0 || (xvel == 0 && dragged > FINISH_THRESHOLD) ? -child.getWidth() : 0;
            } else if (trackingEdge == EDGE_BOTTOM) {
                top = yvel < 0 || (yvel == 0 && dragged > FINISH_THRESHOLD) ? -child.getHeight() : 0;
            }
            dragHelper.settleCapturedViewAt(left, top);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener listener : listeners) {
                listener.onSwipeStateChanged(state);
            }
        }
    }
}
