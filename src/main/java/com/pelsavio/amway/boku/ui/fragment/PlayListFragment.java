/*
 * Shows the locally stored playlists in a list with an add row as its footer, lets the user rename
 * them in place or add new ones, and sends each rename and each new playlist to the server. Rows
 * come from the PlaylistListEntity table, and the same list feeds the adapter and item taps. The
 * edit button switches between an editing state, which records the original names, and a save
 * step, which checks the new names, writes changed ones to both playlist tables and sends rename
 * requests. The add dialog checks a new name against the loaded list, saves a row with the next
 * sequence number and posts it. Requests run on background threads and retry on error through one
 * shared counter, and the host learns of playlist taps through a listener.
 */
package com.pelsavio.amway.boku.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.pelsavio.amway.boku.logic.api.ApiConstants;
import com.pelsavio.amway.boku.logic.bean.PlaylistListEntity;
import com.pelsavio.amway.boku.logic.data.UserPrefs;
import com.pelsavio.amway.boku.logic.model.PlaylistDetailList;
import com.pelsavio.amway.boku.logic.model.UserModel;
import com.pelsavio.amway.boku.logic.net.RequestCallback;
import com.pelsavio.amway.boku.logic.net.RequestHelper;
import com.pelsavio.amway.boku.logic.util.KeyboardUtil;
import com.pelsavio.amway.boku.logic.util.PlayProgressUtil;
import com.pelsavio.amway.boku.ui.adapter.PlaylistNameAdapter;
import com.pelsavio.amway.boku.ui.view.MyEditText;
import com.pelsavio.amway.boku.ui.view.MyPlayListView;
import com.pelsavio.amway_boku.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Needs an attached activity from onCreateView on, since views, dialogs and user prefs are all
 * built from getActivity().
 */
public class PlayListFragment extends Fragment {
    // 列表UI
    private MyPlayListView playListView;
    // 添加按钮
    private TextView footerTextView;
    // 添加View
    private View footerView;
    /**
     * Used as a toggle: its checked state follows whether rows are being edited.
     */
    private RadioButton editButton;
    // EDT 拿到布局View
    private View rootView;
    // dialog必要编辑框
    private EditText nameEditText;
    /**
     * Built once in initDialogs around nameEditText, so each showing reuses the same input field,
     * which showAddDialog clears first.
     */
    private Dialog addPlaylistDialog;
    /**
     * Set by the add dialog's confirm button after trimming and read by addPlaylist.
     */
    private String newPlaylistName;
    /**
     * Its confirm button reruns the save path through the edit button; its cancel button discards
     * the edits.
     */
    private Dialog saveEditDialog;
    // EDT 判断是否是编辑状态
    public boolean editing = false;
    /**
     * Shares the playlists list; later reloads are handed to it through setPlaylists.
     */
    private PlaylistNameAdapter adapter;
    private UserModel user;
    /**
     * The user's ada as text, sent with rename requests; it stays empty when no user model is
     * stored.
     */
    public String ada = "";
    /**
     * Rows in query order; reloaded after each save or add, and item positions index straight into
     * it.
     */
    private List<PlaylistListEntity> playlists;
    /**
     * Row editors of the children currently laid out, rebuilt on every edit button click.
     */
    private List<MyEditText> editTexts;
    /**
     * Filled in reverse child order when editing starts; afterNames is filled in the same reverse
     * order on save, so index i in both lists refers to the same row.
     */
    private List<String> originalNames;
    private List<String> afterNames;
    /**
     * Next list_sequence for a new playlist; stays 1 while the list is empty, otherwise the last
     * row's sequence plus one.
     */
    private int nums = 1;
    /**
     * One counter shared by every request this fragment sends.
     */
    private int retryCount;
    private PlayListDetailInfoCommitListener listener;
    /**
     * True from entering edit mode until a save passes the checks or the edit is cancelled; read
     * by the host through isModified.
     */
    private boolean modified = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fragment_playlist, null);
        footerView = View.inflate(getActivity(), R.layout.view_playlist_addview, null);
        footerTextView = (TextView) footerView.findViewById(R.id.tv_plist);
        playListView = (MyPlayListView) rootView.findViewById(R.id.lv_playList);
        // The footer counts as the last list item, so getCount() is one more than the number of
        // playlists.
        playListView.addFooterView(footerView);
        editButton = (RadioButton) rootView.findViewById(R.id.redact_btn);
        nameEditText = new EditText(getActivity());
        nameEditText.setBackgroundResource(R.drawable.playlist_edit_pre_bg);
        // Caps names typed in the add dialog at 8 characters; the row editors used for renaming do
        // not get this filter here.
        InputFilter[] filters = {new InputFilter.LengthFilter(8)};
        nameEditText.setFilters(filters);
        // 当dialog文本框弹出的时候，背景显示全屏
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Both calls use views found above: initDialogs needs nameEditText and footerTextView,
        // setupPlaylists needs playListView and editButton.
        initDialogs();
        setupPlaylists();

        return rootView;
    }

    // 加载播放列表并设置监听
    private void setupPlaylists() {
        playlists = new ArrayList<>();
        // Replaces the empty list just created with every stored playlist row.
        playlists = new Select().from(PlaylistListEntity.class).execute();
        // 获取当前用户的ada
        UserPrefs userPrefs = UserPrefs.getInstance(getActivity());
        user = userPrefs.getUserModel();
        if (user != null) {
            ada = String.valueOf(user.getAda());
        }

        // EDT 如果列表数据为空就不执行editButton的监听事件
        adapter = new PlaylistNameAdapter(getActivity(), playlists);
        playListView.setAdapter(adapter);
        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A count below 2 means only the footer is present, so there is nothing to edit
                // and the click just unchecks the button.
                if (playListView.getCount() < 2) {// 只有新建列表按钮时
                    editButton.setChecked(false);
                } else {
                    editTexts = new ArrayList<>();
                    // 获取当前ListView所有item对应的控件
                    for (int i = 0; i < playListView.getChildCount() - 1; i++) {// 那个添加按钮不计算
                        MyEditText edt = (MyEditText) playListView.getChildAt(i).findViewById(R.id.edit_playlist_item);
                        editTexts.add(edt);
                    }
                    if (editing) {// 保存编辑
                        afterNames = new ArrayList<>();
                        // 记录输入框中修改后的名字
                        boolean isNull = false;
                        // Reverse order matches the order originalNames was filled in.
                        for (int i = editTexts.size() - 1; i >= 0; i--) {

                            afterNames.add(editTexts.get(i).getText().toString());
                            // Whitespace-only names count as empty, and one empty row blocks the
                            // whole save.
                            if (editTexts.get(i).getText().toString().trim().length() == 0 || editTexts.get(i).getText() == null) {
                                // 判断输入是否为空
                                isNull = true;
                            }

                        }
                        if (isNull) {// 输入内容为空提示
                            Toast.makeText(getActivity(), "列表名字不能为空，请重新输入",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // 检查输入的名字是否与其他输入名字或其他原始名字重复
                            boolean hasChanged = false;
                            // A pair i != j clashes when the new names match after trimming, or
                            // new name i matches original name j; for example, swapping two rows
                            // "A","B" to "B","A" is refused because new "B" equals the other row's
                            // original "B".
                            for (int i = 0; i < afterNames.size(); i++) {
                                // 输入框中的名字
                                String after = afterNames.get(i);
                                for (int j = 0; j < afterNames.size(); j++) {
                                    String after1 = afterNames.get(j);
                                    if (after.toString().trim().equals(after1.toString().trim()) || after.toString().trim().equals(originalNames.get(j).toString().trim())) {
                                        if (i != j) {// 与其他条目的名字重复
                                            hasChanged = true;
                                            break;
                                        }

                                    }

                                }
                                // Stops the outer loop at the first clash.
                                if (hasChanged) {// 有重复名字时，跳出
                                    break;
                                }
                            }
                            if (hasChanged) {
                                Toast.makeText(getActivity(), "列表名字不能相同，请重新输入",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // 将xml里的控件设置为不可用
                                playListView.setEditState(false);
                                // 遍历每个输入框
                                for (int j = editTexts.size() - 1; j >= 0; j--) {
                                    // 将每个输入框设置为不可编辑的
                                    editTexts.get(j).setFocusable(false); // 禁止输入和获取焦点
                                    editTexts.get(j).setFocusableInTouchMode(false); // 禁止触摸
                                    editTexts.get(j).setOnResponse(false);
                                    // Set inside the loop but has the same effect as setting it
                                    // once.
                                    editing = false;
                                    // 取消编辑按钮的选中状态
                                    editButton.setChecked(false);
                                    // 设置背景颜色为初始
                                    editTexts.get(j).setBackgroundResource(R.drawable.playlist_edt_bg);// 设置默认背景
                                }
                                // 遍历原始名字集合和输入框所有名字集合
                                for (int i = 0; i < afterNames.size(); i++) {
                                    // 输入框中的名字
                                    String after = afterNames.get(i);
                                    // 原始名字
                                    String original = originalNames.get(i);
                                    // Only names that differ after trimming are written; rows are
                                    // matched by the original name exactly as stored, and the new
                                    // name is stored untrimmed.
                                    if (!original.toString().trim().equals(after.toString().trim())) {// 原始与修改后的集合一一比对
                                        // 更新数据库
                                        new Update(PlaylistListEntity.class)
                                                .set("playlist_name = ?", afterNames.get(i))
                                                .where("playlist_name = ?", originalNames.get(i))
                                                .execute();
                                        // Detail rows are linked to their playlist by name, so
                                        // they get the same rename to stay attached.
                                        new Update(PlaylistDetailList.class)
                                                .set("playlist_name = ?", afterNames.get(i))
                                                .where("playlist_name = ?", originalNames.get(i))
                                                .execute();
                                        // 名字有变化时发送重命名请求
                                        HashMap<String, String> rename_params = new HashMap<>();
                                        rename_params.put("ada", ada);
                                        rename_params.put("playlist_name", originalNames.get(i));
                                        rename_params.put("new_name", afterNames.get(i));
                                        // One request per renamed playlist, each on its own
                                        // thread.
                                        requestAsync(rename_params, ApiConstants.baseUrl + "renameplaylist");
                                    }
                                }
                                // 重新读取数据库中的列表，使内存中的名字与数据库一致
                                playlists = new Select().from(PlaylistListEntity.class).execute();
                                // Reloaded list makes in-memory names and item positions match the
                                // database.
                                adapter.setPlaylists(playlists);
                                // 因为点击了保存编辑，所以重置该状态变量
                                modified = false;
                            }
                        }


                    } else {// 给出编辑状态

                        // 显示软键盘
                        KeyboardUtil.showSoftInputForFocus(getActivity());
                        // Reset on each entry into edit mode so stale names from an earlier edit
                        // are not compared.
                        originalNames = new ArrayList<>();
                        // 设置每个列表栏目的编辑状态为可编辑
                        playListView.setEditState(true);
                        // Setting editing and the checked state inside the loop has the same
                        // effect as setting them once.
                        for (int j = editTexts.size() - 1; j >= 0; j--) {
                            editTexts.get(j).setFocusableInTouchMode(true); // 只能获取焦点
                            editTexts.get(j).requestFocus();
                            editTexts.get(j).setOnResponse(true);
                            editButton.setChecked(true);
                            editTexts.get(j).setBackgroundResource(R.drawable.playlist_edit_pre_bg);
                            // Snapshot of each name before any change, used later for the
                            // duplicate check and to find rows to update.
                            originalNames.add(editTexts.get(j).getText().toString());//记录输入框的初始名字
                            editTexts.get(j).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                @Override
                                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                    // The Done action hides the keyboard and consumes the event.
                                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                                        KeyboardUtil.hideSoftInput(getActivity());
                                        return true;
                                    }
                                    // event is null when the keyboard sends an action without a
                                    // key event, so that case is skipped here.
                                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            editing = true;
                        }
                        // Set even when no row editors were collected.
                        modified = true;
                    }
                }


            }
        });
        // 7.设置Item的点击事件
        playListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 7.1获取当前条目所对应的歌单名字
                if (position < playlists.size()) {
                    PlaylistListEntity playListModel = playlists.get(position);
                    // A listener is optional; taps are ignored when none is set.
                    if (listener != null) {
                        listener.onPlaylistSelected(playListModel.getPlaylist_name());
                    }
                }
            }
        });
    }

    private void initDialogs() {
        // 设置dialog点击事件
        nameEditText.setSingleLine(true);
        addPlaylistDialog = new AlertDialog.Builder(getActivity())
                .setMessage("请输入列表名称")
                .setView(nameEditText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean isSame = false;
                        newPlaylistName = null;
                        newPlaylistName = nameEditText.getText().toString().trim();
                        if (newPlaylistName == null || newPlaylistName.length() == 0) {
                            Toast.makeText(getActivity(), "输入内容不能为空！", Toast.LENGTH_SHORT).show();
                            // Marking the dialog as not showing makes the automatic dismiss after
                            // this click do nothing, so the dialog stays open for another try.
                            setDialogShowing(dialog, false);
                        } else {
                            // Exact, case-sensitive comparison of the trimmed input against stored
                            // names.
                            for (int i = 0; i < playlists.size(); i++) {
                                if (newPlaylistName.equals(playlists.get(i).getPlaylist_name())) {
                                    isSame = true;
                                    break;
                                }
                            }
                            if (isSame) {
                                Toast.makeText(getActivity(), "列表名字相同，请重新输入",
                                        Toast.LENGTH_SHORT).show();
                                setDialogShowing(dialog, false);
                            } else {
                                addPlaylist();
                                // Restoring the flag lets the automatic dismiss close the dialog
                                // after the add.
                                setDialogShowing(dialog, true);
                            }
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Restoring the flag is needed here too: after a rejected attempt left it
                        // false, cancel would otherwise not close the dialog.
                        setDialogShowing(dialog, true);
                    }
                }).create();
        // dialog的点击事件
        footerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is blocked while rows are in edit mode, since the list would be reloaded
                // under the open editors.
                if (editing) {
                    Toast.makeText(getActivity(), "请先保存重命名", Toast.LENGTH_SHORT).show();
                } else {
                    showAddDialog();
                }
            }
        });

        saveEditDialog = new AlertDialog.Builder(getActivity())
                .setMessage("是否保存修改")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs the same save path as the edit button; if a check fails, a toast
                        // shows and edit mode stays on.
                        editButton.performClick();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelEdit();
                    }
                }).create();

    }

    /**
     * The database is untouched until a save, so refreshing the adapter from playlists restores
     * the original names.
     */
    private void cancelEdit() {
        // EDT 取消编辑
        playListView.setEditState(false);// adapter 里面默认不可编辑
        // EDT 点击取消按钮刷新列表
        if (playlists != null) {
            adapter.setPlaylists(playlists);
        }
        editing = false;
        // 因为点击了取消编辑，所以重置该状态变量
        modified = false;
        // Expects editTexts to have been filled by an earlier edit button click.
        for (int i = editTexts.size() - 1; i >= 0; i--) {
            editTexts.get(i).setFocusable(false);
            editTexts.get(i).setFocusableInTouchMode(false);
            editTexts.get(i).setOnResponse(false);
            editButton.setChecked(false);
            editTexts.get(i).setBackgroundResource(R.drawable.playlist_edt_bg);// 设置默认背景
        }
    }

    private void addPlaylist() {
        // EDT 此前要获取到数据库
        if (playlists != null && playlists.size() != 0) {
            // Uses the last row in query order: a last sequence of "3" gives 4; a sequence that is
            // not a number makes parseInt throw.
            nums = Integer.parseInt(playlists.get(playlists.size() - 1).getList_sequence()) + 1;
        }
        // 8.2 生成要添加的数据
        HashMap<String, String> params = PlayProgressUtil.buildPlaylistParams(getActivity(), newPlaylistName, "0", String.valueOf(nums), 0);
        // 8.3 保存到数据库中
        PlaylistListEntity playlist = new PlaylistListEntity();
        playlist.setAda(params.get("ada"));
        playlist.setPlaylist_name(params.get("playlist_name"));
        playlist.setList_sequence(params.get("list_sequence"));
        playlist.setMac_url(params.get("mac_url"));
        playlist.setOperation_type(Integer.parseInt(params.get("operation_type")));
        playlist.setPlay_mode("play_mode");
        playlist.setLocal_time(params.get("local_time"));
        playlist.save();
        // Reload so the new row is included and positions line up with the list.
        playlists = new Select().from(PlaylistListEntity.class).execute();
        // 8.4 更新到界面

        adapter.setPlaylists(playlists);
        // 8.5 发送服务器数据同步：

        requestAsync(params, ApiConstants.baseUrl + "insertPlayListRecords");
    }

    private void showAddDialog() {
        nameEditText.setText("");
        addPlaylistDialog.show();
    }

    public void discardEdit() {
        // Entry point for the host to drop pending renames, for example after the user declines to
        // save.
        cancelEdit();
    }

    // 判断是否显示dialog
    public void setDialogShowing(DialogInterface dialog, boolean visible) {
        // Changes the mShowing field declared on the dialog's superclass; if the reflection fails
        // it is only logged and the dialog closes as usual.
        try {
            Class mClass = dialog.getClass().getSuperclass();
            Field field = mClass.getDeclaredField("mShowing");
            field.setAccessible(true);
            // 通过反射修改mShowing，控制点击按钮后对话框是否关闭
            field.set(dialog, visible);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    // 异步请求数据
    public void requestAsync(final HashMap<String, String> params, final String url) {
        // The request runs off the main thread; retryCount is set to 1 once sendRequest returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendRequest(params, url);
                retryCount = 1;
            }
        }).start();

    }

    // 展示修改列表名字dialog
    public void showSaveDialog() {
        saveEditDialog.show();
    }

    // 发送网络请求，失败时重试
    public void sendRequest(final HashMap<String, String> params, final String url) {
        // Success needs no handling; on error the same request is resent while retryCount, bumped
        // on each error, is below 5, so starting from 1 that gives at most 4 resends.
        RequestHelper.get(url, params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String entity) {
            }

            @Override
            public void onError(Throwable error) {
                if (retryCount++ < 5) {
                    sendRequest(params, url);
                }
            }
        });
    }

    public void setOnPlayListDetailInfoCommitListener(PlayListDetailInfoCommitListener listener) {
        this.listener = listener;
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * Implemented by the host to open the tapped playlist by its name.
     */
    public interface PlayListDetailInfoCommitListener {
        void onPlaylistSelected(String listName);
    }
}
