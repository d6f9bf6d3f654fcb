/*
 * Hosts one of four list fragments, picked from the ListType passed as the type extra, under a
 * matching title, and drives that fragment's edit mode through the bus. The delete button and the
 * Back key post EditModeEvent, while EmptyDataEvent from the fragment decides whether the delete
 * button is visible at all.
 */
package com.pelsavio.amway.boku.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelsavio.amway.boku.ui.bus.BusHolder;
import com.pelsavio.amway.boku.ui.bus.event.EditModeEvent;
import com.pelsavio.amway.boku.ui.bus.event.EmptyDataEvent;
import com.pelsavio.amway.boku.ui.fragment.DownloadFragment;
import com.pelsavio.amway.boku.ui.fragment.FavorFragment;
import com.pelsavio.amway.boku.ui.fragment.HistoryFragment;
import com.pelsavio.amway.boku.ui.fragment.TopicFragment;
import com.pelsavio.amway_boku.R;
import com.squareup.otto.Subscribe;

import java.io.Serializable;

public class MyListActivity extends BaseFragmentActivity {

    private ImageButton backButton;
    private ImageButton deleteButton;
    private TextView titleText;
    private ListType listType;
    private Fragment currentFragment;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_list);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        deleteButton = (ImageButton) findViewById(R.id.delete_btn);
        titleText = (TextView) findViewById(R.id.title_text);
        // A switch on a null enum throws NullPointerException, so the type extra is required.
        listType = (ListType) getIntent().getSerializableExtra("type");
        String title = getIntent().getStringExtra("title");

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // currentFragment is null on a first initView, so exactly one fragment is created for the
        // chosen type.
        if (currentFragment == null) {
            switch (listType) {
                case HISTORY:
                    currentFragment = HistoryFragment.newInstance();
                    titleText.setText(getString(R.string.history_title));
                    break;
                case DOWNLOAD:
                    currentFragment = DownloadFragment.newInstance();
                    titleText.setText(getString(R.string.download_title));
                    break;
                case FAVOR:
                    currentFragment = FavorFragment.newInstance();
                    titleText.setText(getString(R.string.favor_title));
                    break;
                case TOPIC:
                    currentFragment = TopicFragment.newInstance();
                    // The TOPIC title comes from the title extra and is applied only when
                    // non-empty; otherwise the layout's own text stays.
                    if (!TextUtils.isEmpty(title)) {
                        titleText.setText(title);
                    }
                    break;
            }
        }

        if (currentFragment != null) {
            fragmentTransaction.replace(R.id.content_box, currentFragment);
        }

        fragmentTransaction.commit();
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(v -> finish());

        // The posted flag is the opposite of the button's new selected state: leaving the selected
        // state posts true and entering it posts false.
        deleteButton.setOnClickListener(v -> {
            if (deleteButton.isSelected()) {
                BusHolder.getBus().post(new EditModeEvent(true));
                deleteButton.setSelected(false);
            } else {
                BusHolder.getBus().post(new EditModeEvent(false));
                deleteButton.setSelected(true);
            }
        });
    }

    @Subscribe
    public void menuClick(EmptyDataEvent flagEvent) {
        // TOPIC lists never show the delete button; other lists hide it only when the event's flag
        // is set.
        if (listType == ListType.TOPIC || flagEvent.getFlag()) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves delete mode first instead of closing the screen
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While selected, Back posts the same event as tapping the delete button, and
            // returning without calling super keeps the screen open.
            if (deleteButton.isSelected()) {
                BusHolder.getBus().post(new EditModeEvent(true));
                deleteButton.setSelected(false);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Passed between screens as the type extra.
     */
    public enum ListType implements Serializable {
        HISTORY, DOWNLOAD, FAVOR, TOPIC
    }
}
