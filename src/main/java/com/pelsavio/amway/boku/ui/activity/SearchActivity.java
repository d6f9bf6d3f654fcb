/*
 * Runs the video search screen: a text box with tag suggestions, three scope boxes, a category
 * popup, a time-range dialog, a short history list and a SearchFragment that shows the results.
 * Every change of text, scope, category or time ends in refreshSearch, which runs the fragment's
 * search on the trimmed text, filters the history to matching entries and updates the result
 * count. showSearchFragment copies the current scope code and category id into the fragment before
 * it is attached. The popup is built on the first window focus, when the spinner has a screen
 * position. History is read from the "searchHistory" preferences on each resume and after each
 * Done.
 */
package com.pelsavio.amway.boku.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelsavio.amway.boku.logic.data.NavListLoader;
import com.pelsavio.amway.boku.logic.data.UserPrefs;
import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.model.NavModel;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.util.KeyboardUtil;
import com.pelsavio.amway.boku.logic.util.PlayProgressUtil;
import com.pelsavio.amway.boku.ui.adapter.SearchHistoryAdapter;
import com.pelsavio.amway.boku.ui.application.Valuepass;
import com.pelsavio.amway.boku.ui.fragment.SearchFragment;
import com.pelsavio.amway_boku.R;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseFragmentActivity {

    private ImageButton backButton;//返回按钮
    private AutoCompleteTextView searchInput;//搜索文本框
    private TextView searchTypeText;//搜索类型
    private TextView amountText;//搜索总数
    private LinearLayout resultAmountLayout;
    private Fragment searchFragment;//搜索结果

    private ListView historyListView = null;//历史记录列表
    private ImageButton hideHistoryButton = null;//清除历史记录

    /**
     * historyItems is the list handed to SearchHistoryAdapter, and refreshSearch clears and
     * refills it in place; allHistory keeps every entry loadHistory read, so the filter can widen
     * again as the keyword gets shorter.
     */
    private List historyItems = null;//历史记录
    private List allHistory = null; //所有数据
    private SearchHistoryAdapter historyAdapter = null;//适配器
    private SharedPreferences searchPrefs = null;
    private String keyword;//搜索关键字

    //暂时就用着固定一个handler
    private Handler handler = new Handler();

    /**
     * Static, so the value outlives this activity; it holds the last keyword sent to the fragment
     * or picked from the history list.
     */
    public static String currentKeyword = "";


    private TextView spinner;
    private PopupWindow spinnerPopup;
    /**
     * Spinner position on screen, x then y, filled by getLocationOnScreen.
     */
    private int[] location = new int[2];
    private LinearLayout barLayout;
    private List<CheckBox> checkBoxes;
    private View popupView;

    private CheckBox videoNameRange, videoTagRange, videoDescribe, videoTimeRange;

    /**
     * Category choices, with an added first entry; each check box sits at the same index in
     * checkBoxes as its category here.
     */
    private List<NavModel> navModels;

    // 当前选择的索引
    private int selectedIndex = 0;
    // 栏目ID
    private long selectedNavId;
    // 检索范围
    private int searchRange;

    /**
     * Snapshots of the three scope boxes taken by updateSearchRange.
     */
    private boolean describeChecked, nameChecked, tagChecked;


    //popupWindow宽
    private int popupWidth;
    //popupWindow的位置
    private int spinnerWidth, spinnerHeight;
    /**
     * Top-left point where the popup opens, centred under the spinner: a spinner at x 100 and 200
     * px wide with a 210 px popup gives popupX = 100 + 100 - 105 = 95, and popupY is the spinner's
     * bottom edge.
     */
    private int popupX, popupY;


    /**
     * Ensures initPopup runs only once, on the first focus gain.
     */
    private boolean popupInitialized;

    /**
     * Rounds to the nearest pixel: 140 dp at density 1.5 is 210, plus 0.5 is 210.5, which the cast
     * truncates to 210.
     */
    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    @Override
    protected void loadInitialData() {
        keyword = getIntent().getStringExtra("keyword");
        navModels = NavListLoader.loadNavList(0L);
        for (int i = 0; i < navModels.size(); i++) {
            // Drops the category whose id is 7 from the choices.
            if (navModels.get(i).getNavId() == 7L) {
                navModels.remove(i);
            }
        }

        // The added entry goes first with id 0, which equals selectedNavId's starting value, so
        // the box checked at start matches the id passed to the fragment.
        NavModel nv = new NavModel();
        nv.setTitle("全部分类");
        nv.setNavId(0);
        navModels.add(0, nv);
    }

    /**
     * Trims each tag and keeps only the first occurrence, in order: " a", "b ", "a" gives "a",
     * "b". An empty string is kept once if one occurs.
     */
    private List<String> uniqueTrimmed(String[] tags) {
        List<String> list = new ArrayList<String>();
        for (int i = 0, length = tags.length; i < length; i++) {
            String str = tags[i].trim();
            if (!list.contains(str)) {//没有就加上
                list.add(str);
            }
        }
        return list;
    }


    /**
     * 初始化popupwindow
     */
    private void initPopup() {
        // Needs navModels from loadInitialData and a spinner that has been laid out, so it is
        // called from the first window focus.
        popupView = View.inflate(getApplicationContext(), R.layout.search_popuwindow_view, null);
        checkBoxes = new ArrayList<CheckBox>();
        barLayout = (LinearLayout) popupView.findViewById(R.id.bar_layout);
        // One row per category; the last row hides its divider line, and the first starts checked,
        // before any listener is attached, so this does not start a search.
        for (int i = 0; i < navModels.size(); i++) {
            View itemView = View.inflate(getApplicationContext(), R.layout.search_bar_popuwindow_checkbox_item, null);
            CheckBox checkBox = (CheckBox) itemView.findViewById(com.happly.link.R.id.checkbox);
            if (i == navModels.size() - 1) {
                View lineview = itemView.findViewById(R.id.lineview);
                lineview.setVisibility(View.GONE);
            }
            if (i == 0) {
                checkBox.setChecked(true);
            }
            checkBox.setText(navModels.get(i).getTitle());
            checkBoxes.add(checkBox);
            barLayout.addView(itemView);
        }
        // 绑定事件
        for (int i = 0; i < checkBoxes.size(); i++) {
            checkBoxes.get(i).setText(navModels.get(i).getTitle());
            final int index = i;
            checkBoxes.get(i).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                // Makes the boxes act like radio buttons: the old box is unchecked and enabled
                // again, and the new one is disabled so a tap cannot uncheck it. Unchecking the
                // old box calls this listener with false, which does nothing. The popup then
                // closes and the search reruns with the new category id.
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checkBoxes.get(selectedIndex).setChecked(false);
                        checkBoxes.get(selectedIndex).setEnabled(true);
                        selectedIndex = index;
                        checkBoxes.get(selectedIndex).setEnabled(false);
                        spinner.setText(navModels.get(selectedIndex).getTitle());
                        selectedNavId = navModels.get(selectedIndex).getNavId();
                        spinnerPopup.dismiss();
                        showSearchFragment();
                        refreshSearch();
                    }
                }
            });
        }
        popupWidth = dpToPx(getApplicationContext(), 140);
        // Measures and locates the spinner now so the popup has a position even if no later layout
        // pass happens; the layout listener then keeps the position current.
        spinner.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        spinner.getLocationOnScreen(location);
        // 布局变化后重新计算popup的位置
        spinner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                spinner.getLocationOnScreen(location);
                spinnerWidth = spinner.getWidth();
                spinnerHeight = spinner.getHeight();
                popupY = location[1] + spinnerHeight;
                popupX = location[0] + spinnerWidth / 2 - popupWidth / 2;
            }
        });
        spinnerWidth = spinner.getMeasuredWidth();
        spinnerHeight = spinner.getMeasuredHeight();
        popupY = location[1] + spinnerHeight;
        popupX = location[0] + spinnerWidth / 2 - popupWidth / 2;
        // Created focusable; the background drawable together with setOutsideTouchable lets a
        // touch outside close the popup.
        spinnerPopup = new PopupWindow(popupView, getResources().getDimensionPixelSize(R.dimen.radiogrud_width),
                getResources().getDimensionPixelSize(R.dimen.radiogrud_hight), true);
        spinnerPopup.setBackgroundDrawable(new BitmapDrawable());
        spinnerPopup.setOutsideTouchable(true);
    }


    /**
     * Joins the tags of the top searched videos with spaces and splits them back into single
     * words, so a tag string "a b" gives two suggestions; split drops the empty piece after the
     * final space.
     */
    private List<String> loadTags() {
        StringBuilder sb = new StringBuilder();
        // Passes true to the query when the user is not expired.
        boolean loginStatus = UserPrefs.getInstance(getApplicationContext()).isUserExpired() ? false : true;
        List<VideoModel> videoModels = VideoQueries.findTopSearchedVideos(getApplicationContext(), loginStatus);
        for (VideoModel videoModel : videoModels) {
            sb.append(videoModel.getTags() + " ");
        }
        return uniqueTrimmed(sb.toString().split(" "));
    }

    @Override
    protected void initViews() {
        searchPrefs = getSharedPreferences("searchHistory", Context.MODE_PRIVATE);
        setContentView(R.layout.activity_search);
        videoNameRange = (CheckBox) findViewById(R.id.videonamerange);
        videoTagRange = (CheckBox) findViewById(R.id.videotagrange);
        videoDescribe = (CheckBox) findViewById(R.id.videodescribe);
        videoTimeRange = (CheckBox) findViewById(R.id.videotimerange);
        spinner = (TextView) findViewById(R.id.spinner);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        searchInput = (AutoCompleteTextView) findViewById(R.id.search_input);
        searchTypeText = (TextView) findViewById(R.id.search_type_text);
        amountText = (TextView) findViewById(R.id.amount_tv);

        resultAmountLayout = (LinearLayout) findViewById(R.id.result_amount_layout);
        historyListView = (ListView) findViewById(R.id.search_input_listView);
        hideHistoryButton = (ImageButton) findViewById(R.id.hidenHistory);

        // The suggestions are fixed for the life of the screen and show after one typed character.
        final ArrayAdapter adapter = new ArrayAdapter(this, R.layout.search_hint_item, loadTags());
        searchInput.setAdapter(adapter);
        searchInput.setThreshold(1);

        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View convertView, int position, long arg3) {
                // Copies the row's text into the box; the text watcher then reruns the search, so
                // no search call is made here.
                TextView historyTv = (TextView) convertView.findViewById(R.id.showHistory);
                keyword = historyTv.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    currentKeyword = keyword;
                }
                searchInput.setText(keyword);
            }
        });

        hideHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (historyListView != null) {
                    // Clearing the box goes through the text watcher, and refreshSearch with empty
                    // text shows the history list again.
                    searchInput.setText("");
                }
            }
        });

        // Attaches the fragment with the current scope code and category id before any search is
        // run.
        showSearchFragment();

        // The keyword from the launching intent is applied 100 ms later, after the asynchronous
        // commit above has normally run. setText also fires the text watcher, so the fragment is
        // searched both through refreshSearch and by the direct call below.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!TextUtils.isEmpty(keyword)) {
                    searchInput.setText(keyword);
                    searchInput.setSelection(keyword.length());
                    if (searchFragment != null && searchFragment instanceof SearchFragment) {
                        ((SearchFragment) searchFragment).search(keyword);
                    }
                }
            }
        }, 100);
    }

    /**
     * 其实这就是个搜索条件切换后重新获取最新数据的过程
     */
    private void refreshSearch() {
        keyword = searchInput.getText().toString().trim();
        // Empty trimmed text shows the recommendation header and the history list; any other text
        // shows the result header and count instead.
        if (TextUtils.isEmpty(keyword)) {
            searchTypeText.setText(getString(R.string.search_recommend));
            historyListView.setVisibility(View.VISIBLE);
            resultAmountLayout.setVisibility(View.GONE);
        } else {
            resultAmountLayout.setVisibility(View.VISIBLE);
            searchTypeText.setText(getString(R.string.search_result));
            historyListView.setVisibility(View.GONE);
        }
        if (searchFragment != null && searchFragment instanceof SearchFragment) {
            currentKeyword = keyword;
            ((SearchFragment) searchFragment).search(keyword);
            //重新获取最新历史纪录
            historyItems.removeAll(historyItems);
            for (int i = 0; allHistory != null && i < allHistory.size(); i++) {
                String item = (String) allHistory.get(i);
                if (item != null && item.contains(currentKeyword) && item.trim().length() != 0) {
                    historyItems.add(item);
                }
            }
            if (historyAdapter != null) {
                historyAdapter.notifyDataSetChanged();
            }
            // Valuepass also gets the time index from showTimeRangeDialog, and its text is reset
            // to empty when back is pressed.
            Valuepass.getInstance().setText(keyword);
        }
        // The count is read right after search is called; with no SearchFragment it shows "0".
        amountText.setText(searchFragment != null && searchFragment instanceof SearchFragment ? ((SearchFragment) searchFragment).getItemCount() + "" : "0");
    }

    @Override
    protected void bindListeners() {
        spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // spinnerPopup and its position are set in initPopup, which runs on the first
                // window focus.
                spinnerPopup.showAtLocation(view, Gravity.NO_GRAVITY, popupX, popupY);
            }
        });
        videoTimeRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeRangeDialog();
            }
        });

        /**CheckBox状态改变监听事件*/
        videoNameRange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Keeps at least one of the three scope boxes checked: unchecking the last checked
                // one checks it again, which calls this listener with true and runs
                // updateSearchRange.
                if (b || videoTagRange.isChecked() || videoDescribe.isChecked()) {
                    updateSearchRange();
                } else {
                    videoNameRange.setChecked(true);
                }
            }
        });
        videoTagRange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same rule as the name box.
                if (b || videoNameRange.isChecked() || videoDescribe.isChecked()) {
                    updateSearchRange();
                } else {
                    videoTagRange.setChecked(true);
                }
            }
        });
        videoDescribe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same rule as the name box.
                if (b || videoNameRange.isChecked() || videoTagRange.isChecked()) {
                    updateSearchRange();
                } else {
                    videoDescribe.setChecked(true);
                }
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isKeyboardShown()) {
                    KeyboardUtil.hideSoftInput(SearchActivity.this);
                }
                finish();
            }
        });
        searchInput.setOnEditorActionListener(new AutoCompleteTextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Done is consumed; other actions return false and get the default handling.
                // No search runs here because the text watcher already searched on each edit; a
                // non-empty keyword is passed to saveSearchKeyword and the history list is
                // rebuilt.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtil.hideSoftInput(SearchActivity.this);

                    keyword = searchInput.getText().toString().trim();
                    searchInput.dismissDropDown();
                    if (!TextUtils.isEmpty(keyword)) {
                        PlayProgressUtil.saveSearchKeyword(getApplicationContext(), keyword);
                    }

                    loadHistory();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.search_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isKeyboardShown()) {
                    KeyboardUtil.hideSoftInput(SearchActivity.this);
                }
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
                /**输入框变化时也要保持状态更新
                 *
                 */
                try {
                    // Each keystroke reruns the whole search, and any exception it throws is
                    // caught and dropped here.
                    updateSearchRange();
                } catch (Exception e) {

                }
            }

            public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
            }

            public void afterTextChanged(Editable editable) {
            }

        });
    }

    /**
     * 搜索条件改变
     * 名称、标签、描述不同条件间的搜索结果不同
     */
    public void updateSearchRange() {
        describeChecked = videoDescribe.isChecked();
        nameChecked = videoNameRange.isChecked();
        tagChecked = videoTagRange.isChecked();
        // Maps the boxes to a code: all three give 1, name and tag 2, name and description 3, tag
        // and description 4, name alone 5, tag alone 6, description alone 7, and none falls back
        // to 2. For example, tag and description checked gives 4.
        if (nameChecked && tagChecked && describeChecked) {
            searchRange = 1;
        } else if (nameChecked && tagChecked) {
            searchRange = 2;
        } else if (nameChecked && describeChecked) {
            searchRange = 3;
        } else if (tagChecked && describeChecked) {
            searchRange = 4;
        } else if (nameChecked) {
            searchRange = 5;
        } else if (tagChecked) {
            searchRange = 6;
        } else if (describeChecked) {
            searchRange = 7;
        } else {
            searchRange = 2;
        }
        showSearchFragment();
        refreshSearch();
    }


    // 模拟点击搜索框区域
    public void triggerSearch() {
        // Only runs the search_box click handler, which hides the keyboard; it does not start a
        // search.
        findViewById(R.id.search_box).performClick();
    }

    /**显示搜索结果fragment*/
    private void showSearchFragment() {
        // Reuses one fragment instance, setting the current scope code and category id on it
        // before the replace.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (searchFragment == null) {
            searchFragment = SearchFragment.newInstance();
        }
        if (searchFragment != null) {
            ((SearchFragment) searchFragment).setSearchRange(searchRange);
            ((SearchFragment) searchFragment).setNavId(selectedNavId);
            transaction.replace(R.id.content_box, searchFragment);
        }
        transaction.commit();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        /**首次获得焦点时初始化popup*/
        if (hasFocus && !popupInitialized) {
            // Window focus comes after the first layout, so the spinner has a screen position; the
            // flag stops later focus changes from building the popup again.
            initPopup();
            popupInitialized = true;
        }
    }

    /**
     * 时间范围选取对话框
     */
    private void showTimeRangeDialog() {
        // The four choices store 0, 6, 3 and 1 in Valuepass in list order, the last through the
        // else branch, then the search reruns.
        final String items[] = {"所有", "半年内", "三个月内", "一个月内"};
        AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
        builder.setTitle("请选择上传时间");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("所有")) {
                    videoTimeRange.setText(items[item]);
                    Valuepass.getInstance().setIndex(0);

                } else if (items[item].equals("半年内")) {
                    videoTimeRange.setText(items[item]);
                    Valuepass.getInstance().setIndex(6);

                } else if (items[item].equals("三个月内")) {
                    videoTimeRange.setText(items[item]);
                    Valuepass.getInstance().setIndex(3);

                } else {
                    videoTimeRange.setText(items[item]);
                    Valuepass.getInstance().setIndex(1);

                }
                refreshSearch();
            }
        });
        builder.show();
    }

    /**
     * 判断输入法是否弹起
     *
     * @return
     */
    private boolean isKeyboardShown() {
        if (KeyboardUtil.hideSoftInputFromView(searchInput, getApplicationContext())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back clears the keyword held in Valuepass before the default handling runs.
            Valuepass.getInstance().setText("");
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onResume() {
        super.onResume();
        // History is reloaded on every return to the screen, which also replaces historyAdapter
        // with one built on fresh lists.
        loadHistory();
    }

    /**
     * Reads the comma-separated "history" string and looks only at its first three pieces,
     * skipping blank ones; blank pieces still use up one of the three, so "a,,b,c" gives only "a"
     * and "b", and a missing key gives an empty list.
     */
    private void loadHistory() {
        //获取历史记录
        historyItems = new ArrayList();
        allHistory = new ArrayList();
        String histories = searchPrefs.getString("history", "");
        String historyArray[] = histories.split(",");
        int max_history = 3;
        for (int i = 0; i < historyArray.length && i < max_history; i++) {
            if (historyArray[i] != null && !historyArray[i].equals("") && historyArray[i].trim().length() != 0) {
                historyItems.add(historyArray[i]);
                allHistory.add(historyArray[i]);
            }
        }

        historyAdapter = new SearchHistoryAdapter(SearchActivity.this, historyItems);

        historyListView.setAdapter(historyAdapter);

    }
}
