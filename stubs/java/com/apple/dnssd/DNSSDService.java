/*
 * Stand-in for Apple's DNS-SD Java API (com.apple.dnssd) in the embedded-daemon flavour that the
 * cast SDK calls (DNSSDEmbedded): only the members the SDK uses, handing on to jmdns. See DNSSD.
 */
package com.apple.dnssd;

/** A running browse, resolve or query. */
public interface DNSSDService {
    void stop();
}
