package com.hpplay.model;

public class PlaybackInfo
{

    private int mode;
    private String path;
    private int frameRate;
    private int timeout;
    private int width;
    private String title;
    private String mediaUrl;
    private String cookie;
    private String header;
    private String clientName;
    private String extra;
    private int volume;
    private String password;
    private String userAgent;
    private int startTime;

    public PlaybackInfo() {}

    public int getStartTime()
    {
        return this.startTime;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public int getTimeout()
    {
        return this.timeout;
    }

    public void setStartTime(int startTime)
    {
        this.startTime = startTime;
    }

    public void setHeader(String header)
    {
        this.header = header;
    }

    public String getMediaUrl()
    {
        return this.mediaUrl;
    }

    public void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }

    public void setCookie(String cookie)
    {
        this.cookie = cookie;
    }

    public int getVolume()
    {
        return this.volume;
    }

    public void setFrameRate(int frameRate)
    {
        this.frameRate = frameRate;
    }

    public void setClientName(String clientName)
    {
        this.clientName = clientName;
    }

    public int getWidth()
    {
        return this.width;
    }

    public void setVolume(int volume)
    {
        this.volume = volume;
    }

    public void setMediaUrl(String mediaUrl)
    {
        this.mediaUrl = mediaUrl;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public void setUserAgent(String userAgent)
    {
        this.userAgent = userAgent;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setExtra(String extra)
    {
        this.extra = extra;
    }
}
