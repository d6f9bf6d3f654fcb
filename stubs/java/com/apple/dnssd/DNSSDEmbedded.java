/*
 * Stand-in for Apple's DNS-SD Java API (com.apple.dnssd) in the embedded-daemon flavour that the
 * cast SDK calls (DNSSDEmbedded): only the members the SDK uses, handing on to jmdns. See DNSSD.
 */
package com.apple.dnssd;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jmdns.JmDNS;

/**
 * The embedded mDNS daemon: init starts it (a jmdns instance) and tells the listener onStart, or
 * onError when it can't start; exit stops it and tells onEnd. It binds to the address of the
 * setting -Ddnssd.bind (an address or host name of this machine), else to the loopback address.
 */
public class DNSSDEmbedded {
    public interface Listener {
        void onStart();

        void onEnd();

        void onError();
    }

    private static DNSSDEmbedded instance;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private JmDNS jmdns;

    public static synchronized DNSSDEmbedded getDNSSDEmbeddedInstance() {
        if (instance == null) {
            instance = new DNSSDEmbedded();
        }
        return instance;
    }

    public List<Listener> getListener() {
        return listeners;
    }

    public void init(Listener listener) {
        listeners.add(listener);
        try {
            synchronized (this) {
                if (jmdns == null) {
                    String bind = System.getProperty("dnssd.bind");
                    InetAddress address = bind == null || bind.isEmpty() ? InetAddress.getLoopbackAddress() : InetAddress.getByName(bind);
                    jmdns = JmDNS.create(address, "dnssd-" + address.getHostAddress().replace('.', '-'));
                }
            }
        } catch (IOException e) {
            for (Listener l : listeners) {
                l.onError();
            }
            return;
        }
        listener.onStart();
    }

    public static void exit() {
        DNSSDEmbedded daemon = getDNSSDEmbeddedInstance();
        JmDNS running;
        synchronized (daemon) {
            running = daemon.jmdns;
            daemon.jmdns = null;
        }
        if (running == null) {
            return;
        }
        try {
            running.close();
        } catch (IOException ignored) {
        }
        for (Listener l : new ArrayList<>(daemon.listeners)) {
            l.onEnd();
        }
    }

    synchronized JmDNS jmdns() throws DNSSDException {
        if (jmdns == null) {
            throw new DNSSDException(DNSSDException.SERVICENOTRUNNING, "mDNS daemon not running");
        }
        return jmdns;
    }
}
