/*
 * Mirror page of the device picker. It shows a device list with a header row for this phone;
 * header clicks go to MirrorStopClickListener and item clicks to MirrorItemClickListener. The
 * activity pushes device lists through updateDevices and connect states through
 * notifyConnectState, and both reach the adapter only after onViewCreated has built it. The
 * selection listener and the deviceSelected flag are static, so all instances share them.
 * setCallback sets them before the view exists, and onDestroy clears them.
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

public class HpplayMirrorFragment extends Fragment {
    /**
     * Holds the wifiChanged value the activity passes in. When it is true at view creation, the
     * phone header row is drawn selected and visible.
     */
    private static boolean deviceSelected;
    private ListView listView;
    DeviceListAdapter adapter;
    List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
    static DeviceSelectListener deviceCallback;
    /**
     * Row the adapter highlights. updateDevices resets it to -1 unless the state is 2 and
     * CastAppManager.selectedIndex is not 2.
     */
    int selectedIndex = -1;
    ImageView headerImage;

    /**
     * Ignored until onViewCreated has created the adapter.
     */
    public void notifyConnectState(int arg0) {
        Logger.logError("HpplayMirrorFragment", "---setNotifyConnectState---");

        if (adapter != null) {
            adapter.setConnectState(arg0);
        }
    }

    public void setCallback(DeviceSelectListener callback, boolean notifyDevices) {
        deviceCallback = callback;
        Logger.logError("HpplayMirrorFragment", (deviceCallback == null) + "---setHpplayDeviceCallBack---");
        deviceSelected = notifyDevices;
    }

    /**
     * Copies datas into this fragment's own list, so later clears of the activity's list do not
     * affect it. Before onViewCreated, the list is only stored, and onViewCreated shows it.
     */
    public void updateDevices(List<DeviceInfo> datas, boolean initFragment) {
        devices.clear();
        devices.addAll(datas);
        // The header icon is hidden only when the page is being shown (initFragment true) and
        // CastAppManager.selectedIndex is 2.
        if ((initFragment) && (headerImage != null) && (CastAppManager.selectedIndex == 2)) {
            headerImage.setVisibility(View.GONE);
        }
        Logger.logError("HpplayMirrorFragment", devices.size() + "--setnotifyDataSetChanged---" + HpplayLinkControl.getInstance().getState());
        if (adapter != null) {
            if ((HpplayLinkControl.getInstance().getState() != 2) || (CastAppManager.selectedIndex == 2)) {
                selectedIndex = -1;
            }
            adapter.setDevices(devices, this.selectedIndex);
        }
    }

    @Override
    public void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        Logger.logError("HpplayMirrorFragment", "--onActivityResult---");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.hpplay_deivce_list_layout, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logError("HpplayMirrorFragment", "-----onDestroy---");
        adapter = null;
        listView = null;
        deviceCallback = null;
        deviceSelected = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.logError("HpplayMirrorFragment", devices.size() + "---onViewCreated---");
        listView = (ListView) view.findViewById(R.id.hpplay_fragment_listview);

        adapter = new DeviceListAdapter(getActivity());
        listView.setAdapter(adapter);
        // An empty list falls back to the last cached devices.
        if (devices.size() == 0) {
            devices.addAll(CastAppManager.getInstance().getLastCastDevices());
        }
        Logger.logError("HpplayMirrorFragment", devices.size() + "--1-onViewCreated---" + (deviceCallback == null));
        adapter.setDevices(devices, this.selectedIndex);
        View headLayout = View.inflate(getActivity(), R.layout.hpplay_list_item_layout, null);
        TextView titleTx = (TextView) headLayout.findViewById(R.id.item_textview);
        ImageView typeImg = (ImageView) headLayout.findViewById(R.id.item_type_progresbar);
        typeImg.setImageResource(R.drawable.hpplay_phone_icon);
        // The header row shows this phone's model name, with a phone icon and no progress bar.
        titleTx.setText(Build.MODEL + "");
        headLayout.findViewById(R.id.item_progresbar).setVisibility(View.GONE);
        headerImage = (ImageView) headLayout.findViewById(R.id.item_imageview);
        headLayout.setOnClickListener(new MirrorStopClickListener(this));
        if (deviceSelected) {
            headerImage.setSelected(true);
            headerImage.setVisibility(View.VISIBLE);
        }
        // The header takes list position 0, so item positions passed to MirrorItemClickListener
        // count it as the first row.
        listView.addHeaderView(headLayout);

        listView.setOnItemClickListener(new MirrorItemClickListener(this));
    }
}
