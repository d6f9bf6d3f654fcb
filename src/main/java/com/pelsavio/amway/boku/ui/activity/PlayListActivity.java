/*
 * Shows the signed-in user's playlists from the local ActiveAndroid database and lets the user
 * open, rename, select and delete them. Deletes and renames change the local tables first, then
 * reload the list and tell the server, with a retry loop for renames. The edit button toggles a
 * two-step mode: the first press makes the row titles editable and records their old names, and
 * the second checks the new names and saves them. Otto events keep the login link, user id and
 * play modes in step with other screens, and onResume reloads the list every time the screen
 * returns.
 */
package com.pelsavio.amway.boku.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.pelsavio.amway.boku.logic.api.ApiConstants;
import com.pelsavio.amway.boku.logic.bean.PlaylistListEntity;
import com.pelsavio.amway.boku.logic.data.UserPrefs;
import com.pelsavio.amway.boku.logic.net.RequestCallback;
import com.pelsavio.amway.boku.logic.net.RequestHelper;
import com.pelsavio.amway.boku.logic.model.PlaylistDetailList;
import com.pelsavio.amway.boku.logic.util.KeyboardUtil;
import com.pelsavio.amway.boku.logic.util.PlayProgressUtil;
import com.pelsavio.amway.boku.logic.util.ToastUtil;
import com.pelsavio.amway.boku.ui.adapter.PlaylistAdapter;
import com.pelsavio.amway.boku.ui.provider.event.PlaylistEvent;
import com.pelsavio.amway.boku.ui.event.TextEvent;
import com.pelsavio.amway.boku.ui.view.LoadingDialog;
import com.pelsavio.amway.boku.ui.view.MyEditText;
import com.pelsavio.amway_boku.R;
import com.calneren.android.utils.log.LogUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayListActivity extends BaseFragmentActivity {
    //播放列表list
    private List<PlaylistListEntity> playlists;
    /**
     * Holds the playlist entities shown in the list; it starts with no data and is filled by
     * reloadPlaylists.
     */
    private PlaylistAdapter playlistAdapter;

    /**
     * True between the edit button press that makes titles editable and the press whose names pass
     * validation; the edit handler reads it to choose between entering rename mode and saving.
     */
    public boolean fieldsEditable = false;

    /**
     * Title fields of the rows currently laid out by the list view, gathered on each edit button
     * press; oldNames and newNames are filled from them in the same reverse order, so index i
     * means the same row in all three lists.
     */
    private List<MyEditText> titleEditTexts;
    private List<String> newNames;
    private List<String> oldNames;

    //编辑状态
    private boolean editModeActive = false;
    private ImageView editButton;//编辑播放列表
    //播放列表布局
    private SwipeMenuListView playlistListView;
    //删除布局
    private View deleteView;
    //全选布局
    private View checkAllView;
    private SwipeMenuCreator menuCreator;

    private TextView loginTextView;

    private TextView emptyView;
    //返回按钮
    private ImageButton backButton;
    /**
     * Id used to filter the local playlist query and sent to the server; it comes from the login
     * event, the user model or, when still null, PlayProgressUtil.
     */
    private String userId;
    /**
     * Either one playlist name from a swipe delete, or several checked names joined with "|" for a
     * batch delete, e.g. "Rock|Jazz".
     */
    private String currentPlaylistName;
    /**
     * Shared counter for the rename retry chain; it starts at 0, and each failed attempt compares
     * and then increments it.
     */
    private int retryCount;

    /**
     * 重试次数
     */
    private final static int RETRY_COUNT = 3;
    /**
     * Bottom bar holding the select-all and delete actions; the edit button toggles it and
     * reloadPlaylists hides it when there are no playlists.
     */
    private View buttonsLayout;

    /**
     * 加载对话框
     */
    private LoadingDialog loadingDialog;

    //接口删除播放列表
    private void deletePlaylistOnServer(String userId, String playlistName, final int position) {
        // An empty name means nothing was selected, so no request is made.
        if ("".equals(playlistName)) {
            return;
        }

        String URL = ApiConstants.baseUrl + "volumeDeleteplaylistRecords";
        HashMap<String, String> params = new HashMap<>();
        params.put("", userId);
        params.put("playlist_name", playlistName);
        // Success needs no action because the local rows were already removed before this call.
        RequestHelper.get(URL, params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex) {
                // The dialog is cancelled before the isFinishing check, so it is dismissed even
                // when the screen is closing and the toast is skipped.
                loadingDialog.cancel();
                if (isFinishing())
                    return;
                ToastUtil.showToast(getApplicationContext(), getString(R.string.connnect_fail));
            }
        });
    }

    /**
     * 加载播放列表
     */
    private void reloadPlaylists() {
        // Only fills userId when no login event or delete handler has set it yet.
        if (userId == null)
            userId = (String) PlayProgressUtil.buildBaseParams(getApplicationContext()).get("");

        // Reads the rows again from the database, so local deletes and renames made just before
        // show up at once.
        playlists = new Select().from(PlaylistListEntity.class).where("", userId).execute();
        playlistAdapter.setPlaylists(playlists);
        playlistAdapter.notifyDataSetChanged();
        int playlistsSize = 0;
        // A null or empty result counts as zero, which hides the edit button and the action bar
        // and shows the empty-content text.
        if (playlists != null && playlists.size() != 0) {
            playlistsSize = playlists.size();
        } else {
            buttonsLayout.setVisibility(View.INVISIBLE);
        }
        editButton.setVisibility(playlistsSize == 0 ? View.INVISIBLE : View.VISIBLE);
        emptyView.setVisibility(playlistsSize == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 播放列表每一项添加一个删除按键
     */
    private void initMenuCreator() {
        // Each row gets one 200-pixel delete item; its click is handled in bindListeners through
        // setOnMenuItemClickListener.
        menuCreator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xdc, 0x14,0x3c)));
                deleteItem.setWidth(200);
                deleteItem.setTitle("");
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
    }

    //设置加载dialog
    @Override
    protected void initState() {
        // The creator must exist before bindListeners hands it to the list view, or rows would get
        // no swipe menu.
        initMenuCreator();
        loadingDialog = new LoadingDialog(PlayListActivity.this, R.style.dialog_style);
    }

    /**
     * Runs the retry chain on a new thread so the rename request starts off the UI thread.
     */
    public void sendRequestAsync(final HashMap<String, String> params, final String requestUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendRequestWithRetry(params, requestUrl);
                // Sets the counter to 1 once sendRequestWithRetry returns; a chain starting from 1
                // retries at counts 1 and 2 and stops at 3, so it makes at most three attempts.
                retryCount = RETRY_COUNT - 2;
            }
        }).start();
    }

    @Override
    protected void initViews() {

        setContentView(R.layout.activity_play_list);

        emptyView = (TextView) findViewById(R.id.emptye_content);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        editButton = (ImageView) findViewById(R.id.redact_btn);
        playlistListView = (SwipeMenuListView) findViewById(R.id.listView);
        checkAllView = findViewById(R.id.checkAll_tv);
        deleteView = findViewById(R.id.delete_tv);
        buttonsLayout = findViewById(R.id.buttons_l);
        loginTextView = (TextView) findViewById(R.id.login_btn);
        // The login link is shown only while the stored session is expired.
        loginTextView.setVisibility(
                UserPrefs.getInstance(getApplicationContext()).isUserExpired() ? View.VISIBLE : View.GONE);
        playlistAdapter = new PlaylistAdapter(getApplicationContext(), null);
        playlistListView.setAdapter(playlistAdapter);
    }

    /**
     * Calls itself from the error callback while the counter is below RETRY_COUNT. Starting from
     * 0, the checks 0, 1 and 2 pass and 3 fails, so one call plus three retries at most.
     */
    public void sendRequestWithRetry(final HashMap<String, String> params, final String url) {
        RequestHelper.get(url, params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(Throwable ex) {
                if (retryCount++ < RETRY_COUNT) {
                    sendRequestWithRetry(params, url);
                }
            }
        });

    }

    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        PlayListActivity.this,
                        LoginActivity.class);
                startActivity(intent);
            }
        });

        playlistListView.setMenuCreator(menuCreator);

        // Swipe delete for a single row: it confirms, removes the playlist and its detail rows
        // locally, reloads, then asks the server to delete it.
        playlistListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, final SwipeMenu menu, final int index) {
                //删除尚后台服务器做同类处理
                userId = UserPrefs.getInstance(PlayListActivity.this).getUserModel() == null ? "" : "" + UserPrefs.getInstance(PlayListActivity.this).getUserModel().getAda();
                currentPlaylistName = playlistAdapter.getPlaylist(position).getPlaylist_name();
                new AlertDialog.Builder(PlayListActivity.this)
                        .setMessage(R.string.playlist_delete_msg)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Both tables are keyed by playlist name, so the detail
                                        // rows of the playlist are removed together with the
                                        // playlist itself.
                                        new Delete().from(PlaylistListEntity.class).where("playlist_name = ?", currentPlaylistName)
                                                .execute();
                                        new Delete().from(PlaylistDetailList.class).where("playlist_name = ?", currentPlaylistName)
                                                .execute();

                                        reloadPlaylists();

                                        deletePlaylistOnServer(userId, currentPlaylistName, position);
                                    }
                                })
                        .setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create().show();
                // Returning true keeps the swipe menu's own default handling from running after
                // this click.
                return true;
            }
        });

        playlistListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // In edit mode a row tap only flips that row's checkbox; otherwise it opens the
                // details screen with the row's position, name and play mode.
                if (playlistAdapter.isEditMode()) {
                    boolean checked = !((CheckBox) view.findViewById(com.happly.link.R.id.checkbox)).isChecked();
                    ((CheckBox) view.findViewById(com.happly.link.R.id.checkbox)).setChecked(checked);
                } else {
                    Intent intent = new Intent(PlayListActivity.this, PlayListDedailsActivity.class);
                    intent.putExtra("playlistPosition", i);
                    intent.putExtra("playlistName", playlistAdapter
                            .getPlaylist(i).getPlaylist_name());
                    intent.putExtra("playMode", playlistAdapter
                            .getPlaylist(i).getPlay_mode());
                    startActivity(intent);
                }
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the action bar and the adapter's edit mode on every press, even when the
                // name check below fails.
                buttonsLayout.setVisibility(buttonsLayout.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                playlistAdapter.setEditMode(!playlistAdapter.isEditMode());
                // These read the mode after the flip: entering edit mode clears select-all and
                // every check, and leaving it sets both to true.
                playlistAdapter.setSelectAll(!playlistAdapter.isEditMode());
                playlistAdapter.setAllChecked(!playlistAdapter.isEditMode());
                List<PlaylistListEntity> list = playlistAdapter.getPlaylists();

                if (list == null)
                    return;

                for (PlaylistListEntity playListEntity : list) {
                    playListEntity.setVisible(playlistAdapter.isEditMode());
                }
                playlistAdapter.notifyDataSetChanged();
                titleEditTexts = new ArrayList<>();
                // Only the child views that currently exist are read, so the rename covers just
                // the rows laid out on screen.
                for (int i = 0; i < playlistListView.getChildCount(); i++) {
                    MyEditText editText = (MyEditText) playlistListView
                            .getChildAt(i).findViewById(R.id.title_text);
                    titleEditTexts.add(editText);
                }

                if (fieldsEditable) {
                    newNames = new ArrayList<String>();
                    boolean duplicateFound = false;
                    boolean emptyNameFound = false;
                    // Reads the fields from last to first, the same order oldNames was filled in,
                    // so newNames[i] and oldNames[i] belong to the same row.
                    for (int i = titleEditTexts.size() - 1; i >= 0; i--) {
                        newNames.add(titleEditTexts.get(i).getText().toString());

                        if (titleEditTexts.get(i).getText().toString().trim()
                                .length() == 0
                                || titleEditTexts.get(i).getText() == null) {
                            emptyNameFound = true;
                        }
                    }
                    if (!emptyNameFound) {

                        // A name fails if it matches another row's new name or another row's old
                        // name. With old ["A","B"] and new ["B","A"], newNames[0] "B" equals
                        // oldNames[1], so swapping two names is rejected.
                        for (int i = 0; i < newNames.size(); i++) {
                            for (int j = 0; j < newNames.size(); j++) {
                                if ((newNames.get(i).toString().trim()
                                        .equals(newNames.get(j).toString()
                                                .trim()) || newNames.get(i)
                                        .toString().trim()
                                        .equals(oldNames.get(j).toString().trim()))
                                        && (i != j)) {
                                    duplicateFound = true;
                                    break;
                                }
                            }

                        }
                        // Only when every name is non-empty and unique are the fields locked again
                        // and the changes saved.
                        if (!duplicateFound) {
                            for (int i = titleEditTexts.size() - 1; i >= 0; i--) {
                                titleEditTexts.get(i).setFocusable(false);
                                titleEditTexts.get(i).setFocusableInTouchMode(
                                        false);
                                titleEditTexts.get(i).setOnResponse(false);
                                fieldsEditable = false;
                                titleEditTexts.get(i).setBackgroundResource(
                                        R.drawable.playlist_edt_bg);

                            }
                            // Only rows whose trimmed name changed are written. Each one updates
                            // both tables, reloads the list and sends a rename request with the
                            // old and new names.
                            for (int i = 0; i < newNames.size(); i++) {
                                if (!oldNames.get(i).toString().trim()
                                        .equals(newNames.get(i).toString().trim())) {
                                    (new Update(PlaylistListEntity.class))
                                            .set("playlist_name = ?", newNames.get(i))
                                            .where("playlist_name = ?", oldNames.get(i))
                                            .execute();
                                    (new Update(PlaylistDetailList.class))
                                            .set("playlist_name = ?", newNames.get(i))
                                            .where("playlist_name = ?", oldNames.get(i))
                                            .execute();
                                    playlists = new Select()
                                            .from(PlaylistListEntity.class)
                                            .where("", userId)
                                            .execute();

                                    playlistAdapter.setPlaylists(playlists);
                                    playlistAdapter.notifyDataSetChanged();
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    params.put("", userId);
                                    params.put("playlist_name", oldNames.get(i).toString());
                                    params.put("new_name", newNames.get(i).toString());

                                    //renameplaylist 处理
                                    sendRequestAsync(params, ApiConstants.baseUrl + "renameplaylist");
                                }
                            }
                            editModeActive = false;
                        } else {
                            // Shown when a duplicate name is found; the fields stay editable so
                            // the user can correct them.
                            Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // Shown when any title is blank after trimming; nothing is saved.
                        Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    KeyboardUtil.showSoftInputForFocus(PlayListActivity.this);
                    // Records the names as they were before editing; the save branch compares
                    // against them and uses them in the update's where clause.
                    oldNames = new ArrayList();
                    for (int i = titleEditTexts.size() - 1; i >= 0; i--) {
                        titleEditTexts.get(i).setFocusableInTouchMode(true);
                        titleEditTexts.get(i).requestFocus();
                        titleEditTexts.get(i).setOnResponse(true);
                        titleEditTexts.get(i).setFocusable(true);
                        titleEditTexts.get(i).setBackgroundResource(
                                R.drawable.playlist_edit_pre_bg);
                        oldNames.add(titleEditTexts.get(i).getText().toString());
                        titleEditTexts
                                .get(i)
                                .setOnEditorActionListener(
                                        new TextView.OnEditorActionListener() {
                                            @Override
                                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                                // Done hides the keyboard and the back key is
                                                // consumed; any other action is left to the default
                                                // handling.
                                                if (actionId == EditorInfo.IME_ACTION_DONE) {
                                                    KeyboardUtil
                                                            .hideSoftInput(PlayListActivity.this);
                                                    return true;
                                                } else if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                                    return true;
                                                } else {
                                                    return false;
                                                }
                                            }
                                        });
                        fieldsEditable = true;
                    }
                    // Every recorded field is now editable, so the next edit button press takes
                    // the save branch.
                    editModeActive = true;
                }
            }
        });

        checkAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the select-all flag, then applies the new value to every row's check.
                playlistAdapter.setSelectAll(!playlistAdapter.isSelectAll());
                playlistAdapter.setAllChecked(playlistAdapter.isSelectAll());
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A batch delete collects every checked row, joins their names with "|" and asks
                // for one confirmation. An empty result means nothing was checked, so it returns
                // without a dialog.
                userId = UserPrefs.getInstance(PlayListActivity.this).getUserModel() == null ? "" : "" + UserPrefs.getInstance(PlayListActivity.this).getUserModel().getAda();
                currentPlaylistName = "";
                for (int i = 0; i < playlistAdapter.getCount(); i++) {
                    if (playlistAdapter.getPlaylist(i).isChecked()) {
                        if (!"".equals(currentPlaylistName)) {
                            currentPlaylistName += "|";
                        }
                        currentPlaylistName += playlistAdapter.getPlaylist(i).getPlaylist_name();
                    }
                }
                if(currentPlaylistName!=null){
                    if("".equals(currentPlaylistName)){
                        return;
                    }else{
                        new AlertDialog.Builder(PlayListActivity.this)
                                .setMessage(R.string.playlist_delete_msg)
                                .setPositiveButton(R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The checked rows are read again when the dialog is
                                                // confirmed, before reloadPlaylists replaces the
                                                // adapter's list.
                                                for (int i = 0; i < playlistAdapter.getCount(); i++) {
                                                    if (playlistAdapter.getPlaylist(i).isChecked()) {
                                                        new Delete().from(PlaylistListEntity.class).where("playlist_name = ?", playlistAdapter.getPlaylist(i).getPlaylist_name())
                                                                .execute();
                                                        new Delete().from(PlaylistDetailList.class).where("playlist_name = ?", playlistAdapter.getPlaylist(i).getPlaylist_name())
                                                                .execute();
                                                    }
                                                }

                                                reloadPlaylists();

                                                // Sends all joined names in one request; -1 stands
                                                // in for a row position, since several rows are
                                                // removed at once.
                                                deletePlaylistOnServer(userId, currentPlaylistName, -1);
                                            }
                                        })
                                .setNegativeButton(R.string.cancel,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).create().show();
                    }
                }
            }
        });
    }

    /**
     * 回调方法，自动执行获取事件 更改login状态显示
     */
    @Subscribe
    public void loginStatus(TextEvent event) {
        // On an expired session only the login link is shown. Otherwise the link is hidden, the
        // event text becomes the user id and the list is reloaded for that user.
        if (UserPrefs.getInstance(getApplicationContext()).isUserExpired()) {
            LogUtil.info("", "");
            loginTextView.setVisibility(View.VISIBLE);
        } else {
            LogUtil.info("", "");
            loginTextView.setVisibility(View.GONE);
            //获取用户ID
            this.userId = event.getText();
            //加載播放列表
            reloadPlaylists();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Updates only the in-memory play mode of the entity at the event's position; the position
     * must index into the adapter's current list.
     */
    @Subscribe
    public void onPlaylistEvent(PlaylistEvent event) {
        playlistAdapter.getPlaylists().get(event.getPlaylistPosition()).setPlay_mode(event.getPlayMode());
    }


    /**
     * Reloading on every resume picks up changes made on the details or login screens while this
     * one was in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        reloadPlaylists();

    }
}
