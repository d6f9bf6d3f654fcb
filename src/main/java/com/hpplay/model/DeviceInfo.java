/*
 * Mutable record for one discovered cast receiver, filled by DeviceDiscovery from a resolved
 * service's name, address and TXT values. Fields start at fixed defaults, so any value the TXT
 * record lacks or fails to parse keeps its default. No setter validates its input.
 */
package com.hpplay.model;

public class DeviceInfo
{
    private String deviceId;
    /**
     * Name and address start empty rather than null, so discovery's equals calls on them do not
     * throw unless a setter stored null.
     */
    private String deviceName = "";
    private String deviceModel;
    private String ipAddress = "";
    private int controlPort = 52244;
    private int httpPort = 8080;
    private int airPlayPort = 7000;
    private int mirrorPort = 7100;
    /**
     * audioPort, lastSeen and refreshRate have no setter in this class, so they keep their initial
     * values; getRefreshRate always returns 60.0.
     */
    private int audioPort = 7010;
    private int screenWidth = 1280;
    private int screenHeight = 720;
    /**
     * No initializer, so linkPort reads 0 until it is set.
     */
    private int linkPort;
    /**
     * Held as a long, but DeviceDiscovery parses it with Integer.valueOf, so only int-range values
     * arrive from discovery.
     */
    private long features = 0L;
    private long lastSeen = 0L;
    /**
     * Starts at 0, below the 30 that DeviceDiscovery requires, so a device whose version fails to
     * parse is never listed.
     */
    private int version = 0;
    private float refreshRate = 60.0F;
    private String token;
    private String extraInfo;

    public DeviceInfo() {}

    public String getDeviceId()
    {
        return this.deviceId;
    }

    public void setLinkPort(int linkPort)
    {
        this.linkPort = linkPort;
    }

    public void setFeatures(long features)
    {
        this.features = features;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public String getDeviceModel()
    {
        return this.deviceModel;
    }

    public void setHttpPort(int httpPort)
    {
        this.httpPort = httpPort;
    }

    public void setExtraInfo(String extraInfo)
    {
        this.extraInfo = extraInfo;
    }

    public int getLinkPort()
    {
        return this.linkPort;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public void setControlPort(int controlPort)
    {
        this.controlPort = controlPort;
    }

    public int getHttpPort()
    {
        return this.httpPort;
    }

    public void setDeviceModel(String deviceModel)
    {
        this.deviceModel = deviceModel;
    }

    public void setAirPlayPort(int airPlayPort)
    {
        this.airPlayPort = airPlayPort;
    }

    public String getDeviceName()
    {
        return this.deviceName;
    }

    public void setDeviceName(String deviceName)
    {
        this.deviceName = deviceName;
    }

    public void setMirrorPort(int mirrorPort)
    {
        this.mirrorPort = mirrorPort;
    }

    public String getIpAddress()
    {
        return this.ipAddress;
    }

    public void setIpAddress(String ipAddress)
    {
        this.ipAddress = ipAddress;
    }

    public void setScreenWidth(int screenWidth)
    {
        this.screenWidth = screenWidth;
    }

    public int getControlPort()
    {
        return this.controlPort;
    }

    public void setScreenHeight(int screenHeight)
    {
        this.screenHeight = screenHeight;
    }

    public int getAirPlayPort()
    {
        return this.airPlayPort;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public int getMirrorPort()
    {
        return this.mirrorPort;
    }

    public int getScreenWidth()
    {
        return this.screenWidth;
    }

    public int getScreenHeight()
    {
        return this.screenHeight;
    }

    public float getRefreshRate()
    {
        return this.refreshRate;
    }

    public long getFeatures()
    {
        return this.features;
    }

    public int getVersion()
    {
        return this.version;
    }
}
