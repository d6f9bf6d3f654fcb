/*
 * Shows the videos of one playlist, with each row a video name and, only in edit mode, a checkbox.
 * The checked state is kept on each PlaylistDetailList item, not on the row. The checkbox listener
 * writes a change to the item at the tagged position and redraws, and setAllChecked checks or
 * clears every item at once. Because the state lives on the items, rows that scroll away and back
 * show the right checks.
 */
package com.pelsavio.amway.boku.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelsavio.amway.boku.logic.model.PlaylistDetailList;
import com.pelsavio.amway_boku.R;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDetailAdapter extends BaseAdapter{
	private final LayoutInflater inflater;
	private List<PlaylistDetailList> details;
	private boolean editMode;
	private boolean selectAll;
	private Context context;
	private List<String> selectedNames = new ArrayList<String>();

	public PlaylistDetailAdapter(Context context,
			List<PlaylistDetailList> details) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.details = details;
	}

	public PlaylistDetailList getDetail(int i) {
		return details.get(i);
	}

	public void setDetails(List<PlaylistDetailList> details) {
		this.details = details;
		notifyDataSetChanged();
	}

	/**
	 * Only stores the flag; the checkbox visibility changes when rows are next bound. Call
	 * notifyDataSetChanged, setDetails or setAllChecked afterwards for the switch to appear.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setSelectAll(boolean selectAll) {
		this.selectAll = selectAll;
	}

	public boolean isSelectAll() {
		return selectAll;
	}

	public List<PlaylistDetailList> getDetails() {
		return details;
	}
	
	public void setAllChecked(boolean checked) {
		// With a null list getCount is 0, so nothing is touched, but a redraw is still requested.
		for (int i = 0; i < getCount(); i++) {
			PlaylistDetailList detail = getDetail(i);
			detail.setChecked(checked);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (details == null) {
			return 0;
		}
		return details.size();
	}

	@Override
	public Object getItem(int position) {
		return getDetail(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.item_play_list_details, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) view
					.findViewById(com.happly.link.R.id.checkbox);
			holder.titleText = (TextView) view.findViewById(R.id.title_text);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		holder.titleText.setText(details.get(position).getVideo_name());
		// Outside edit mode the checkbox is GONE and takes no space in the row.
		holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
		// The tag is set before setChecked, so a listener left from an earlier binding of this
		// recycled row resolves to the current item.
		holder.checkBox.setTag(position);
		holder.checkBox.setChecked(details.get(position).isChecked());
		holder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The position comes from the tag at click time rather than from the bound
						// parameter, matching whatever row the checkbox currently shows.
						Integer p = (Integer) buttonView.getTag();
						PlaylistDetailList detail = getDetail(p);
						detail.setChecked(isChecked);
						notifyDataSetChanged();
					}
				});
		return view;
	}
	
	class ViewHolder {
		private CheckBox checkBox;
		private TextView titleText;
	}
}
