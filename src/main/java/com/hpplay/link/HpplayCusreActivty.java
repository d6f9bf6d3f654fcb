/*
 * Shows a dialog layout sized to the screen minus fixed margins that depend on orientation. It
 * wires a close control and a back area to click listeners built with this activity.
 */
package com.hpplay.link;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.happly.link.R;

public class HpplayCusreActivty extends Activity {
    @Override
    protected void onCreate(Bundle saveinstanceBundle) {
        super.onCreate(saveinstanceBundle);

        View layout = View.inflate(this,R.layout.hpplay_cuser_dialog_layout,null);

        LinearLayout   dialogLayout= (LinearLayout) layout.findViewById(R.id.hpplay_cusre_view);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int  height = metric.heightPixels;

        // Portrait subtracts 210 from the width and 450 from the height, so a 1080x1920 screen
        // gives an 870x1470 dialog. Landscape subtracts 800 and 160 instead.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
           width-=210;
           height-=450;
        }else{
            width-=800;
            height-=160;
        }
        // This cast requires the dialog container's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) dialogLayout.getLayoutParams();
        layoutParams.width=width;
        layoutParams.height=height;

        dialogLayout.setLayoutParams(layoutParams);

        // Sizes are applied before the view becomes the content.
        setContentView(layout);

        (layout.findViewById(R.id.hpplay_cusre_cal)).setOnClickListener(new CusreCloseClickListener(this));

        (layout.findViewById(R.id.hpplay_cusre_view_back)).setOnClickListener(new CusreFinishClickListener(this));
    }
}
