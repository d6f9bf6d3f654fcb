/*
 * Shows one help image chosen by a position passed through newInstance. It reports each global
 * layout pass of that image to an optional LayoutCallback. onCreate reads the position from the
 * arguments before createView uses it.
 */
package com.pelsavio.amway.boku.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.pelsavio.amway_boku.R;

public class ReferFragment extends BaseFragment {
    /**
     * Argument key under which newInstance stores the page position.
     */
    private static final String ARG_PARAM1 = "position";

    /**
     * Defaults to 0 when the fragment has no arguments.
     */
    private int position;
    private LayoutCallback callback;

    public ReferFragment() {

    }

    /**
     * Passes the position through the arguments bundle, which Android keeps across fragment
     * re-creation.
     */
    public static ReferFragment newInstance(int position) {
        ReferFragment fragment = new ReferFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refer, container, false);
        ImageView img = (ImageView) view.findViewById(R.id.refer_img);
        // Positions 0 to 5 map to help_info0 to help_info5. Any other value leaves the image the
        // layout sets.
        switch (position) {
            case 0:
                img.setImageResource(R.drawable.help_info0);
                break;
            case 1:
                img.setImageResource(R.drawable.help_info1);
                break;
            case 2:
                img.setImageResource(R.drawable.help_info2);
                break;
            case 3:
                img.setImageResource(R.drawable.help_info3);
                break;
            case 4:
                img.setImageResource(R.drawable.help_info4);
                break;
            case 5:
                img.setImageResource(R.drawable.help_info5);
                break;
        }
        // The listener is never removed, so onLayoutComplete runs on every layout pass, and only
        // while callback is non-null.
        img.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (callback != null) {
                    callback.onLayoutComplete();
                }
            }
        });
        return view;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    protected void initListeners(View v) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Receives a notice each time the help image's view tree finishes a layout pass.
     */
    public interface LayoutCallback {
        public void onLayoutComplete();
    }
}
