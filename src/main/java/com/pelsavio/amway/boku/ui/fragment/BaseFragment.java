package com.pelsavio.amway.boku.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments. onCreateView runs initData, then the subclass's createView, then
 * the view and listener hooks; once the view is created come onViewCreated(View) and
 * loadData/onDataLoaded. lazyLoad runs once, the first time the fragment is both created and
 * visible to the user; onResumeGuide runs on every resume.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The host activity, set on attach.
     */
    protected Context context;

    private boolean viewReady;
    private boolean lazyLoaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initData();
        View view = createView(inflater, container, savedInstanceState);
        initView(view);
        initListeners(view);
        setupListeners(view);
        initListener();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
        loadData();
        onDataLoaded();
        viewReady = true;
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewReady = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeGuide();
    }

    private void tryLazyLoad() {
        if (viewReady && getUserVisibleHint() && !lazyLoaded) {
            lazyLoaded = true;
            lazyLoad();
        }
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void initData() {
    }

    protected void initView(View view) {
    }

    protected void initListeners(View view) {
    }

    protected void setupListeners(View view) {
    }

    protected void initListener() {
    }

    protected void onViewCreated(View view) {
    }

    protected void loadData() {
    }

    protected void onDataLoaded() {
    }

    protected void lazyLoad() {
    }

    protected void onResumeGuide() {
    }

    public Context getCurrentContext() {
        return getActivity();
    }

    public Context getFragmentContext() {
        return getActivity();
    }

    public Context getAppContext() {
        return getActivity().getApplicationContext();
    }
}
