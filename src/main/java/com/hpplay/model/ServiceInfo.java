/*
 * Mutable description of a service entry: an int type, package name, version code, URL, activity
 * and package icon, with no validation in any setter.
 */
package com.hpplay.model;

public class ServiceInfo
{

    /**
     * No initializers, so type and versionCode read 0 and the strings read null until set.
     */
    private int type;
    private String packageName;
    private String url;
    /**
     * activity can be set but has no getter in this class.
     */
    private String activity;
    private int versionCode;
    private String packageIcon;

    public ServiceInfo() {}

    public String getPackageIcon()
    {
        return this.packageIcon;
    }

    public void setPackageIcon(String packageIcon)
    {
        this.packageIcon = packageIcon;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return this.type;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode)
    {
        this.versionCode = versionCode;
    }

    public String getPackageName()
    {
        return this.packageName;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getUrl()
    {
        return this.url;
    }

    public void setActivity(String activity)
    {
        this.activity = activity;
    }

    public int getVersionCode()
    {
        return this.versionCode;
    }
}
