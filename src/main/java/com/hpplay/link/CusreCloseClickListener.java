/*
 * Closes the given HpplayCusreActivty by calling its finish method whenever the view this listener
 * is attached to is clicked.
 */
package com.hpplay.link;

import android.view.View;

class CusreCloseClickListener
    implements android.view.View.OnClickListener
{

    final HpplayCusreActivty activity;

    CusreCloseClickListener(HpplayCusreActivty hpplaycusreactivty)
    {
        activity = hpplaycusreactivty;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
