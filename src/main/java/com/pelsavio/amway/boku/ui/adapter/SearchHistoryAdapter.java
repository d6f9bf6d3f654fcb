/*
 * Shows search history strings, one TextView row per entry. The adapter keeps the very list it was
 * given, so clearHistory empties the caller's list as well and then redraws.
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
 * 显示搜索历史记录的适配器
 */
public class SearchHistoryAdapter extends BaseAdapter {

	private Context context = null;
	private List history = null;

	public SearchHistoryAdapter(Context context, List history) {
		this.context = context;
		this.history = history;
	}

	public void clearHistory() {
		history.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// history must be non-null; getView also casts each element to String, so elements of any
		// other type fail there.
		return history.size();
	}

	@Override
	public Object getItem(int position) {
		return history.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String name = (String) getItem(position);
		LayoutInflater inflater = LayoutInflater.from(context);
		// A new row is inflated on every call; convertView is not reused.
		View v = inflater.inflate(R.layout.search_history_item, null);
		TextView showName = (TextView) v.findViewById(R.id.showHistory);
		showName.setText(name);
		return v;
	}

}
