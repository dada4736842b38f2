/*
 * Gathers device, app, phone, network and locale facts in init() into public static fields that
 * other code reads directly, and keeps the Activity for later display lookups. Before init every
 * string field is "" and every int field is 0. Each lookup that can fail is guarded on its own, so
 * one failure leaves its fields "" or as before while the rest still fill. The message-ad size
 * helpers also work before init, falling back to the system's display metrics.
 */
package com.obnorex.merge.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.obnorex.merge.storage.AdStorage;

import java.util.Locale;
import java.util.UUID;

public final class SdkInfo {

    /**
     * Set by init; until then getActivity returns null and metrics() uses the system metrics.
     */
    private static Activity activity;

    public static String serverUrl = "";

    public static String appId = "";
    public static String channel = "";
    public static String appName = "";
    public static int appVersionCode;
    public static String appVersionName = "";
    public static int targetSdkVersion;
    public static String applicationId = "";
    public static String lang = "";
    public static String imei = "";
    public static String imsi = "";
    public static String androidId = "";
    public static String aaid = "";
    public static String operator = "";
    public static String netType = "";
    public static String cpu = "";
    public static String brand = "";
    public static String manufacturer = "";
    public static String phoneModel = "";
    public static String osVersion = "";
    public static int osVersionInt;
    public static String resolution = "";

    /**
     * activity must not be null: its resources, package manager and system services are read
     * directly. Calling init again overwrites every field it sets.
     */
    public static void init(Activity activity, String appId, String channel, String serverUrl) {
        SdkInfo.activity = activity;
        SdkInfo.appId = appId;
        SdkInfo.channel = channel;
        SdkInfo.serverUrl = serverUrl;

        // 设备
        brand = Build.BRAND;
        manufacturer = Build.MANUFACTURER;
        phoneModel = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        osVersionInt = Build.VERSION.SDK_INT;
        // SUPPORTED_ABIS lists ABIs in preference order, so index 0 is the primary one; cpu stays
        // "" when the array is empty.
        if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) {
            cpu = Build.SUPPORTED_ABIS[0];
        }
        lang = Locale.getDefault().getLanguage();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Pixels in the current orientation, such as "1080x2340" on a portrait phone, not dp.
        resolution = dm.widthPixels + "x" + dm.heightPixels;

        // 应用
        applicationId = activity.getPackageName();
        try {
            PackageManager pm = activity.getPackageManager();
            ApplicationInfo appInfo = activity.getApplicationInfo();
            appName = String.valueOf(pm.getApplicationLabel(appInfo));
            targetSdkVersion = appInfo.targetSdkVersion;
            PackageInfo packageInfo = pm.getPackageInfo(applicationId, 0);
            appVersionName = notNull(packageInfo.versionName);
            // On API 28 and later getLongVersionCode puts versionCodeMajor in the high 32 bits;
            // the int cast keeps the low 32 bits, which are versionCode.
            appVersionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) packageInfo.getLongVersionCode() : packageInfo.versionCode;
        } catch (Exception e) {
            LogInfo.error("package info: " + e);
        }

        // 电话: imei/imsi only with READ_PHONE_STATE; they throw on new Android versions, then left ""
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // Without the permission imei and imsi are not read at all and keep their earlier
            // values.
            boolean phoneState = activity.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
            if (phoneState) {
                try {
                    imei = notNull(tm.getDeviceId());
                } catch (Throwable t) {
                    imei = "";
                }
                try {
                    imsi = notNull(tm.getSubscriberId());
                } catch (Throwable t) {
                    imsi = "";
                }
            }
            // The operator name is read whether or not READ_PHONE_STATE is granted.
            try {
                operator = notNull(tm.getNetworkOperatorName());
            } catch (Throwable t) {
                operator = "";
            }
        }
        netType = netType(activity);
        try {
            androidId = notNull(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Throwable t) {
            androidId = "";
        }

        // 广告ID: made once, kept in AdStorage
        aaid = AdStorage.getDeviceAaid(activity);
        // An empty stored id is treated as missing, so a new UUID replaces it and is saved.
        if (aaid == null || aaid.length() == 0) {
            aaid = UUID.randomUUID().toString();
            AdStorage.setDeviceAaid(activity, aaid);
        }
        LogInfo.info("sdk info: appId:" + appId + " channel:" + channel + " app:" + applicationId + " " + appVersionName
                + " os:" + osVersionInt + " net:" + netType + " resolution:" + resolution + " server:" + serverUrl);
    }

    public static Activity getActivity() {
        return activity;
    }

    // 消息广告宽度(dp): 9/10 of the shorter side of the display
    public static int getMessageAdWidth() {
        // Uses the shorter side so the width is the same in both orientations; e.g. 1080x2340 px
        // at density 2.75 gives 1080 / 2.75 = 392.7 dp, times 9 / 10 = 353.5, cast down to 353.
        DisplayMetrics dm = metrics();
        int shorter = Math.min(dm.widthPixels, dm.heightPixels);
        return (int) (shorter / dm.density * 9 / 10);
    }

    // 消息广告高度(dp): 2/3 of the width
    public static int getMessageAdHeight() {
        // Integer math: a width of 353 gives 706 / 3 = 235.
        return getMessageAdWidth() * 2 / 3;
    }

    private static DisplayMetrics metrics() {
        if (activity != null) {
            return activity.getResources().getDisplayMetrics();
        }
        // Before init there is no activity, so the system's metrics are used instead.
        return Resources.getSystem().getDisplayMetrics();
    }

    // 网络类型 2G 3G 4G 5G WiFi, "" without a network
    private static String netType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // No ConnectivityManager and no connected network both give "".
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WiFi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Unlisted mobile subtypes, including HSPA and NETWORK_TYPE_UNKNOWN, fall to the
                // default and are reported as "3G".
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return "5G";
                    default:
                        return "3G";
                }
            }
            // Any other connected type, such as Ethernet, returns the platform's type name.
            return info.getTypeName();
        } catch (Throwable t) {
            LogInfo.error("net type: " + t);
            return "";
        }
    }

    private static String notNull(String value) {
        return value == null ? "" : value;
    }
}
