/*
 * Finishes the given HpplayCusreActivty on any click; its body matches CusreCloseClickListener and
 * differs only in class name.
 */
package com.hpplay.link;

import android.view.View;

class CusreFinishClickListener
    implements android.view.View.OnClickListener
{

    final HpplayCusreActivty activity;

    CusreFinishClickListener(HpplayCusreActivty hpplaycusreactivty)
    {
        activity = hpplaycusreactivty;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
