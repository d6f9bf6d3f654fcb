/*
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview): a ListView whose rows open a menu
 * of buttons on their right when swiped to the left. The menu of each row comes from the
 * SwipeMenuCreator; a tap on a button calls the OnMenuItemClickListener with the row's position,
 * and the menu shuts unless the listener returns true. A row opens if it is let go more than half
 * open; a touch anywhere else, or the list's data changing, shuts the open menu. Taps on rows still
 * reach the list's item click listener.
 */
package com.baoyz.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** Returns true to keep the menu open. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final long SETTLE_MILLIS = 200;

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    private float downX;
    private float downY;
    private float startOffset;
    private boolean swiping;
    /** The gesture only shut an open menu; the rest of it is ignored. */
    private boolean swallowing;
    private Row touchRow;
    private Row openRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                touchRow = rowAt(ev.getX(), ev.getY());
                swallowing = openRow != null && (touchRow != openRow
                        || ev.getX() < openRow.getLeft() + openRow.getWidth() - openRow.offset);
                if (swallowing) {
                    openRow.settle(false);
                    openRow = null;
                    return true;
                }
                startOffset = touchRow == null ? 0 : touchRow.offset;
                break;
            case MotionEvent.ACTION_MOVE:
                if (swallowing) {
                    return true;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!swiping && touchRow != null && touchRow.menuWidth() > 0
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    touchRow.setOffset(Math.max(0, Math.min(touchRow.menuWidth(), startOffset - dx)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swallowing) {
                    swallowing = false;
                    return true;
                }
                if (swiping) {
                    swiping = false;
                    boolean open = touchRow.offset > touchRow.menuWidth() / 2f;
                    touchRow.settle(open);
                    openRow = open ? touchRow : null;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private Row rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof Row ? (Row) child : null;
    }

    /** The app's adapter with each of its rows put in a Row that also holds the row's menu. */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return inner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = (Row) convertView;
            if (row == null) {
                row = new Row(getContext());
            } else {
                row.shut();
            }
            if (row.menu == null && menuCreator != null) {
                SwipeMenu menu = new SwipeMenu(getContext());
                menuCreator.create(menu);
                row.setMenu(menu);
            }
            row.position = position;
            row.setContent(inner.getView(position, row.content, parent));
            return row;
        }
    }

    /** One row: the app's view, with the menu's buttons laid just past its right edge. */
    private class Row extends ViewGroup {
        private final LinearLayout menuView;
        private View content;
        private SwipeMenu menu;
        private int position;
        /** How far the row is moved to the left, from 0 (shut) to the menu's width (open). */
        private float offset;
        private ValueAnimator animator;

        Row(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            addView(menuView);
        }

        void setContent(View view) {
            if (view == content) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            content = view;
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        void setMenu(SwipeMenu menu) {
            this.menu = menu;
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView button = new TextView(getContext());
                button.setText(item.getTitle());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                button.setBackground(item.getBackground());
                button.setGravity(Gravity.CENTER);
                final int index = i;
                button.setOnClickListener(v -> {
                    boolean keepOpen = onMenuItemClickListener != null
                            && onMenuItemClickListener.onMenuItemClick(position, this.menu, index);
                    if (!keepOpen) {
                        settle(false);
                        if (openRow == this) {
                            openRow = null;
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
        }

        int menuWidth() {
            int width = 0;
            if (menu != null) {
                for (SwipeMenuItem item : menu.getMenuItems()) {
                    width += item.getWidth();
                }
            }
            return width;
        }

        void setOffset(float offset) {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            move(offset);
        }

        private void move(float offset) {
            this.offset = offset;
            content.setTranslationX(-offset);
            menuView.setTranslationX(-offset);
        }

        void settle(boolean open) {
            if (animator != null) {
                animator.cancel();
            }
            animator = ValueAnimator.ofFloat(offset, open ? menuWidth() : 0);
            animator.setDuration(SETTLE_MILLIS);
            animator.addUpdateListener(a -> move((Float) a.getAnimatedValue()));
            animator.start();
        }

        /** Shuts at once, as the row is bound to another item. */
        void shut() {
            setOffset(0);
            if (openRow == this) {
                openRow = null;
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, LayoutParams.WRAP_CONTENT));
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            content.layout(0, 0, width, b - t);
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), b - t);
        }
    }
}
