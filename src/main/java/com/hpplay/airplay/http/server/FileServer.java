package com.hpplay.airplay.http.server;

import java.io.File;
import java.util.List;

import fi.iki.elonen.SimpleWebServer;

/**
 * Serves the phone's files to the TV over HTTP (NanoHTTPD's static file server).
 */
public class FileServer extends SimpleWebServer {
    public FileServer(String host, int port, List<File> wwwroots, boolean quiet, String cors) {
        super(host, port, wwwroots, quiet, cors);
    }
}
