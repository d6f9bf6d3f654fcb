/*
 * Shows the entries of one locally stored playlist, named by the launching intent, and lets the
 * user play, reorder, delete and copy them into another playlist, and cycle the playlist's play
 * mode. Entries are PlaylistDetailList rows read through ActiveAndroid and ordered by
 * video_sequence in sortDetails. playlistDetails holds that ordered result and is handed to the
 * adapter, which the list, the click handlers and the copy worker all read. Each edit is written
 * to the local database first and then posted to the server. Copying runs on a background thread
 * that reports back through the handler.
 */
package com.pelsavio.amway.boku.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.pelsavio.amway.boku.logic.api.ApiConstants;
import com.pelsavio.amway.boku.logic.db.PlaylistDBUtil;
import com.pelsavio.amway.boku.logic.bean.PlaylistListEntity;
import com.pelsavio.amway.boku.logic.data.UserPrefs;
import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.http.HttpCallback;
import com.pelsavio.amway.boku.logic.http.HttpHelper;
import com.pelsavio.amway.boku.logic.model.PlaylistDetailList;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.util.PlayProgressUtil;
import com.pelsavio.amway.boku.logic.util.TypeFlagChecker;
import com.pelsavio.amway.boku.ui.bus.BusHolder;
import com.pelsavio.amway.boku.ui.provider.event.PlaylistEvent;
import com.pelsavio.amway.boku.ui.adapter.PlaylistDetailAdapter;
import com.pelsavio.amway.boku.ui.fragment.PlayListFragment;
import com.pelsavio.amway.boku.ui.service.MusicService;
import com.pelsavio.amway_boku.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mobeta.android.dslv.DragSortListView;
import com.player.PlayerSDKActivity2;
import com.vr.videoplayer.MD360PlayerActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayListDedailsActivity extends BaseFragmentActivity {
    private TextView titleText;
    private DragSortListView listView;
    private ImageButton backButton;
    private ImageView editButton;
    private View checkAllView;
    private View deleteView;
    private View buttonsLayout;
    private TextView playModeText;
    private ImageView playModeImage;
    private View playModeView;
    private PlayListFragment playListFragment;
    private View addView;
    private TextView addText;
    private SlidingMenu slidingMenu;
    private PlaylistDetailAdapter adapter;
    private Dialog dialog;
    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * main thread's looper, and the copy worker in onCreate sends its result here to touch the UI.
     * For what 1, arg1 is the number of checked entries and arg2 how many the target playlist
     * already had. The menu closes only when at least one entry was inserted: 3 and 1 closes it, 2
     * and 2 leaves it open.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (hasSelection) {
                        if (msg.arg1 != msg.arg2) {
                            slidingMenu.showContent();
                        }
                    }
                    // The toast is shown for every result, whether or not anything was added or
                    // the menu closed.
                    Toast.makeText(getApplicationContext(), "",
                            Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };
    /**
     * Parallel to playModeIcons, and playMode indexes both, so playMode must stay within 0..2.
     */
    private String[] playModeNames = new String[]{
            "",
            "",
            ""
    };
    private int[] playModeIcons = new int[]{
            R.drawable.play_mode_random,
            R.drawable.play_mode_seq,
            R.drawable.play_mode_repeat
    };
    /**
     * Read from the intent in initData, advanced by the play-mode button, and passed to whichever
     * player is opened.
     */
    private int playMode = 0;
    /**
     * The stored user model's ada value as a string, or empty when no user model is stored; sent
     * with each server call.
     */
    private String userAda;
    /**
     * hasSelection, alreadyInPlaylist and the counters below are written by the copy worker
     * thread; hasSelection is read back in the handler once the worker's message arrives.
     */
    private boolean hasSelection = false;
    private boolean alreadyInPlaylist = false;
    private int addedCount = 1;
    private int existingCount = 1;
    private int nextSequence = 1;
    int pendingCount = 0;
    /**
     * Entries of the current playlist in ascending video_sequence order, with at most one entry
     * per video id; rebuilt by sortDetails and passed to the adapter.
     */
    private List<PlaylistDetailList> playlistDetails;
    /**
     * Entries of the playlist chosen in the sliding menu, loaded by the copy worker to find videos
     * already present and the next free sequence.
     */
    private List<PlaylistDetailList> targetDetails;
    /**
     * Position of this playlist in the caller's list, echoed back in the PlaylistEvent after a
     * play-mode change.
     */
    private int playlistPosition;
    private String playlistName;
    /**
     * Video ids of the checked entries joined with "|", e.g. "12|15", built when delete is pressed
     * and sent to the server after confirmation.
     */
    private String deleteIds;
    private boolean duplicateFound;
    /**
     * Handles a finished drag: tells the server about the move, moves the entry and its check
     * state in the adapter, then rewrites the stored sequences and reloads. Dropping on the
     * starting position does nothing.
     */
    private DragSortListView.DropListener onDropListener =
            new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    if (from != to) {
                        PlaylistDetailList item = adapter.getDetail(from);
                        // The server gets the dragged video's current sequence and the sequence of
                        // the entry at the drop position, both read before the adapter's list is
                        // reordered.
                        changeSequence(userAda, playlistName, item.getVideo_id(), item.getVideo_sequence(), adapter.getDetail(to).getVideo_sequence());
                        adapter.getDetails().remove(from);
                        adapter.getDetails().add(to, item);
                        // Keeps each check mark with its entry; without it the marks would stay on
                        // the old positions.
                        listView.moveCheckState(from, to);
                        moveSequence(from, to);
                        adapter.notifyDataSetChanged();
                    }
                }
            };

    /**
     * Rewrites video_sequence in the database so the entry at from takes the sequence of the entry
     * at to and every entry in between shifts one slot, reusing the existing sequence values
     * instead of renumbering. Trace, reading positions in their order before the move, ids A B C D
     * at sequences 1 2 3 4: from 0 to 3, A gets 4, D gets 3, C gets 2, then B gets A's old 1,
     * giving B C D A. From 3 to 0: D gets 1, B gets 3, A gets 2, then C gets 4, giving D A B C.
     */
    private void moveSequence(int from, int to) {
        int fromSequence = Integer.parseInt(playlistDetails.get(from).getVideo_sequence());
        Update sb = new Update(PlaylistDetailList.class);
        sb.set("video_sequence = " + Integer.parseInt(playlistDetails.get(to).getVideo_sequence())).
                where("video_id = " + playlistDetails.get(from).getVideo_id() + " and playlist_name = ?", playlistName).execute();
        if (from < to) {
            for (int i = to; i > from + 1; i--) {
                sb = new Update(PlaylistDetailList.class);
                sb.set("video_sequence = " + Integer.parseInt(playlistDetails.get(i - 1).getVideo_sequence()))
                        .where("video_id = " + playlistDetails.get(i).getVideo_id() + " and playlist_name = ?", playlistName).execute();
            }
            // The loop stops at from + 2, so the entry just after the original position is handled
            // here and takes over the dragged entry's old sequence.
            sb = new Update(PlaylistDetailList.class);
            sb.set("video_sequence = " + fromSequence).where("video_id = " + Integer.parseInt(playlistDetails.get(from + 1).getVideo_id()) + " and playlist_name = ?", playlistName).execute();
        }

        if (from > to) {
            for (int i = from - 2; i >= to; i--) {
                sb = new Update(PlaylistDetailList.class);
                sb.set("video_sequence = " + Integer.parseInt(playlistDetails.get(i + 1).getVideo_sequence()))
                        .where("video_id = " + playlistDetails.get(i).getVideo_id() + " and playlist_name = ?", playlistName).execute();
            }
            sb = new Update(PlaylistDetailList.class);
            // Upward move: the loop covers positions to..from - 2, and the entry just above the
            // original position gets the dragged entry's old sequence.
            sb.set("video_sequence = " + fromSequence).where("video_id = " + Integer.parseInt(playlistDetails.get(from - 1).getVideo_id()) + " and playlist_name = ?", playlistName).execute();
        }
        // Rebuilds playlistDetails from the database in the new order before it is handed to the
        // adapter.
        sortDetails();

        adapter.setDetails(playlistDetails);

    }

    // Reloads the playlist from the database ordered by video_sequence, skipping duplicate video ids
    private void sortDetails() {
        // Sequences are stored as strings and parsed to int, so a non-numeric value throws
        // NumberFormatException; an empty playlist yields an empty list.
        List<PlaylistDetailList> savedDetails = new Select().from(PlaylistDetailList.class).where("playlist_name = ?", playlistName).execute();
        // Bubble sort of the sequence values in ascending order, e.g. 3, 1, 2 becomes 1, 2, 3.
        int a[];
        a = new int[savedDetails.size()];
        for (int i = 0; i < savedDetails.size(); i++)
            a[i] = Integer.parseInt(savedDetails.get(i).getVideo_sequence());
        for (int j = 0; j < a.length; j++)
            for (int k = 0; k < a.length - j - 1; k++)
                if (a[k] > a[k + 1]) {
                    int swap = a[k];
                    a[k] = a[k + 1];
                    a[k + 1] = swap;
                }
        playlistDetails = new ArrayList<PlaylistDetailList>();
        // Each sorted value is queried again and its rows are added unless an entry with the same
        // video id is already in the list, so a sequence value that appears twice fetches the same
        // rows twice but adds them once.
        for (int i = 0; i < a.length; i++) {
            duplicateFound = false;
            List<PlaylistDetailList> detailList = new Select().from(PlaylistDetailList.class).where("video_sequence = " + a[i] + " and playlist_name = ?", playlistName).execute();
            for (int j = 0; j < detailList.size(); j++) {
                for (int k = 0; k < playlistDetails.size(); k++) {
                    if (playlistDetails.get(k).getVideo_id().equals(detailList.get(j).getVideo_id())) {
                        duplicateFound = true;
                        break;
                    }
                }
                if (!duplicateFound)
                    playlistDetails.add(detailList.get(j));
            }
        }

    }

    /**
     * Removes the entry and its check state from the adapter only; the database row and the server
     * are left as they are.
     */
    private DragSortListView.RemoveListener onRemoveListener =
            new DragSortListView.RemoveListener() {
                @Override
                public void remove(int which) {
                    adapter.getDetails().remove(which);
                    listView.removeCheckState(which);
                    adapter.notifyDataSetChanged();
                }
            };

    @Override
    protected void initData() {
        this.playlistPosition = getIntent().getIntExtra("playlistPosition", 0);
        this.playlistName = getIntent().getStringExtra("playlistName");
        try {
            // A missing or empty playMode extra means 0; a non-numeric one is caught and also
            // leaves 0.
            playMode = getIntent().getStringExtra("playMode") == null || "".equals(getIntent().getStringExtra("playMode")) ? 0 : Integer.parseInt(getIntent().getStringExtra("playMode"));
        } catch (Exception e) {

        }
        userAda = UserPrefs.getInstance(this).getUserModel() == null ? "" : UserPrefs.getInstance(this).getUserModel().getAda() + "";
        // Created without entries; loadDetails fills it so initView can bind it to the list.
        adapter = new PlaylistDetailAdapter(getApplicationContext(), null);
        prepareData();
        loadDetails();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_play_list_details);
        titleText = (TextView) findViewById(R.id.title_text);
        listView = (DragSortListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        titleText.setText(playlistName);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        editButton = (ImageView) findViewById(R.id.redact_btn);
        checkAllView = findViewById(R.id.checkAll_tv);
        deleteView = findViewById(R.id.delete_tv);
        buttonsLayout = findViewById(R.id.buttons_l);
        playModeText = (TextView) findViewById(R.id.play_mode_text);
        playModeImage = (ImageView) findViewById(R.id.play_mode_img);
        playModeView = findViewById(R.id.play_mode_view);
        addView = findViewById(R.id.add_view);
        addText = (TextView) findViewById(R.id.add_tv);

        refreshPlayModeView();
    }

    @Override
    protected void initListener() {
        listView.setDropListener(onDropListener);
        listView.setRemoveListener(onRemoveListener);

        // In edit mode a tap only flips the row's checkbox; otherwise the entry is played if the
        // video's permission passes TypeFlagChecker, and the dialog is shown if it does not.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (adapter.isEditMode()) {
                boolean isChecked = !((CheckBox) view.findViewById(com.happly.link.R.id.checkbox)).isChecked();
                ((CheckBox) view.findViewById(com.happly.link.R.id.checkbox)).setChecked(isChecked);
            } else {
                VideoModel vm = VideoQueries.findVideo(Long.parseLong(adapter.getDetails().get(position).getVideo_id()), getApplicationContext());
                if (TypeFlagChecker.isAllowedByTypeFlag1(getApplicationContext(), vm.getPermission())) {
                    long videoId = -1;
                    try {
                        videoId = Long.parseLong(adapter.getDetails().get(position).getVideo_id());
                    } catch (Exception e) {

                    }
                    // Before a player opens, the music service is started with a pause command.
                    Intent intent = new Intent("com.pelsavio.amway.boku.ui.service.MusicService_Bind");
                    intent.setPackage(getPackageName());
                    intent.putExtra("play_status", MusicService.PlayCommand.PAUSE);
                    intent.putExtra("video_id", 0);
                    getApplicationContext().startService(intent);

                    // Videos of type 6 go to MD360PlayerActivity, which gets the whole list, the
                    // tapped position and the play mode; any other type goes to PlayerSDKActivity2
                    // with the same three values in a bundle.
                    if (VideoQueries.findVideo(videoId, getApplicationContext()).getType() == 6) {
                        MD360PlayerActivity.startVideo(this, null, null, adapter.getDetails(), position, playMode);
                        return;
                    }

                    Intent goPlayerPage = new Intent(PlayListDedailsActivity.this, PlayerSDKActivity2.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("playlistDetailListList", (Serializable) adapter.getDetails());
                    bundle.putInt("playPosition", position);
                    bundle.putInt("playMode", playMode);
                    goPlayerPage.putExtras(bundle);
                    startActivity(goPlayerPage);

                } else {
                    showDialog("亲，该影片是会员专享哦，请用星禾卡号登录观看！");
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles edit mode and copies it into each entry's visible flag so every row
                // follows it; with no entry list it returns before refreshing the list or showing
                // the button bar.
                adapter.setEditMode(!adapter.isEditMode());
                if (adapter.getDetails() == null) {
                    return;
                } else {
                    for (PlaylistDetailList details : adapter.getDetails()
                    ) {
                        details.setVisible(adapter.isEditMode());
                    }
                }
                adapter.notifyDataSetChanged();
                buttonsLayout.setVisibility(adapter.isEditMode() ? View.VISIBLE : View.GONE);
            }
        });

        checkAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips select-all and applies it to every entry, so a second press unchecks them
                // all.
                adapter.setSelectAll(!adapter.isSelectAll());
                adapter.setAllChecked(adapter.isSelectAll());
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the checked ids; when none is checked the confirmation dialog is never
                // shown.
                deleteIds = "";
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getDetail(i).isChecked()) {
                        if (!"".equals(deleteIds)) {
                            deleteIds += "|";
                        }
                        deleteIds += adapter.getDetail(i).getVideo_id();
                    }
                }
                if (deleteIds == null || "".equals(deleteIds)) {
                    return;
                }
                new AlertDialog.Builder(PlayListDedailsActivity.this).setMessage(R.string.playlist_delete_msg).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Local rows are deleted while the adapter still holds the old entries and
                        // their check flags; loadDetails runs only afterwards because it replaces
                        // the adapter's list.
                        for (int i = 0; i < adapter.getCount(); i++) {
                            if (adapter.getDetail(i).isChecked()) {
                                new com.activeandroid.query.Delete().from(PlaylistDetailList.class).where("video_id = ? and playlist_name = ?", adapter.getDetail(i).getVideo_id(), playlistName).execute();
                            }
                        }
                        loadDetails();
                        // The server receives the ids collected before the dialog opened.
                        deleteVideos(userAda, playlistName, deleteIds);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                }).create().show();
            }
        });

        playModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles 0, 1, 2 and back to 0, updates text and icon, then persists the new mode.
                if (++playMode >= playModeNames.length) {
                    playMode = 0;
                }
                playModeText.setText(playModeNames[playMode]);
                playModeImage.setImageResource(playModeIcons[playMode]);
                savePlayMode();
            }
        });

        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the right-hand menu holding PlayListFragment, where the target playlist
                // for the checked entries is chosen.
                slidingMenu.showMenu();
            }
        });
    }

    private void refreshPlayModeView() {
        playModeText.setText(playModeNames[playMode]);
        playModeImage.setImageResource(playModeIcons[playMode]);
        // Reads playlistDetails, so loadDetails in initData must have run first; the edit button
        // is hidden while the playlist is empty.
        this.editButton.setVisibility(playlistDetails.size() == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    private void prepareData() {
    }

    private void loadDetails() {
        playlistDetails = new Select().from(PlaylistDetailList.class).where("playlist_name = ?", playlistName).execute();
        // The order comes from sortDetails, which replaces playlistDetails with the sorted,
        // de-duplicated list.
        sortDetails();
        adapter.setDetails(playlistDetails);
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the mode on the local PlaylistListEntity row with this name, ignoring any database
     * error, then sends it to the server whether or not the local update worked.
     */
    private void savePlayMode() {
        try {
            Update sb = new Update(PlaylistListEntity.class);
            sb.set("play_mode = " + playMode).where("playlist_name = ?", playlistName).execute();
        } catch (Exception e) {

        }
        changePlayMode(userAda, playlistName, playMode);
    }

    /**
     * Posts the "|"-joined ids for removal; the callbacks ignore both the result and any failure.
     */
    private void deleteVideos(final String ada, final String playlistName, final String id) {
        /****************************************接口操作*************************************************/
        String url = ApiConstants.BASE_URL + "volumeDeleteVideoInPlaylist";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("", ada);
        params.put("playlist_name", playlistName);
        params.put("video_id", id);

        HttpHelper.post(url, params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    /**
     * Sends the dragged video's id with its old sequence as first and the drop position's sequence
     * as last; the result is ignored.
     */
    private void changeSequence(final String ada, final String playlistName, final String videoId, final String currentSeq, final String otherSeq) {
        /****************************************接口操作*************************************************/
        String url = ApiConstants.BASE_URL + "changeViodeSequence";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("", ada);
        params.put("playlist_name", playlistName);
        params.put("video_id", videoId);
        params.put("first", currentSeq);
        params.put("last", otherSeq);
        HttpHelper.post(url, params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(Throwable error) {}
        });
    }

    /**
     * Sends no request when the name is empty. On success a PlaylistEvent with playlistPosition
     * and the mode as a string is posted on the bus; on failure nothing happens.
     */
    private void changePlayMode(final String ada, final String playlistName, final int playMode) {
        /****************************************接口操作*************************************************/
        if ("".equals(playlistName)) {
            return;
        }
        String url = ApiConstants.BASE_URL + "changePlayMode";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("", ada);
        params.put("playlist_name", playlistName);
        params.put("play_mode", String.valueOf(playMode));
        HttpHelper.post(url, params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BusHolder.getBus().post(new PlaylistEvent(playlistPosition, String.valueOf(playMode)));
            }

            @Override
            public void onFailure(Throwable error) {}
        });
    }

    /**
     * Copies the adapter entry at position into playlistName at the given sequence: the base
     * params from PlayProgressUtil plus the entry's name, id and format and operation_type 0 are
     * saved as a new local PlaylistDetailList row, then sent through playListFragment to the
     * insert endpoint. mac_url, local_time and ada come from the base params. Called from the copy
     * worker thread.
     */
    private void addToPlaylist(final String playlistName, final int position, final int sequence) {
        new HashMap<String, String>();
        HashMap<String, String> entity = PlayProgressUtil.buildBaseParams(getApplicationContext());
        entity.put("video_name", adapter.getDetail(position).getVideo_name());
        entity.put("video_id", String.valueOf(adapter.getDetail(position).getVideo_id()));
        entity.put("video_format", String.valueOf(adapter.getDetail(position).getVideo_format()));
        entity.put("playlist_name", playlistName);
        entity.put("video_sequence", String.valueOf(sequence));
        entity.put("operation_type", String.valueOf(0));
        PlaylistDetailList playlistList = new PlaylistDetailList();
        playlistList.setOperation_type(Integer.parseInt(entity.get("operation_type")));
        playlistList.setMac_url(entity.get("mac_url"));
        playlistList.setLocal_time(entity.get("local_time"));
        playlistList.setPlaylist_name(entity.get("playlist_name"));
        playlistList.setVideo_format(entity.get("video_format"));
        playlistList.setVideo_id(entity.get("video_id"));
        playlistList.setVideo_name(entity.get("video_name"));
        playlistList.setVideo_sequence(entity.get("video_sequence"));
        playlistList.setAda(entity.get(""));
        playlistList.save();
        playListFragment.sendRequest(entity, ApiConstants.BASE_URL + "insertPlayListDetailRecords");
    }

    private void showDialog(final String s) {

        // Dismisses a dialog that is still showing before building the new one, so only one
        // message is on screen at a time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        ((TextView) view.findViewById(R.id.content_dialog)).setText(s);

        view.findViewById(R.id.ok_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Must precede setContentView, as the window feature has to be requested before content is
        // added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        playListFragment = new PlayListFragment();
        // configure the SlidingMenu
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setId(R.id.slidingmenumain);
        slidingMenu.setMode(SlidingMenu.RIGHT);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_listoffset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(R.layout.activity_home_menu_frame);

        // menu_frame belongs to the menu layout set just above, which is where the fragment is
        // placed.
        ft.replace(R.id.menu_frame, playListFragment);
        ft.commit();

        // Both listeners reset the add button's label, so addText must be bound before the menu is
        // first opened or closed.
        slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                addText.setText("");
            }
        });

        slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                addText.setText("");
            }
        });

        // Copies the checked entries into the playlist picked in the menu on a new thread, so the
        // database reads and inserts stay off the main thread.
        playListFragment.setOnPlayListDetailInfoCommitListener(new PlayListFragment.PlayListDetailInfoCommitListener() {
            @Override
            public void onPlaylistSelected(final String playlistName) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Counters reset for each pick; nextSequence stays 1 for an empty target
                        // and otherwise follows the target's last entry, e.g. a last sequence of 4
                        // gives 5.
                        addedCount = 0;
                        existingCount = 0;
                        nextSequence = 1;
                        targetDetails = PlaylistDBUtil.getPlaylistDetails(playlistName);
                        if (targetDetails != null && targetDetails.size() != 0)
                            nextSequence = Integer.parseInt(targetDetails.get(targetDetails.size() - 1).getVideo_sequence()) + 1;
                        hasSelection = false;
                        // Each checked entry raises addedCount; if its video id is already in the
                        // target it raises existingCount and is skipped, otherwise it is inserted
                        // at nextSequence, which then advances. Trace: target at 1..4, three
                        // checked with one present gives arg1 3, arg2 1, and inserts at 5 and 6.
                        for (int i = 0; i < adapter.getCount(); i++) {
                            if (adapter.getDetail(i).isChecked()) {
                                alreadyInPlaylist = false;
                                addedCount++;
                                hasSelection = true;
                                if (targetDetails != null && targetDetails.size() != 0) {
                                    for (int j = 0; j < targetDetails.size(); j++) {
                                        if (adapter.getDetail(i).getVideo_id().equals(targetDetails.get(j).getVideo_id())) {
                                            alreadyInPlaylist = true;
                                            existingCount++;
                                            break;
                                        }
                                    }
                                }
                                if (!alreadyInPlaylist) {
                                    //判断已经存在该影片的时候应该不做Insert操作
                                    addToPlaylist(playlistName, i, nextSequence);
                                    nextSequence++;
                                }
                            }
                        }

                        // Sent to the handler because the toast and closing the menu have to run
                        // on the main thread.
                        Message m = new Message();
                        m.arg1 = addedCount;
                        m.arg2 = existingCount;
                        m.what = 1;
                        handler.sendMessage(m);
                    }
                }).start();
            }

        });


    }
}
