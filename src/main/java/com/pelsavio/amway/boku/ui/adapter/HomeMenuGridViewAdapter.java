/*
 * Fills a home menu grid in which each cell shows an icon and a label taken from the same index of
 * MyHomeMenu's icon array and label list. The cell count comes from the label list alone, so the
 * icon array must be at least that long or getView throws for the extra positions.
 */
package com.pelsavio.amway.boku.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsavio.amway.boku.logic.bean.MyHomeMenu;
import com.pelsavio.amway_boku.R;

/**
 * 首页 菜单
 */
public class HomeMenuGridViewAdapter  extends BaseAdapter{
    private MyHomeMenu myHomeMenu;
    private Context context;

    public HomeMenuGridViewAdapter(MyHomeMenu myHomeMenu, Context context) {
        this.myHomeMenu = myHomeMenu;
        this.context = context;
    }

    @Override
    public int getCount() {
        return myHomeMenu.getList().size();
    }

    @Override
    public Object getItem(int position) {
        return myHomeMenu.getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view is assumed to carry this adapter's ViewHolder tag. There is no fallback,
        // so a view without one fails on the next line.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.view_home_menu_item1, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView)convertView.findViewById(R.id.image_menu);
            viewHolder.textView = (TextView)convertView.findViewById(R.id.text_menu);
            convertView.setTag(viewHolder);
        }
        // The icon is set as the view's background rather than its image content, so it stretches
        // to the ImageView's bounds.
        viewHolder.imageView.setBackgroundResource(myHomeMenu.getIcon()[position]);
        viewHolder.textView.setText(myHomeMenu.getList().get(position));
        return convertView;
    }
    class ViewHolder{
        private ImageView imageView;
        private TextView textView;
    }
}
