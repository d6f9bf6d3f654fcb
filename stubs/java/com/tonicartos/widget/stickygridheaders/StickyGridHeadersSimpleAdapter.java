// Stand-in for StickyGridHeaders' StickyGridHeadersSimpleAdapter
// (com.tonicartos.widget.stickygridheaders): a grid's list adapter that also gives each item's
// header id (items with the same id share one header) and the header's view.
package com.tonicartos.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
