/*
 * A BaseQuickAdapter that lists DeviceInfo entries, showing each device's name in the title_tv
 * view of the supplied item layout.
 */
package com.player;

import android.support.annotation.Nullable;

import com.pelsavio.amway_boku.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hpplay.model.DeviceInfo;

import java.util.List;

public class TvPlayAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {

    public TvPlayAdapter(int layoutResId, @Nullable List<DeviceInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceInfo item) {
        helper.setText(R.id.title_tv, item.getDeviceName());
    }
}
