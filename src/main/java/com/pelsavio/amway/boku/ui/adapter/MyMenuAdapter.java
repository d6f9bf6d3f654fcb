/*
 * Lists the entries of one MyHomeMenu, with each row showing an icon and a label. getList() gives
 * the labels, and getIcon() gives the matching drawable ids at the same index. Rows are recycled
 * through a ViewHolder kept in the view tag, so only new rows inflate the layout and look up their
 * child views.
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
 * 我的拾玖条目的适配器
 *
 */
public class MyMenuAdapter extends BaseAdapter{
	private Context context;
	private MyHomeMenu menu;

	public MyMenuAdapter(MyHomeMenu menu, Context context) {
		this.menu = menu;
		this.context = context;
	}

	/**
	 * The row count comes from the label list alone. getIcon() must therefore hold at least as
	 * many ids as there are labels, or getView fails with an index error at the first position
	 * that has no icon.
	 */
	public int getCount() {
		return this.menu.getList().size();
	}

	public Object getItem(int position) {
		return this.menu.getList().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		
		if(view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = View.inflate(this.context, R.layout.view_home_menu_item1, null);
			
			holder = new ViewHolder();
			holder.iconView = (ImageView)view.findViewById(R.id.image_menu);
			holder.textView = (TextView)view.findViewById(R.id.text_menu);
			
			view.setTag(holder);
		}
		
		// The icon is applied as the view's background resource, not as its image source.
		holder.iconView.setBackgroundResource(this.menu.getIcon()[position]);
		holder.textView.setText(this.menu.getList().get(position));
		
		return view;
	}
	
	class ViewHolder {
		private ImageView iconView;
		private TextView textView;
	}
}
