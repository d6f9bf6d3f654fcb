package com.pelsavio.amway.boku.logic.download;

import android.net.Uri;

/**
 * The system download provider's table of this app's downloads, as the platform names it.
 */
class MyDownloads {

    static class Impl {
        static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
    }
}
