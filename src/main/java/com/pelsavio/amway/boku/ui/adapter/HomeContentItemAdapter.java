/*
 * Feeds a home-screen list in which each row shows a section title from the row's NavModel, a
 * "more" button, and up to two video tiles taken from the first two entries of the row's
 * VideoModel list. getView reuses or inflates a row, fills each tile through updateHolder, and
 * loads its thumbnail: ImageLoadUtil is asked first and ImageLoader is called only when that
 * returns false. Tile clicks and the more button post ContentItemEven objects on the BusProvider
 * instance. The first click on an unclicked video marks it clicked, saves it, and rebuilds the
 * whole list from the database before the event is posted. upData lets the owner swap in a new
 * list.
 */
package com.pelsavio.amway.boku.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.pelsavio.amway.boku.logic.bean.HomeContentVideoInfo;
import com.pelsavio.amway.boku.logic.db.VideoDBUtil;
import com.pelsavio.amway.boku.logic.helper.StorageHelper;
import com.pelsavio.amway.boku.logic.model.NavModel;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.util.ImageLoadUtil;
import com.pelsavio.amway.boku.logic.util.HighlightUtil;
import com.pelsavio.amway.boku.ui.application.Valuepass;
import com.pelsavio.amway.boku.ui.provider.BusProvider;
import com.pelsavio.amway.boku.ui.provider.event.ContentItemEven;
import com.pelsavio.amway_boku.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 首页  视频
 */
public class HomeContentItemAdapter extends BaseAdapter {
  /**
   * One entry per row; its size is the row count. The reference is replaced by upData and by a
   * tile's first click, so a click can swap the data under every visible row.
   */
  private List<HomeContentVideoInfo> homeContentVideoInfoList;
  private Context context;
  /**
   * Reread from Valuepass on every updateHolder call. A null value means titles are shown without
   * highlighting.
   */
  private String keyword;
  protected ImageLoader mImageLoader;
  protected DisplayImageOptions mOptions;
  /**
   * 音频id 是个特殊值
   */
  public final static int AUDIO_ID=999999998;
  /**
   * 主题id
   */
  public final static int SUBJECT_ID=7;

  public HomeContentItemAdapter(List<HomeContentVideoInfo> homeContentVideoInfoList, Context context,
      ImageLoader mImageLoader) {
    this.homeContentVideoInfoList = homeContentVideoInfoList;
    this.context = context;
    this.mImageLoader = mImageLoader;
    // Empty URIs and loads in progress both show default_pic. resetViewBeforeLoading clears a
    // recycled row's old thumbnail before the new one arrives. Images are cached on disk but not
    // in memory. RGB_565 uses 2 bytes per pixel instead of 4, and EXACTLY scales each image to the
    // target view size.
    mOptions = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.default_pic)
        .showImageOnLoading(R.drawable.default_pic)
        .resetViewBeforeLoading(true)
        .cacheInMemory(false)
        .cacheOnDisc(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new SimpleBitmapDisplayer())

        .build();
  }

  /**
   * Keeps the given list by reference, not a copy, and redraws all rows.
   */
  public void upData(List<HomeContentVideoInfo> homeContentVideoInfoList) {
    this.homeContentVideoInfoList = homeContentVideoInfoList;
    this.notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    // A null list throws here, so the constructor and upData must be given a non-null list.
    return homeContentVideoInfoList.size();
  }

  @Override
  public Object getItem(int position) {
    return homeContentVideoInfoList.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so ids are not stable when the list is reloaded.
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    if (convertView == null) {
      convertView = View.inflate(context, R.layout.view_home_content_item, null);
      holder = new ViewHolder();
      initHolder(holder, convertView);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    // Second guard: a recycled view without a ViewHolder tag is thrown away and a fresh row is
    // inflated in its place.
    if (holder == null) {
      convertView = LayoutInflater.from(context)
          .inflate(R.layout.view_home_content_item, null);
      holder = new ViewHolder();
      initHolder(holder, convertView);
      convertView.setTag(holder);
    }

    // Tile 1 shows when the row has at least one video. With an empty list, the else branch hides
    // the content block and both tiles.
    if (homeContentVideoInfoList.get(position).getVideoModelList().size() >= 1) {
      holder.getContent_layout().setVisibility(View.VISIBLE);
      holder.getContentLayout1().setVisibility(View.VISIBLE);
      // The row's navId is passed as menuId; updateHolder uses it to decide whether any badge may
      // be shown.
      updateHolder(holder, homeContentVideoInfoList.get(position).getVideoModelList().get(0), 1
          , homeContentVideoInfoList.get(position).getNavModel().getNavId());
      final ViewHolder finalHolder1 = holder;
      // The load is skipped when ImageLoadUtil reports the thumbnail already in the memory cache
      // for this view; otherwise the image is fetched with mOptions.
      if (!ImageLoadUtil.displayCachedImage(context,
          StorageHelper.getListSmallImgUrl(
              homeContentVideoInfoList.get(position).getVideoModelList().get(0))
          , finalHolder1.getImg1(), mImageLoader)) {
        mImageLoader.displayImage(
            StorageHelper.getListSmallImgUrl(
                homeContentVideoInfoList.get(position).getVideoModelList().get(0)), finalHolder1.getImg1(),
            mOptions);
      }
      holder.getContentLayout1().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          // Runs only on the first click of this video. The clicked flag is saved so the "new"
          // mark stays hidden after a reload. The row's parent_id is used to fetch the valid
          // NavModel, and only the first match is used; if none matches, get(0) throws. The
          // adapter list is then rebuilt from that NavModel and every row is redrawn.
          if (!homeContentVideoInfoList.get(position).getVideoModelList().get(0).isClicked()) {
            homeContentVideoInfoList.get(position).getVideoModelList().get(0).setClicked(true);
            homeContentVideoInfoList.get(position).getVideoModelList().get(0).save();
            List<NavModel> navModelList = new Select().from(NavModel.class).
                where("valid= 1 and navId = " + homeContentVideoInfoList.get(position).getNavModel().getParent_id()).execute();
            homeContentVideoInfoList =
                VideoDBUtil.getHomeContentVideo(navModelList.get(0), 1, context);
            HomeContentItemAdapter.this.notifyDataSetChanged();
          }
          // Type 1 marks a video click, so the NavModel slot is null. The video is read at this
          // position after any reload above, so it is whatever the rebuilt list holds there.
          BusProvider.getInstance().post(new ContentItemEven(homeContentVideoInfoList
              .get(position).getVideoModelList().get(0), null, 1,
              position));

        }
      });
    } else {
      holder.getContent_layout().setVisibility(View.GONE);
      holder.getContentLayout1().setVisibility(View.GONE);
      holder.getContentLayout2().setVisibility(View.GONE);
    }
    // A second tile needs at least two videos. Otherwise tile 2 is set INVISIBLE, not GONE, so it
    // still takes its place in the layout. For an empty row it ends INVISIBLE inside the content
    // block that was already set GONE.
    if (homeContentVideoInfoList.get(position).getVideoModelList().size() >= 2) {
      holder.getContentLayout2().setVisibility(View.VISIBLE);
      updateHolder(holder, homeContentVideoInfoList.get(position).getVideoModelList().get(1), 2
          , homeContentVideoInfoList.get(position).getNavModel().getNavId());
      final ViewHolder finalHolder = holder;
      if (!ImageLoadUtil.displayCachedImage(context,
          StorageHelper.getListSmallImgUrl(
              homeContentVideoInfoList.get(position).getVideoModelList().get(1))
          , finalHolder.getImg2(), mImageLoader)) {
        mImageLoader.displayImage(
            StorageHelper.getListSmallImgUrl(
                homeContentVideoInfoList.get(position).getVideoModelList().get(1)),
            finalHolder.getImg2(), mOptions);
      }
      // Same first-click flow as tile 1, applied to the video at index 1.
      holder.getContentLayout2().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (!homeContentVideoInfoList.get(position).getVideoModelList().get(1).isClicked()) {
            homeContentVideoInfoList.get(position).getVideoModelList().get(1).setClicked(true);
            homeContentVideoInfoList.get(position).getVideoModelList().get(1).save();
            List<NavModel> navModelList = new Select().from(NavModel.class).
                where("valid= 1 and navId = " + homeContentVideoInfoList.get(position).getNavModel().getParent_id()).execute();
            homeContentVideoInfoList =
                VideoDBUtil.getHomeContentVideo(navModelList.get(0), 1, context);
            HomeContentItemAdapter.this.notifyDataSetChanged();

          }
          BusProvider.getInstance().post((new ContentItemEven(
              homeContentVideoInfoList
                  .get(position).getVideoModelList().get(1), null, 1,
              position)));

        }
      });
    } else {
      holder.getContentLayout2().setVisibility(View.INVISIBLE);
    }

    // The title is set on every bind, including rows with no videos.
    holder.getTitle().setText(homeContentVideoInfoList.get(position).getNavModel().getTitle());

    // The listener is reset on each bind, so a recycled row posts its current position. Type 2
    // carries the row's NavModel with a null video.
    holder.getMoreBtn().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        BusProvider.getInstance()
            .post(new ContentItemEven(null, homeContentVideoInfoList.get(position).getNavModel(),
                2, position));
      }
    });
    return convertView;
  }

  /**
   * Looks up each child view once per inflated row. Every id here must exist in
   * view_home_content_item, or the matching getter returns null and the later bind throws.
   */
  private void initHolder(ViewHolder holder, View convertView) {
    LinearLayout content_layout = (LinearLayout) convertView.findViewById(R.id.content_layout);
    holder.setContent_layout(content_layout);//内容父亲布局
    RelativeLayout contentLayout1 = (RelativeLayout) convertView.findViewById(R.id.content_layout1);
    RelativeLayout contentLayout2 = (RelativeLayout) convertView.findViewById(R.id.content_layout2);
    holder.setContentLayout1(contentLayout1);
    holder.setContentLayout2(contentLayout2);

    TextView title = (TextView) convertView.findViewById(R.id.titleTv);
    ImageView moreBtn = (ImageView) convertView.findViewById(R.id.moreBtn);
    holder.setTitle(title);
    holder.setMoreBtn(moreBtn);

    ImageView img1 = (ImageView) convertView.findViewById(R.id.content_img1);
    TextView text1 = (TextView) convertView.findViewById(R.id.content_text1);
    ImageView audioImg1 = (ImageView) convertView.findViewById(R.id.audio_mark_img1);
    ImageView newVideoImg1 = (ImageView) convertView.findViewById(R.id.new_video_img1);
    ImageView topicImg1 = (ImageView) convertView.findViewById(R.id.topic_img1);
    holder.setImg1(img1);
    holder.setText1(text1);
    holder.setAudioImg1(audioImg1);
    holder.setNewVideoImg1(newVideoImg1);
    holder.setTopicImg1(topicImg1);

    ImageView img2 = (ImageView) convertView.findViewById(R.id.content_img2);
    TextView text2 = (TextView) convertView.findViewById(R.id.content_text2);
    ImageView audioImg2 = (ImageView) convertView.findViewById(R.id.audio_mark_img2);
    ImageView newVideoImg2 = (ImageView) convertView.findViewById(R.id.new_video_img2);
    ImageView topicImg2 = (ImageView) convertView.findViewById(R.id.topic_img2);
    holder.setImg2(img2);
    holder.setText2(text2);
    holder.setAudioImg2(audioImg2);
    holder.setNewVideoImg2(newVideoImg2);
    holder.setTopicImg2(topicImg2);
  }

  /**
   * item 1 or 2 picks the tile to fill. First the title is set, highlighted with the keyword when
   * one exists, and the audio and topic badges are hidden, so a recycled tile starts clean. Then,
   * unless menuId equals AUDIO_ID or SUBJECT_ID, at most one badge is shown, in this priority: VIP
   * corner, then the audio mark, then the topic mark for type 1. For example, a video with isVip 1
   * and type 1 shows only corner_vip in an ordinary row, and no badge at all in the row whose
   * navId is 7.
   */
  protected void updateHolder(ViewHolder holder, VideoModel model, int item, long menuId) {
    keyword = Valuepass.getInstance().getText();
    SpannableStringBuilder textString;
    if (keyword != null) {
        textString = HighlightUtil.highlightMatches(model.getTitle(), keyword);
    } else {
      textString = new SpannableStringBuilder(model.getTitle());
    }
    if (item == 1) {
      holder.getText1().setText(textString);
      holder.getAudioImg1().setVisibility(View.GONE);
      holder.getTopicImg1().setVisibility(View.GONE);
    } else {
      holder.getText2().setText(textString);
      holder.getAudioImg2().setVisibility(View.GONE);
      holder.getTopicImg2().setVisibility(View.GONE);
    }

    if(menuId != AUDIO_ID && menuId != SUBJECT_ID){
      if (model.getIsVip() == 1) {
        if (item == 1) {
          holder.getTopicImg1().setImageResource(R.drawable.corner_vip);
          holder.getTopicImg1().setVisibility(View.VISIBLE);
        } else {
          holder.getTopicImg2().setImageResource(R.drawable.corner_vip);
          holder.getTopicImg2().setVisibility(View.VISIBLE);
        }
      } else if (StorageHelper.isAudioRes(model)) { // 音频标识
        if (item == 1) {
          holder.getAudioImg1().setVisibility(View.VISIBLE);
        } else {
          holder.getAudioImg2().setVisibility(View.VISIBLE);
        }
      }else if(model.getType() == 1){
        if (item == 1) {
          holder.getTopicImg1().setImageResource(R.drawable.home_topic);
          holder.getTopicImg1().setVisibility(View.VISIBLE);
        } else {
          holder.getTopicImg2().setImageResource(R.drawable.home_topic);
          holder.getTopicImg2().setVisibility(View.VISIBLE);
        }
      }
    }
    // The "new" mark is set in both branches, so a recycled tile never keeps a stale state. It
    // shows until the video is clicked.
    if (model.isClicked()) {
      if (item == 1) {
        holder.getNewVideoImg1().setVisibility(View.GONE);
      } else {
        holder.getNewVideoImg2().setVisibility(View.GONE);
      }
    } else {
      if (item == 1) {
        holder.getNewVideoImg1().setVisibility(View.VISIBLE);
      } else {
        holder.getNewVideoImg2().setVisibility(View.VISIBLE);
      }
    }

  }

  /**
   * Holds one row's views, filled once by initHolder and read on every bind. The names ending in 1
   * belong to the first tile and those ending in 2 to the second.
   */
  private class ViewHolder {
    public RelativeLayout getContentLayout1() {
      return contentLayout1;
    }

    public void setContentLayout1(RelativeLayout contentLayout1) {
      this.contentLayout1 = contentLayout1;
    }

    public LinearLayout getContent_layout() {
      return content_layout;
    }

    public void setContent_layout(LinearLayout content_layout) {
      this.content_layout = content_layout;
    }

    private RelativeLayout contentLayout1;
    private RelativeLayout contentLayout2;

    private LinearLayout content_layout;

    public RelativeLayout getContentLayout2() {
      return contentLayout2;
    }

    public void setContentLayout2(RelativeLayout contentLayout2) {
      this.contentLayout2 = contentLayout2;
    }

    public TextView getTitle() {
      return title;
    }

    public void setTitle(TextView title) {
      this.title = title;
    }

    public ImageView getMoreBtn() {
      return moreBtn;
    }

    public void setMoreBtn(ImageView moreBtn) {
      this.moreBtn = moreBtn;
    }

    private TextView title;
    private ImageView moreBtn;

    private ImageView img1;
    private TextView text1;
    private ImageView audioImg1;
    private ImageView newVideoImg1;
    private ImageView topicImg1;

    public ImageView getImg1() {
      return img1;
    }

    public void setImg1(ImageView img1) {
      this.img1 = img1;
    }

    public TextView getText1() {
      return text1;
    }

    public void setText1(TextView text1) {
      this.text1 = text1;
    }

    public ImageView getAudioImg1() {
      return audioImg1;
    }

    public void setAudioImg1(ImageView audioImg1) {
      this.audioImg1 = audioImg1;
    }

    public ImageView getNewVideoImg1() {
      return newVideoImg1;
    }

    public void setNewVideoImg1(ImageView newVideoImg1) {
      this.newVideoImg1 = newVideoImg1;
    }

    public ImageView getTopicImg1() {
      return topicImg1;
    }

    public void setTopicImg1(ImageView topicImg1) {
      this.topicImg1 = topicImg1;
    }

    public ImageView getImg2() {
      return img2;
    }

    public void setImg2(ImageView img2) {
      this.img2 = img2;
    }

    public TextView getText2() {
      return text2;
    }

    public void setText2(TextView text2) {
      this.text2 = text2;
    }

    public ImageView getAudioImg2() {
      return audioImg2;
    }

    public void setAudioImg2(ImageView audioImg2) {
      this.audioImg2 = audioImg2;
    }

    public ImageView getNewVideoImg2() {
      return newVideoImg2;
    }

    public void setNewVideoImg2(ImageView newVideoImg2) {
      this.newVideoImg2 = newVideoImg2;
    }

    public ImageView getTopicImg2() {
      return topicImg2;
    }

    public void setTopicImg2(ImageView topicImg2) {
      this.topicImg2 = topicImg2;
    }

    private ImageView img2;
    private TextView text2;
    private ImageView audioImg2;
    private ImageView newVideoImg2;
    private ImageView topicImg2;
  }
}
