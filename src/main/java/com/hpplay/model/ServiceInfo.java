package com.hpplay.model;

public class ServiceInfo
{

    private int protocol;
    private String serviceName;
    private String serviceType;
    private String domain;
    private int servicePort;
    private String txtRecord;

    public ServiceInfo() {}

    public String getTxtRecord()
    {
        return this.txtRecord;
    }

    public void setTxtRecord(String txtRecord)
    {
        this.txtRecord = txtRecord;
    }

    public void setProtocol(int protocol)
    {
        this.protocol = protocol;
    }

    public int getProtocol()
    {
        return this.protocol;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    public void setServicePort(int servicePort)
    {
        this.servicePort = servicePort;
    }

    public String getServiceName()
    {
        return this.serviceName;
    }

    public void setServiceType(String serviceType)
    {
        this.serviceType = serviceType;
    }

    public String getServiceType()
    {
        return this.serviceType;
    }

    public void setDomain(String domain)
    {
        this.domain = domain;
    }

    public int getServicePort()
    {
        return this.servicePort;
    }
}
