// Stand-in for the antifake library's native emulator check, which no package registry serves.
// Written from the app's one call (EmulatorDetectUtil.a(context)); it decides from android.os.Build
// and the device's system properties, the values an emulator image gives itself away by.
package com.snail.antifake.jni;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public final class EmulatorDetectUtil {

    private EmulatorDetectUtil() {}

    /** True when the device is an emulator. */
    public static boolean a(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator")
                || Build.FINGERPRINT.contains("sdk_gphone")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.HARDWARE.equals("vbox86")
                || Build.PRODUCT.startsWith("sdk")
                || Build.PRODUCT.contains("emulator")
                || Build.PRODUCT.equals("vbox86p")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "1".equals(systemProperty("ro.kernel.qemu"))
                || "1".equals(systemProperty("ro.boot.qemu"));
    }

    private static String systemProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
