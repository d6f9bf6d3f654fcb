/*
 * Plain holder for a host app's package name, version code, user, icon and flag. Only the package
 * name can be read back through this class; the other fields are write-only here.
 */
package com.hpplay.model;

public class HostInfo
{

    private String packageName;
    private int versionCode;
    private String user;
    private String icon;
    private String flag;

    public HostInfo() {}

    public String getPackageName()
    {
        return this.packageName;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode)
    {
        this.versionCode = versionCode;
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public void setFlag(String flag)
    {
        this.flag = flag;
    }
}
