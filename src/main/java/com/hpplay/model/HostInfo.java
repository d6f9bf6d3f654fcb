package com.hpplay.model;

public class HostInfo
{

    private String ipAddress;
    private int port;
    private String macAddress;
    private String deviceType;
    private String hostName;

    public HostInfo() {}

    public String getIpAddress()
    {
        return this.ipAddress;
    }

    public void setIpAddress(String ipAddress)
    {
        this.ipAddress = ipAddress;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public void setMacAddress(String macAddress)
    {
        this.macAddress = macAddress;
    }

    public void setDeviceType(String deviceType)
    {
        this.deviceType = deviceType;
    }

    public void setHostName(String hostName)
    {
        this.hostName = hostName;
    }
}
