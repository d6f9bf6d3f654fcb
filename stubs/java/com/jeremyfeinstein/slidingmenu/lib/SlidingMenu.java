/*
 * Stand-in for the SlidingMenu library: a layout that keeps a menu view behind the screen's
 * content and slides the content aside to show it. Written from what the app calls: set-up
 * (mode, offsets, shadow, fade, touch mode, attachToActivity, setMenu), showMenu / showContent /
 * toggle / isMenuShowing, the open/close listeners and getAboveView. The content follows a
 * horizontal drag (from the screen edge on the menu's side, or anywhere while the menu shows) and
 * settles open or shut with a short slide; a tap on the content strip beside an open menu shuts it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    /** The menu lies on the left; the content slides right to show it. */
    public static final int LEFT = 0;
    /** The menu lies on the right; the content slides left to show it. */
    public static final int RIGHT = 1;

    /** attachToActivity: the menu slides with the activity's content, below its title. */
    public static final int SLIDING_CONTENT = 1;

    /** setTouchModeAbove: no drag opens the menu (it still opens from code). */
    public static final int TOUCHMODE_NONE = 2;
    /** Default: a drag that starts near the screen edge on the menu's side opens the menu. */
    private static final int TOUCHMODE_MARGIN = 0;

    private static final long SLIDE_MILLIS = 250;
    private static final int EDGE_DP = 48;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private final GradientDrawable shadow = new GradientDrawable();
    private final int touchSlop;
    private final int edgeWidth;

    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int shadowWidth;
    private float fadeDegree;
    private boolean menuShowing;
    private boolean settling;

    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    private OnOpenedListener onOpenedListener;
    private OnClosedListener onClosedListener;
    private OnCloseListener onCloseListener;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind.setVisibility(INVISIBLE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeWidth = (int) (EDGE_DP * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Moves the activity's content views into this layout and puts this layout in their place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        while (contentParent.getChildCount() > 0) {
            View content = contentParent.getChildAt(0);
            contentParent.removeViewAt(0);
            above.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, behind, false));
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The view that holds the content; a child that handles drags itself may call its requestDisallowInterceptTouchEvent. */
    public ViewGroup getAboveView() {
        return above;
    }

    public void setMode(int mode) {
        this.mode = mode;
        requestLayout();
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchModeAbove = touchMode;
    }

    /** The width of content that stays on screen beside the open menu. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    /** How much the menu is dimmed while the content still covers it (0 none, 1 fully). */
    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        onOpenedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        settle(true);
    }

    public void showContent() {
        settle(false);
    }

    public void toggle() {
        settle(!menuShowing);
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private float openTranslation() {
        return mode == RIGHT ? -menuWidth() : menuWidth();
    }

    /** Slides the content to the open or shut place; listeners hear of a change of state. */
    private void settle(final boolean show) {
        final boolean changed = show != menuShowing;
        menuShowing = show;
        if (changed && !show && onCloseListener != null) {
            onCloseListener.onClose();
        }
        behind.setVisibility(VISIBLE);
        settling = true;
        above.animate().cancel();
        above.animate().translationX(show ? openTranslation() : 0).setDuration(SLIDE_MILLIS)
                .setUpdateListener(animation -> updateFade())
                .withEndAction(() -> {
                    settling = false;
                    updateFade();
                    if (!menuShowing) {
                        behind.setVisibility(INVISIBLE);
                    }
                    if (changed && show && onOpenedListener != null) {
                        onOpenedListener.onOpened();
                    } else if (changed && !show && onClosedListener != null) {
                        onClosedListener.onClosed();
                    }
                });
    }

    private void updateFade() {
        int width = menuWidth();
        float open = width == 0 ? (menuShowing ? 1 : 0) : Math.abs(above.getTranslationX()) / width;
        behind.setAlpha(1 - fadeDegree * (1 - Math.min(1, open)));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutParams params = (LayoutParams) behind.getLayoutParams();
        params.width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
        params.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!dragging && !settling) {
            above.setTranslationX(menuShowing ? openTranslation() : 0);
            updateFade();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadowWidth <= 0 || behind.getVisibility() != VISIBLE) {
            return;
        }
        // A soft dark band on the menu side of the content's edge.
        int edge = (int) (mode == RIGHT ? above.getRight() + above.getTranslationX()
                : above.getLeft() + above.getTranslationX());
        shadow.setOrientation(mode == RIGHT ? GradientDrawable.Orientation.LEFT_RIGHT
                : GradientDrawable.Orientation.RIGHT_LEFT);
        shadow.setColors(new int[]{0x66000000, 0x00000000});
        if (mode == RIGHT) {
            shadow.setBounds(edge, 0, edge + shadowWidth, getHeight());
        } else {
            shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
        }
        shadow.draw(canvas);
    }

    private boolean isOnContent(float x) {
        float left = above.getLeft() + above.getTranslationX();
        return x >= left && x < left + above.getWidth();
    }

    /** Whether a horizontal move of dx from the down point starts a drag of the content. */
    private boolean startsDrag(float dx, float dy) {
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        boolean towardsOpen = mode == RIGHT ? dx < 0 : dx > 0;
        if (menuShowing) {
            return !towardsOpen;
        }
        if (!towardsOpen || touchModeAbove == TOUCHMODE_NONE) {
            return false;
        }
        return mode == RIGHT ? downX >= getWidth() - edgeWidth : downX <= edgeWidth;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // While the menu shows, the content strip beside it takes the touch.
                return menuShowing && isOnContent(ev.getX());
            case MotionEvent.ACTION_MOVE:
                if (startsDrag(ev.getX() - downX, ev.getY() - downY)) {
                    beginDrag(ev.getX());
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void beginDrag(float x) {
        dragging = true;
        lastX = x;
        above.animate().cancel();
        settling = false;
        behind.setVisibility(VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsDrag(ev.getX() - downX, ev.getY() - downY)) {
                    beginDrag(ev.getX());
                }
                if (dragging) {
                    float min = mode == RIGHT ? -menuWidth() : 0;
                    float max = mode == RIGHT ? 0 : menuWidth();
                    float x = above.getTranslationX() + ev.getX() - lastX;
                    above.setTranslationX(Math.max(min, Math.min(max, x)));
                    updateFade();
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    settle(Math.abs(above.getTranslationX()) > menuWidth() / 2f);
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && menuShowing
                        && isOnContent(ev.getX())) {
                    showContent();
                }
                return true;
            default:
                return true;
        }
    }
}
