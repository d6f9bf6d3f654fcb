/*
 * Device list page built as a ListView. Its header row stands for this phone, named by
 * Build.MODEL, and its items come from devices through DeviceListAdapter. Callers push new lists
 * with updateDevices and connect states with notifyConnectState. Both reach the adapter only
 * between onViewCreated, which builds it, and onDestroy, which drops it. The static deviceCallBack
 * and deviceConnected are shared by all instances: they are set through setHpplayDeviceCallBack
 * before the view is built and cleared in onDestroy. Header clicks go to VideoStopClickListener,
 * and item clicks go to VideoItemClickListener.
 */
package com.hpplay.link;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.happly.link.R;
import com.hpplay.callback.DeviceSelectListener;
import com.hpplay.model.DeviceInfo;
import com.hpplay.util.CastAppManager;
import com.hpplay.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class HpplayVideoFragment extends Fragment {
    DeviceListAdapter adapter;
    private ListView listView;
    /**
     * Outlives view rebuilds. updateDevices replaces its contents in place rather than reassigning
     * the field.
     */
    List<DeviceInfo> devices = new ArrayList<>();
    ImageView selectedIcon;
    /**
     * Static, so a value set through one instance is seen by every fragment until onDestroy resets
     * it.
     */
    private static boolean deviceConnected;
    /**
     * -1 means no device row is marked. It is passed to the adapter with each list.
     */
    int selectedIndex = -1;
    static DeviceSelectListener deviceCallBack;

    /**
     * Dropped silently before onViewCreated or after onDestroy, when adapter is null.
     */
    public void notifyConnectState(int state) {
        Logger.logError("HpplayVideoFragment","---setNotifyConnectState---");
        if (adapter != null) {
            adapter.setConnectState(state);
        }
    }

    public void setHpplayDeviceCallBack(DeviceSelectListener callback, boolean connected) {
        deviceCallBack = callback;
        Logger.logError("HpplayVideoFragment",(deviceCallBack==null)+"---setHpplayDeviceCallBack---");
        deviceConnected = connected;
    }

    /**
     * The list is copied even without an adapter, so onViewCreated later shows it instead of the
     * cache.
     */
    public void updateDevices(final List<DeviceInfo> castDevices, final boolean connted) {
        devices.clear();
        devices.addAll(castDevices);
        // The phone row's mark is hidden when connected and CastAppManager.selectedIndex is 1.
        if (connted && selectedIcon != null
                && CastAppManager.selectedIndex==1) {
            selectedIcon.setVisibility(View.GONE);
        }
        Logger.logError("HpplayVideoFragment", (adapter != null) + "--setnotifyDataSetChanged---" + (selectedIcon != null));
        if(adapter!=null) {
            // selectedIndex survives only with control state 1 and CastAppManager.selectedIndex
            // not 1. For example, state 2 resets it to -1, while state 1 with
            // CastAppManager.selectedIndex 3 keeps it.
            if (HpplayLinkControl.getInstance().getState() != 1
                    || CastAppManager.selectedIndex == 1) {
                selectedIndex = -1;
            }
            adapter.setDevices(devices,selectedIndex);
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logError("HpplayVideoFragment", "--onActivityResult---");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.hpplay_deivce_list_layout, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logError("HpplayVideoFragment", "-----onDestroy---");
        // The static callback and flag are cleared here, so a later fragment starts unconnected
        // unless setHpplayDeviceCallBack runs again.
        adapter = null;
        listView = null;
        deviceCallBack = null;
        deviceConnected = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.logError("HpplayVideoFragment", devices.size() + "---onViewCreated---");
        listView = (ListView) view.findViewById(R.id.hpplay_fragment_listview);
        adapter = new DeviceListAdapter(getActivity());
        // With no list pushed yet, the view starts from CastAppManager's cached devices.
        if(devices.size()==0){
            devices.addAll(CastAppManager.getInstance().getLastCastDevices());
        }
        Logger.logError("HpplayVideoFragment", devices.size() + "--1-onViewCreated---" + (deviceCallBack==null));
        adapter.setDevices(devices,selectedIndex);
        // 构造 点击手机投屏 item
        View phoneItem = View.inflate(getActivity(), R.layout.hpplay_list_item_layout, null);
        TextView name = (TextView) phoneItem.findViewById(R.id.item_textview);
        ImageView icon = (ImageView) phoneItem.findViewById(R.id.item_type_progresbar);
        icon.setImageResource(R.drawable.hpplay_phone_icon);
        name.setText(Build.MODEL + "");
        // The header hides the item's progress bar. Its check image becomes selectedIcon, which
        // updateDevices may hide later.
        phoneItem.findViewById(R.id.item_progresbar).setVisibility(View.GONE);
        selectedIcon = (ImageView) phoneItem.findViewById(R.id.item_imageview);
        phoneItem.setOnClickListener(new VideoStopClickListener(this));
        // deviceConnected marks the phone row as selected when the view is built.
        if (deviceConnected) {
            selectedIcon.setSelected(true);
            selectedIcon.setVisibility(View.VISIBLE);
        }
        // The header is added before setAdapter, which ListView requires on older Android
        // versions. Item click positions then count the header as position 0.
        listView.addHeaderView(phoneItem);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new VideoItemClickListener(this));
    }
}
