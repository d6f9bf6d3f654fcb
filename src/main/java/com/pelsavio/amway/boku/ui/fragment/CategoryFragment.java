/*
 * Shows one navigation category as an icon and its title, from the position and NavModel that
 * newInstance stores in the fragment arguments and onCreate reads back. createView gives two
 * reserved nav ids fixed drawables and otherwise loads the model's icon path, trying a cached copy
 * before the image loader.
 */
package com.pelsavio.amway.boku.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsavio.amway.boku.logic.model.NavModel;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway.boku.logic.util.ImageLoadUtil;
import com.pelsavio.amway_boku.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class CategoryFragment extends BaseFragment {
    private int position;
    private NavModel navModel;
    private String title = "";

    protected DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;

    /**
     * Passes data through the arguments Bundle rather than fields, since the framework keeps
     * arguments when it recreates the fragment; the model therefore has to be Serializable.
     */
    public static CategoryFragment newInstance(int position, NavModel navModel) {
        CategoryFragment f = new CategoryFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        b.putSerializable("model", navModel);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to position 0 when no arguments were set; the title comes from the model so
        // it is ready before any view exists.
        position = getArguments() != null ? getArguments().getInt("position") : 0;
        navModel = getArguments() != null ? (NavModel) getArguments().getSerializable("model") : null;
        title = navModel.getTitle();

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_home_category, container, false);
        TextView categoryText = (TextView) parentView.findViewById(R.id.category_text);
        ImageView icon = (ImageView) parentView.findViewById(R.id.category_icon);
        imageLoader = ImageLoader.getInstance();
        // The placeholder shows both while loading and when the icon path is empty; images are
        // cached on disk only, not in memory, and decoded as RGB_565, which uses 2 bytes per pixel
        // instead of 4.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnLoading(R.drawable.default_pic)
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        // Nav ids 100 and 200 get bundled drawables and never reach the loader; the first is set
        // as the background, the second as the image content.
        if (navModel.getNavId() == 100L) {//新闻
            icon.setBackgroundResource(R.drawable.news_icon);
        } else if (navModel.getNavId() == 200L) {//推荐
            icon.setImageResource(R.drawable.tuijian_icon);
        } else if (!ImageLoadUtil.displayCachedImage(context,
                MediaPaths.getNavIcon(navModel), icon, imageLoader)) {
            // Reached only when displayCachedImage returns false, so the loader fetches the icon
            // only if no cached copy could be shown.
            imageLoader.displayImage(MediaPaths.getNavIcon(navModel), icon, imageOptions);
        }
        categoryText.setText(navModel.getTitle());

        ViewTreeObserver observer = categoryText.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

            }
        });
        return parentView;
    }

    @Override
    protected void setupListeners(View rootView) {

    }

    @Override
    protected void loadData() {


    }

    @Override
    protected void onDataLoaded() {
    }
}
