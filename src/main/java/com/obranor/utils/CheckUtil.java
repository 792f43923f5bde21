/*
 * Static helpers that ask Android system services about the device: PackageManager for this app's
 * version and for whether a package is installed or can be launched, ConnectivityManager for the
 * current network kind, and MessageDigest for an MD5 hex string. Every call reads the current
 * state afresh, and nothing is cached.
 */
package com.obranor.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Device checks used across the app: own version, installed apps (WeChat, games), network type, and
 * the MD5 used to sign requests.
 */
public final class CheckUtil {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private CheckUtil() {
    }

    /**
     * versionName of this app, e.g. "1.0.0"; "" if the package manager does not know it.
     */
    public static String getVersion(Context context) {
        try {
            String version = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest does not set it. Callers always get a non-null
            // string.
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Whether the WeChat client is installed.
     */
    public static boolean isWeixinAvilible(Context context) {
        return isAppInstalled(context, WECHAT_PACKAGE);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only whether NameNotFoundException is thrown matters; the returned PackageInfo is
            // discarded, and flags 0 ask for no extra data.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the launcher screen of an installed app; does nothing if it has none.
     */
    public static void startApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // Needed because context may be an application or service context, and those cannot
            // start an activity outside a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Network type: 0 none, 1 mobile data, 2 WiFi or any other connection.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both end as 0 below.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Only TYPE_MOBILE gives 1. WiFi, Ethernet and every other connected type give 2.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 1 : 2;
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text (32 characters).
     */
    public static String getMD5(String text) {
        try {
            // A null text throws NullPointerException, which is not caught.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                // b & 0xff gives a value from 0 to 255, and %02x pads, for example, 10 to "0a".
                // Each of the 16 digest bytes therefore adds exactly two characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 is not available", e);
        }
    }
}
