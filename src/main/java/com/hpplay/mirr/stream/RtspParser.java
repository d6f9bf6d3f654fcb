/*
 * Parses RTSP message text. The request line is split into method, URI and version, and each
 * header line into parallel name and value vectors that getHeader searches by exact name. parse
 * clears the headers on every call; getHeader and toString read what the last call stored.
 */
package com.hpplay.mirr.stream;

import java.nio.ByteBuffer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class RtspParser {
    private int bodyOffset = 0;

    private int contentLength;

    private Vector<String> headerNames;

    private Vector<String> headerValues;

    private String rawText;

    private String method;

    private String uri;

    private String version;

    private ByteBuffer buffer;

    public RtspParser() {

        headerNames = new Vector<String>();
        headerValues = new Vector<String>();
        buffer = ByteBuffer.allocate(1024);
    }


    /**
     * Case-sensitive exact match; with duplicate names the first one wins; returns null when the
     * name is absent.
     */
    public String getHeader(String key) {
        int idx = headerNames.indexOf(key);
        if (-1 == idx)
            return null;
        else
            return headerValues.elementAt(idx);
    }

    /**
     * realbytes is stored as contentLength. The byte array is only checked for null, and method,
     * uri and version keep their earlier values if the request line does not match.
     */
    public void parse(String rtsp, byte[] rawText, int realbytes) {
        this.contentLength = realbytes;
        headerNames.clear();
        headerValues.clear();
        this.rawText = rtsp;
        if (rawText == null)
            bodyOffset = 0;
        Pattern reqpt = Pattern
                .compile("^(\\w+)\\W(.+)\\WRTSP/(.+)\r\n");
        Matcher m = reqpt.matcher(rtsp);
        if (m.find()) {
            this.method = m.group(1).trim();
            this.uri = m.group(2).trim();
            this.version = m.group(3).trim();
        }

        // Matches a name made of word characters and hyphens, a colon, one non-word character and
        // then the value up to CRLF; lines ending in a bare LF are skipped.
        reqpt = Pattern.compile("^([\\w-]+):\\W(.+)\r\n",
                Pattern.MULTILINE);
        m = reqpt.matcher(rtsp);
        while (m.find()) {
            headerNames.add(m.group(1));
            headerValues.add(m.group(2));
        }

    }

    public String toString() {
        if (rawText == null)
            return "";
        else
            return rawText.toString();
    }


}
