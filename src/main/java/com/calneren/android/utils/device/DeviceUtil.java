/*
 * Static device checks read from the platform: the system screen size class and, for one brand,
 * whether a smart bar is present, asked by reflection with a device-name fallback.
 */
package com.calneren.android.utils.device;

import android.os.Build;

import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceUtil {

    public static boolean isLargeScreen() {
        // Masking keeps only the size bits, so large and extra-large both pass; system Resources
        // are read, so no Context is needed.
        return (android.content.res.Resources.getSystem().getConfiguration().screenLayout
                & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isMeizu() {
        String brand = android.os.Build.BRAND;
        return brand != null && brand.toLowerCase(Locale.ENGLISH).indexOf("meizu") > -1;
    }

    public static boolean hasSmartBar() {
        boolean hasSmartBar = false;

        if (isMeizu()) {
            try {
                // 新型号可用反射调用Build.hasSmartBar()
                Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
                hasSmartBar = (Boolean) method.invoke(null);

            } catch (Exception e) {
                // 如反射调用失败，则根据机型名称来对比("mx", "m9")
                hasSmartBar = !Build.DEVICE.equals("mx") &&  !Build.DEVICE.equals("m9");
            }
        }

        return hasSmartBar;
    }
}
