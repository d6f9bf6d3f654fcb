/*
 * Collects up to three share options from the constructor flags into two parallel lists, one of
 * titles and one of drawable ids. Options are added in the fixed order share_weixin,
 * share_weixin_cricle, share_sina, so the same index in both lists always describes one option.
 * Each row is a single TextView showing the title with its icon above it. getLayoutResId is
 * protected so a subclass can supply another layout, which must still contain a share_btn
 * TextView.
 */
package com.pelsavio.amway.boku.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsavio.amway_boku.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享按钮
 *
 */
public class ShareAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected Context context;
    private List<String> titles;
	private List<Integer> iconIds;

    /**
     * Example: weixin=false, weixinCircle=true and sina=true give two rows, with position 0 the
     * circle option and position 1 sina. All three false give an empty list and no rows.
     */
    public ShareAdapter(Context context, boolean weixin, boolean weixinCircle, boolean sina) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.titles = new ArrayList<String>();
        this.iconIds = new ArrayList<Integer>();
        if (weixin) {
            this.titles.add(context.getString(R.string.share_weixin));
            iconIds.add(R.drawable.share_icon_weixin);
        }
        if (weixinCircle) {
            this.titles.add(context.getString(R.string.share_weixin_cricle));
            iconIds.add(R.drawable.share_icon_pengyouquan);
        }
        if (sina) {
            this.titles.add(context.getString(R.string.share_sina));
            iconIds.add(R.drawable.share_icon_sina);
        }
    }

    private void initViews(ViewHolder holder, View convertView) {
        TextView textView = (TextView) convertView.findViewById(R.id.share_btn);
        holder.setTextView(textView);
    }

    private void bindViewHolder(ViewHolder holder, String title, int iconId) {
        // A null title leaves the row's text and icon as they were.
        if (title == null) {
            return;
        }
        holder.getTextView().setText(title);
        // The icon goes into the top compound-drawable slot (left, top, right, bottom), drawn at
        // its intrinsic size above the text.
        holder.getTextView().setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
    }

    protected int getLayoutResId() {
        return R.layout.layout_share_item_view;
    }

    public String getTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return getTitle(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        if (view == null) {
            // Inflating against parent with attachToRoot false applies the parent's layout params
            // without adding the row; the adapter view adds it itself.
            view = inflater.inflate(getLayoutResId(), parent, false);
            holder = new ViewHolder();
            initViews(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A recycled view without a ViewHolder tag is replaced by a freshly inflated row, so
        // bindViewHolder always gets a holder with its TextView set.
        if (holder == null) {
            view = inflater.inflate(getLayoutResId(), parent, false);
            holder = new ViewHolder();
            initViews(holder, view);
            view.setTag(holder);
        }
        bindViewHolder(holder, titles.get(position), iconIds.get(position));
        return view;
    }

    final class ViewHolder {
        private TextView textView;

        public TextView getTextView() {
            return textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }
    }
}
