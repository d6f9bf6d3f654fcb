/*
 * Stand-in for Apple's DNS-SD Java API (com.apple.dnssd) in the embedded-daemon flavour that the
 * cast SDK calls (DNSSDEmbedded): only the members the SDK uses, handing on to jmdns. See DNSSD.
 */
package com.apple.dnssd;

/** The data of a DNS record that a query found. */
public interface QueryListener extends BaseListener {
    void queryAnswered(DNSSDService query, int flags, int ifIndex, String fullName, int rrtype, int rrclass, byte[] rdata, int ttl);
}
