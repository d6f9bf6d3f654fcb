/*
 * Stand-in for Apple's DNS-SD Java API (com.apple.dnssd) in the embedded-daemon flavour that the
 * cast SDK calls (DNSSDEmbedded): only the members the SDK uses, handing on to jmdns (served).
 * browse follows a service type, resolve asks for an instance's SRV and TXT records, and
 * queryRecord answers A records of the hosts that resolve found. Listeners are called on jmdns's
 * and the operations' own threads, as the daemon's are.
 */
package com.apple.dnssd;

import java.net.Inet4Address;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

public abstract class DNSSD {
    private static final long RESOLVE_TIMEOUT_MS = 5000;
    /** IPv4 addresses of the host names that resolve found. */
    private static final Map<String, Inet4Address[]> hosts = new ConcurrentHashMap<>();

    private DNSSD() {
    }

    /** "_x._tcp" or "_x._tcp." in domain "local." as jmdns names it: "_x._tcp.local.". */
    private static String qualified(String regType, String domain) {
        String type = regType.endsWith(".") ? regType : regType + ".";
        String dom = domain == null || domain.isEmpty() ? "local." : domain;
        return type.endsWith(dom) ? type : type + (dom.endsWith(".") ? dom : dom + ".");
    }

    public static DNSSDService browse(String regType, BrowseListener listener) throws DNSSDException {
        final JmDNS jmdns = DNSSDEmbedded.getDNSSDEmbeddedInstance().jmdns();
        final String type = qualified(regType, "local.");
        final String shortType = type.substring(0, type.length() - "local.".length());
        final DNSSDService[] browser = new DNSSDService[1];
        final ServiceListener follower = new ServiceListener() {
            @Override
            public void serviceAdded(ServiceEvent event) {
                listener.serviceFound(browser[0], 0, 0, event.getName(), shortType, "local.");
            }

            @Override
            public void serviceRemoved(ServiceEvent event) {
                listener.serviceLost(browser[0], 0, 0, event.getName(), shortType, "local.");
            }

            @Override
            public void serviceResolved(ServiceEvent event) {
            }
        };
        browser[0] = () -> jmdns.removeServiceListener(type, follower);
        jmdns.addServiceListener(type, follower);
        return browser[0];
    }

    public static DNSSDService resolve(int flags, int ifIndex, String serviceName, String regType, String domain,
                                       ResolveListener listener) throws DNSSDException {
        final JmDNS jmdns = DNSSDEmbedded.getDNSSDEmbeddedInstance().jmdns();
        final String type = qualified(regType, domain);
        final Thread worker = new Thread(() -> {
            DNSSDService self = () -> Thread.currentThread().interrupt();
            ServiceInfo info = jmdns.getServiceInfo(type, serviceName, RESOLVE_TIMEOUT_MS);
            if (info == null || info.getServer() == null) {
                listener.operationFailed(self, DNSSDException.UNKNOWN);
                return;
            }
            if (info.getInet4Addresses().length > 0) {
                hosts.put(info.getServer(), info.getInet4Addresses());
            }
            listener.serviceResolved(self, 0, ifIndex, info.getQualifiedName(), info.getServer(), info.getPort(),
                    new TXTRecord(info.getTextBytes()));
        }, "dnssd-resolve");
        worker.setDaemon(true);
        worker.start();
        return worker::interrupt;
    }

    /** Only A records (rrtype 1, class IN) are asked for by the SDK. */
    public static DNSSDService queryRecord(int flags, int ifIndex, String serviceName, int rrtype, int rrclass,
                                           QueryListener listener) throws DNSSDException {
        DNSSDEmbedded.getDNSSDEmbeddedInstance().jmdns();
        DNSSDService query = () -> { };
        Inet4Address[] addresses = hosts.get(serviceName);
        if (rrtype != 1 || rrclass != 1 || addresses == null) {
            listener.operationFailed(query, DNSSDException.UNKNOWN);
            return query;
        }
        for (Inet4Address address : addresses) {
            listener.queryAnswered(query, 0, ifIndex, serviceName, rrtype, rrclass, address.getAddress(), 120);
        }
        return query;
    }
}
