/*
 * Reads and updates the locally stored video catalogue, favourites and per-video status rows
 * through ActiveAndroid queries, and returns lists ready for display. Most list queries pass their
 * results through setVideoIsVip, which marks videos the current user may not freely play and
 * removes duplicate video ids in place. Category filters are built as raw SQL fragments from the
 * navigation tree in NavDBUtil, reaching up to three levels below a given category. Status rows
 * (VideoStatusModel) hold play and download state per video. getStatus creates and saves a status
 * row when none exists; the save* helpers only change rows that already exist.
 */
package com.pelsavio.amway.boku.logic.db;

import android.content.Context;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.pelsavio.amway.boku.logic.bean.HomeContentVideoInfo;
import com.pelsavio.amway.boku.logic.model.FavModel;
import com.pelsavio.amway.boku.logic.model.NavModel;
import com.pelsavio.amway.boku.logic.model.UserModel;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.model.VideoStatusModel;
import com.pelsavio.amway.boku.logic.util.AppVideoPermission;
import com.pelsavio.amway.boku.logic.util.MyDateUtil;
import com.pelsavio.amway.boku.logic.util.UserAnalysisUtil;
import com.pelsavio.amway.boku.ui.application.Valuepass;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VideoDBUtil {

	/**
	 * Selects valid videos whose rId matches or is 101, so the 101 rows are mixed into every
	 * recommendation list. Id 100 is sorted by rOrder and every other id by recommend_order.
	 */
	public static List<VideoModel> getRecomendVideo(long rId, boolean loggedIn, Context context) {
		String orderBy = "recommend_order ASC";
		if(rId == 100)
			orderBy="rOrder ASC";
		List<VideoModel> modelList = new Select().from(VideoModel.class).where("(rId = +" + rId+" or rId=101)"+" and valid= 1")
				.orderBy(orderBy).execute();
		return setVideoIsVip(modelList, context);
	}
	
	public static List<VideoModel> getAudioVideo(boolean loggedIn, Context context) {
		// Audio videos are the valid rows whose sign column equals exactly 8, newest picDate
		// first.
		List<VideoModel> modelList = new Select().from(VideoModel.class).where("sign = ? and valid= 1", 8)
				.orderBy("picDate desc").execute();
		return setVideoIsVip(modelList, context);
	}
	
	
	public static List<VideoModel> getSubjectVideo(boolean loggedIn, Context context) {
		// Subject videos are valid rows of type 1, with category 108 always left out.
		List<VideoModel> modelList = new Select().from(VideoModel.class).where("type = ? and valid= 1"+" and cid != 108", 1)
				.orderBy("picDate desc").execute();
		return setVideoIsVip(modelList, context);
	}

	public static List<VideoModel> getCategoryVideo(long cId, boolean loggedIn, Context context) {
		List<VideoModel> modelList = new Select().from(VideoModel.class).where("cId = ? and valid= 1", cId)
				.orderBy("cOrder ASC").execute();
		return setVideoIsVip(modelList, context);
	}

	public static VideoModel getVideo(long videoId, Context context) {
		// RANDOM() ordering with executeSingle returns one arbitrary row when several share the
		// videoId. The method never returns null: a missing video gives a fresh, empty VideoModel
		// without any VIP marking.
		VideoModel videoModel = new Select().from(VideoModel.class).where("videoId = ?", videoId).orderBy("RANDOM()")
				.executeSingle();
		if(videoModel == null){
			videoModel = new VideoModel();
		}else{
			if (!AppVideoPermission.playPermission(context, videoModel.getPermission())) {
				videoModel.setIsVip(1);
			}
		}
		return videoModel;
	}
	
	/**
	 * 20大检索视频
	 */
	public static List<VideoModel> getHotSearchVideos(Context context,boolean islogin){
		// Takes the 20 most searched rows without a valid filter, then sets VIP flags and removes
		// duplicates.
		List<VideoModel> videoModels = new Select().from(VideoModel.class).orderBy("searchCount desc").limit("20").execute();
		return  setVideoIsVip(videoModels, context);
	}
		
	public static List<VideoModel> getHotSearchVideos(Context context,String keyWord){
		// The keyword is wrapped in % so it matches anywhere in title, detail or tags; results are
		// capped at 16 and, unlike the other overload, get no VIP marking.
		String like = "%" + keyWord + "%";
		return new Select().from(VideoModel.class).where(" (title like ? or detail like ? or tags like ?)"+" and valid=1", like, like, like).orderBy("searchCount desc").limit("16").execute();
	}
	
	/**
	 * Returns an OR chain for a category and its direct children, which callers append inside an
	 * existing "( cId = ..." group. For cId 6 with child 9 it returns " or cId = 6 or cId = 9".
	 */
	public  static String getCidStr(long cId){
		String statement = " or cId = "+cId;
		List<NavModel> navList = NavDBUtil.getCategoryNav(cId);
		for(int i = 0;i<navList.size();i++){
			statement+=" or cId = "+navList.get(i).getNavId();
		}
		return statement;
	}
	
	/**
	 * 高级搜索
	 */
	public static List<VideoModel> getHotSearchVideosrange(Context context,String keyword,int range,boolean isLogin , long cId) throws Exception{
		String vipcheck = " and isVip= 0 and role IS NULL";
		List<VideoModel> texts = new  ArrayList<VideoModel>();
		List<VideoModel> list = new ArrayList<VideoModel>(); 
		int rangetime = Valuepass.getInstance().getIndex();
		String like = "%" + keyword + "%";
		boolean filterVip = true;
		String wstr = "";
		// For cId 5 with children 6 and 7, where 6 has child 9, wstr becomes " and ( cId = 5 or
		// cId = 6 or cId = 9 or cId = 7 )", so the category itself and two levels below it match.
		// cId 0 leaves wstr empty and searches all categories.
		if(cId != 0){
			wstr = " and ( cId = "+cId ;
			List<NavModel> navList = NavDBUtil.getCategoryNav(cId);
			if(navList.size()>0){
				for(int i = 0;i<navList.size();i++){
					wstr+=getCidStr(navList.get(i).getNavId());
				}
			}
			wstr += " )";
		}
		// range chooses the fields that must contain the keyword: 1 any of title, detail or tags;
		// 2 title or tags; 3 title or detail; 4 tags or detail; 5 title; 6 tags; any other value
		// detail only. Every branch also needs shootDate later than the value
		// MyDateUtil.getdaytime gives for the index held in Valuepass.
		if(filterVip){
			if(range==1){
				 texts = new Select().from(VideoModel.class).where(" (title like ? or detail like ? or tags like ?)" +" and shootDate>"+MyDateUtil.getdaytime(rangetime)+" and valid=1"+wstr, like, like, like).orderBy("searchCount desc").execute();
			}else if(range ==2){
				texts = new Select().from(VideoModel.class).where(" (title like ? or tags like ? )" +" and shootDate>"+MyDateUtil.getdaytime(rangetime)+" and valid=1"+wstr, like, like).orderBy("searchCount desc").execute();
			}else if(range ==3){
				texts = new Select().from(VideoModel.class).where(" (title like ? or detail like ?)" +" and shootDate>"+MyDateUtil.getdaytime(rangetime)+" and valid=1"+wstr, like, like).orderBy("searchCount desc").execute();
			}else if(range ==4){
				texts = new Select().from(VideoModel.class).where(" (tags like ? or detail like ?)" +" and shootDate>"+MyDateUtil.getdaytime(rangetime)+" and valid=1"+wstr, like, like).orderBy("searchCount desc").execute();
			}else if(range ==5 ){
				texts = new Select().from(VideoModel.class).where(" (title like ?) and shootDate>"+MyDateUtil.getdaytime(rangetime)+" and valid=1"+wstr, like).orderBy("searchCount desc").execute();
			}else if(range ==6){
				texts = new Select().from(VideoModel.class).where(" (tags like ?) and shootDate>"+MyDateUtil.getdaytime(rangetime)+" and valid=1"+wstr, like).orderBy("searchCount desc").execute();
			}else{
				texts = new Select().from(VideoModel.class).where(" (detail like ?) and shootDate>"+MyDateUtil.getdaytime(rangetime)+" and valid=1"+wstr, like).orderBy("searchCount desc").execute();
			}
			// Only this branch's results pass through setVideoIsVip.
			list = setVideoIsVip(texts, context);
		}else{
			
			if(range==1){
				list = new Select().from(VideoModel.class).where(" (title like ? or detail like ? or tags like ?)" +" and shootDate>"+MyDateUtil.getdaytime(rangetime)+" and valid=1"+vipcheck, like, like, like).orderBy("searchCount desc").execute();
			}else if(range ==2){
				list = new Select().from(VideoModel.class).where(" (title like ? or tags like ? )" +" and shootDate>"+MyDateUtil.getdaytime(rangetime)+" and valid=1"+vipcheck, like, like).orderBy("searchCount desc").execute();
			}else if(range ==3){
				list = new Select().from(VideoModel.class).where(" (title like ? or detail like ?)" +" and shootDate>"+MyDateUtil.getdaytime(rangetime)+" and valid=1"+vipcheck, like, like).orderBy("searchCount desc").execute();
			}else if(range ==4){
				list = new Select().from(VideoModel.class).where(" (tags like ? or detail like ?)" +" and shootDate>"+MyDateUtil.getdaytime(rangetime)+" and valid=1"+vipcheck, like, like).orderBy("searchCount desc").execute();
			}else if(range ==5 ){
				list = new Select().from(VideoModel.class).where(" (title like ?) and shootDate>"+MyDateUtil.getdaytime(rangetime)+" and valid=1"+vipcheck, like).orderBy("searchCount desc").execute();
			}else if(range ==6){
				list = new Select().from(VideoModel.class).where(" (tags like ?) and shootDate>"+MyDateUtil.getdaytime(rangetime)+" and valid=1"+vipcheck, like).orderBy("searchCount desc").execute();
			}else{
				list = new Select().from(VideoModel.class).where(" (detail like ?) and shootDate>"+MyDateUtil.getdaytime(rangetime)+" and valid=1"+vipcheck, like).orderBy("searchCount desc").execute();
			}
		}
		
		
		return  list;
	}
	
	public static List<VideoModel> getalltagvideo(Context context,boolean islogin){
		List<VideoModel> result  = new ArrayList<VideoModel>();
		// A logged-in user whose dstTypeCde is "PC" and any logged-out user only get rows with no
		// role. Other logged-in users get every valid row. All results are sorted by searchCount
		// and are not VIP-marked.
		if(islogin){
			UserDBUtil userDBUtil = new UserDBUtil(context);
			UserModel usermodel = userDBUtil.getUserInfo();
			if("PC".equals(usermodel.getDstTypeCde())){
				result = new Select().from(VideoModel.class).where("valid=1"+" and role IS NULL").orderBy("searchCount desc").execute();
			}else{
				result = new Select().from(VideoModel.class).where("valid=1").orderBy("searchCount desc").execute();
			}
			
		}else{
			result = new Select().from(VideoModel.class).where("valid=1"+" and role IS NULL").orderBy("searchCount desc").execute();
		}
		return result;
	}

	public static List<VideoModel> getTopicVideos(long tId, boolean loggedIn, Context context) {
		// At most 100 valid type-0 videos of the topic, in tOrder sequence.
		List<VideoModel> modelList = new Select().from(VideoModel.class).where("tId=? and type=0 and valid=1", tId)
				.orderBy("tOrder ASC").limit("100").execute();
		return setVideoIsVip(modelList, context);
	}

	public static VideoStatusModel getStatus(VideoModel model) {
		// The stored status row is used when there is one. Otherwise the model converts itself
		// into a new one.
		VideoStatusModel statusModel = new Select().from(VideoStatusModel.class)
				.where("videoId = ?", model.getVideoId()).orderBy("RANDOM()").executeSingle();
		if (statusModel == null) {
			statusModel = model.convert();
		}
		// An unset play type (0) is derived from the sign bits in priority order: bit 2 gives type
		// 2, then bit 1 gives type 1, then bit 4 gives type 3. For example, sign 6 gives play type
		// 2.
		if (statusModel.getPlayType() == 0) {
			if ((model.getSign() & 2) != 0) {
				statusModel.setPlayType(2);
			} else if ((model.getSign() & 1) != 0) {
				statusModel.setPlayType(1);
			} else if ((model.getSign() & 4) != 0) {
				statusModel.setPlayType(3);
			}
		}
		// Download status -1 marks a downloaded video, and its download type takes priority over
		// the derived play type.
		if(statusModel.getDownloadStatus()==-1){
			statusModel.setPlayType(statusModel.getDownloadType());
		}
		// Saved on every call, so a first lookup also creates the status row.
		statusModel.save();
		return statusModel;
	}
	
	public static VideoStatusModel getStatus(long videoId) {
		return new Select().from(VideoStatusModel.class).where("videoId = ?", videoId).orderBy("RANDOM()")
				.executeSingle();
	}
	
	public static boolean setStatus(long videoId){
		// Sets the -1 "downloaded" marker that getDownloadedVideos and getStatus test for. No row
		// is created if none exists, yet the method still returns true.
		new Update(VideoStatusModel.class)
		.set("downloadStatus = ? ","-1").where("videoId = ?", videoId).execute();
		return true;
	}
	
	public static List<VideoModel> getFavVideos(Context context,long cId) {
		String ada = "";
		// The "ada" entry of the common analysis map identifies the current account, and
		// favourites are filtered by it.
		ada = UserAnalysisUtil.getCommonMapData(context).get("ada").toString();
		
		String wstr = "";
		if(cId != 0){
			wstr = " and ( cId = "+cId ;
			List<NavModel> navList = NavDBUtil.getCategoryNav(cId);
			if(navList.size()>0){
				for(int i = 0;i<navList.size();i++){
					wstr+=getCidStr(navList.get(i).getNavId());
				}
			}
			wstr += " )";
		}
		
		List<FavModel> favlist ;
		// Favourites with operation_type 0 are included. With a non-blank ada, entries saved with
		// no ada are included as well.
		if(ada.trim().length()>0){
			favlist = new Select().from(FavModel.class).where("operation_type = 0 and ( favAda = ? or favAda IS NULL )", ada).orderBy("fav_time desc").execute();
		}else{
			favlist = new Select().from(FavModel.class).where("operation_type = 0 and ( favAda IS NULL )").orderBy("fav_time desc").execute();
		}
		
		List<VideoModel> list = new ArrayList<VideoModel>();
		if(favlist!=null){
			int leng = favlist.size();
			for(int i=0;i < leng; i++){
				VideoModel model =null;
				if(favlist.get(i).getVideo_id()!=null&&favlist.get(i).getVideo_id().trim().length()>0){
					// Each favourite is looked up by its video id, with the category clause wstr
					// appended. Videos outside the category, missing or not valid (valid != 1) are
					// dropped, and the order stays newest-favourite first.
					model = new Select().from(VideoModel.class).where("videoId = ?"+wstr, favlist.get(i).getVideo_id()).orderBy("RANDOM()").executeSingle();
				}
				if(model!=null&&model.getValid()==1){
					list.add(model);
				}
			}
		}
		return setVideoIsVip(list, context);
	}
	
	
	public static List<VideoModel> getPlayHistoryVideos(Context context) {
		// Takes up to 100 status rows that have a play date, most recent first, and loads each
		// video one at a time.
		List<VideoStatusModel> statusModels = new Select().from(VideoStatusModel.class).where("playDate > 0")
				.orderBy("playDate desc").limit("100").execute();
		List<VideoModel> videoModels = new LinkedList<VideoModel>();
		if (statusModels != null) {
			int leng = statusModels.size();
			for (int i = 0; i < leng; i++) {
				VideoModel videoModel = getVideo(statusModels.get(i).getVideoId(), context);
				// getVideo never returns null, so the valid == 1 check is the filter that matters
				// here.
				if(videoModel!=null&&videoModel.getValid()==1){
					videoModels.add(videoModel);
				}
			}
		}
		return setVideoIsVip(videoModels, context);
	}

	public static List<VideoModel> getDownloadedVideos(Context context) {
		List<VideoStatusModel> statusModels = new Select().from(VideoStatusModel.class)
				.where("downloadStatus = -1 ").orderBy("downloadDate desc").execute();
		List<VideoModel> videoModels = new LinkedList<VideoModel>();
		if (statusModels != null) {
			int leng = statusModels.size();
			for (int i = 0; i < leng; i++) {
				 VideoStatusModel model = statusModels.get(i);
				VideoModel videoModel = getVideo(model.getVideoId(), context);
				if(videoModel!=null&&videoModel.getValid()==1){
					// Copies the recorded download type onto the video so callers see how it was
					// downloaded.
					videoModel.setDownType(model.getDownloadType());
					videoModels.add(videoModel);				
				}
			}
		}
		return setVideoIsVip(videoModels, context);
	}

	public static void deleteVideo(long videoId) throws Exception {
		new Delete().from(VideoModel.class).where("videoId = ?", videoId).execute();
	}
	
	/**
	 * Works on the caller's list directly: list and videoModels are the same object. Flags set and
	 * duplicates removed here are therefore visible through the argument.
	 */
	public static List<VideoModel> setVideoIsVip(List<VideoModel> videoModels, Context context) {
		List<VideoModel> list = videoModels;
		for (int i = 0; i < list.size(); i++) {
			// A video is marked VIP (isVip = 1) when AppVideoPermission denies play, or when bit 1
			// of its permission is set even though play is allowed.
			if (!AppVideoPermission.playPermission(context, list.get(i).getPermission())) {
				videoModels.get(i).setIsVip(1);
			}else if((list.get(i).getPermission() & 1) != 0){
				videoModels.get(i).setIsVip(1);
			}
		}
		//去除重复
		for(int i = 0 ; i < list.size() -1 ; i ++){
	    	for(int j = list.size() -1 ; j > i; j --){ 
	    		if(list.get(j).getVideoId() == list.get(i).getVideoId()){
	    			list.remove(j);
	    		} 
	    	} 
    	}
		
		return list;
	}

	/**
	 * 首页视频
	 */
	public static List<HomeContentVideoInfo> getHomeContentVideo(NavModel navModel, int type, Context context) {
		List<HomeContentVideoInfo> homeContentVideoInfos = new ArrayList<HomeContentVideoInfo>();

		// Each direct child of the given nav becomes one home section, and its own children are
		// folded into the same query.
		List<NavModel> navModels = NavDBUtil.getCategoryNav(navModel.getNavId());

		for (int i = 0; i < navModels.size(); i++) {
			List<NavModel> foldedSubNav = new ArrayList<NavModel>();
			foldedSubNav.add(navModels.get(i));
			
			//三级
			List<NavModel> thirdLevelNavs = NavDBUtil.getCategoryNav(navModels.get(i).getNavId());
			foldedSubNav.addAll(thirdLevelNavs);
			
			// For child 10 with children 11 and 12 the selection is "( valid= 1 and cId = 10 ) or
			// ( valid= 1 and cId = 11 ) or ( valid= 1 and cId = 12 )".
			String selection = "( valid= 1"+" and "+"cId = "+foldedSubNav.get(0).getNavId()+" )";
			for(int z = 1 ; z < foldedSubNav.size(); z++){
				selection = selection + " or" + " ( valid= 1"+" and "+"cId = "+foldedSubNav.get(z).getNavId()+" )";
			}
			List<VideoModel> videoModels = new Select().from(VideoModel.class)
					.where(selection).orderBy("picDate DESC").execute();

			videoModels = setVideoIsVip(videoModels, context);

			List<VideoModel> videoModelList = new ArrayList<VideoModel>();
			// Keeps at most the two newest videos after duplicates are removed.
			for (int j = 0; j < videoModels.size() && j < 2; j++) {
				videoModelList.add(videoModels.get(j));
			}

			HomeContentVideoInfo homeContentVideoInfo = new HomeContentVideoInfo();
			homeContentVideoInfo.setNavModel(navModels.get(i));
			// Type 0 still queries the database, but the section gets an empty video list, so only
			// the nav entry is shown.
			if (type == 0) {
				homeContentVideoInfo.setVideoModelList(new ArrayList<VideoModel>());
			} else {
				homeContentVideoInfo.setVideoModelList(videoModelList);
			}
			homeContentVideoInfos.add(homeContentVideoInfo);
		}

		return homeContentVideoInfos;
	}

	private static List<VideoModel> getVideo(NavModel navModel, Context mContext, List<VideoModel> videoModelList) {
		// Nav id 100 routes to recommendations, 999999998 to audio, and 7 to subject videos. Any
		// other id is treated as a category id.
		int audioId = 999999998;
		int subjectId = 7;
		int recommendId = 100;
		List<VideoModel> videoModels;
		if (navModel != null) {
			if (navModel.getNavId() == recommendId) {
				videoModels = getRecomendVideo(navModel.getNavId(), true, mContext);
			} else if (navModel.getNavId() == audioId) {
				videoModels = getAudioVideo(true, mContext);
			} else if (navModel.getNavId() == subjectId) {
				videoModels = getSubjectVideo(true, mContext);
			}else {
				videoModels = getCategoryVideo(navModel.getNavId(), true, mContext);
			}
		}else{
			videoModels = new ArrayList<VideoModel>();
		}
		// Either list may be null, and both are replaced with empty lists. The fetched videos are
		// appended to the given list, which is then returned.
		if(videoModels==null){
			videoModels = new ArrayList<VideoModel>();
		}
		if(videoModelList==null){
			videoModelList = new ArrayList<VideoModel>();
		}
		videoModelList.addAll(videoModels);
		return videoModelList;
	}

	public static void saveDownloadStatus(int id,int downloadStatus){
		// saveDownloadStatus(12, -1) runs "set downloadStatus = -1 where videoId = 12".
		saveVideoStatus(id, "downloadStatus = "+downloadStatus);
	}
	
	public static void saveDownloadType(int id,int type){
		saveVideoStatus(id, "downloadType = "+type);
	}
	
	public static void saveDownloadDate(int id){
		// The date helpers store the current time in milliseconds.
		saveVideoStatus(id, "downloadDate = "+System.currentTimeMillis());
	}
	
	public static void savePlayType(int id,int type){
		saveVideoStatus(id, "playType = "+type);
	}
	
	public static void savePlayDate(int id){
		saveVideoStatus(id, "playDate = "+System.currentTimeMillis());
	}
	
	/**
	 * str is a raw SET clause and id is concatenated into the WHERE clause. Only an existing
	 * status row changes; when there is none, nothing is written.
	 */
	public static void saveVideoStatus(int id,String str){
		new Update(VideoStatusModel.class).set(str).where("videoId = "+id).execute();
	}
	
	/*
	 * 取fav操作 */
	public static FavModel getFavModel(int videoId, String fav_ada){
		FavModel favModel;
		// A null or blank fav_ada matches only rows saved without an account, and a non-blank one
		// matches only that account.
		if (fav_ada==null || fav_ada.trim().length()==0) {
			favModel = new Select().from(FavModel.class)
			.where("videoId = ? and favAda IS NULL", videoId).executeSingle();
		} else {
			favModel = new Select().from(FavModel.class)
			.where("videoId = ? and favAda = ?", videoId, fav_ada).executeSingle();
		}
		// When nothing is found, returns an unsaved FavModel for the video with operation type 1
		// and a blank ada stored as null. Callers must save it themselves.
		if(favModel==null){
			favModel = new FavModel();
			favModel.setAda((fav_ada==null || fav_ada.trim().length()==0)?null:fav_ada);
			favModel.setVideo_id(videoId+"");
			favModel.setOperation_type(1);//not fav
		}
		return favModel;
	}
}
