/*
 * Backs a device list view: rows come from CastAppManager's last cast devices, and one selected
 * row shows the connection state as a progress bar or an icon. setDevices and setSelectedPosition
 * choose the row, setConnectState moves it between states, and each change calls
 * notifyDataSetChanged so getView redraws rows from these shared fields.
 */
package com.hpplay.link;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.happly.link.R;
import com.hpplay.model.DeviceInfo;
import com.hpplay.util.CastAppManager;
import com.hpplay.util.Logger;

import java.util.ArrayList;
import java.util.List;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class DeviceListAdapter extends BaseAdapter {

	private List<DeviceInfo> devices;
	private Activity activity;
	/**
	 * -1 matches no row, because list positions start at 0.
	 */
	private int selectedPosition = -1;
	/**
	 * -1 means connecting (progress shown), 0 and 1 show the icon unselected or selected; any
	 * other value hides both.
	 */
	private int connectState = -1;

	public DeviceListAdapter(Activity a) {
		devices = new ArrayList<DeviceInfo>();
		this.activity = a;
		selectedPosition = -1;
	}

	private static class ViewHolder {
		TextView title;
		ProgressBar progress;
		ImageView icon;
	}

	public void setConnectState(int state) {
		Logger.logError("DeviceAdapter", state + "---setNotifyConnectState---");
		try {
			connectState = state;
			notifyDataSetChanged();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	public void setDevices(List<DeviceInfo> elements, int selectedPosition) {
		try {
			this.selectedPosition = selectedPosition;
			// The list is rebuilt from CastAppManager's last cast devices rather than extended, so
			// earlier entries are not kept.
			devices.clear();
			List<DeviceInfo> lastCastDevices = CastAppManager.getInstance()
					.getLastCastDevices();
			devices.addAll(lastCastDevices);
			Logger.logDebug("DeviceAdapter", selectedPosition
					+ "-----setListNotify " + connectState);
			notifyDataSetChanged();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	public void setSelectedPosition(int position) {
		try {
			Logger.logError("DeviceAdapter", "---setSelectItem---");
			// Resetting to -1 makes the newly chosen row start with its progress bar until
			// setConnectState reports a result.
			connectState = -1;
			selectedPosition = position;
			notifyDataSetChanged();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int arg0) {
		return devices.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		ViewHolder holder = null;
		try {
			// Recycled rows reuse the ViewHolder stored in their tag, skipping the findViewById
			// lookups.
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();

			} else {
				view = View.inflate(activity, R.layout.hpplay_list_item_layout,
						null);
				holder = new ViewHolder();
				holder.title = (TextView) view
						.findViewById(R.id.item_textview);
				holder.progress = (ProgressBar) view
						.findViewById(R.id.item_progresbar);
				holder.icon = (ImageView) view
						.findViewById(R.id.item_imageview);
				view.setTag(holder);
			}
			holder.title.setText(devices.get(position).getDeviceName());
			if (selectedPosition == position) {
				if (connectState == 0) {
					holder.icon.setSelected(false);
					holder.progress.setVisibility(View.GONE);
					holder.icon.setVisibility(View.VISIBLE);
				} else if (connectState == 1) {
					holder.icon.setSelected(true);
					holder.progress.setVisibility(View.GONE);
					holder.icon.setVisibility(View.VISIBLE);
				} else if (connectState == -1) {
					holder.icon.setVisibility(View.GONE);
					holder.progress.setVisibility(View.VISIBLE);
				} else {
					holder.icon.setVisibility(View.GONE);
					holder.progress.setVisibility(View.GONE);
				}
			} else {
				// Every other row hides both views, since a recycled view may still show the state
				// of the row it drew before.
				holder.icon.setVisibility(View.GONE);
				holder.progress.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return view;
	}
}
