/*
 * Shows a list of tag strings, with each row a TextView. A click on a row forwards its tag to the
 * OnItemClickListener given to setOnItemClickListener. Rows are recycled through a ViewHolder in
 * the view tag. bindViewHolder sets the text and a new click listener on every bind, so a recycled
 * row reports the tag it currently shows.
 */
package com.pelsavio.amway.boku.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsavio.amway_boku.R;

import java.util.List;

/**
 * 标签
 *
 */
public class TagAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private Context context;
    private List<String> tags;
    private OnItemClickListener listener;

    public TagAdapter(Context context, List<String> tags) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.tags = tags;
    }

    private void initViews(ViewHolder holder, View convertView) {
        TextView textView = (TextView) convertView.findViewById(R.id.tag_text);
        holder.setTagText(textView);
    }

    /**
     * tag is final so the anonymous click listener below can capture the value bound to this row.
     */
    private void bindViewHolder(ViewHolder holder, final String tag) {
        // null, the literal string "null" and the empty string all count as no tag. The row's
        // TextView is hidden (GONE) and given the text "其他", and other tags are shown as they are.
        if(tag==null||"null".equals(tag)||tag.equals("")){
            holder.getTagText().setVisibility(View.GONE);
            holder.getTagText().setText("其他");
        }else
        holder.getTagText().setText(tag);

        holder.getTagText().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onTagClicked(tag);
            }
        });
    }

    /**
     * Clicks are dropped when the list is null or no listener has been set.
     */
    private void onTagClicked(String tag) {
        if (tags == null) {
            return;
        }
        if (listener != null) {
            listener.onItemClick(tag);
        }
    }

    protected int getLayoutResId() {
        return R.layout.view_detail_tag_item;
    }

    /**
     * Returns the stored string as is, including null, "null" or empty entries that bindViewHolder
     * hides.
     */
    public String getTag(int position) {
        return tags.get(position);
    }

    @Override
    public int getCount() {
        if (tags == null) {
            return 0;
        }
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return getTag(position);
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
            view = inflater.inflate(getLayoutResId(), parent, false);
            holder = new ViewHolder();
            initViews(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A recycled view whose tag is not a ViewHolder is replaced by a new row, so the holder
        // passed to bindViewHolder always has its TextView.
        if (holder == null) {
            view = inflater.inflate(getLayoutResId(), parent, false);
            holder = new ViewHolder();
            initViews(holder, view);
            view.setTag(holder);
        }
        bindViewHolder(holder, tags.get(position));
        return view;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    final class ViewHolder {
        private TextView tagText;

        public TextView getTagText() {
            return tagText;
        }

        public void setTagText(TextView tagText) {
            this.tagText = tagText;
        }
    }

    /**
     * Receives the clicked row's tag exactly as it is stored in the list.
     */
    public interface OnItemClickListener {
        void onItemClick(String tag);
    }
}
