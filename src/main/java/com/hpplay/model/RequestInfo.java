/*
 * Plain record of device and network details (name, MAC, model, version, IMEI, IDFA, IP, CPU,
 * memory, flash and router), each held as a string with a getter and setter.
 */
package com.hpplay.model;

public class RequestInfo
{
    /**
     * Every field starts as an empty string, so getters return "" rather than null unless a setter
     * stores null. The fields are package-private, so code in com.hpplay.model can also change
     * them directly, bypassing the setters.
     */
    String name = "";
    String mac = "";
    String model = "";
    /**
     * Version is held as a string, unlike DeviceInfo's int version.
     */
    String version = "";
    String imei = "";
    String idfa = "";
    String ip = "";
    String cpu = "";
    String memory = "";
    String flash = "";
    String router = "";

    public RequestInfo(){}

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getMac()
    {
        return this.mac;
    }

    public void setMac(String mac)
    {
        this.mac = mac;
    }

    public String getModel()
    {
        return this.model;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    public String getVersion()
    {
        return this.version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getImei()
    {
        return this.imei;
    }

    public void setImei(String imei)
    {
        this.imei = imei;
    }

    public String getIdfa()
    {
        return this.idfa;
    }

    public void setIdfa(String idfa)
    {
        this.idfa = idfa;
    }

    public String getIp()
    {
        return this.ip;
    }

    public void setIp(String ip)
    {
        this.ip = ip;
    }

    public String getCpu()
    {
        return this.cpu;
    }

    public void setCpu(String cpu)
    {
        this.cpu = cpu;
    }

    public String getMemory()
    {
        return this.memory;
    }

    public void setMemory(String memory)
    {
        this.memory = memory;
    }

    public String getFlash()
    {
        return this.flash;
    }

    public void setFlash(String flash)
    {
        this.flash = flash;
    }

    public String getRouter()
    {
        return this.router;
    }

    public void setRouter(String router)
    {
        this.router = router;
    }
}
