/*
 * Runs the home screen: a content ViewPager of navigation tabs built from NavModel rows read
 * through ActiveAndroid queries, plus a category ViewPager kept in step with it through
 * navIndexMap. Otto bus subscribers react to nav selection, scroll state, push notices, playback
 * state and login changes. Most of them enqueue messages on messageHandler, so activity launches,
 * page rebuilds and popup show or dismiss run on its thread, often after a delay. initView reads
 * currentNavList, pagerAdapter and navIndexMap, so initData must have filled them first. The music
 * bar flags musicBarShown and musicPlaying also decide where the push popup sits and whether the
 * resume hint may appear.
 */
package com.pelsavio.amway.boku.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsavio.amway.boku.logic.api.ApiConstants;
import com.pelsavio.amway.boku.logic.bean.JpushBean;
import com.pelsavio.amway.boku.logic.data.AppPrefs;
import com.pelsavio.amway.boku.logic.data.UserPrefs;
import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.model.AnswerModel;
import com.pelsavio.amway.boku.logic.model.NavModel;
import com.pelsavio.amway.boku.logic.model.OnLiveModel;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.model.VideoStatusModel;
import com.pelsavio.amway.boku.logic.net.RequestCallback;
import com.pelsavio.amway.boku.logic.net.RequestHelper;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway.boku.logic.util.MathUtil;
import com.pelsavio.amway.boku.logic.util.UserAnalysisUtil;
import com.pelsavio.amway.boku.logic.util.ScreenUtil;
import com.pelsavio.amway.boku.logic.util.TimeFormatUtil;
import com.pelsavio.amway.boku.ui.bus.BusHolder;
import com.pelsavio.amway.boku.ui.event.JpushEvent;
import com.pelsavio.amway.boku.ui.provider.event.CancelDialog;
import com.pelsavio.amway.boku.ui.event.NavEvent;
import com.pelsavio.amway.boku.ui.event.PlayRequestEvent;
import com.pelsavio.amway.boku.ui.event.ContentScrolledEvent;
import com.pelsavio.amway.boku.ui.provider.event.ContentScrollTopEvent;
import com.pelsavio.amway.boku.ui.bus.event.ShowAnswerEvent;
import com.pelsavio.amway.boku.ui.provider.event.ShowHelp;
import com.pelsavio.amway.boku.ui.event.TextEvent;
import com.pelsavio.amway.boku.ui.bus.event.ToggleMenuEvent;
import com.pelsavio.amway.boku.ui.event.VideoPlayEvent;
import com.pelsavio.amway.boku.ui.activity.AnswerActiviy;
import com.pelsavio.amway.boku.ui.activity.LoginActivity;
import com.pelsavio.amway.boku.ui.activity.MusicPlayActivity;
import com.pelsavio.amway.boku.ui.activity.MyListActivity;
import com.pelsavio.amway.boku.ui.activity.MyMenuActivity;
import com.pelsavio.amway.boku.ui.activity.ReferActivity;
import com.pelsavio.amway.boku.ui.activity.SearchActivity;
import com.pelsavio.amway.boku.ui.activity.VideoDetailActivity;
import com.pelsavio.amway.boku.ui.activity.VideoOnLive;
import com.pelsavio.amway.boku.ui.adapter.CategoryPagerAdapter;
import com.pelsavio.amway.boku.ui.adapter.HomeContentPagerAdapter;
import com.pelsavio.amway.boku.ui.service.MusicService;
import com.pelsavio.amway.boku.ui.view.CirclePageIndicator;
import com.pelsavio.amway.boku.ui.view.LoadingDialog;
import com.pelsavio.amway_boku.R;
import com.calneren.android.utils.image.RoundImageView;
import com.calneren.android.utils.log.LogUtil;
import com.squareup.otto.Subscribe;
import com.player.PlayerSDKActivity2;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers with the shared bus in onCreate and unregisters in onDestroy, so the subscriber
 * methods below receive events for the whole fragment lifetime, not just while the view exists.
 */
public class HomeContentFragment extends BaseFragment {
	private ViewPager viewPager;
	private HomeContentPagerAdapter pagerAdapter;
	private ViewPager categoryViewPager;

	RelativeLayout playRecordLayout;
	private ViewStub playRecordViewStub;

	private ImageButton menuButton, downloadButton, historyButton, searchButton, favButton, myButton;
	private TextView loginButton;
	private ViewStub helpViewStub, answerViewStub;

	private CategoryPagerAdapter categoryAdapter;
	private CirclePageIndicator pageIndicator;

	/**
	 * Top-level tabs: rows with parent_id 0 and valid 1, preceded by two synthetic entries with
	 * nav ids 100 and 200.
	 */
	private List<NavModel> navList;
	/**
	 * Flattened list of top-level tabs, their children and their grandchildren; its indices are
	 * the category pager positions.
	 */
	private List<NavModel> categoryNavList;
	/**
	 * Maps a navId to its index in categoryNavList; if a navId appears twice, the later put wins.
	 */
	private Map<Long, Integer> navIndexMap;
	/**
	 * Tabs shown by the content pager right now; menuClick and loadNavPages replace it when
	 * another nav level is chosen.
	 */
	List<NavModel> currentNavList = null;

	/**
	 * Created lazily by the first scroll event and cancelled in onDestroy; it polls once a second
	 * to hide the scroll-to-top button.
	 */
	private Timer    scrollTimer;
	private TimerTask scrollTimerTask;
	/**
	 * Time of the latest scroll event; the timer task hides the button once more than 2000 ms have
	 * passed since it.
	 */
	private long lastScrollTime;
	/**
	 * Shared by the login and my buttons, so a click on either blocks the other for 1000 ms.
	 */
	private long lastClickTime;
	private ImageView scrollToTopButton;

	private LoadingDialog loadingDialog;
	private View rootView;

	/**
	 * Message codes for messageHandler; each launch case clears further queued messages of its own
	 * code after starting the activity.
	 */
	private final int MSG_LOGIN = 1;
	private final int MSG_HISTORY = 2;
	private final int MSG_DOWNLOAD = 3;
	private final int MSG_FAVOR = 4;
	private final int MSG_REFER = 5;
	private final int MSG_SEARCH = 6;
	private final int MSG_MENU = 7;
	private final int MSG_HIDE_LOADING = 9;
	private final int MSG_SHOW_PAGES = 8;
	private final int MSG_PLAY_RECORD = 10;
	private final int MSG_HIDE_HINT = 11;
	private final int MSG_JPUSH = 12;
	private final int MSG_DISMISS_JPUSH = 13;

	/**
	 * Marks a page rebuild that should also toggle the side menu when loading ends; it rides in
	 * arg2 of MSG_SHOW_PAGES and is copied into arg1 of MSG_HIDE_LOADING.
	 */
	private final int FLAG_SPECIAL = 99;

	/**
	 * Width of one category item in dp; onPageScrolled multiplies it by screen density to get
	 * pixels.
	 */
	private final int ITEM_WIDTH = 150;
	private final int ITEM_HEIGHT = 150;

	private boolean showAnswerOnStart = false;

	private static final String PARAM_IS_SHOW_ANSWER = "isShowAnswer";
	/**
	 * Stores the flag in the arguments bundle so it survives fragment re-creation; initData reads
	 * it back into showAnswerOnStart.
	 */
	public static HomeContentFragment newInstance(boolean isShowAnswer) {
		HomeContentFragment instance = new HomeContentFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean(PARAM_IS_SHOW_ANSWER, isShowAnswer);
		instance.setArguments(bundle);

		return instance;
	}

	/**
	 * Built without a Looper, so it binds to the looper of the thread that constructs the
	 * fragment, and every UI change below runs there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Messages can arrive after the fragment is detached or its activity is closing;
			// starting activities or touching views then would fail, so those messages are
			// dropped.
			if (getActivity() == null) return;
			if (getActivity().isFinishing()) return;

			Intent i = null;

			switch (msg.what) {
				case MSG_LOGIN: {
					i = new Intent(getActivity(), LoginActivity.class);
					startActivity(i);
					// Removes any duplicate queued MSG_LOGIN so a burst of sends opens the screen
					// once.
					messageHandler.removeMessages(MSG_LOGIN);
					break;
				}

				case MSG_HISTORY: {
					i = new Intent(getActivity(), MyListActivity.class);
					i.putExtra("type", MyListActivity.ListType.HISTORY);
					startActivity(i);
					messageHandler.removeMessages(MSG_HISTORY);
					break;
				}

				case MSG_DOWNLOAD: {
					i = new Intent(getActivity(), MyListActivity.class);
					i.putExtra("type", MyListActivity.ListType.DOWNLOAD);
					startActivity(i);
					messageHandler.removeMessages(MSG_DOWNLOAD);
					break;
				}

				case MSG_FAVOR: {
					i = new Intent(getActivity(), MyListActivity.class);
					i.putExtra("type", MyListActivity.ListType.FAVOR);
					startActivity(i);
					messageHandler.removeMessages(MSG_FAVOR);
					break;
				}

				case MSG_REFER: {
					i = new Intent(getActivity(), ReferActivity.class);
					startActivity(i);
					messageHandler.removeMessages(MSG_REFER);
					break;
				}

				case MSG_MENU: {
					i = new Intent(getActivity(), MyMenuActivity.class);
					startActivity(i);
					messageHandler.removeMessages(MSG_MENU);
					break;
				}

				case MSG_SEARCH: {
					i = new Intent(getActivity(), SearchActivity.class);
					startActivity(i);
					messageHandler.removeMessages(MSG_SEARCH);
					break;
				}

				// Last step of a page rebuild: closes the loading dialog and, for rebuilds that
				// came from loadNavPages, posts ToggleMenuEvent to close the menu.
				case MSG_HIDE_LOADING: {

					if (loadingDialog != null) {
						loadingDialog.cancel();
					}

					// arg1 holds the arg2 of the MSG_SHOW_PAGES message that queued this one:
					// FLAG_SPECIAL from loadNavPages, or 0 or 1 from menuClick, which never match.
					int flag = msg.arg1;
					if (flag == FLAG_SPECIAL) {
						BusHolder.getBus().post(new ToggleMenuEvent());
					}

					break;
				}

				// Rebuilds the content pager for the new currentNavList and jumps to the page in
				// arg1.
				case MSG_SHOW_PAGES: {
					// Keeps at most 4 neighbour pages alive; for example, 7 tabs gives 6 > 5, so
					// the limit is 4, while 5 tabs gives 4 <= 5, so the limit is 3.
					viewPager.setOffscreenPageLimit(currentNavList.size() - 1 <= 5
							? currentNavList.size() - 2 : 4);
					int position = msg.arg1;
					// Persists the chosen page index in AppPrefs.
					AppPrefs.getInstance(context).setPosition(position);

					// A new adapter is needed because the old one holds the previous list object.
					pagerAdapter = new HomeContentPagerAdapter(getChildFragmentManager(),
							currentNavList);
					viewPager.setAdapter(pagerAdapter);
					viewPager.setCurrentItem(position, false);

					// Translates the content page into the flattened category index so both pagers
					// show the same nav entry.
					categoryViewPager.setCurrentItem(navIndexMap.get(currentNavList.get(position).getNavId()),
							false);

					// Delays closing the loader by 500 ms for top-level tabs and 200 ms otherwise,
					// giving the new pages time to lay out.
					Message message = new Message();
					message.what = MSG_HIDE_LOADING;
					message.arg1 = msg.arg2;
					messageHandler.sendMessageDelayed(message, currentNavList.get(position).getParent_id()
							== 0 ? 500 : 200);

					break;
				}

				case MSG_PLAY_RECORD: {
					showPlayRecordHint();
					break;
				}

				case MSG_HIDE_HINT: {
					if (playRecordLayout != null) {
						playRecordLayout.setVisibility(View.GONE);
					}

					break;
				}

				// The popup needs the data stored by jpush(); showJpushPopup consumes it.
				case MSG_JPUSH: {
					showJpushPopup();
					break;
				}

				// Queued 30 s after the popup shows; the popup can already be null here if the
				// user closed it or opened a live video.
				case MSG_DISMISS_JPUSH: {

					if (jpushPopup != null) {
						jpushPopup.dismiss();
						jpushPopup = null;
					}

					break;
				}
			}
		}
	};

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Looks up all header and pager views and sets up the music bar.
		rootView = inflater.inflate(R.layout.fragment_home_content, container, false);
		menuButton = (ImageButton) rootView.findViewById(R.id.menu_btn);
		scrollToTopButton = (ImageView) rootView.findViewById(R.id.scroll_to_top);
		loginButton = (TextView) rootView.findViewById(R.id.login_btn);
		// The login button shows only while the stored user is expired; loginStatus repeats this
		// check on each TextEvent.
		if (UserPrefs.getInstance(getFragmentContext()).isUserExpired()) {
			loginButton.setVisibility(View.VISIBLE);
		} else {
			loginButton.setVisibility(View.GONE);
		}
		downloadButton = (ImageButton) rootView.findViewById(R.id.download_btn);
		favButton = (ImageButton) rootView.findViewById(R.id.fav_btn);
		historyButton = (ImageButton) rootView.findViewById(R.id.history_btn);
		searchButton = (ImageButton) rootView.findViewById(R.id.search_btn);
		viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
		myButton = (ImageButton) rootView.findViewById(R.id.my_btn);

		categoryViewPager = (ViewPager) rootView.findViewById(R.id.category_view_pager);
		pageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
		initMusicBar(rootView);

		// Set from the arguments in initData; it triggers the questionnaire request as the view is
		// created.
		if (showAnswerOnStart) {
			loadAnswer();
		}

		return rootView;
	}

	@Override
	protected void initView(View rootView) {
		// Attaches adapters built in initData and wires every click and page listener.
		categoryAdapter = new CategoryPagerAdapter(getChildFragmentManager(), categoryNavList);
		categoryViewPager.setAdapter(categoryAdapter);

		// 设置ViewPager的缓存数量
		viewPager.setOffscreenPageLimit(currentNavList.size() - 1 > 5
				? 4 : currentNavList.size() - 2);
		viewPager.setAdapter(pagerAdapter);

		// The indicator takes over page-change callbacks, so the listener below is set on it
		// rather than on viewPager.
		pageIndicator.setViewPager(viewPager);

		// Scrolls the category pager smoothly while the content pager is dragged, then snaps it to
		// the exact item when the drag ends.
		pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			private int currentPosition;
			@Override
			public void onPageScrollStateChanged(int arg0) {

				// State 0 means the pager came to rest; currentPosition was last updated by
				// onPageScrolled or onPageSelected.
				if (arg0 == 0) {
					categoryViewPager.setCurrentItem(navIndexMap.get(currentNavList.get(currentPosition).getNavId()), false);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				currentPosition = position;
				ScreenUtil.getScreenWidth(getFragmentContext());

				// For example, density 2.0 makes the item 300 px wide.
				int itemWidth = (int)(ITEM_WIDTH * ScreenUtil.getDensity(getFragmentContext()));

				// Offset is 0 exactly at a page boundary; then the state change above handles
				// alignment instead.
				if (positionOffset > 0) {
					// Offset is rounded to two decimals; with category index 3, 300 px items and
					// offset 0.5, scrollX = 900 + 150 = 1050.
					int scrollX = navIndexMap.get(currentNavList.get(position).getNavId()) * itemWidth + (int)(itemWidth * MathUtil.roundToTwoDecimals(positionOffset));
					categoryViewPager.scrollTo(scrollX, categoryViewPager.getScrollY());
				}
			}

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
			}
		});

		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BusHolder.getBus().post(new ToggleMenuEvent());
			}
		});

		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores a second click within 1000 ms of the last accepted one, so the login
				// screen is not stacked twice.
				if (System.currentTimeMillis() - lastClickTime <= 1000) {
					return;
				}

				lastClickTime = System.currentTimeMillis();
				messageHandler.sendEmptyMessage(MSG_LOGIN);

			}
		});

		// These buttons start their screens directly, without the debounce or the handler that
		// MSG_DOWNLOAD, MSG_FAVOR and MSG_HISTORY offer.
		downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, MyListActivity.class);
				i.putExtra("type", MyListActivity.ListType.DOWNLOAD);
				startActivity(i);

			}
		});

		favButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, MyListActivity.class);
				i.putExtra("type", MyListActivity.ListType.FAVOR);
				startActivity(i);

			}
		});

		historyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, MyListActivity.class);
				i.putExtra("type", MyListActivity.ListType.HISTORY);
				startActivity(i);

			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, SearchActivity.class));

			}
		});

		// The layout may not contain my_btn, hence the null check.
		if (myButton != null) {
			myButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (System.currentTimeMillis() - lastClickTime <= 1000) {
						return;
					}

					lastClickTime = System.currentTimeMillis();
					messageHandler.sendEmptyMessage(MSG_MENU);

				}
			});
		}

		if (scrollToTopButton != null) {
			scrollToTopButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BusHolder.getBus().post(new ContentScrollTopEvent());
				}
			});
		}

		// Gives the screen 2 s to settle before offering to resume the last playback record.
		messageHandler.sendEmptyMessageDelayed(MSG_PLAY_RECORD, 2000);

	}

	/**
	 * Switches the content pager to the sibling tabs of myNav and queues a rebuild that lands on
	 * position and then closes the menu.
	 */
	public void loadNavPages(NavModel myNav, int position) {
		loadingDialog.show();
		// Reads all valid rows sharing myNav's parent, in orderId order.
		currentNavList = new com.activeandroid.query.Select().from(NavModel.class)
				.where("valid = 1 and parent_id = ?", myNav.getParent_id()).orderBy("orderId ASC").execute();

		// An empty level leaves the current pages in place and just closes the loader.
		if (currentNavList == null || currentNavList.size() < 1) {
			loadingDialog.cancel();
			return;
		}

		// At the top level, the two synthetic tabs go first, matching the navList layout built in
		// initData.
		if (currentNavList.get(0).getParent_id() == 0) {
			NavModel newNav = new NavModel();
			newNav.setParent_id(0);
			newNav.setNavId(100);
			newNav.setOrderId(0);
			newNav.setTitle("新片");
			newNav.setType(1);
			currentNavList.add(0, newNav);

			NavModel recNav = new NavModel();
			recNav.setParent_id(0);
			recNav.setNavId(200);
			recNav.setOrderId(0);
			recNav.setTitle("推荐");
			recNav.setType(1);
			currentNavList.add(1, recNav);
		}

		// arg2 = FLAG_SPECIAL makes the later MSG_HIDE_LOADING post ToggleMenuEvent; the delay is
		// 300 ms at the top level and 200 ms otherwise.
		Message message = new Message();
		message.arg1 = position;
		message.arg2 = FLAG_SPECIAL;
		message.what = MSG_SHOW_PAGES;
		messageHandler.sendMessageDelayed(message, currentNavList.get(0).getParent_id() ==
				0 ? 300 : 200);
	}

	/**
	 * Builds navList and the first adapter, then the flattened category data; it also sets up the
	 * image options that loadAnswer uses.
	 */
	@Override
	protected void initData() {
		if (getArguments() != null) {
			showAnswerOnStart = getArguments().getBoolean(PARAM_IS_SHOW_ANSWER);
		}
		loadingDialog = new LoadingDialog(getActivity(), R.style.dialog_style);
		// Synthetic tabs with nav ids 100 and 200; HomeContentPagerAdapter receives them as
		// ordinary NavModel entries.
		NavModel special = new NavModel();
		special.setParent_id(0);
		special.setNavId(100);
		special.setOrderId(1);
		special.setTitle("新片");
		special.setOrderId(0);
		special.setType(1);
		special.setIs_scroll(1);

		NavModel special2 = new NavModel();
		special2.setParent_id(0);
		special2.setNavId(200);
		special2.setOrderId(2);
		special2.setTitle("推荐");
		special2.setType(1);
		special2.setIs_scroll(1);

		navList = new ArrayList<NavModel>();
		// The query result replaces the list allocated on the line above, and the synthetic tabs
		// are inserted at indices 0 and 1.
		navList = new com.activeandroid.query.Select().from(NavModel.class).where("parent_id = 0 and valid = 1").orderBy("orderId ASC").execute();
		navList.add(0, special);
		navList.add(1, special2);
		currentNavList = navList;

		// Made before the view exists; initView attaches it.
		pagerAdapter = new HomeContentPagerAdapter(getChildFragmentManager(), navList);
		initNavData();

		// Disk-only caching with RGB_565 decoding; empty URIs show the answer background and
		// loading shows the default picture.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.answer_bg_icon)
				.showImageOnLoading(R.drawable.default_pic)
				.resetViewBeforeLoading(true)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
				.build();
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Lets other components close the loading dialog through the bus; nothing happens if it is not
	 * showing.
	 */
	@Subscribe
	 public void cancelDialog(CancelDialog event){
		if (loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.cancel();
		}
	}

	@Override
	protected void initListener() {

	}

	/**
	 * Walks three levels: navList, then each entry's valid children, then each child's valid
	 * children, appending every result to categoryNavList.
	 */
	protected void initNavData() {
		categoryNavList = new ArrayList<NavModel>();
		navIndexMap = new HashMap<Long, Integer>();
		categoryNavList.addAll(navList);

		// Each level is a separate query per parent, so n top tabs with m children each cost n +
		// n*m queries.
		for (int i = 0; i < navList.size(); i++) {
			List<NavModel> navModels = new com.activeandroid.query.Select().from(NavModel.class)
					.where("parent_id = " + navList.get(i).getNavId() + " and valid = 1").orderBy("orderId ASC").execute();
			categoryNavList.addAll(navModels);

			for (int j = 0; j < navModels.size(); j++) {
				List<NavModel> admodels = new com.activeandroid.query.Select().from(NavModel.class)
						.where("parent_id = " + navModels.get(j).getNavId() + " and valid = 1").orderBy("orderId ASC").execute();
				categoryNavList.addAll(admodels);
			}
		}

		// Index assignment follows append order, so the top tabs take 0..navList.size()-1.
		for (int i = 0; i < categoryNavList.size(); i++) {
			navIndexMap.put(categoryNavList.get(i).getNavId(), i);
		}

	}

	protected DisplayImageOptions displayOptions;
	protected ImageLoader imageLoader;
	/**
	 * Fetches the questionnaire config and, if it asks for a window and its URL is new, inflates
	 * the answer overlay once.
	 */
	public void loadAnswer() {
		RequestHelper.get(ApiConstants.questionnaireUrl, null, new RequestCallback<String>() {

			@Override
			public void onSuccess(String response) {
				if (!isAdded()) return;
				// Fields declared final, transient or static are skipped when mapping the JSON
				// onto AnswerModel.
				final AnswerModel answer = new com.google.gson.GsonBuilder()
						.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
						.create().fromJson(response, AnswerModel.class);
				System.out.println(String.valueOf(answer));
				if (answer == null) {
					return;
				}

				if (answer.getData() == null) {
					return;
				}

				int isWindow = answer.getData().getIsWindow();

				// AppPrefs.isAnswerChanged compares against the stored questionnaire URL, so a
				// questionnaire whose URL has not changed is not shown again.
				if (isWindow == 1 && AppPrefs.getInstance(getFragmentContext()).isAnswerChanged(
						answer.getData().getUrl())) {

					// A non-null stub means the overlay was already inflated by an earlier
					// response, so it is not inflated twice.
					if (answerViewStub != null) {
						return;
					}

					answerViewStub = (ViewStub) rootView.findViewById(R.id.answer_viewstub);
					answerViewStub.inflate();
					View answerView = rootView.findViewById(R.id.answer_inflate);

					ImageView imgView = (ImageView)answerView.findViewById(R.id.imgView);
					imgView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent i = new Intent(getFragmentContext(), AnswerActiviy.class);
							i.putExtra(AnswerActiviy.EXTRA_WEB_URL, answer.getData().getUrl());
							startActivity(i);

							answerViewStub.setVisibility(View.GONE);
						}
					});

					ViewGroup.LayoutParams imgParams = imgView.getLayoutParams();
					imgParams.width = 800;
					// Height follows the server's aspect value; proportion 0.75 gives 800 x 600
					// px.
					imgParams.height = (int)(800.0 * answer.getData().getProportion());
					imgView.setLayoutParams(imgParams);

					imageLoader.displayImage(answer.getData().getPicUrl(), imgView, displayOptions);

					View closeButton = answerView.findViewById(R.id.close_btn);
					closeButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							answerViewStub.setVisibility(View.GONE);
						}
					});

				}

			}

			@Override
			public void onError(Throwable error) {

			}

		});
	}

	/**
	 * Playback control goes to the music service as VideoPlayEvent on the bus; these three helpers
	 * differ only in the status they send.
	 */
	private void sendPlayEvent(VideoModel videoModel) {
		BusHolder.getBus().post(new VideoPlayEvent(MusicService.ReceiverStatus.RECEIVER_PLAY, videoModel));
	}

	private void sendPauseEvent(VideoModel videoModel) {
		BusHolder.getBus().post(new VideoPlayEvent(MusicService.ReceiverStatus.RECEIVER_PAUSE, videoModel));
	}

	private void sendStopEvent(VideoModel videoModel) {
		BusHolder.getBus().post(new VideoPlayEvent(MusicService.ReceiverStatus.RECEIVER_STOP, videoModel));
	}

	/**
	 * Returns true only when it hid a visible help view, so a caller can tell whether anything was
	 * dismissed.
	 */
	public boolean dismissHelp() {
		if (helpViewStub != null && getView() != null) {
			View helpView = getView().findViewById(R.id.help_view);

			if (helpView.getVisibility() == View.VISIBLE) {
				helpViewStub.setVisibility(View.GONE);
				return true;
			}
		}

		return false;
	}

	/**
	 * Shows the scroll-to-top button on each scroll event and starts one polling task that hides
	 * it after 2 s without scrolling.
	 */
	@Subscribe
	public void ShowHideScrollToTopBtn(ContentScrolledEvent event) {
		if (event.getFlag()) {
			scrollToTopButton.setVisibility(View.VISIBLE);
			lastScrollTime = System.currentTimeMillis();

			if (scrollTimer == null) {
				scrollTimer = new Timer();
			}

			// Only one task runs at a time; the task clears this field after hiding the button, so
			// the next scroll schedules a fresh one.
			if (scrollTimerTask == null) {
				scrollTimerTask = new TimerTask() {
					@Override
					public void run() {
						// Runs on the Timer thread, so the visibility change is posted to the main
						// looper.
						if (System.currentTimeMillis() - lastScrollTime > 2000) {
							new Handler(Looper.getMainLooper()).post(new Runnable() {

								@Override
								public void run() {
									scrollToTopButton.setVisibility(View.GONE);
								}
							});
							lastScrollTime = System.currentTimeMillis();
							scrollTimerTask.cancel();
							scrollTimerTask = null;
						}
					}
				};

				scrollTimer.schedule(scrollTimerTask, 0, 1000);

			}

		}
	}

	/**
	 * Handles a menu selection: index -1 switches page or level and closes the menu, while index 0
	 * or 1 rebuilds the pages for another level after event.getType() ms.
	 */
	@Subscribe
	public void menuClick(NavEvent event) {

		// For -1, the later index 0 or 1 branch never matches.
		if (event.getIndex() == -1) {


			// The same parent as the shown tabs means the target page already exists; it is
			// selected directly and both pagers sync.
			if (event.getNavModel().getParent_id() == currentNavList.get(0).getParent_id()) {
				viewPager.setCurrentItem(event.getCount(), false);
				BusHolder.getBus().post(new ToggleMenuEvent());
				categoryViewPager.setCurrentItem(navIndexMap.get(currentNavList.get(event.getCount()).getNavId()), false);
				return;
			}

			loadNavPages(event.getNavModel(), event.getCount());

		}

		// Here the menu stays open, because arg2 is 0 or 1 rather than FLAG_SPECIAL.
		if (event.getIndex() == 1 || event.getIndex() == 0) {
			// Selecting within the current level does nothing in this branch.
			if (event.getNavModel().getParent_id() == currentNavList.get(0).getParent_id()) {
				return;
			}

			NavModel myNav = event.getNavModel();
			if (myNav == null) return;
			currentNavList = new com.activeandroid.query.Select().from(NavModel.class)
					.where("valid = 1 and parent_id = ?", myNav.getParent_id()).orderBy("orderId ASC").execute();

			if (currentNavList == null || currentNavList.size() < 1) {
				return;
			}

			if (currentNavList.get(0).getParent_id() == 0) {
				NavModel newNav = new NavModel();
				newNav.setParent_id(0);
				newNav.setNavId(100);
				newNav.setTitle("新片");
				newNav.setOrderId(0);
				newNav.setType(1);
				newNav.setIs_scroll(1);
				currentNavList.add(0, newNav);

				NavModel recNav = new NavModel();
				recNav.setParent_id(0);
				recNav.setNavId(200);
				recNav.setOrderId(2);
				recNav.setTitle("推荐");
				recNav.setType(1);
				recNav.setIs_scroll(1);
				currentNavList.add(1, recNav);
			}


			Message message = new Message();
			message.arg1 = event.getCount();

			// Travels to MSG_HIDE_LOADING as arg1; since it is never FLAG_SPECIAL, the menu is not
			// toggled.
			message.arg2 = event.getIndex();

			message.what = MSG_SHOW_PAGES;
			loadingDialog.show();
			// The event's type value serves as the rebuild delay in milliseconds.
			messageHandler.sendMessageDelayed(message, event.getType());

		}

	}

	/**
	 * Re-applies the expired-user check to the login button whenever a TextEvent arrives.
	 */
	@Subscribe
	public void loginStatus(TextEvent event) {
		if (UserPrefs.getInstance(getFragmentContext()).isUserExpired()) {
			LogUtil.info("", "需要更新");
			loginButton.setVisibility(View.VISIBLE);
		} else {
			LogUtil.info("", "需要更新2");
			loginButton.setVisibility(View.GONE);
		}
	}

	private PopupWindow jpushPopup;
	RoundImageView imgView;
	TextView titleText;
	int popupWidth, popupHeight;

	ImageView playBtn;
	int[] location = new int[2];

	/**
	 * Stores the push event and queues two messages in order: hide the resume hint, then show the
	 * push popup, so they never overlap.
	 */
	@Subscribe
	public void jpush(JpushEvent event) {

		this.jpushEvent = event;

		messageHandler.sendEmptyMessage(MSG_HIDE_HINT);
		messageHandler.sendEmptyMessage(MSG_JPUSH);
	}

	JpushEvent jpushEvent;

	/**
	 * Shows the push notice as a popup above the page indicator for 30 s; the content view and its
	 * click handlers are built once, on first use.
	 */
	private void showJpushPopup() {
		if (jpushEvent == null) return;
		final JpushBean jpushBean = jpushEvent.getJpushBean();
		// Clearing the pending event means a repeated MSG_JPUSH without a new event shows nothing.
		jpushEvent = null;

		if (jpushBean == null) {
			return;
		}

		// Click handlers capture the jpushBean of the first build; later pushes reuse this popup
		// while it exists and change only its image and title.
		if (jpushPopup == null) {

			View jpushContentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_jpush, null);

			imgView = (RoundImageView) jpushContentView.findViewById(R.id.imgView);
			imgView.setRadius(10);

			titleText = (TextView) jpushContentView.findViewById(
					R.id.title_tv);
			playBtn = (ImageView) jpushContentView.findViewById(R.id.play_btn);
			jpushLayout = (LinearLayout) jpushContentView.findViewById(R.id.jpush_layout);
			TextView closeBtn = (TextView)jpushContentView.findViewById(R.id.music_bar_cancel_btn);
			closeBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (jpushPopup != null) {
						jpushPopup.dismiss();
						jpushPopup = null;
					}

					messageHandler.sendEmptyMessage(MSG_PLAY_RECORD);

				}
			});

			playBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					openLiveVideo(jpushBean);

				}
			});

			jpushLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					openLiveVideo(jpushBean);

				}
			});

			imgView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					openLiveVideo(jpushBean);
				}
			});

			jpushPopup = new PopupWindow(jpushContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			// Measuring with 0, 0 (unspecified) gives the content's natural size, which sets the
			// vertical placement below.
			jpushContentView.measure(0, 0);
			popupWidth = jpushContentView.getMeasuredWidth();
			popupHeight = jpushContentView.getMeasuredHeight();

			// The indicator's screen position is taken once, when the popup is built.
			pageIndicator.getLocationOnScreen(location);

		}

		// A second push while the popup is visible keeps the current one.
		if (jpushPopup.isShowing()) {
			return;
		}

		ImageLoader.getInstance().displayImage(jpushBean.getImgurl(), imgView);
		String title = jpushBean.getTitle();
		titleText.setText(title);

		// Places the popup 15 px above the indicator; with y 1800 and height 200, yPos is 1585, or
		// 1335 when the music bar is shown.
		int yPos = location[1] - popupHeight - 15;

		if (musicBarShown) {
			yPos = yPos - (popupHeight + 50);
		}

		jpushPopup.showAtLocation(pageIndicator, Gravity.NO_GRAVITY, 0, yPos);

		// Queues MSG_DISMISS_JPUSH 30 s after showing.
		messageHandler.sendEmptyMessageDelayed(MSG_DISMISS_JPUSH, (long)30000);
	}

	/**
	 * Non-cancelable dialog shown when live info cannot be loaded; it is built once and closed
	 * only by its cancel button.
	 */
	private void showJpushDialog() {

		if (jpushDialog == null){
			jpushDialog = new Dialog(getActivity(), R.style.dialog);
			View view = LayoutInflater.from(getFragmentContext()).inflate(R.layout.layout_dialog_jpush, null);
			view.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					jpushDialog.dismiss();
				}
			});
			jpushDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			jpushDialog.setCancelable(false);
			jpushDialog.setCanceledOnTouchOutside(false);
			jpushDialog.setContentView(view);
		}
		jpushDialog.show();
	}

	Dialog jpushDialog;
	/**
	 * Opens the live stream for a push notice after checking login and fetching live info for its
	 * video id.
	 */
	public void openLiveVideo(final JpushBean jpushBean) {
		// An expired user only gets a prompt dialog and no request is sent.
		if(UserPrefs.getInstance(getActivity()).isUserExpired()){
			final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity()).setMessage("亲，在主页右上角登录后才能观看直播影片哦！").setPositiveButton("确定", null);
			dialog.create();
			dialog.show();
			return;
		}
		// Closes the popup before the request so a second tap cannot fire a second request from
		// it.
		if (jpushPopup != null){
			jpushPopup.dismiss();
			jpushPopup = null;
		}
		RequestHelper.get(ApiConstants.backendHost + "/boku/queryLiveInfo?video_id=" + jpushBean.getVideoid()+"&system=android",null,new RequestCallback<String>() {
			@Override
			public void onSuccess(String response) {
				if (!isAdded()) return;
				OnLiveModel model = new com.google.gson.GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create().fromJson(response,OnLiveModel.class);
				// Anything other than result 1 with data, including a null parse, shows the
				// failure dialog instead of opening the stream.
				if(model == null ||  model.getResult() != 1 || model.getData() == null){
					showJpushDialog();
					return;
				}
				Intent intent = new Intent(getActivity(), VideoOnLive.class);
				intent.putExtra("videoId", model.getData().getId()+"");
				intent.putExtra("web_url", model.getData().getWeburl());
				startActivity(intent);
			}

			@Override
			public void onError(Throwable error) {
				if (!isAdded()) return;
				showJpushDialog();
			}
		});
	}

	LinearLayout jpushLayout;
	TextView musicTitle, musicStatus;
	RoundImageView musicImg;
	ImageView musicPlayButton;
	LinearLayout jpushLayout2;
	private LinearLayout musicLayout2, titleLayout, musicBarLayout;

	private VideoModel musicVideo;
	boolean musicBarShown = false;
	boolean musicPlaying = true;
	private Dialog  musicStopDialog;


	/**
	 * Mirrors the music service state on the bottom bar; only videos that
	 * MediaPaths.isSpecialVideo accepts use the bar, and others hide it.
	 */
	@Subscribe
	public void musicPlay(PlayRequestEvent event) {

		 // Stored before the checks, so bar clicks use the latest event's video even when the bar
		 // is hidden.
		 musicVideo = event.getVideo();

		 if (musicVideo == null) {
			 musicLayout2.setVisibility(View.GONE);
			 return;
		 }

		if (!MediaPaths.isSpecialVideo(musicVideo)) {
			musicLayout2.setVisibility(View.GONE);
			return;
		}

		switch (event.getService()) {
			case RECEIVER_PLAYING:
				musicPlaying = true;
				break;

			case RECEIVER_STOP:
				musicLayout2.setVisibility(View.GONE);
				break;

			// Error and pause share handling: pause icon plus the position reached, formatted by
			// TimeFormatUtil.
			case RECEIVER_ERROR:
			case RECEIVER_PAUSE:
				musicPlaying = false;
				if (musicPlayButton != null)
					musicPlayButton.setImageResource(R.drawable.music_bar_pause_icon);

				if (musicStatus != null) {
					musicStatus.setText("您上次看到:" + TimeFormatUtil.formatDuration(event.getPosition()));
				}

				break;

			// The play state is the only one that makes the bar visible, via showMusicBar.
			case RECEIVER_PLAY:
				if (musicPlayButton != null)
					musicPlayButton.setImageResource(R.drawable.music_bar_play_icon);

				if (musicStatus != null)
					musicStatus.setText("播放中");

				musicPlaying = true;

				showMusicBar();
				break;

			case RECEIVER_COMPLETION:
				// Completion hides the bar only when the event's flag is set.
				if (!event.isFlag()) return;
				if (musicLayout2 != null)
					musicLayout2.setVisibility(View.GONE);
				break;

			default: break;

		}

	}

	/**
	 * Fills the bar from musicVideo; musicBarShown then pushes the push popup higher.
	 */
	private void showMusicBar() {
		if (musicVideo != null) {
			musicLayout2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(MediaPaths.getNormalPicUrl(musicVideo), musicImg);
			musicTitle.setText(musicVideo.getTitle());
			musicBarShown = true;
		}
	}

	/**
	 * Offers to resume the last stored playback record in a hint banner that hides itself after 10
	 * s.
	 */
	private void showPlayRecordHint() {

		// The hint would clash with a visible music bar, so it is skipped then.
		if (musicLayout2.getVisibility() != View.GONE) return;

		String record =  AppPrefs.getInstance(getFragmentContext()).getPlayInfo();
		if (record.isEmpty()) {
			return;
		}

		// 读取后清空记录
		AppPrefs.getInstance(getFragmentContext()).setPlayInfo(0, 0, getFragmentContext());

		String[] info;
		// The record is split on "--": index 0 is the video id, 1 the play position and 2 a value
		// compared with the "ada" entry; "42--120--x" gives id 42 and position 120.
		info = record.split("--");
		if (info == null || info.length == 0) {
			return;
		}

		final VideoModel model = VideoQueries.findVideo(Integer.parseInt(info[0]), getFragmentContext());
		if (model == null) {
			return;
		}

		// Special videos skip the check; other videos marked VIP show the hint only if info[2]
		// matches the current "ada" value.
		if (MediaPaths.isSpecialVideo(model)) {

		} else if (model.getIsVip() == 1 && !UserAnalysisUtil.getCommonMapData(context).get("ada").toString().equals(info[2])) {
				return;
		}

		final String[] finalInfo = info;
		// After inflation the stub leaves the view tree, so this lookup returns null on later
		// calls and only hint_layout is reused.
		playRecordViewStub = (ViewStub) rootView.findViewById(R.id.play_record_viewstub);
		if (playRecordViewStub != null) {
			playRecordViewStub.inflate();
		}
		playRecordLayout = (RelativeLayout) rootView.findViewById(R.id.hint_layout);
		playRecordLayout.setVisibility(View.VISIBLE);
		TextView hintTitle = (TextView) rootView.findViewById(R.id.hint_title_tv);
		hintTitle.setText(model.getTitle());

		// An empty listener makes the banner clickable, so taps on it do not reach the views
		// beneath.
		playRecordLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		hintTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Special videos open the detail screen; others open the SDK player with their
				// status record. Both get the saved position.
				messageHandler.sendEmptyMessage(MSG_HIDE_HINT);
				if (MediaPaths.isSpecialVideo(model)) {
					Intent i = new Intent(getActivity(), VideoDetailActivity.class);
					i.putExtra("videoId", model.getVideoId());
					i.putExtra("play_duration", Integer.parseInt(finalInfo[1]));

					startActivity(i);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.no_anim);
				} else {
					VideoStatusModel videoStatusModel = VideoQueries.findOrCreateStatus(model);
					Intent i = new Intent(getFragmentContext(), PlayerSDKActivity2.class);

					i.putExtra("statusModel", videoStatusModel);
					i.putExtra("videoModel", model);
					i.putExtra("play_duration", Integer.parseInt(finalInfo[1]));
					startActivity(i);
				}

			}
		});

		View closeBtn = rootView.findViewById(R.id.cancel_btn);
		closeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				playRecordLayout.setVisibility(View.GONE);

			}
		});

		// Hides the hint after 10 s if the user has not acted.
		messageHandler.sendEmptyMessageDelayed(MSG_HIDE_HINT, 10000);

	}

	/**
	 * Confirm dialog for stopping audio, built once; the ok_dialog view is relabelled as cancel
	 * and to_answer performs the stop.
	 */
	private void showMusicStopDialog() {
		if (musicStopDialog == null) {
			musicStopDialog = new Dialog(getActivity(), R.style.dialog);
			LayoutInflater inflater = LayoutInflater.from(getContext());
			View view = inflater.inflate(R.layout.dialog_answer, null);

			TextView textView = (TextView) view.findViewById(R.id.content_dialog);
			textView.setText("确定关闭正在播放的音频吗？");
			TextView ok = (TextView) view.findViewById(R.id.ok_dialog);
			ok.setText("取消");
			ok.setTextColor(Color.GRAY);
			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					musicStopDialog.dismiss();
				}

			});
			TextView toAnswer = (TextView) view.findViewById(R.id.to_answer);
			// Stopping resets musicBarShown, hides the bar and sends RECEIVER_STOP for the current
			// video.
			toAnswer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					musicBarShown = false;
					musicLayout2.setVisibility(View.GONE);
					sendStopEvent(musicVideo);
					musicStopDialog.dismiss();
				}
			});
			toAnswer.setText("确定");
			toAnswer.setTextColor(Color.RED);
			musicStopDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			musicStopDialog.setContentView(view);

			Window dialogWindow = musicStopDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			// Moves the centred dialog 50 px upward.
			lp.y = -50;
			dialogWindow.setAttributes(lp);
		}

		musicStopDialog.show();
	}

	/**
	 * Binds the bottom bar views from the root layout and wires its clicks: the bar, image and
	 * title open MusicPlayActivity, and the close button asks before stopping.
	 */
	private void initMusicBar(View rootView) {
		musicLayout2 = (LinearLayout) rootView.findViewById(R.id.music_layout);

		musicBarLayout = (LinearLayout) rootView.findViewById(R.id.layout_bar);
		musicBarLayout.setBackgroundResource(R.color.music_bar_bg);
		// Padding is 15 px at top and bottom, with no density scaling.
		musicBarLayout.setPadding(0, 15, 0, 15);

		titleLayout = (LinearLayout) rootView.findViewById(com.sina.weibo.R.id.title_layout);
		titleLayout.setVisibility(View.VISIBLE);

		musicStatus = (TextView) rootView.findViewById(R.id.music_status);
		musicImg = (RoundImageView) rootView.findViewById(R.id.imgView);
		musicImg.setRadius(10);
		musicTitle = (TextView) rootView.findViewById(R.id.music_title_tv);
		musicPlayButton = (ImageView) rootView.findViewById(R.id.play_btn);

		musicPlayButton.setImageResource(R.drawable.music_bar_play_icon);
		jpushLayout2 = (LinearLayout) rootView.findViewById(R.id.jpush_layout);
		jpushLayout2.setVisibility(View.GONE);

		musicLayout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getFragmentContext(), MusicPlayActivity.class);
				i.putExtra("videoModel", musicVideo);
				i.putExtra("is_playing", musicPlaying);

				startActivity(i);
			}
		});

		View closeBtn = rootView.findViewById(R.id.music_bar_cancel_btn);

		closeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showMusicStopDialog();
			}
		});

		// Sends play or pause based on the local flag and then flips it, without waiting for the
		// service; later PlayRequestEvents overwrite the flag.
		musicPlayButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!musicPlaying) {
					sendPlayEvent(musicVideo);
				} else {
					sendPauseEvent(musicVideo);
				}

				musicPlaying = !musicPlaying;
			}
		});

		musicImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getFragmentContext(), MusicPlayActivity.class);
				i.putExtra("videoModel", musicVideo);
				i.putExtra("is_playing", musicPlaying);

				startActivity(i);

			}
		});

		musicTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getFragmentContext(), MusicPlayActivity.class);
				i.putExtra("videoModel", musicVideo);
				i.putExtra("is_playing", musicPlaying);
				startActivity(i);
			}
		});

	}

	@Subscribe
	public void showHelp(ShowHelp event) {
	}

	/**
	 * Lets other screens ask for the questionnaire check again through the bus.
	 */
	@Subscribe
	public void showAnswer(ShowAnswerEvent event) {
		loadAnswer();
	}

	/**
	 * Registers in onCreate rather than with the view, so events can arrive while the view is
	 * null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BusHolder.getBus().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Otto throws when unregistering an object that is not registered; that exception is
		// swallowed here.
		try {
			BusHolder.getBus().unregister(this);
		}catch(Exception e){
		}
		if (scrollTimer != null) {
			scrollTimer.cancel();
		}
		if (jpushPopup != null) {
			jpushPopup = null;
		}
	}
}
