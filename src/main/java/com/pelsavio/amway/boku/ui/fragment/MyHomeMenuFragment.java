/*
 * Shows the entries of a MyHomeMenu in a grid and turns a tap into an action chosen by menuType
 * and the tapped position. Menu type 0 opens personal list screens or fetches a questionnaire over
 * the network, and type 1 opens feedback. The menu data comes from the argument constructor or,
 * when the system re-creates the fragment through the no-argument constructor, from the saved
 * arguments.
 */
package com.pelsavio.amway.boku.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.pelsavio.amway.boku.logic.api.ApiConstants;
import com.pelsavio.amway.boku.logic.bean.MyHomeMenu;
import com.pelsavio.amway.boku.logic.net.RequestHelper;
import com.pelsavio.amway.boku.logic.net.RequestCallback;
import com.pelsavio.amway.boku.logic.model.AnswerModel;
import com.pelsavio.amway.boku.logic.util.ToastUtil;
import com.pelsavio.amway.boku.ui.activity.AnswerActiviy;
import com.pelsavio.amway.boku.ui.activity.FeedbackActivity;
import com.pelsavio.amway.boku.ui.activity.MyListActivity;
import com.pelsavio.amway.boku.ui.activity.PlayListActivity;
import com.pelsavio.amway.boku.ui.activity.ReferActivity;
import com.pelsavio.amway.boku.ui.adapter.MyMenuAdapter;
import com.pelsavio.amway_boku.R;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

/**
 * Suppressed for the constructor with arguments; it also puts them into the fragment's arguments,
 * from which a system re-creation through the no-argument constructor takes them back.
 */
@SuppressLint("ValidFragment")
public class MyHomeMenuFragment extends BaseFragment {
    private GridView gridView;
    private Dialog dialog;


    private Intent intent;

    /**
     * Set by the argument constructor, or replaced by the application context in createView after
     * re-creation.
     */
    private Context context;
    private MyHomeMenu menu;
    private int menuType;//0.我的菜单，1.系统信息

    public MyHomeMenuFragment() {
    }

    /**
     * Keeps the values in fields for direct use and also stores them as arguments so that a
     * re-created instance can read them back.
     */
    public MyHomeMenuFragment(Context context, int menuType, MyHomeMenu menu) {
        this.context = context;
        this.menuType = menuType;
        this.menu = menu;
        Bundle arguments = new Bundle();
        arguments.putInt("menuType", menuType);
        arguments.putSerializable("menu", menu);
        setArguments(arguments);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null menu means the no-argument constructor built this instance. The values are then
        // restored from the arguments, which therefore must have been set.
        if (menu == null) {
            context = getActivity().getApplicationContext();
            menuType = getArguments().getInt("menuType");
            menu = (MyHomeMenu) getArguments().getSerializable("menu");
        }

        // Inflated with this fragment's context and no parent, so the grid takes its layout
        // parameters from the container at attach time.
        View view = View.inflate(context, R.layout.view_home_menu_gridview, null);
        gridView = (GridView) view.findViewById(R.id.grid_view);
        gridView.setOnItemClickListener((AdapterView<?> parent, View view1, int position, long id) -> {
            // Menu type 0 maps positions 0 to 2 to the download, history and favorites lists, 3 to
            // the play list, 4 to the refer screen and 5 to the questionnaire request.
            if (menuType == 0) {
                switch (position) {
                    case 0:
                        intent = new Intent(context, MyListActivity.class);
                        intent.putExtra("type", MyListActivity.ListType.DOWNLOAD);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(context, MyListActivity.class);
                        intent.putExtra("type", MyListActivity.ListType.HISTORY);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(context, MyListActivity.class);
                        intent.putExtra("type", MyListActivity.ListType.FAVOR);
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(context, PlayListActivity.class);
                        startActivity(intent);
                        break;
                    case 4:
                        intent = new Intent(context, ReferActivity.class);
                        startActivity(intent);
                        break;
                    case 5:
                        //问卷
                        RequestHelper.get(ApiConstants.ANSWER_URL, null, new RequestCallback<String>() {
                            @Override
                            public void onSuccess(String response) {
                                if (!isAdded()) return;
                                // Parses the response with Gson and skips final, transient and
                                // static fields.
                                AnswerModel answerModel = new GsonBuilder()
                                        .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                                        .create()
                                        .fromJson(response, AnswerModel.class);
                                System.out.println(String.valueOf(answerModel));
                                // Opens the questionnaire page only when the parsed data exists
                                // and isWindow is 1. A null result or any other value shows the
                                // "no questionnaire" dialog.
                                if (answerModel != null && answerModel.getData() != null && answerModel.getData().getIsWindow() == 1) {
                                    Intent intent = new Intent(getFragmentContext(), AnswerActiviy.class);
                                    intent.putExtra(AnswerActiviy.EXTRA_WEB_URL, answerModel.getData().getUrl());
                                    startActivity(intent);
                                } else {
                                    showDialog("暂无问卷!");
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                if (!isAdded()) return;
                                ToastUtil.showToast(getFragmentContext(), "网络请求失败，请稍后再试！");
                            }
                        });

                        break;
                }
            }


            // Menu type 1 acts only on position 0, which opens feedback. Positions 1 and 2 do
            // nothing.
            if (menuType == 1) {
                switch (position) {
                    case 0:
                        startActivity(new Intent(context, FeedbackActivity.class));
                        break;
                    case 1:

                        break;
                    case 2:

                        break;
                }
            }
        });
        // The adapter draws the grid cells from the same menu whose positions the tap handler maps
        // above.
        MyMenuAdapter myMenuAdapter = new MyMenuAdapter(menu, getActivity());
        gridView.setAdapter(myMenuAdapter);
        return view;
    }

    @Override
    protected void onViewCreated(View view) {

    }

    /**
     * Dismisses any dialog still showing before building a new one, so at most one is open. The OK
     * button closes the dialog held in the field.
     */
    private void showDialog(String str) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new Dialog(getActivity());
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_layout, null);
        TextView tx = (TextView) view.findViewById(R.id.content_dialog);
        tx.setText(str);
        View okButton = view.findViewById(R.id.ok_dialog);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        // Android requires window features to be requested before the content view is set, so this
        // call must stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResumeGuide() {

    }
}
