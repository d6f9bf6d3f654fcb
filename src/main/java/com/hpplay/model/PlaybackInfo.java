/*
 * Plain mutable holder for a playback session's state: position, duration, volume, session,
 * package and video details. Setters store values as given with no checks, so keeping related
 * fields consistent, such as position within duration or current volume within max, is left to
 * callers.
 */
package com.hpplay.model;

public class PlaybackInfo
{

    /**
     * No field has an initializer, so ints read 0 and strings read null until set.
     */
    private int currentNo;
    private String stopType;
    private int sessionId;
    private int maxVolume;
    /**
     * Position, duration and the volumes are plain ints with no unit fixed here.
     */
    private int position;
    private String reason;
    private String state;
    private String packageName;
    private String currentPageUrl;
    private String category;
    private String videoId;
    private int duration;
    private String videoNumber;
    private String videoList;
    private int currentVolume;

    public PlaybackInfo() {}

    public int getCurrentVolume()
    {
        return this.currentVolume;
    }

    /**
     * Only currentVolume, maxVolume, state, duration and position have getters; every other field
     * can be set but not read back through this class.
     */
    public void setCurrentNo(int currentNo)
    {
        this.currentNo = currentNo;
    }

    public void setStopType(String stopType)
    {
        this.stopType = stopType;
    }

    public int getMaxVolume()
    {
        return this.maxVolume;
    }

    public void setCurrentVolume(int currentVolume)
    {
        this.currentVolume = currentVolume;
    }

    public void setCurrentPageUrl(String currentPageUrl)
    {
        this.currentPageUrl = currentPageUrl;
    }

    public String getState()
    {
        return this.state;
    }

    public void setMaxVolume(int maxVolume)
    {
        this.maxVolume = maxVolume;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public int getDuration()
    {
        return this.duration;
    }

    public void setSessionId(int sessionId)
    {
        this.sessionId = sessionId;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public int getPosition()
    {
        return this.position;
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public void setVideoList(String videoList)
    {
        this.videoList = videoList;
    }

    public void setVideoNumber(String videoNumber)
    {
        this.videoNumber = videoNumber;
    }

    public void setReason(String reason)
    {
        this.reason = reason;
    }

    public void setVideoId(String videoId)
    {
        this.videoId = videoId;
    }
}
