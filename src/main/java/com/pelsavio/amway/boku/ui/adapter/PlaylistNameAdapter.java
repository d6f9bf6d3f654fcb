/*
 * Lists playlist names in MyEditText fields that are shown for display only. Each bind clears
 * focusability and calls setOnResponse(false) before writing the playlist name. setPlaylists swaps
 * the list and redraws.
 */
package com.pelsavio.amway.boku.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelsavio.amway.boku.logic.bean.PlaylistListEntity;
import com.pelsavio.amway.boku.ui.view.MyEditText;
import com.pelsavio.amway_boku.R;

import java.util.List;

public class PlaylistNameAdapter extends BaseAdapter {
	private Context context;
	private List<PlaylistListEntity> playlists;
	
	public PlaylistNameAdapter(Context context, List<PlaylistListEntity> playlists) {
		this.context = context;
		this.playlists = playlists;
	}
	
	public void setPlaylists(List<PlaylistListEntity> playlists) {
		this.playlists = playlists;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// The list must be non-null from construction on, since getCount calls size() on it
		// directly.
		return this.playlists.size();
	}

	@Override
	public Object getItem(int position) {
		return this.playlists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		
		if(view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(this.context).inflate(R.layout.view_playlist_item, null);
			holder.nameEdit = (MyEditText)view.findViewById(R.id.edit_playlist_item);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Both focus flags are cleared on every bind, so the field cannot take input focus either
		// by key navigation or by touch.
		holder.nameEdit.setFocusable(false);
		holder.nameEdit.setFocusableInTouchMode(false);
		holder.nameEdit.setOnResponse(false);
		holder.nameEdit.setText(this.playlists.get(position).getPlaylist_name());
		
		return view;
	}
	
	class ViewHolder {
		private MyEditText nameEdit;
	}

}
