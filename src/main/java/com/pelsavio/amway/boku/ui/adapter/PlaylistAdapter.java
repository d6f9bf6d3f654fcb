/*
 * Shows playlists as rows holding a name field plus either an image or, in edit mode, a checkbox.
 * The checked state lives on each PlaylistListEntity, not on the row, so it survives row
 * recycling. The checkbox listener writes the new state back to the entity at the row's position,
 * and setAllChecked sets the same state on every entity. Both then call notifyDataSetChanged, so
 * visible rows rebind from the entities.
 */
package com.pelsavio.amway.boku.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelsavio.amway.boku.logic.bean.PlaylistListEntity;
import com.pelsavio.amway_boku.R;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter extends BaseAdapter {

	private Context context;
	private List<PlaylistListEntity> playlists;
	private LayoutInflater inflater;
	private boolean editMode;
	private boolean selectAll;
	private List<String> selectedNames = new ArrayList<String>();

	public PlaylistAdapter(Context context, List<PlaylistListEntity> playlists) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.playlists = playlists;
	}

	public PlaylistListEntity getPlaylist(int i) {
		return playlists.get(i);
	}

	public void setPlaylists(List<PlaylistListEntity> playlists) {
		this.playlists = playlists;
		notifyDataSetChanged();
	}

	public void setAllChecked(boolean checked) {
		// getCount returns 0 for a null list, so the loop is skipped in that case, but the redraw
		// still fires.
		for (int i = 0; i < getCount(); i++) {
			PlaylistListEntity playListEntity = getPlaylist(i);
			playListEntity.setChecked(checked);
		}
		notifyDataSetChanged();
	}

	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Only stores the flag; rows switch between image and checkbox on the next rebind. Follow this
	 * with notifyDataSetChanged, or with a call that triggers one such as setPlaylists or
	 * setAllChecked.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public boolean isSelectAll() {
		return selectAll;
	}

	public List<PlaylistListEntity> getPlaylists() {
		return playlists;
	}

	public void setSelectAll(boolean selectAll) {
		this.selectAll = selectAll;
	}

	@Override
	public int getCount() {
		if (playlists == null) {
			return 0;
		}
		return playlists.size();
	}

	@Override
	public Object getItem(int position) {
		return getPlaylist(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.item_play_list, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) view
					.findViewById(R.id.imageView);
			holder.titleEdit = (EditText) view.findViewById(R.id.title_text);
			holder.checkBox = (CheckBox) view
					.findViewById(com.happly.link.R.id.checkbox);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.titleEdit.setText(playlists.get(position).getPlaylist_name());
		// In edit mode the image is removed from the layout (GONE) and the checkbox appears in its
		// place; outside edit mode the reverse holds.
		holder.imageView.setVisibility(editMode ? View.GONE : View.VISIBLE);
		holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
		// The position is written to the checkbox tag before setChecked runs. Any listener still
		// attached from the row's previous binding therefore reads this row's position and writes
		// back the value the entity already holds.
		holder.checkBox.setTag(position);
		holder.checkBox.setChecked(playlists.get(position).isChecked());
		holder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The position is taken from the tag at click time, because the same
						// checkbox is rebound to other positions as rows are recycled.
						Integer p = (Integer) buttonView.getTag();
						PlaylistListEntity playListEntity = getPlaylist(p);
						playListEntity.setChecked(isChecked);
						// Redrawing after each toggle keeps every visible checkbox in step with
						// its entity.
						notifyDataSetChanged();
					}
				});
		return view;
	}

	class ViewHolder {
		private ImageView imageView;
		private EditText titleEdit;
		private CheckBox checkBox;
	}

}
