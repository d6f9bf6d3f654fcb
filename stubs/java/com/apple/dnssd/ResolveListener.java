/*
 * Stand-in for Apple's DNS-SD Java API (com.apple.dnssd) in the embedded-daemon flavour that the
 * cast SDK calls (DNSSDEmbedded): only the members the SDK uses, handing on to jmdns. See DNSSD.
 */
package com.apple.dnssd;

/** A service instance's host name, port and TXT record. */
public interface ResolveListener extends BaseListener {
    void serviceResolved(DNSSDService resolver, int flags, int ifIndex, String fullName, String hostName, int port, TXTRecord txtRecord);
}
