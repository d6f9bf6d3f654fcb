/*
 * Stand-in for Apple's DNS-SD Java API (com.apple.dnssd) in the embedded-daemon flavour that the
 * cast SDK calls (DNSSDEmbedded): only the members the SDK uses, handing on to jmdns. See DNSSD.
 */
package com.apple.dnssd;

/** What every DNS-SD listener is told when its operation fails. */
public interface BaseListener {
    void operationFailed(DNSSDService service, int errorCode);
}
