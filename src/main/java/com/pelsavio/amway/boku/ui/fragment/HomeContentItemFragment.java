/*
 * Shows the videos of one home navigation tab in a RecyclerView, either as a vertical list or as a
 * two-column grid whose first cell spans both columns. Loading runs on a background AsyncTask:
 * loadVideos fills the shared fields headVideos, extraVideos and contentVideoInfos, and updateList
 * then passes them to the adapter on the main thread and shows or hides the empty image.
 * Pull-to-refresh requests a sync from DataSyncer on a plain thread. When a VideoSyncFinishedEvent
 * arrives on the Otto bus, which this fragment joins only between onResume and onPause, the
 * refresh header closes and the lists may reload. Item taps reach openVideo, which picks a screen
 * from the video's type.
 */
package com.pelsavio.amway.boku.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsavio.amway.boku.logic.api.ApiConstants;
import com.pelsavio.amway.boku.logic.data.AppPrefs;
import com.pelsavio.amway.boku.logic.data.UserPrefs;
import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.bean.HomeContentVideoInfo;
import com.pelsavio.amway.boku.logic.model.NavModel;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.sync.DataSyncer;
import com.pelsavio.amway.boku.ui.bus.BusHolder;
import com.pelsavio.amway.boku.ui.event.VideoSyncFinishedEvent;
import com.pelsavio.amway.boku.ui.event.ContentScrolledEvent;
import com.pelsavio.amway.boku.ui.provider.event.ContentScrollTopEvent;
import com.pelsavio.amway.boku.ui.event.HomeFirstOpenEvent;
import com.pelsavio.amway.boku.ui.activity.MyListActivity;
import com.pelsavio.amway.boku.ui.activity.VideoDetailActivity;
import com.pelsavio.amway.boku.ui.activity.VideoOnLive;
import com.pelsavio.amway.boku.ui.adapter.ContentItemAdapter_recylerview;
import com.pelsavio.amway.boku.ui.view.FixRequestDisallowTouchEventPtrFrameLayout;
import com.pelsavio.amway_boku.R;
import com.calneren.android.utils.connectivity.ConnectivityUtils;
import com.squareup.otto.Subscribe;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class HomeContentItemFragment extends BaseFragment {
    public int requestCode = 1505;
    /**
     * Nav id that loadVideos sends to findFeaturedVideos instead of findVideosByCategory.
     */
    public int specialNavId = 7;
    /**
     * Together with firstNavId, one of the two nav ids that loadVideos sends to
     * findRecommendedVideos.
     */
    private int secondNavId = 200;
    private int firstNavId = 100;
    /**
     * 0表示前三个视频作为头部，默认，1表示第一个视频作为头部
     */
    private int headShow = 0;

    /**
     * Written by loadVideos on the background thread and read by updateList on the main thread
     * after it, so both steps must run in that order within one LoadVideosTask.
     */
    private List<VideoModel> videos;
    private List<VideoModel> headVideos;
    private List<VideoModel> extraVideos;
    private List<HomeContentVideoInfo> contentVideoInfos;

    private RecyclerView recyclerView;
    /**
     * Created with null lists in createView and filled later through setData in updateList.
     */
    ContentItemAdapter_recylerview adapter;

    private ImageLoader imageLoader;
    private ImageView emptyView;
    private FixRequestDisallowTouchEventPtrFrameLayout refreshLayout;
    /**
     * 0表示线性，默认，1表示网格
     */
    private int contentShow = 0;
    private NavModel navModel;
    private int navId; // 导航Id

    /**
     * The argument keys here must match the ones initData reads back. If the fragment has no
     * arguments, initData falls back to 0 for both show modes and false for isFirstPager.
     */
    public static HomeContentItemFragment newInstance(NavModel model, boolean isFirstPager, int headShow, int contentShow) {
        HomeContentItemFragment fragment = new HomeContentItemFragment();
        Bundle args = new Bundle();
        args.putSerializable("model", model);
        args.putBoolean("isFirstPager", isFirstPager);
        args.putInt("head_show", headShow);
        args.putInt("content_show", contentShow);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Holds only the task started from onViewCreated. refreshStatus starts its own task and does
     * not store it here.
     */
    private LoadVideosTask loadTask;

    private boolean firstPager;

    /**
     * Captured once in initData from UserPrefs and passed to the three VideoQueries finder calls
     * in loadVideos. openVideo instead checks the login state again at tap time.
     */
    private boolean loggedIn;

    /**
     * Last vertical delta reported by onScrolled. It starts at 0, so no ContentScrolledEvent is
     * posted before the list has scrolled at least once.
     */
    private int scrollDy;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home_content_item, container, false);
        refreshLayout = (FixRequestDisallowTouchEventPtrFrameLayout) v.findViewById(R.id.refresh_layout);

        recyclerView = (RecyclerView)v.findViewById(R.id.recyclerView);
        emptyView = (ImageView) v.findViewById(R.id.emptydate);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // 下拉刷新
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout ptrFrameLayout) {
                // onRefreshBegin is called on the main thread, so the sync request runs on a new
                // thread. The header is closed later by refreshStatus, not here.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadLatestVideos();
                    }
                }).start();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Uses the library's default check, which lets a pull start only when the content
                // cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }
        });

        // 判断是哪一种展现形式
        if (contentShow == 0) {
            // List mode: one column, 10-dimen margins at left and right, and an extra 5-dimen top
            // gap only above the item at position 0.
            recyclerView.setLayoutManager(new LinearLayoutManager(getFragmentContext(), LinearLayoutManager.VERTICAL,false));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.left = getResources().getDimensionPixelSize(R.dimen.recyclerview_item_10);
                    outRect.right = getResources().getDimensionPixelSize(R.dimen.recyclerview_item_10);
                    if (parent.getChildLayoutPosition(view) == 0){
                        outRect.top =  getResources().getDimensionPixelSize(R.dimen.recyclerview_item_5);;
                    }
                }
            });

        } else { // 两列网格
            // Grid mode: position 0 takes both spans as a full-width header, and every later item
            // takes one of the two columns.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2,
                    GridLayoutManager.VERTICAL, false);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position == 0)
                        return 2;
                    else
                        return 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    //recycler view item和手机边边的距离
                    outRect.left =getResources().getDimensionPixelSize(R.dimen.recyclerview_item_5);
                    outRect.right = getResources().getDimensionPixelSize(R.dimen.recyclerview_item_5);
                    outRect.bottom =getResources().getDimensionPixelSize(R.dimen.recyclerview_item_5);
                    outRect.top =getResources().getDimensionPixelSize(R.dimen.recyclerview_item_5);
                    //第一列最左边距离左边界要大些
                    if(parent.getChildLayoutPosition(view) == 0){
                        // Position 0 gets 10 on the left and, by falling through, 10 on the right.
                        // Because the header fills position 0, odd positions sit in the left
                        // column and return with 10 left and 5 right. Even positions from 2 on end
                        // with 5 left and 10 right. For example, position 3 gets left 10 and right
                        // 5, while position 4 gets left 5 and right 10.
                        outRect.left = getResources().getDimensionPixelSize(R.dimen.recyclerview_item_10);
                    }else if(parent.getChildLayoutPosition(view)%2 != 0){
                        outRect.left = getResources().getDimensionPixelSize(R.dimen.recyclerview_item_10);
                        return;
                    }
                    //右边一列距离右边界要大些
                    outRect.right = getResources().getDimensionPixelSize(R.dimen.recyclerview_item_10);
                }
            });
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Posts once scrolling settles, and only if the last recorded step moved the list.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && scrollDy!=0){
                    BusHolder.getBus().post(new ContentScrolledEvent(true));
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollDy = dy;
            }
        });

        // imageLoader is passed in with whatever value the field holds at this point, and the
        // three data lists start as null.
        adapter =  new ContentItemAdapter_recylerview(null,null,null,getFragmentContext(),imageLoader,headShow,contentShow);
        recyclerView.setAdapter(adapter);
        return v;
    }

    @Override
    protected void onViewCreated(View view) {
        // Sets the item tap handler on the adapter built in createView, then starts the load.
        imageLoader = ImageLoader.getInstance();

        adapter.setOnItemClickListener(new ContentItemAdapter_recylerview.OnItemClickListener() {
            @Override
            public void onItemClick(VideoModel model) {
                openVideo(model);
            }
        });


        // An AsyncTask can run only once, so a task that has already been started is replaced by
        // a fresh one here, as refreshStatus also does.
        if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.PENDING) {
            loadTask = new LoadVideosTask();
        }
        // execute runs loadVideos off the main thread and then calls updateList on it through
        // onPostExecute.
        loadTask.execute();
    }

    @Override
    protected void initData() {
        // loadVideos calls clear on this list when a nav model is present, so it must exist before
        // the first load.
        videos = new ArrayList<>();
        imageLoader = ImageLoader.getInstance();

        // Without arguments navModel stays null. loadVideos then skips every finder call and
        // leaves the list empty.
        navModel = getArguments() != null ? (NavModel) getArguments().getSerializable("model") : null;
        if (navModel != null) {
            navId = (int)navModel.getNavId();
        }
        headShow = getArguments() != null ? getArguments().getInt("head_show") : 0;
        contentShow = getArguments() != null ? getArguments().getInt("content_show") : 0;

        firstPager = getArguments() != null ? getArguments().getBoolean("isFirstPager") : false;
        // True when the user record in UserPrefs has not expired.
        loggedIn = !UserPrefs.getInstance(getFragmentContext()).isUserExpired();
    }

    @Override
    protected void onResumeGuide() {
        // Posts HomeFirstOpenEvent at most once per set flag. It fires only for a top-level tab
        // (parent id 0) in list mode whose orderId equals HomeMenuFragment.defaultOrderId, and it
        // then clears the flag so later resumes skip the post.
        if (navModel == null) return;

        if (AppPrefs.getInstance(getFragmentContext()).isHomeOpen()) {
            if (navModel.getParent_id() == 0 && contentShow == 0 && navModel.getOrderId() == HomeMenuFragment.defaultOrderId) {
                // 第一次打开首页
                BusHolder.getBus().post(new HomeFirstOpenEvent());
                AppPrefs.getInstance(getFragmentContext()).setHomeOpen(false);
            }
        }
    }

    /**
     * Called from LoadVideosTask.doInBackground, so it runs off the main thread. The nav id
     * selects the query: firstNavId or secondNavId go to recommended videos, specialNavId goes to
     * featured videos, and any other id goes to its category. The result is then split for the
     * current display mode.
     */
    public void loadVideos() {
        if (navModel != null) {
            videos.clear();
            if ((navModel.getNavId() == secondNavId || navModel.getNavId() == firstNavId)) {
                videos = VideoQueries.findRecommendedVideos(navModel.getNavId(), loggedIn, getFragmentContext());
            } else {
                if (navModel.getNavId() == specialNavId) {
                    videos = VideoQueries.findFeaturedVideos(loggedIn, getFragmentContext());
                } else {
                    videos = VideoQueries.findVideosByCategory(navModel.getNavId(), loggedIn, getFragmentContext());
                }
            }
        }

        // Turns a null query result into an empty list so the size checks below stay valid.
        if (videos == null) videos = new ArrayList<>();

        // Fresh lists on each run mean a reload never keeps entries from the previous one.
        extraVideos = new ArrayList<>();
        headVideos = new ArrayList<>();
        contentVideoInfos = new ArrayList<>();

        // Grid mode split. With 5 videos, headShow 0 gives 3 head and 2 extra, and headShow 1
        // gives 1 head and 4 extra. Any other headShow value matches neither case, so both lists
        // stay empty.
        if (contentShow == 1 && videos != null && videos.size() > 0) {
            for (int i = 0; i < videos.size(); i++) {
                switch (headShow) {
                    case 0:
                        if (i < 3) {
                            headVideos.add(videos.get(i));
                        } else {
                            extraVideos.add(videos.get(i));
                        }
                        break;
                    case 1:
                        if (i < 1) {
                            headVideos.add(videos.get(i));
                        } else {
                            extraVideos.add(videos.get(i));
                        }
                        break;
                }
            }
        }

        // List mode. When this nav has no videos of its own, it falls back to videos of its child
        // and grandchild navs.
        if (contentShow == 0) {
            //判断是否有显示的栏目
            if (videos.size() <= 0) {
                // lvList gathers the valid children ordered by orderId, followed by the valid
                // children of each of them. hasDi2 becomes true as soon as any child has children
                // of its own.
                List<NavModel> lvList = new ArrayList<NavModel>();
                List<NavModel> lv1List = new Select()
                        .from(NavModel.class)//要查询类
                        .where("valid = 1 and parent_id = ?", navModel.getNavId()) //find的条件
                        .orderBy("orderId ASC") //查询出来排序
                        .execute(); //执行select 语句 ,等同于list();
                lvList.addAll(lv1List);
                Boolean hasDi2 = false;
                for (int i = 0; i < lv1List.size(); i++) {
                    List<NavModel> lv2List = new Select()
                            .from(NavModel.class)//要查询类
                            .where("valid = 1 and parent_id = ?", lv1List.get(i).getNavId()) //find的条件
                            .orderBy("orderId ASC") //查询出来排序
                            .execute(); //执行select 语句 ,等同于list();
                    lvList.addAll(lv2List);
                    if (lv2List.size() > 0) {
                        hasDi2 = true;
                    }
                }
                //用 or 拼接各栏目的查询条件
                if (hasDi2) {
                    // Joins one OR clause per nav id in lvList. With ids 11 and 12 the filter
                    // reads "( valid= 1 and t_a_order != 0 and cId = 11 ) or ( ... cId = 12 )".
                    // This branch filters and orders on t_a_order because grandchildren exist,
                    // while the branch below uses a_order.
                    String whereStr = "( valid= 1 and t_a_order != 0 and cId = " + lvList.get(0).getNavId() + " )";
                    for (int i = 1; i < lvList.size(); i++) {
                        whereStr += " or ( valid= 1 and t_a_order != 0 and cId = " + lvList.get(i).getNavId() + " )";
                    }
                    videos = new Select()
                            .from(VideoModel.class)//要查询类
                            .where(whereStr) //find的条件
                            .orderBy("t_a_order ASC") //查询出来排序
                            .execute(); //执行select 语句 ,等同于list();
                    videos = VideoQueries.prepareVideoList(videos, context);
                    // If fewer than 3 ordered videos remain, the list is topped up with zero-order
                    // videos from the same navs, one at a time.
                    if (videos.size() < 3) {
                        whereStr = "( valid= 1 and t_a_order = 0 and cId = " + lvList.get(0).getNavId() + " )";
                        for (int i = 1; i < lvList.size(); i++) {
                            whereStr += " or ( valid= 1 and t_a_order = 0 and cId = " + lvList.get(i).getNavId() + " )";
                        }
                        List<VideoModel> tempVideos = new Select()
                                .from(VideoModel.class)//要查询类
                                .where(whereStr) //find的条件
                                .orderBy("t_a_order ASC") //查询出来排序
                                .execute(); //执行select 语句 ,等同于list();
                        tempVideos = VideoQueries.prepareVideoList(tempVideos, context);
                        for (int i = 0; i < tempVideos.size(); i++) {
                            videos.add(tempVideos.get(i));
                            // The list is re-prepared after each addition, and the size test runs
                            // on that result. The loop stops at 3 or when the extra videos run
                            // out.
                            videos = VideoQueries.prepareVideoList(videos, context);
                            if (videos.size() >= 3) {
                                break;
                            }
                        }
                    }
                } else if (!lvList.isEmpty()) {
                    // Used when the children have no children of their own. An empty lvList skips
                    // both queries and leaves videos empty.
                    String whereStr = "( valid= 1 and a_order != 0 and cId = " + lvList.get(0).getNavId() + " )";
                    for (int i = 1; i < lvList.size(); i++) {
                        whereStr += " or ( valid= 1 and a_order != 0 and cId = " + lvList.get(i).getNavId() + " )";
                    }
                    videos = new Select()
                            .from(VideoModel.class)//要查询类
                            .where(whereStr) //find的条件
                            .orderBy("a_order ASC") //查询出来排序
                            .execute(); //执行select 语句 ,等同于list();
                    videos = VideoQueries.prepareVideoList(videos, context);
                    if (videos.size() < 3) {
                        whereStr = "( valid= 1 and a_order = 0 and cId = " + lvList.get(0).getNavId() + " )";
                        for (int i = 1; i < lvList.size(); i++) {
                            whereStr += " or ( valid= 1 and a_order = 0 and cId = " + lvList.get(i).getNavId() + " )";
                        }
                        List<VideoModel> tempVideos = new Select()
                                .from(VideoModel.class)//要查询类
                                .where(whereStr) //find的条件
                                .orderBy("a_order ASC") //查询出来排序
                                .execute(); //执行select 语句 ,等同于list();
                        tempVideos = VideoQueries.prepareVideoList(tempVideos, context);
                        for (int i = 0; i < tempVideos.size(); i++) {
                            videos.add(tempVideos.get(i));
                            videos = VideoQueries.prepareVideoList(videos, context);
                            if (videos.size() >= 3) {
                                break;
                            }
                        }
                    }
                }
            }
            // Takes at most the first 3 videos as the head, or only the first one when the nav's
            // is_scroll value is 0. With 5 videos, is_scroll 1 gives 3 head items and is_scroll 0
            // gives 1.
            for (int i = 0; i < videos.size(); i++) {
                if (i < 3) {
                    headVideos.add(videos.get(i));
                    if (navModel.getIs_scroll() == 0) break;
                } else {
                    break;
                }
            }
            //判断是否有显示的栏目
            if (navModel != null) {
                // Section content is built with a fixed argument of 1. extraVideos stays empty in
                // list mode.
                contentVideoInfos = VideoQueries.buildHomeContent(navModel, 1, context);
            }
            return;
        }

    }

    /**
     * Runs on the main thread from onPostExecute. The empty image shows only when all three lists
     * are empty.
     */
    public void updateList() {
        if (headVideos.size() == 0 && extraVideos.size() == 0 && contentVideoInfos.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }

        // Replaces the adapter's data as a whole on each load.
        adapter.setData(extraVideos,contentVideoInfos,headVideos);
    }

    /**
     * Routes by video type. Type 1 opens a topic list, type 7 opens its web URL in an external
     * viewer, and types 2 and 4 open the live player. Every other type opens the detail screen.
     */
    private void openVideo(VideoModel videoModel) {

        if (videoModel.getType() == 1) {
            //专题类型
            Intent intent = new Intent(getActivity(), MyListActivity.class);
            intent.putExtra("type", MyListActivity.ListType.TOPIC);
            intent.putExtra("topicId", videoModel.getVideoId());
            intent.putExtra("title", videoModel.getTitle());
            startActivity(intent);
        } else if (videoModel.getType() == 7) {

            // Type 7 needs a network. If parsing the URL or starting the viewer throws, the
            // exception is caught and the tap has no effect.
            if (ConnectivityUtils.isNetworkAvailable(getActivity())) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(videoModel.getWebUrl());
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception e) {

                }
            } else {
                Toast.makeText(getFragmentContext(), "没有网络，请检查网络后重试。", Toast.LENGTH_LONG).show();
            }
        } else if (videoModel.getType() == 2 || videoModel.getType() == 4) {
            //直播类型
            if (UserPrefs.getInstance(getActivity()).isUserExpired()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setMessage("亲，在主页右上角登录后才能观看直播影片哦！").setPositiveButton("确定", null);
                builder.create();
                builder.show();
            } else {
                try {
                    if (ConnectivityUtils.isNetworkAvailable(getActivity())) {
                        if (ConnectivityUtils.isWifiAvailable(getActivity())) {
                            Intent intent = new Intent(getActivity(), VideoOnLive.class);
                            intent.putExtra("videoId", videoModel.getVideoId() + "");
                            intent.putExtra("web_url", videoModel.getWebUrl());
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.no_anim);
                        } else {
                            showMobileDataDialog(videoModel.getVideoId() + "", videoModel.getWebUrl());
                        }
                    } else {
                        Toast.makeText(getFragmentContext(), "没有网络，无法观看视频。", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
            intent.putExtra("videoId", videoModel.getVideoId());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.no_anim);
        }
    }


    /**
     * The confirm button starts VideoOnLive with the same extras and animation as the Wi-Fi path,
     * and the cancel button only closes the dialog.
     */
    private void showMobileDataDialog(final String videoID, final String weburl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("温馨提示：非Wi-fi环境下，播放视频会消耗较多流量！");
        builder.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), VideoOnLive.class);
                intent.putExtra("videoId", videoID);
                intent.putExtra("web_url", weburl);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.no_anim);
            }
        });
        builder.setNegativeButton("暂不播放", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the adapter's auto play when the fragment is destroyed, provided createView has
        // built the adapter.
        if(adapter!=null)
        adapter.stopAutoPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Paired with register in onResume. The try keeps a failing unregister from breaking
            // onPause.
            BusHolder.getBus().unregister(this);
        }catch (Exception e){

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bus events such as sync results and scroll-to-top requests reach this fragment only
        // while it is resumed.
        BusHolder.getBus().register(this);

    }

    @Subscribe
    public void refreshStatus(VideoSyncFinishedEvent event) {
        // Closes the pull header whether or not the sync succeeded. A new task is built because an
        // AsyncTask instance runs only once.
        refreshLayout.refreshComplete();
        if (event.getFlag()) {
            new LoadVideosTask().execute();
        }
    }

    // 尝试切换到顶部
    @Subscribe
    public void scrollTop(ContentScrollTopEvent event) {
        // Handles a ContentScrollTopEvent from the bus by scrolling the list back to its first
        // item.
        if(recyclerView!=null)
        recyclerView.smoothScrollToPosition(0);
    }

    // 下拉刷新，从上次刷新时间前一小时开始同步
    private void loadLatestVideos() {
        // Subtracts one hour in milliseconds from the stored refresh value. For example, 5,000,000
        // gives 1,400,000, while any stored value at or below 3,600,000 gives a result that is not
        // positive, so 0 is appended to the URL instead.
        Long dataSyncInterval = AppPrefs.getInstance(context).getRefreshData() - 3600000L;
        DataSyncer.requestSync(ApiConstants.VIDEO_SYNC_URL + (dataSyncInterval > 0 ? dataSyncInterval : 0), null, getActivity(), DataSyncer.videoSyncType);
    }

    /**
     * A raw AsyncTask and an inner class, so it reaches the fragment's fields. doInBackground runs
     * off the main thread and onPostExecute runs on it.
     */
    class LoadVideosTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            loadVideos();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            updateList();
            super.onPostExecute(o);
        }
    }


}
