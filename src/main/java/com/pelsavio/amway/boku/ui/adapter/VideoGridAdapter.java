/*
 * Fills a grid of video cards, each with a poster, a title with keyword matches highlighted, a
 * corner badge and small "new" and audio marks. getView recycles rows through a ViewHolder, and
 * bindViewHolder sets the title and marks from the VideoModel. Then the poster is loaded, first
 * through ImageLoadUtil.displayCachedImage and, when that returns false, through the shared
 * ImageLoader. The keyword is read from the Valuepass singleton on every bind, so highlighting
 * follows whatever text was last stored there. initViews, bindViewHolder, getLayoutResId and
 * ViewHolder are protected so a subclass can change the layout or the binding.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway.boku.logic.util.HighlightUtil;
import com.pelsavio.amway.boku.logic.util.ImageLoadUtil;
import com.pelsavio.amway.boku.ui.application.Valuepass;
import com.pelsavio.amway_boku.R;

import java.util.List;

/**
 * 视频列表适配器
 *
 */
public class VideoGridAdapter extends BaseAdapter {
    protected Context context;
    protected List<VideoModel> videos;

    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;

    protected long categoryId;
    private String keyword;

    /**
     * The ImageLoader is supplied by the caller and shared with it; categoryId is only stored in a
     * protected field in this class.
     */
    public VideoGridAdapter(Context context, List<VideoModel> videos, ImageLoader imageLoader, long categoryId) {
        this.videos = videos;
        this.context = context;
        // 视频海报图片的显示选项
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnLoading(R.drawable.default_pic)
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .build();
        // The builder calls belong to the image loader library; posters use exact scaling and RGB_565 to halve bitmap memory compared with
        // ARGB_8888.
        this.imageLoader = imageLoader;

        this.categoryId = categoryId;
    }

    public VideoModel getVideo(int position) {
        return videos.get(position);
    }

    /**
     * The layout must contain content_img, content_text, audio_mark_img, new_video_img and
     * topic_img. topic_img becomes the corner badge.
     */
    protected void initViews(ViewHolder holder, View convertView) {
        ImageView imageView = (ImageView) convertView.findViewById(R.id.content_img);
        TextView textView = (TextView) convertView.findViewById(R.id.content_text);
        ImageView imageView2 = (ImageView) convertView.findViewById(R.id.audio_mark_img);
        ImageView imageView3=(ImageView) convertView.findViewById(R.id.new_video_img);
        ImageView imageView4=(ImageView) convertView.findViewById(R.id.topic_img);

        holder.setContentImg(imageView);
        holder.setTitleText(textView);
        holder.setAudioMarkImg(imageView2);
        holder.setNewVideoImg(imageView3);
        holder.setCornerImg(imageView4);
    }

    protected void bindViewHolder(ViewHolder holder, VideoModel video, int position) {
        // A null entry returns before any view is touched.
        if (video == null) {
            return;
        }

        // Re-read on each bind rather than cached, so a new search keyword takes effect as rows
        // are rebound.
        keyword= Valuepass.getInstance().getText();
        // When either the keyword or the title is null, the title is shown plain without
        // highlighting.
        if(keyword!=null&&video.getTitle()!=null){
            SpannableStringBuilder builder = HighlightUtil.highlightMatches(video.getTitle(), keyword);
            holder.getTitleText().setText(builder);
        }else
            holder.getTitleText().setText(video.getTitle());

        // Both resets run on every bind because rows are recycled. The audio mark starts hidden
        // and the badge visible until a branch below decides otherwise.
        holder.getAudioMarkImg().setVisibility(View.GONE);
        holder.cornerImg.setVisibility(View.VISIBLE);
        // Branches are tested in order and the first match wins, so type and VIP take precedence
        // over the corner code. For example, type 0, isVip 1 and corner 2 show the VIP badge, not
        // the hot one. Every branch shows newVideoImg unless the video has been clicked.
        if(video.getType()==1){
            //专题
            holder.cornerImg.setImageResource(R.drawable.corner_topic);
            holder.getNewVideoImg().setVisibility(video.isClicked() ? View.GONE : View.VISIBLE);
        }else if(video.getIsVip()==1){
            //	1 vip,
            holder.cornerImg.setImageResource(R.drawable.corner_vip);
            holder.getNewVideoImg().setVisibility(video.isClicked() ? View.GONE : View.VISIBLE);
        }else if(video.getCorner()==1){
            //角标：0 无 ，1 最新， 2 热门， 3 推荐， 4  培训
            holder.cornerImg.setImageResource(R.drawable.corner_new);
            holder.getNewVideoImg().setVisibility(video.isClicked() ? View.GONE : View.VISIBLE);
        }else if(video.getCorner()==2){
            holder.cornerImg.setImageResource(R.drawable.corner_hot);
            holder.getNewVideoImg().setVisibility(video.isClicked() ? View.GONE : View.VISIBLE);
        }else if(video.getCorner()==3){
            holder.cornerImg.setImageResource(R.drawable.corner_adv);
            holder.getNewVideoImg().setVisibility(video.isClicked() ? View.GONE : View.VISIBLE);
        }else if(video.getCorner()==4){
            holder.cornerImg.setImageResource(R.drawable.corner_training);
            holder.getNewVideoImg().setVisibility(video.isClicked() ? View.GONE : View.VISIBLE);
        }else if(video.getCorner()==5){
            // Corner code 5 is handled as well and uses the corner_vr drawable.
            holder.cornerImg.setImageResource(R.drawable.corner_vr);
            holder.getNewVideoImg().setVisibility(video.isClicked() ? View.GONE : View.VISIBLE);
        }else{
        	 // Any other combination hides the badge. Only here can the audio mark appear, when
        	 // MediaPaths.isSpecialVideo accepts the video.
        	 holder.cornerImg.setVisibility(View.GONE);
        	 if (MediaPaths.isSpecialVideo(video)) {
                 holder.getAudioMarkImg().setVisibility(View.VISIBLE);
             }
             holder.getNewVideoImg().setVisibility(video.isClicked() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Does not call notifyDataSetChanged; the caller must do so for the grid to show the new list.
     */
    public void setVideos(List<VideoModel> videos) {
        this.videos = videos;
    }

    protected int getLayoutResId() {
        return R.layout.view_content_item;
    }

    public int getCount() {
        // A null list counts as empty, so no rows are requested until a list is set.
        if (videos == null) {
            return 0;
        }
        return videos.size();
    }

    public Object getItem(int position) {
        return getVideo(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        VideoModel video = videos.get(position);
        View view = convertView;
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(getLayoutResId(), null);
            holder = new ViewHolder();
            initViews(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A recycled view with no ViewHolder tag is replaced by a freshly inflated row before
        // binding.
        if (holder == null) {
        	view = LayoutInflater.from(context).inflate(getLayoutResId(), null);
            holder = new ViewHolder();
            initViews(holder, view);
            view.setTag(holder);
        }
        bindViewHolder(holder, video, position);
        // The poster is requested after binding for every row, so a recycled card switches to its
        // new URL. When the loader path is taken, resetViewBeforeLoading clears the old image
        // first.
        if (!ImageLoadUtil.displayCachedImage(context, MediaPaths.getNormalPicUrl(video), holder.getContentImg(), imageLoader)) {
            imageLoader.displayImage(MediaPaths.getNormalPicUrl(video), holder.getContentImg(), options);
        }
        return view;
    }

    /**
     * Holds one card's views; cornerImg has no getter and is read directly by bindViewHolder.
     */
    protected class ViewHolder {
        private ImageView contentImg;
        private TextView titleText;
        private ImageView audioMarkImg;
        private ImageView newVideoImg;
        private ImageView cornerImg;

        public ViewHolder() {
        }

        public void setContentImg(ImageView contentImg) {
            this.contentImg = contentImg;
        }

        public void setAudioMarkImg(ImageView audioMarkImg) {
            this.audioMarkImg = audioMarkImg;
        }

        public void setTitleText(TextView titleText) {
            this.titleText = titleText;
        }
        public void setNewVideoImg(ImageView newVideoImg) {
            this.newVideoImg = newVideoImg;
        }
        public void setCornerImg(ImageView cornerImg) {
            this.cornerImg = cornerImg;
        }
        public ImageView getContentImg() {
            return contentImg;
        }

        public TextView getTitleText() {
            return titleText;
        }

        public ImageView getAudioMarkImg() {
            return audioMarkImg;
        }
        public ImageView getNewVideoImg() {
            return newVideoImg;
        }
    }
}
