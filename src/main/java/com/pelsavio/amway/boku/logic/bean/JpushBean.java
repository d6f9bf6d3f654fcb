package com.pelsavio.amway.boku.logic.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送消息: {"videoid":..,"title":"..","imgurl":"..","notification":".."}; carried in the
 * notification's Intent.
 */
public class JpushBean implements Parcelable {

    private int videoid;
    private String title;
    private String imgurl;
    private String notification;

    public JpushBean() {
    }

    protected JpushBean(Parcel in) {
        videoid = in.readInt();
        title = in.readString();
        imgurl = in.readString();
        notification = in.readString();
    }

    public static final Creator<JpushBean> CREATOR = new Creator<JpushBean>() {
        @Override
        public JpushBean createFromParcel(Parcel in) {
            return new JpushBean(in);
        }

        @Override
        public JpushBean[] newArray(int size) {
            return new JpushBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(videoid);
        dest.writeString(title);
        dest.writeString(imgurl);
        dest.writeString(notification);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getVideoid() {
        return videoid;
    }

    public String getTitle() {
        return title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getNotification() {
        return notification;
    }
}
