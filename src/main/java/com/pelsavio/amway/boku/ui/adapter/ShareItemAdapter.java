/*
 * Supplies a fixed list of three share targets, each shown as one TextView with an icon above its
 * label. shareStrs and shareInts are parallel lists filled together in the constructor, so index i
 * of one matches index i of the other. getView reuses or inflates a row, then updateHolder writes
 * the label and icon. getResView is protected so a subclass can supply another layout, as long as
 * it contains share_btn.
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
 * 分享
 */
public class ShareItemAdapter extends BaseAdapter {
    protected Context context ;
    private List<String> shareStrs;
    /**
     * Drawable ids kept in step with shareStrs; the two lists must always grow together.
     */
    private List<Integer> shareInts;

    protected LayoutInflater mInflater;

    public ShareItemAdapter (Context context){
        this.context = context;
        mInflater = LayoutInflater.from(context);
        shareStrs = new ArrayList<String>();
        shareInts = new ArrayList<Integer>();

        // The order of these three add pairs fixes each target's position, from 0 to 2.
        shareStrs.add(context.getString(R.string.share_weixin));
        shareInts.add( R.drawable.share_icon_weixin );

        shareStrs.add(context.getString(R.string.share_weixin_cricle));
        shareInts.add( R.drawable.share_icon_pengyouquan );

        shareStrs.add(context.getString(R.string.share_sina));
        shareInts.add( R.drawable.share_icon_sina );
    }
    @Override
    public int getCount() {
        return shareStrs.size();
    }

    @Override
    public String getItem(int position) {
        return shareStrs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Passing parent with attachToRoot false applies the parent's layout params without
            // adding the row to the parent.
            convertView = mInflater.inflate(getResView(), parent, false);
            holder = new ViewHolder();
            initHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Fallback when a recycled view carries no ViewHolder tag: a fresh row is inflated and
        // tagged.
        if(holder == null){
            convertView = mInflater.inflate(getResView(), parent, false);
            holder = new ViewHolder();
            initHolder(holder, convertView);
            convertView.setTag(holder);
        }

        updateHolder(holder, shareStrs.get(position),shareInts.get(position));
        return convertView;
    }

    protected int getResView(){
        return R.layout.layout_share_item_view;
    }

    private void initHolder(ViewHolder holder, View convertView){
        TextView btn = (TextView) convertView.findViewById(R.id.share_btn);
        holder.setBtn(btn);
    }

    private void updateHolder(ViewHolder holder,String text,int resId){
        // A null label leaves the button unchanged, including any text and icon left over from a
        // recycled row.
        if( text != null) {
            holder.getBtn().setText(text);
            // Zero means no drawable, so the icon is placed only above the text, at its own
            // intrinsic size.
            holder.getBtn().setCompoundDrawablesWithIntrinsicBounds(0,resId, 0, 0);
        }
    }

    final class ViewHolder {
        private TextView btn;

        public TextView getBtn() {
            return btn;
        }

        public void setBtn(TextView btn) {
            this.btn = btn;
        }
    }

}
