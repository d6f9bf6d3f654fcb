package com.hpplay.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class HttpUtil {
    public static synchronized String httpGet(Context context, String sUrl) {
        String jsonText = null;
        try {
            URL url = new URL(sUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", "UTF-8");
            if (conn.getResponseCode() == 200) {
                InputStream inStream = conn.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n = 0;
                while ((n = inStream.read(b)) != -1) {
                    body.write(b, 0, n);
                }
                jsonText = body.toString();
                inStream.close();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return jsonText;
    }

    public static synchronized String httpPost(Context context, String str) {
        String jsonText = null;
        try {
            URL url = new URL(str);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestProperty("Charset", "UTF-8");
            int code = conn.getResponseCode();
            if (code == 200) {
                InputStream inStream = conn.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n = 0;
                while ((n = inStream.read(b)) != -1) {
                    body.write(b, 0, n);
                }
                jsonText = body.toString();
                inStream.close();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return jsonText;
    }
}
