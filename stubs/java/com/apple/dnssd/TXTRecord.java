/*
 * Stand-in for Apple's DNS-SD Java API (com.apple.dnssd) in the embedded-daemon flavour that the
 * cast SDK calls (DNSSDEmbedded): only the members the SDK uses, handing on to jmdns. See DNSSD.
 */
package com.apple.dnssd;

import java.nio.charset.StandardCharsets;

/** A TXT record: length-prefixed "key=value" entries, in the order the service gave them. */
public class TXTRecord {
    private final byte[] bytes;

    public TXTRecord(byte[] bytes) {
        this.bytes = bytes == null ? new byte[0] : bytes.clone();
    }

    /** The number of entries. */
    public int size() {
        int count = 0;
        for (int pos = 0; pos < bytes.length; pos += 1 + (bytes[pos] & 0xff)) {
            count++;
        }
        return count;
    }

    /** The value of the entry at index (0-based), or null when it has none or there is no such entry. */
    public String getValueAsString(int index) {
        int pos = 0;
        for (int i = 0; pos < bytes.length; i++) {
            int len = bytes[pos] & 0xff;
            if (i == index) {
                String entry = new String(bytes, pos + 1, Math.min(len, bytes.length - pos - 1), StandardCharsets.UTF_8);
                int eq = entry.indexOf('=');
                return eq < 0 ? null : entry.substring(eq + 1);
            }
            pos += 1 + len;
        }
        return null;
    }
}
