/*
 * Runs the app's video-related database reads and writes through ActiveAndroid's Select, Update
 * and Delete builders over the VideoModel, VideoStatusModel and FavModel tables. Many list queries
 * build a where clause, sometimes widened over a category and its descendants found by
 * NavListLoader, and then pass the rows through prepareVideoList, which sets isVip and drops
 * repeated video ids. Per-video download and play state live in VideoStatusModel rows keyed by
 * videoId; findStatus and findOrCreateStatus read them, and the updateStatusWhere helpers change
 * single columns. Favourites are matched against the "ada" value, and rows with no favAda are
 * treated as shared. Every method is static, and the class holds no state of its own.
 */
package com.pelsavio.amway.boku.logic.data;

import android.content.Context;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.pelsavio.amway.boku.logic.bean.HomeContentVideoInfo;
import com.pelsavio.amway.boku.logic.model.FavModel;
import com.pelsavio.amway.boku.logic.model.NavModel;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.model.VideoStatusModel;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway.boku.logic.util.UserAnalysisUtil;
import com.pelsavio.amway.boku.logic.util.TimeFormatUtil;
import com.pelsavio.amway.boku.logic.util.TypeFlagChecker;
import com.pelsavio.amway.boku.ui.application.Valuepass;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * VideoQueries  查询媒体资源相关信息
 *
 */
public class VideoQueries {
	
	/**
	 * buildCategoryClause  条件语句拼接
	 */
	public static String buildCategoryClause(long navId) {
		// The result starts with " or" so it can only be appended after an already opened
		// condition; navId 5 with children 7 and 8 gives " or cId = 5 or cId = 7 or cId = 8".
		String selection = " or cId = " + navId;

		// Only the direct children of navId are added; callers reach deeper levels by calling this
		// once per child.
		List<NavModel> childList = NavListLoader.loadNavList(navId);
		for (int i = 0; i < childList.size(); i++) {
			selection = selection + " or cId = " + childList.get(i).getNavId();
		}

		return selection;
	}
	
	/**
	 * deleteVideo  视频删除
	 */
	public static void deleteVideo(long videoId) {
		// Removes VideoModel rows only; any VideoStatusModel row for the same videoId is left as
		// it is.
		new Delete().from(VideoModel.class).where("videoId = ?", videoId).execute();
	}
	
	/**
	 * resetDownloadStatus 将下载状态设为 -1
	 */
	public static boolean resetDownloadStatus(long videoId) {
		// -1 is the status that findDownloadedVideos keeps only when a file is found on storage.
		// The method returns true whether or not any row matched.
		new Update(VideoStatusModel.class).set("downloadStatus = ? ", "-1").where("videoId = ?", videoId).execute();

		return true;
	}
	
	/**
	 * findLatestVideos  最新媒体列表
	 */
	public static List<VideoModel> findLatestVideos(Context context, boolean loggedIn) {
		// Only valid videos are considered, newest createDate first, capped at 20 rows before
		// duplicates are removed.
		List<VideoModel> videos = new Select().from(VideoModel.class).where("valid= 1")
				.orderBy("createDate desc").limit("20").execute();
		
		return prepareVideoList(videos, context);
	}
	
	/**
	 * findSearchedVideos  搜索媒体列表
	 */
	public static List<VideoModel> findSearchedVideos(Context context, String key, int searchOption,
			boolean loggedIn, long navId) {
		List<VideoModel> videos = new ArrayList<VideoModel>();

		String selection = "";

		// 限制时间
		int monthsAgo = Valuepass.getInstance().getIndex();
		// A navId of 0 leaves selection empty, so only the keyword, the shootDate cutoff built
		// from the Valuepass month count, and validity restrict the search.
		if (navId != 0L) {
			// The clause is opened with "( cId = navId" and closed after the loop, because every
			// appended fragment begins with " or". The result covers the nav itself, its
			// children (each child's clause repeats its own id), and its grandchildren.
			selection = " and ( cId = " + navId;

			// get the selected nav and all its children id to search
			List<NavModel> childList = NavListLoader.loadNavList(navId);
			if (childList.size() > 0) {
				for (int i = 0; i < childList.size(); i++) {
					selection = selection + buildCategoryClause(childList.get(i).getNavId());
				}
			}
			selection = selection + " )";
		}

		// 关键字作为参数绑定
		String pattern = "%" + key + "%";

		// searchOption picks the fields searched: 1 title, detail and tags; 2 title and tags; 3
		// title and detail; 4 tags and detail; 5 title; 6 tags; any other value detail only. The
		// same pattern is bound once per placeholder.
		if (searchOption == 1) {
			videos = new Select().from(VideoModel.class)
					.where(" (title like ? or detail like ? or tags like ?) and shootDate>"
							+ TimeFormatUtil.getMillisMonthsAgo(monthsAgo) + " and valid=1"
							+ selection, pattern, pattern, pattern)
					.orderBy("createDate desc").execute();
		} else if (searchOption == 2) {
			videos = new Select().from(VideoModel.class)
					.where(" (title like ? or tags like ? ) and shootDate>"
							+ TimeFormatUtil.getMillisMonthsAgo(monthsAgo) + " and valid=1" + selection, pattern, pattern)
					.orderBy("createDate desc").execute();
		} else if (searchOption == 3) {
			videos = new Select().from(VideoModel.class)
					.where(" (title like ? or detail like ?) and shootDate>"
							+ TimeFormatUtil.getMillisMonthsAgo(monthsAgo) + " and valid=1" + selection, pattern, pattern)
					.orderBy("createDate desc").execute();
		} else if (searchOption == 4) {
			videos = new Select().from(VideoModel.class)
					.where(" (tags like ? or detail like ?) and shootDate>"
							+ TimeFormatUtil.getMillisMonthsAgo(monthsAgo) + " and valid=1" + selection, pattern, pattern)
					.orderBy("createDate desc").execute();
		} else if (searchOption == 5) {
			videos = new Select().from(VideoModel.class)
					.where(" (title like ?) and shootDate>" + TimeFormatUtil.getMillisMonthsAgo(monthsAgo) + " and valid=1" + selection, pattern)
					.orderBy("createDate desc").execute();
		} else if (searchOption == 6) {
			videos = new Select().from(VideoModel.class)
					.where(" (tags like ?) and shootDate>" + TimeFormatUtil.getMillisMonthsAgo(monthsAgo) + " and valid=1" + selection, pattern)
					.orderBy("createDate desc").execute();
		} else {
			videos = new Select().from(VideoModel.class)
					.where(" (detail like ?) and shootDate>" + TimeFormatUtil.getMillisMonthsAgo(monthsAgo) + " and valid=1" + selection, pattern)
					.orderBy("createDate desc").execute();
		}

		return prepareVideoList(videos, context);
	}
	
	/**
	 * findFavoriteVideos  我的收藏
	 */
	public static List<VideoModel> findFavoriteVideos(Context context, long navId) {
		List<VideoModel> videos = new ArrayList<VideoModel>();
		
		// The owner key for favourites comes from the "ada" entry of the common map built by
		// UserAnalysisUtil.
		String ada = UserAnalysisUtil.getCommonMapData(context).get("ada").toString();

		String selection = "";

		if (navId != 0L) {
			selection = " and ( cId = " + navId;
			List<NavModel> childList = NavListLoader.loadNavList(navId);
			if (childList.size() > 0) {
				for (int i = 0; i < childList.size(); i++) {
					selection = selection + buildCategoryClause(childList.get(i).getNavId());
				}
			}
			selection = selection + " )";
		}
		
		List<FavModel> favs;
		// A non-blank ada matches that owner's favourites plus ownerless ones; a blank ada matches
		// ownerless favourites only. Only operation_type 0 rows are listed, newest fav_time first.
		if (ada.trim().length() > 0)
			favs = new Select().from(FavModel.class).where("operation_type = 0 and ( favAda = ? or favAda IS NULL )", ada).orderBy(
					"fav_time desc").execute();
		else {
			favs = new Select().from(FavModel.class).where("operation_type = 0 and ( favAda IS NULL )").orderBy(
					"fav_time desc").execute();
		}
		if (favs != null) {
			int favSize = favs.size();
			for (int i = 0; i < favSize; i++) {
				VideoModel video = null;
				// The category selection is joined to the videoId test, so a favourite outside the
				// chosen category finds no row and is skipped. The output keeps the fav_time order
				// of the favourites.
				if ((favs.get(i).getVideo_id() != null) && (favs.get(i).getVideo_id().trim().length() > 0)) {
					video = (VideoModel) new Select().from(VideoModel.class).where("videoId = ?" + selection, favs.get(i).getVideo_id().trim())
							.orderBy("RANDOM()").executeSingle();
				}
				if ((video != null) && (video.getValid() == 1)) {
					videos.add(video);
				}
			}
		}
		return prepareVideoList(videos, context);
	}
	
	/**
	 * findRecentlyPlayed  最近浏览
	 */
	public static List<VideoModel> findRecentlyPlayed(Context context) {
		// Takes the 100 most recently played status rows; rows whose playDate is 0 or lower count
		// as never played.
		List<VideoStatusModel> statusList = new Select().from(VideoStatusModel.class)
				.where("playDate > 0").orderBy("playDate desc").limit("100").execute();
		List<VideoModel> videos = new LinkedList<VideoModel>();

		if (statusList != null) {
			int sSize = statusList.size();
			for (int i = 0; i < sSize; i++) {
				// findVideo returns a new VideoModel instead of null for a missing id, so the
				// valid check is what decides whether the entry is kept.
				VideoModel video = findVideo(statusList.get(i).getVideoId(),
						context);
				if ((video != null) && (video.getValid() == 1)) {
					videos.add(video);
				}
			}
		}

		return prepareVideoList(videos, context);
	}
	
	/**
	 * findTopSearchedVideos 热门浏览
	 */
	public static List<VideoModel> findTopSearchedVideos(Context context, boolean loggedIn) {

		List<VideoModel> videos = new ArrayList<VideoModel>();

		// Only logged-in users can see videos that have a role set; logged-out users get the same
		// role-free list as "PC" users.
		if (loggedIn) {
			// 非 PC 类型用户：展示全部有效视频
			if (!"PC".equals(new UserPrefs(context).getUserModel().getDstTypeCde())) {
				// Only the exact value "PC" limits the list to videos with no role.
				videos = new Select().from(VideoModel.class).where("valid=1").orderBy("searchCount desc").execute();
			} else {
				// PC 类型用户：仅展示不限角色的视频
				videos = new Select().from(VideoModel.class).where("valid=1 and role IS NULL")
						.orderBy("searchCount desc").execute();
			}
		}
		// 仅展示不限角色的视频
		else
			videos = new Select().from(VideoModel.class).where("valid=1 and role IS NULL")
					.orderBy("searchCount desc").execute();

		// This list skips prepareVideoList, so isVip is not set and repeated ids are not removed
		// here.
		return videos;
	}
	
	/**
	 * findTopicVideos  专题列表
	 */
	public static List<VideoModel> findTopicVideos(long topicId, boolean loggedIn, Context context) {
		// Only type 0 rows of the topic are returned, at most 100, in tOrder.
		List<VideoModel> videos = new Select().from(VideoModel.class)
				.where("tId=? and type=0 and valid=1", Long.valueOf(topicId))
				.orderBy("tOrder ASC").limit("100").execute();

		return prepareVideoList(videos, context);
	}
	
	/**
	 * findDownloadedVideos  获取已下载的视频
	 */
	public static List<VideoModel> findDownloadedVideos(Context context) {
		List<VideoModel> videos = new LinkedList<VideoModel>();

		// Three separate queries fix the output order: status -2 rows first, then -3, then -1,
		// each group with the newest downloadDate first.
		List<VideoStatusModel> completeDownloaded = new Select().from(VideoStatusModel.class)
				.where("downloadStatus = -2 ").orderBy("downloadDate desc").execute();
		List<VideoStatusModel> updatedDownloaded = new Select().from(VideoStatusModel.class)
				.where("downloadStatus = -3 ").orderBy("downloadDate desc").execute();
		List<VideoStatusModel> preloaded = new Select().from(VideoStatusModel.class)
				.where("downloadStatus = -1 ").orderBy("downloadDate desc").execute();

		List<VideoStatusModel> statusList = new ArrayList<VideoStatusModel>();
		statusList.addAll(completeDownloaded);
		statusList.addAll(updatedDownloaded);
		statusList.addAll(preloaded);
		int sSize;
		if (statusList != null) {
			sSize = statusList.size();
			for (int i = 0; i < sSize; i++) {
				VideoStatusModel status = statusList.get(i);
				VideoModel video = findVideo(status.getVideoId(), context);
				if ((video != null) && (video.getValid() == 1)) {
					// Copies the status row's download type and state onto the video, so callers
					// can read them from the video alone.
					video.setDownType(status.getDownloadType());
					video.setDownloadStatus((int) status.getDownloadStatus());
					// Rows with status -2 or -3 are always kept. A -1 row is kept only if
					// MediaPaths finds the uploaded file in some storage; otherwise its status is
					// set to 0 and the video is left out.
					if ((video.getDownloadStatus() != -1)
							|| (MediaPaths.existsInAnyStorage(context, video.getTitleUpload(),
									(MediaPaths.isSpecialVideo(video))))) {

						videos.add(video);
					} else {
						new Update(VideoStatusModel.class)
								.set("downloadStatus = ? ", Integer.valueOf(0))
								.where("videoId = ?", Integer.valueOf(video.getVideoId())).execute();
					}
				}
			}
		}
		return prepareVideoList(videos, context);
	}
	
	/**
	 * findRecommendedVideos  相关热点
	 */
	public static List<VideoModel> findRecommendedVideos(long navId, boolean loggedIn, Context context) {
		String arrOrder[] = { "rOrder ASC", "recommend_order ASC" };
		// navId 100 sorts by rOrder; every other navId sorts by recommend_order.
		String orderBy = navId == 100L ? arrOrder[0] : arrOrder[1];

		// Rows with rId 101 are included for every navId, together with those matching navId
		// itself.
		List<VideoModel> videos = new Select().from(VideoModel.class)
				.where("(rId = +" + navId + " or rId=101) and valid= 1").orderBy(orderBy).execute();

		return prepareVideoList(videos, context);
	}
	
	/**
	 * findFeaturedVideos  精选列表
	 */
	public static List<VideoModel> findFeaturedVideos(boolean loggedIn, Context context) {
		// Valid type 1 videos, leaving out category 108, newest picDate first.
		List<VideoModel> videos = new Select().from(VideoModel.class)
				.where("type = ? and valid= 1 and cid != 108", Integer.valueOf(1))
				.orderBy("picDate desc").execute();
		return prepareVideoList(videos, context);
	}
	
	/**
	 * findVideosByCategory  分类视频
	 */
	public static List<VideoModel> findVideosByCategory(long navId, boolean loggedIn, Context context) {
		// Matches only the exact category id, unlike the search and favourite queries, which also
		// take in child categories.
		List<VideoModel> videos = new Select().from(VideoModel.class).where("cId = ? and valid= 1", Long.valueOf(navId))
				.orderBy("cOrder ASC").execute();

		return prepareVideoList(videos, context);
	}
	
	/**
	 * findVideosByTopic  某话题分类视频
	 */
	public static List<VideoModel> findVideosByTopic(int topicId, Context context) {
		List<VideoModel> videos = new Select().from(VideoModel.class)
				.where("tId = ? and valid= 1", Integer.valueOf(topicId))
				.orderBy("cOrder ASC").execute();

		List<VideoModel> specialVideos = new ArrayList<VideoModel>();
		// The topic rows are narrowed in memory to those MediaPaths treats as special, keeping
		// their cOrder order.
		for (int i = 0; i < videos.size(); i++) {
			if (MediaPaths.isSpecialVideo(videos.get(i))) {
				specialVideos.add(videos.get(i));
			}
		}
		return prepareVideoList(specialVideos, context);
	}
	
	/**
	 * findVideo  查询视频
	 */
	public static VideoModel findVideo(long videoId, Context context) {
		// RANDOM() ordering with executeSingle means that if several rows share a videoId, any one
		// of them may come back.
		VideoModel video = (VideoModel) new Select().from(VideoModel.class)
				.where("videoId = ?", Long.valueOf(videoId)).orderBy("RANDOM()").executeSingle();

		// Callers always get a non-null object, even when no row exists.
		if (video == null) {
			return new VideoModel();
		}

		// A permission refused by TypeFlagChecker marks the video with isVip = 1 on the returned
		// object only; nothing is saved.
		if (!TypeFlagChecker.isAllowedByTypeFlag1(context, video.getPermission())) {
			video.setIsVip(1);
		}
		return video;
	}
	
	/**
	 * Loads the status row for the video, or builds one from the video when none exists, sets its
	 * playType, and saves it, so a first call inserts the row.
	 */
	public static VideoStatusModel findOrCreateStatus(VideoModel video) {
		VideoStatusModel status = (VideoStatusModel) new Select().from(VideoStatusModel.class)
				.where("videoId = ?", video.getVideoId()).orderBy("RANDOM()").executeSingle();

		if (status == null) {
			status = video.convert();
		}

		// Priority order: a -1 download status copies downloadType; otherwise sign bit 2 gives 2,
		// bit 1 gives 1, bit 4 gives 3. For example, sign 3 yields playType 2. With none of these
		// cases, playType keeps its earlier value.
		if (status.getDownloadStatus() == -1L) {
			status.setPlayType(status.getDownloadType());
		} else if ((video.getSign() & 2) != 0) {
			status.setPlayType(2);
		} else if ((video.getSign() & 1) != 0) {
			status.setPlayType(1);
		} else if ((video.getSign() & 4) != 0) {
			status.setPlayType(3);
		}
		status.save();

		return status;
	}
	
	public static void updatePlayDate(int videoId) {
		updateStatusWhere(videoId, "playDate = " + System.currentTimeMillis());
	}
	
	public static void updateDownloadType(int videoId, int newPlayType) {
		updateStatusWhere(videoId, "downloadType = " + newPlayType);
	}
	
	public static void updateDownloadStatus(int videoId, int newState) {
		updateStatusWhere(videoId, "downloadStatus = " + newState);
	}
	
	/**
	 * assignClause is placed as raw SET text, such as "downloadStatus = -2", and the id is written
	 * into the where clause directly; each update helper above goes through here.
	 */
	public static void updateStatusWhere(int videoId, String assignClause) {
		new Update(VideoStatusModel.class).set(assignClause).where("videoId = " + videoId)
				.execute();
	}
	
	/**
	 * Stores the current time in milliseconds as downloadDate, which findDownloadedVideos sorts
	 * by.
	 */
	public static void updateDownloadDate(int videoId) {
		updateStatusWhere(videoId, "downloadDate = " + System.currentTimeMillis());
	}
	
	public static void updatePlayType(int videoId, int newPlayType) {
		updateStatusWhere(videoId, "playType = " + newPlayType);
	}
	
	/**
	 * Returns null when the video has no status row, unlike findVideo.
	 */
	public static VideoStatusModel findStatus(long videoId) {
		return (VideoStatusModel) new Select().from(VideoStatusModel.class)
				.where("videoId = ?", Long.valueOf(videoId)).orderBy("RANDOM()").executeSingle();
	}
	
	/**
	 * Looks up the favourite for this video and owner. A blank or null ada searches ownerless
	 * rows.
	 */
	public static FavModel findOrCreateFav(int videoId, String ada) {
		FavModel fav;
		if ((ada != null) && (ada.trim().length() != 0)) {
			fav = (FavModel) new Select().from(FavModel.class)
					.where("videoId = " + videoId + " and " + "favAda = ?", ada)
					.executeSingle();
		} else {
			fav = (FavModel) new Select().from(FavModel.class)
					.where("videoId = " + videoId + " and " + "favAda IS NULL")
					.executeSingle();
		}

		// A newly built favourite is not saved here; it starts with operation_type 1, so it is not
		// listed by findFavoriteVideos until that value becomes 0.
		if (fav == null) {
			fav = new FavModel();
			// Blank owners are stored as null so the same favourite is found again by the IS NULL
			// branch.
			fav.setAda((ada == null) || (ada.trim().length() == 0) ? null : ada);
			fav.setVideo_id(String.valueOf(videoId));
			fav.setOperation_type(1);
		}
		return fav;
	}
	
	/**
	 * Changes the given list in place and returns that same list, so the list must allow removal.
	 */
	public static List<VideoModel> prepareVideoList(List<VideoModel> videos, Context context) {
		// isVip is set to 1 when TypeFlagChecker refuses the permission or when permission bit 0
		// is set; it is never cleared here.
		for (int i = 0; i < videos.size(); i++) {
			if (!TypeFlagChecker.isAllowedByTypeFlag1(context,
					videos.get(i).getPermission())
					|| (videos.get(i).getPermission() & 0x1) != 0) {
				videos.get(i).setIsVip(1);
			}
		}

		// Keeps the first occurrence of each videoId. The inner loop walks from the end, so
		// removals do not shift entries that are still to be checked; ids [4, 7, 4, 4] become [4,
		// 7].
		for (int i = 0; i < videos.size() - 1; i++) {
			for (int j = videos.size() - 1; j > i; j--) {
				if (videos.get(j).getVideoId() == videos.get(i).getVideoId()) {
					videos.remove(j);
				}
			}
		}
		return videos;
	}
	
	/**
	 * Builds one entry per direct child of root, in loader order. Each entry holds that child and
	 * up to two of the newest videos from the child and its own direct children.
	 */
	public static List<HomeContentVideoInfo> buildHomeContent(NavModel root, int includeVideos,
			Context context) {
		List<HomeContentVideoInfo> homeContentList = new ArrayList<HomeContentVideoInfo>();

		List<NavModel> sortedChildren = NavListLoader.loadNavList(root.getNavId());

		for (int i = 0; i < sortedChildren.size(); i++) {

			List<NavModel> foldedSubNav = new ArrayList<NavModel>();

			foldedSubNav.add(sortedChildren.get(i));
			foldedSubNav.addAll(NavListLoader.loadNavList(sortedChildren.get(i).getNavId()));

			// A child 10 with children 11 and 12 gives "( valid= 1 and cId = 10 ) or ( valid= 1
			// and cId = 11 ) or ( valid= 1 and cId = 12 )".
			String selection = "( valid= 1 and cId = " + foldedSubNav.get(0).getNavId()
					+ " )";

			for (int k = 1; k < foldedSubNav.size(); k++) {
				selection = selection + " or ( valid= 1 and cId = "
						+ foldedSubNav.get(k).getNavId() + " )";
			}

			List<VideoModel> sortedVideos = new Select().from(VideoModel.class).where(selection)
					.orderBy("picDate DESC").execute();

			sortedVideos = prepareVideoList(sortedVideos, context);

			List<VideoModel> videos = new ArrayList<VideoModel>();
			// Takes at most the first two videos after duplicates are removed, so a category with
			// one video yields a one-element list.
			for (int j = 0; (j < sortedVideos.size()) && (j < 2); j++) {
				videos.add(sortedVideos.get(j));
			}
			
			HomeContentVideoInfo videoInfo = new HomeContentVideoInfo();
			videoInfo.setNavModel(sortedChildren.get(i));
			// When includeVideos is 0, each category still appears, but with an empty video list.
			if (includeVideos == 0) {
				videos = new ArrayList<VideoModel>();
			}
			videoInfo.setVideoModelList(videos);
			homeContentList.add(videoInfo);
		}

		return homeContentList;
	}
}
