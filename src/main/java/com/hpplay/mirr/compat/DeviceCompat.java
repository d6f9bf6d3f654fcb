package com.hpplay.mirr.compat;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.io.File;

/**
 * What the phone can do for mirroring: encode its screen as H.264, and run root commands.
 */
public class DeviceCompat {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};

    /** True when the phone has an H.264 encoder. */
    public static boolean isCompatible() {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (!info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if ("video/avc".equalsIgnoreCase(type)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /** True when an su binary is present. */
    public static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
