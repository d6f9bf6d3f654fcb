/*
 * Drives a RecyclerView of videos that has an optional header at position 0 followed by content
 * rows. Position 0 becomes a header only when headerVideoList is non-empty, and every later
 * position is then shifted down by one before it indexes the row lists. headerStyle selects the
 * header form: a single large item, or an auto-playing banner pager. itemStyle selects the row
 * form: one video per row from videoList, or a titled section of up to two videos from
 * contentInfoList. Each image is first offered to ImageLoadUtil's cache helper and is only fetched
 * through the ImageLoader when that helper returns false. Video clicks go to the registered
 * OnItemClickListener and hide the item's "new" badge.
 */
package com.pelsavio.amway.boku.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsavio.amway.boku.logic.bean.HomeContentVideoInfo;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway.boku.logic.util.HighlightUtil;
import com.pelsavio.amway.boku.logic.util.ImageLoadUtil;
import com.pelsavio.amway.boku.logic.util.TypeFlagChecker;
import com.pelsavio.amway.boku.ui.bus.BusHolder;
import com.pelsavio.amway.boku.ui.event.NavEvent;
import com.pelsavio.amway.boku.ui.application.Valuepass;
import com.pelsavio.amway.boku.ui.view.HeaderViewPager;
import com.pelsavio.amway_boku.R;

import java.util.List;

/**
 * Click handlers in the inner holders read the adapter's lists and listener when a click happens,
 * not when the holder is bound, so later setData or setOnItemClickListener calls still reach them.
 */
public class ContentItemAdapter_recylerview extends RecyclerView.Adapter {

    private Context context;
    private List<VideoModel> videoList;
    private List<HomeContentVideoInfo> contentInfoList;
    private List<VideoModel> headerVideoList;
    /**
     * Supplied by the caller and used twice per image: it is passed to the cache helper, and it is
     * the fallback loader when the cache misses.
     */
    protected ImageLoader imageLoader;
    /**
     * Built once in the constructor and shared by every image load this adapter starts.
     */
    protected DisplayImageOptions displayOptions;
    private LayoutInflater inflater;
    /**
     * Set to 1 to use the single-item HeaderViewHolder; any other value builds the banner pager
     * header.
     */
    private int headerStyle = 0;
    /**
     * Set to 1 for one-video rows (ContentViewHolder1) and to 0 for two-video section rows
     * (ContentViewHolder2).
     */
    private int itemStyle = 0;
    /**
     * Created on the first banner bind and reused afterwards; stopAutoPlay does nothing while it
     * is still null.
     */
    private com.shizhefei.view.indicator.BannerComponent bannerIndicator;
    /**
     * Null until the banner is first bound; bindHeaderViewPager tests it to choose between full
     * setup and a refresh.
     */
    private com.shizhefei.view.indicator.IndicatorViewPager.IndicatorViewPagerAdapter bannerAdapter;
    /**
     * Holds the index of the last page the banner pager selected, written by its page change
     * listener.
     */
    private int currentPage = 0;
    /**
     * Recomputed from the three lists on each getItemCount call.
     */
    private int itemCount;

    public ContentItemAdapter_recylerview(List<VideoModel> videoList, List<HomeContentVideoInfo> contentInfoList,
                                          List<VideoModel> headerVideoList, Context context, ImageLoader imageLoader, int headerStyle, int itemStyle) {
        this.videoList = videoList;
        this.contentInfoList = contentInfoList;
        this.headerVideoList = headerVideoList;
        this.context = context;
        this.imageLoader = imageLoader;
        this.headerStyle = headerStyle;
        this.itemStyle = itemStyle;

        // Shows default_pic while loading and when the URI is empty, and clears the view before
        // each load so a recycled row does not flash its previous bitmap. Images are cached on
        // disk only, not in memory. They are scaled to the exact view size and decoded as RGB_565,
        // which takes 2 bytes per pixel instead of the 4 used by ARGB_8888.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnLoading(R.drawable.default_pic)
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .build();
        // Only the banner adapter uses this inflater; the row and header holders are inflated with
        // View.inflate and a null root.
        inflater = LayoutInflater.from(context);
    }

    /**
     * Holds the single-item header used when headerStyle is 1, which bindHeaderItem always fills
     * from headerVideoList.get(0).
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout headerBox;
        ImageView contentImage;
        TextView contentText;
        ImageView audioMarkImage;
        ImageView newVideoImage;
        ImageView topicImage;

        public HeaderViewHolder(View view) {
            super(view);

            headerBox = (RelativeLayout) view.findViewById(R.id.header_box);
            contentImage = (ImageView) view.findViewById(R.id.content_img);
            contentText = (TextView) view.findViewById(R.id.content_text);
            audioMarkImage = (ImageView) view.findViewById(R.id.audio_mark_img);
            newVideoImage = (ImageView) view.findViewById(R.id.new_video_img);
            topicImage = (ImageView) view.findViewById(R.id.topic_img);

            // A click reports the first header video, which is the one bindHeaderItem shows. It
            // only hides the badge view; the model's clicked flag is not changed here.
            headerBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        newVideoImage.setVisibility(View.GONE);
                        VideoModel model = headerVideoList.get(0);
                        onItemClickListener.onItemClick(model);
                    }
                }
            });
        }
    }

    /**
     * Holds a one-video row, used when itemStyle is 1.
     */
    protected class ContentViewHolder1 extends RecyclerView.ViewHolder {

        public RelativeLayout root;
        public ImageView contentImage;
        public TextView contentText;
        public ImageView audioMarkImage;
        public ImageView newVideoImage;
        public ImageView topicImage;

        public ContentViewHolder1(View view) {
            super(view);

            root = (RelativeLayout) view.findViewById(R.id.layout);
            contentImage = (ImageView) view.findViewById(R.id.content_img);
            contentText = (TextView) view.findViewById(R.id.content_text);
            audioMarkImage = (ImageView) view.findViewById(R.id.audio_mark_img);
            newVideoImage = (ImageView) view.findViewById(R.id.new_video_img);
            topicImage = (ImageView) view.findViewById(R.id.topic_img);

            // The model is resolved from the holder's adapter position when the click happens.
            // With a header, position 3 maps to videoList.get(2); without one, it maps to
            // videoList.get(3).
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        newVideoImage.setVisibility(View.GONE);
                        VideoModel model = videoList.get((headerVideoList == null || headerVideoList.size() <= 0) ?
                                getPosition() : getPosition() - 1);
                        onItemClickListener.onItemClick(model);
                        // The clicked flag is set and saved after the listener has run, so the
                        // next bind keeps the "new" badge hidden.
                        model.setClicked(true);
                        model.save();
                    }
                }
            });
        }
    }

    /**
     * Holds a section row: a title, a more button, and two video slots addressed as 1 and 2
     * through the getters below.
     */
    public class ContentViewHolder2 extends RecyclerView.ViewHolder {

        private LinearLayout contentLayout;

        private RelativeLayout contentLayout1;
        private ImageView contentImage1;
        private TextView contentText1;
        private ImageView audioMarkImage1;
        private ImageView newVideoImage1;
        private ImageView topicImage1;

        private RelativeLayout contentLayout2;
        private ImageView contentImage2;
        private TextView contentText2;
        private ImageView audioMarkImage2;
        private ImageView newVideoImage2;
        private ImageView topicImage2;

        private TextView titleText;
        private ImageView moreButton;

        public ContentViewHolder2(View view) {
            super(view);

            contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
            contentLayout1 = (RelativeLayout) view.findViewById(R.id.content_layout1);
            contentLayout2 = (RelativeLayout) view.findViewById(R.id.content_layout2);
            titleText = (TextView) view.findViewById(R.id.titleTv);
            moreButton = (ImageView) view.findViewById(R.id.moreBtn);

            contentImage1 = (ImageView) view.findViewById(R.id.content_img1);
            contentText1 = (TextView) view.findViewById(R.id.content_text1);
            audioMarkImage1 = (ImageView) view.findViewById(R.id.audio_mark_img1);
            newVideoImage1 = (ImageView) view.findViewById(R.id.new_video_img1);
            topicImage1 = (ImageView) view.findViewById(R.id.topic_img1);

            contentImage2 = (ImageView) view.findViewById(R.id.content_img2);
            contentText2 = (TextView) view.findViewById(R.id.content_text2);
            audioMarkImage2 = (ImageView) view.findViewById(R.id.audio_mark_img2);
            newVideoImage2 = (ImageView) view.findViewById(R.id.new_video_img2);
            topicImage2 = (ImageView) view.findViewById(R.id.topic_img2);
        }

        /**
         * Each slot getter returns the first slot for pos 1 and the second slot for any other
         * value, so 0 and 2 both select slot two.
         */
        public TextView getContentText(int pos) {
            if (pos == 1) {
                return contentText1;
            } else {
                return contentText2;
            }
        }
        
        public ImageView getAudioMarkImage(int pos) {
            if (pos == 1) {
                return audioMarkImage1;
            } else {
                return audioMarkImage2;
            }
            
        }
        
        public ImageView getNewVideoImage(int pos) {
            if (pos == 1) {
                return newVideoImage1;
            } else {
                return newVideoImage2;
            }            
        }
        
        public ImageView getTopicImage(int pos) {
            if (pos == 1) {
                return topicImage1;
            } else {
                return topicImage2;
            }
        }
    }

    /**
     * position is already an index into contentInfoList; onBindViewHolder has removed the header
     * offset. The first half fills slot one, the second half fills slot two, then the title and
     * the more button are set.
     */
    private void bindContentItem (final ContentViewHolder2 holder, final int position) {

        // With no videos, the whole row is hidden. The later size check then sets slot two to
        // INVISIBLE, but it stays unseen because its parent contentLayout is GONE.
        if (contentInfoList.get(position).getVideoModelList().size() >= 1) {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.contentLayout1.setVisibility(View.VISIBLE);

            bindVideoItemAt(holder, contentInfoList.get(position).getVideoModelList().get(0), 1);

            // The slot image URL is first offered to the cache helper; the network-backed
            // displayImage runs only when that helper returns false.
            if (!(ImageLoadUtil.displayCachedImage(context,
                    MediaPaths.getNormalPicUrl(contentInfoList.get(position).getVideoModelList().get(0)),
                    holder.contentImage1, imageLoader))) {

                imageLoader.displayImage(
                        MediaPaths.getNormalPicUrl(contentInfoList.get(position).getVideoModelList().get(0)),
                        holder.contentImage1, displayOptions);
            }

            // Listeners are re-attached on every bind and capture this bind's position, which
            // replaces the listener left over from the holder's previous use. The model is marked
            // clicked and saved only on its first click, but the item listener fires on every
            // click.
            holder.contentLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        VideoModel model = contentInfoList.get(position).getVideoModelList().get(0);
                        if (!model.isClicked()) {
                            holder.newVideoImage1.setVisibility(View.GONE);
                            model.setClicked(true);
                            model.save();
                        }
                        onItemClickListener.onItemClick(model);
                    }
                }
            });
        } else {
            // All three layouts are hidden for a section that has no videos.
            holder.contentLayout.setVisibility(View.GONE);
            holder.contentLayout1.setVisibility(View.GONE);
            holder.contentLayout2.setVisibility(View.GONE);
        }

        // Slot two is shown and bound only when the section has at least two videos.
        if (contentInfoList.get(position).getVideoModelList().size() >= 2) {
            holder.contentLayout2.setVisibility(View.VISIBLE);
            bindVideoItemAt(holder, contentInfoList.get(position).getVideoModelList().get(1), 2);

            if (!(ImageLoadUtil.displayCachedImage(context,
                    MediaPaths.getNormalPicUrl(contentInfoList.get(position).getVideoModelList().get(1)),
                    holder.contentImage2, imageLoader))) {

                imageLoader.displayImage(
                        MediaPaths.getNormalPicUrl(contentInfoList.get(position).getVideoModelList().get(1)),
                        holder.contentImage2, displayOptions);
            }

            holder.contentLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        VideoModel model = contentInfoList.get(position).getVideoModelList().get(1);
                        if (!model.isClicked()) {
                            holder.newVideoImage2.setVisibility(View.GONE);
                            model.setClicked(true);
                            model.save();
                        }
                        onItemClickListener.onItemClick(model);
                    }
                }
            });
        }else{
            // INVISIBLE rather than GONE keeps slot two's space in the layout, so a section with
            // one video still leaves room for a second slot.
            holder.contentLayout2.setVisibility(View.INVISIBLE);
        }
        // The section title comes from the section's NavModel, which the more button also sends.
        holder.titleText.setText(contentInfoList.get(position).getNavModel().getTitle());
        // The more button posts a NavEvent on the shared bus with the section's NavModel and its
        // row position. It does not depend on onItemClickListener being set.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusHolder.getBus().post(new NavEvent(contentInfoList.get(position).getNavModel(),
                        1,position,0));
            }
        });
    }

    /**
     * Fills the single-item header: title, corner badge, audio mark, new badge, then the image
     * from the Cb picture URL.
     */
    private void bindHeaderItem(final HeaderViewHolder holder, final VideoModel videoModel) {

        holder.contentText.setText(videoModel.getTitle());
        holder.audioMarkImage.setVisibility(View.GONE);
        holder.topicImage.setVisibility(View.VISIBLE);

        // The model is marked VIP when the type-flag check rejects its permission or when bit 0 of
        // the permission is set. For example, a permission of 3 gives 3 & 1 = 1, so the model is
        // marked VIP. This writes to the model itself, and nothing in this adapter sets the flag
        // back.
        if (!TypeFlagChecker.isAllowedByTypeFlag1(context, videoModel.getPermission()) ||
                (videoModel.getPermission() & 0x01) != 0) {
            videoModel.setIsVip(1);
        }

        // Badge priority is type 1 (topic), then VIP, then corner values 1 to 5. For example, a
        // VIP topic video gets the topic badge. When none of these match, the corner view is
        // hidden and the audio mark appears only for MediaPaths.isSpecialVideo items.
        if (videoModel.getType() == 1) {
            holder.topicImage.setImageResource(R.drawable.corner_topic);
        } else if (videoModel.getIsVip() == 1) {
            holder.topicImage.setImageResource(R.drawable.corner_vip_big);
        } else if (videoModel.getCorner() == 1) {
            holder.topicImage.setImageResource(R.drawable.corner_new_big);
        } else if (videoModel.getCorner() == 2) {
            holder.topicImage.setImageResource(R.drawable.corner_hot_big);
        } else if (videoModel.getCorner() == 3) {
            holder.topicImage.setImageResource(R.drawable.corner_adv);
        } else if (videoModel.getCorner() == 4) {
            holder.topicImage.setImageResource(R.drawable.corner_training_big);
        } else if (videoModel.getCorner() == 5) {
            holder.topicImage.setImageResource(R.drawable.corner_vr_big);
        } else {
            holder.topicImage.setVisibility(View.GONE);
            if (MediaPaths.isSpecialVideo(videoModel)) {
                holder.audioMarkImage.setVisibility(View.VISIBLE);
            }
        }

        // The "new" badge stays visible until the model's clicked flag is set by a click handler.
        if (videoModel.isClicked()) {
            holder.newVideoImage.setVisibility(View.GONE);
        } else {
            holder.newVideoImage.setVisibility(View.VISIBLE);
        }

        // The header uses the Cb picture URL, while rows use the normal picture URL.
        if (!(ImageLoadUtil.displayCachedImage(context, MediaPaths.getCbPicUrl(videoModel),
                holder.contentImage, imageLoader))) {

            imageLoader.displayImage(MediaPaths.getCbPicUrl(videoModel), holder.contentImage, displayOptions);
        }
    }

    /**
     * Lets the host pause the banner's auto play, for example when the list leaves the screen; it
     * does nothing before the banner has been bound.
     */
    public void stopAutoPlay() {
        if (bannerIndicator != null)
            bannerIndicator.stopAutoPlay();
    }

    /**
     * Binds the text and badges of a one-video row; onBindViewHolder loads its image afterwards.
     * keyword is refreshed here from the Valuepass singleton, and the text view receives the plain
     * title. The badge rules match bindHeaderItem but use the small drawables.
     */
    protected void bindVideoItem(ContentViewHolder1 holder, VideoModel videoModel) {
        CharSequence styledText = "";
        keyword = Valuepass.getInstance().getText();
        if (keyword != null) {
            styledText = HighlightUtil.highlightMatches(videoModel.getTitle(), keyword);
        }else {
            styledText = new SpannableStringBuilder(videoModel.getTitle());
        }
        holder.contentText.setText(videoModel.getTitle());
        holder.audioMarkImage.setVisibility(View.GONE);
        holder.topicImage.setVisibility(View.VISIBLE);

        if (!TypeFlagChecker.isAllowedByTypeFlag1(context, videoModel.getPermission()) ||
                (videoModel.getPermission() & 0x01) != 0) {
            videoModel.setIsVip(1);
        }

        if (videoModel.getType() == 1) {
            holder.topicImage.setImageResource(R.drawable.corner_topic);
        } else if (videoModel.getIsVip() == 1) {
            holder.topicImage.setImageResource(R.drawable.corner_vip);
        } else if (videoModel.getCorner() == 1) {
            holder.topicImage.setImageResource(R.drawable.corner_new);
        } else if (videoModel.getCorner() == 2) {
            holder.topicImage.setImageResource(R.drawable.corner_hot);
        } else if (videoModel.getCorner() == 3) {
            holder.topicImage.setImageResource(R.drawable.corner_adv);
        } else if (videoModel.getCorner() == 4) {
            holder.topicImage.setImageResource(R.drawable.corner_training);
        } else if (videoModel.getCorner() == 5) {
            holder.topicImage.setImageResource(R.drawable.corner_vr);
        } else {
            holder.topicImage.setVisibility(View.GONE);
            if (MediaPaths.isSpecialVideo(videoModel)) {
                holder.audioMarkImage.setVisibility(View.VISIBLE);
            }
        }

        if (videoModel.isClicked()) {
            holder.newVideoImage.setVisibility(View.GONE);
        } else {
            holder.newVideoImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the same text and badge rules as bindVideoItem to one slot of a section row. pos
     * goes through the holder's getters, where 1 means the first slot and anything else the
     * second.
     */
    protected void bindVideoItemAt(ContentViewHolder2 holder, VideoModel videoModel, int pos) {
        CharSequence styledText;
        keyword = Valuepass.getInstance().getText();
        if (keyword != null){
            styledText = HighlightUtil.highlightMatches(videoModel.getTitle(), keyword);
        }else {
            styledText = new SpannableStringBuilder(videoModel.getTitle());
        }
        holder.getContentText(pos).setText(videoModel.getTitle());
        holder.getAudioMarkImage(pos).setVisibility(View.GONE);
        holder.getTopicImage(pos).setVisibility(View.VISIBLE);

        if (!TypeFlagChecker.isAllowedByTypeFlag1(context, videoModel.getPermission()) ||
                (videoModel.getPermission() & 0x01) != 0) {
            videoModel.setIsVip(1);
        }

        if (videoModel.getType() == 1) {
            holder.getTopicImage(pos).setImageResource(R.drawable.corner_topic);
        } else if (videoModel.getIsVip() == 1) {
            holder.getTopicImage(pos).setImageResource(R.drawable.corner_vip);
        } else if (videoModel.getCorner() == 1) {
            holder.getTopicImage(pos).setImageResource(R.drawable.corner_new);
        } else if (videoModel.getCorner() == 2) {
            holder.getTopicImage(pos).setImageResource(R.drawable.corner_hot);
        } else if (videoModel.getCorner() == 3) {
            holder.getTopicImage(pos).setImageResource(R.drawable.corner_adv);
        } else if (videoModel.getCorner() == 4) {
            holder.getTopicImage(pos).setImageResource(R.drawable.corner_training);
        } else if (videoModel.getCorner() == 5) {
            holder.getTopicImage(pos).setImageResource(R.drawable.corner_vr);
        } else {
            holder.getTopicImage(pos).setVisibility(View.GONE);
            if (MediaPaths.isSpecialVideo(videoModel)) {
                holder.getAudioMarkImage(pos).setVisibility(View.VISIBLE);
            }
        }

        if (videoModel.isClicked()) {
            holder.getNewVideoImage(pos).setVisibility(View.GONE);
        } else {
            holder.getNewVideoImage(pos).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the caller's list references as given and rebinds everything. For the pager header,
     * that rebind goes through the refresh branch of bindHeaderViewPager.
     */
    public void setData(List<VideoModel> videoList, List<HomeContentVideoInfo> contentInfoList,
                        List<VideoModel> headerVideoList) {
        this.videoList = videoList;
        this.contentInfoList = contentInfoList;
        this.headerVideoList = headerVideoList;
        notifyDataSetChanged();
    }

    /**
     * The first call builds the banner adapter, the indicator component and the arrow and page
     * listeners. Every later call, such as after setData, only refreshes the pages and resets auto
     * play on the existing adapter.
     */
    private void bindHeaderViewPager(final HeaderViewHolderWithViewPager holder) {
        if (bannerAdapter == null) {
            bannerAdapter = new com.shizhefei.view.indicator.IndicatorViewPager.IndicatorViewPagerAdapter() {
                @Override
                public int getCount() {
                    // The page count reads headerVideoList when it is asked, so a list replaced by
                    // setData is picked up by the next notifyDataSetChanged.
                    return headerVideoList.size();
                }

                @Override
                public int getItemPosition(Object object) {
                    // same as PagerAdapter.POSITION_NONE: pages are rebuilt on every data change
                    return -2;
                }

                // The tab view is the plain tab_guide layout and is not bound to any data.
                @Override
                public View getViewForTab(int position, View convertView, ViewGroup container) {
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.tab_guide, container, false);
                    }
                    return convertView;
                }

                // Uses the classic convertView pattern: a new view gets a TopAdViewHolder stored
                // as its tag, and a reused view gets its holder back from that tag.
                @Override
                public View getViewForPage(int position, View convertView, ViewGroup container) {

                    TopAdViewHolder topAdHolder;

                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.view_top_ad_item2, container, false);

                        topAdHolder = new TopAdViewHolder();
                        topAdHolder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                        topAdHolder.contentImage = (ImageView) convertView.findViewById(R.id.content_img);
                        topAdHolder.audioMarkImage = (ImageView) convertView.findViewById(R.id.audio_mark_img);
                        topAdHolder.newVideoImage = (ImageView) convertView.findViewById(R.id.new_video_img);
                        topAdHolder.topicImage = (ImageView) convertView.findViewById(R.id.topic_img);
                        topAdHolder.introText = (TextView) convertView.findViewById(R.id.tv_intro);
                        convertView.setTag(topAdHolder);
                    } else {
                        topAdHolder = (TopAdViewHolder) convertView.getTag();
                    }

                    topAdHolder.audioMarkImage.setVisibility(View.GONE);
                    topAdHolder.topicImage.setVisibility(View.VISIBLE);

                    // Applies the same VIP rule as the other binders, and likewise writes to the
                    // header model.
                    if (!TypeFlagChecker.isAllowedByTypeFlag1(context, headerVideoList.get(position).getPermission()) ||
                            (headerVideoList.get(position).getPermission() & 0x01) != 0) {
                        headerVideoList.get(position).setIsVip(1);
                    }

                    // Banner pages use the big badge drawables, except the adv corner, which has
                    // one drawable shared by all item kinds.
                    if (headerVideoList.get(position).getType() == 1) {
                        topAdHolder.topicImage.setImageResource(R.drawable.corner_topic_big);
                    } else if (headerVideoList.get(position).getIsVip() == 1) {
                        topAdHolder.topicImage.setImageResource(R.drawable.corner_vip_big);
                    } else if (headerVideoList.get(position).getCorner() == 1) {
                        topAdHolder.topicImage.setImageResource(R.drawable.corner_new_big);
                    } else if (headerVideoList.get(position).getCorner() == 2) {
                        topAdHolder.topicImage.setImageResource(R.drawable.corner_hot_big);
                    } else if (headerVideoList.get(position).getCorner() == 3) {
                        topAdHolder.topicImage.setImageResource(R.drawable.corner_adv);
                    } else if (headerVideoList.get(position).getCorner() == 4) {
                        topAdHolder.topicImage.setImageResource(R.drawable.corner_training_big);
                    } else if (headerVideoList.get(position).getCorner() == 5) {
                        topAdHolder.topicImage.setImageResource(R.drawable.corner_vr_big);
                    } else {
                        topAdHolder.topicImage.setVisibility(View.GONE);
                        if (MediaPaths.isSpecialVideo(headerVideoList.get(position))) {
                            topAdHolder.audioMarkImage.setVisibility(View.VISIBLE);
                        }
                    }

                    if (headerVideoList.get(position).isClicked()) {
                        topAdHolder.newVideoImage.setVisibility(View.GONE);
                    } else {
                        topAdHolder.newVideoImage.setVisibility(View.VISIBLE);
                    }

                    topAdHolder.introText.setText(headerVideoList.get(position).getTitle());
                    
                    if (!(ImageLoadUtil.displayCachedImage(context,
                            MediaPaths.getCbPicUrl(headerVideoList.get(position)),
                            topAdHolder.contentImage, imageLoader))) {

                        imageLoader.displayImage(MediaPaths.getCbPicUrl(headerVideoList.get(position)),
                                topAdHolder.contentImage, displayOptions);
                    }

                    // A final copy is made so the click listener below can reach this page's
                    // holder.
                    final TopAdViewHolder viewHolder = topAdHolder;
                    
                    // The listener captures this page's position and reads headerVideoList when
                    // clicked. As in section rows, the model is marked and saved only on its first
                    // click.
                    topAdHolder.layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickListener != null) {
                                VideoModel model = headerVideoList.get(position);
                                if (!model.isClicked()) {
                                    viewHolder.newVideoImage.setVisibility(View.GONE);
                                    model.setClicked(true);
                                    model.save();
                                }
                                onItemClickListener.onItemClick(model);
                            }
                        }
                    });

                    return convertView;
                }
            };

            // The component wraps the first bound holder's indicator and pager and is kept for
            // later binds.
            if (bannerIndicator == null) {
                bannerIndicator = new com.shizhefei.view.indicator.BannerComponent(holder.bannerIndicator, holder.viewPager, false);
            }
            bannerIndicator.setAdapter(bannerAdapter);
            // Sets the animation time for page changes and the delay between automatic page
            // changes on the shared indicator.
            bannerIndicator.setScrollDuration(1500);
            bannerIndicator.setAutoPlayTime(2500L);
            // Auto play starts only when there is more than one page. A single page has swiping
            // turned off instead.
            if (headerVideoList.size() > 1) {
                bannerIndicator.startAutoPlay();
            }else{
                holder.viewPager.setScrollble(false);
            }
            holder.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Each arrow moves the pager by one page and does nothing while there are fewer than
            // two header videos.
            holder.leftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.viewPager != null && headerVideoList.size() > 1)
                    holder.viewPager.setCurrentItem(holder.viewPager.getCurrentItem() - 1);
                }
            });
            holder.rightImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(holder.viewPager != null && headerVideoList.size() > 1)
                    holder.viewPager.setCurrentItem(holder.viewPager.getCurrentItem() + 1);
                }
            });
        }  else {
            // Because getItemPosition returns -2, this rebuilds every page from the current list.
            // The pager then jumps two items ahead without animation. Stopping before starting
            // resets the auto play timer, and swiping is switched on or off to match the new page
            // count.
            bannerAdapter.notifyDataSetChanged();
            holder.viewPager.setCurrentItem(holder.viewPager.getCurrentItem() + 2, false);
            bannerIndicator.stopAutoPlay();
            if (headerVideoList.size() > 1) {
                bannerIndicator.startAutoPlay();
                if (!holder.viewPager.getScrollable())
                    holder.viewPager.setScrollble(true);
            }else{
                if (holder.viewPager.getScrollable())
                    holder.viewPager.setScrollble(false);
            }
        }
    }

    /**
     * Holds the banner header: the pager, its indicator and the left and right arrow images.
     */
    public class HeaderViewHolderWithViewPager extends RecyclerView.ViewHolder{
        private com.shizhefei.view.indicator.Indicator bannerIndicator;
        private HeaderViewPager viewPager;
        private ImageView leftImage;
        private ImageView rightImage;

        public HeaderViewHolderWithViewPager(View view) {
            super(view);
            viewPager = (HeaderViewPager) view.findViewById(R.id.viewPager);
            bannerIndicator = (com.shizhefei.view.indicator.Indicator) view.findViewById(R.id.banner_indicator);

            leftImage = (ImageView) view.findViewById(R.id.topic_left_img);
            rightImage = (ImageView) view.findViewById(R.id.topic_right_img);

        }
    }

    /**
     * Tag holder for a banner page view; it is not a RecyclerView holder and has no behaviour of
     * its own.
     */
    public class TopAdViewHolder {
        public RelativeLayout layout;
        public ImageView contentImage;
        public TextView introText;
        public ImageView audioMarkImage;
        public ImageView newVideoImage;
        public ImageView topicImage;
    }

    /**
     * Can be called before or after binding, because each handler reads the field when clicked.
     * While it is null, video clicks do nothing, but the arrows and the more button still work.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;
    /**
     * Overwritten from Valuepass on each row bind.
     */
    private String keyword;

    /**
     * Receives the VideoModel of whichever header, banner page or row slot was clicked.
     */
    public interface OnItemClickListener {
        public void onItemClick(VideoModel model);
    }

    /**
     * Counts one header slot when headerVideoList is non-empty, plus the sizes of both row lists,
     * with a null list counting as 0. For example, 3 header videos, a null videoList and 5
     * sections give 1 + 0 + 5 = 6.
     */
    @Override
    public int getItemCount() {
        itemCount = 0;
        itemCount = (headerVideoList != null && headerVideoList.size() > 0 ? 1 : 0) +
                (videoList != null ? videoList.size() : 0) +
                (contentInfoList != null ? contentInfoList.size() : 0);
        return itemCount;
    }

    /**
     * Type 1 is the header, used only at position 0 with a non-empty header list. Every other
     * position is type 0, whose holder class depends on itemStyle.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerVideoList != null && headerVideoList.size() > 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Dispatches on the holder's class rather than on the view type. Row positions drop by one
     * when a header exists; for example, with a header, position 1 binds videoList.get(0) or
     * contentInfoList.get(0).
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HeaderViewHolder) {
            bindHeaderItem((HeaderViewHolder) holder, headerVideoList.get(0));
        }

        if (holder instanceof HeaderViewHolderWithViewPager) {
            bindHeaderViewPager((HeaderViewHolderWithViewPager) holder);
        }

        if (holder instanceof ContentViewHolder1) {

            VideoModel videoModel = videoList.get((headerVideoList == null || headerVideoList.size() <= 0) ?
                    position : position - 1);

            ContentViewHolder1 holder1 = (ContentViewHolder1) holder;

            bindVideoItem(holder1, videoModel);

            if (!(ImageLoadUtil.displayCachedImage(context, MediaPaths.getNormalPicUrl(videoModel),
                    holder1.contentImage, imageLoader))) {

                imageLoader.displayImage(MediaPaths.getNormalPicUrl(videoModel), holder1.contentImage, displayOptions);
            }
        }

        if (holder instanceof ContentViewHolder2) {
            bindContentItem((ContentViewHolder2) holder, (headerVideoList == null || headerVideoList.size() <= 0) ?
                    position : position - 1);
        }
    }

    /**
     * View type 0 picks the row holder from itemStyle, and view type 1 picks the header holder
     * from headerStyle. The layouts are inflated without a parent.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            if (itemStyle == 1) {
                return new ContentViewHolder1(View.inflate(context, R.layout.view_content_item, null));
            } else if (itemStyle == 0) {
                return new ContentViewHolder2(View.inflate(context, R.layout.view_home_content_item, null));
            }
        } else if (viewType == 1) {
            if (headerStyle == 1) {
                return new HeaderViewHolder(View.inflate(context, R.layout.view_content_home_header, null));
            } else {

                return new HeaderViewHolderWithViewPager(View.inflate(context, R.layout.home_content_item_header, null));
            }
        }
        return null;
    }
}
