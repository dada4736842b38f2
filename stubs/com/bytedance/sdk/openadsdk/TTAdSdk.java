// Stand-in for the CSJ (Pangle) ad SDK: only the members this project calls; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static String sAppId;

    private TTAdSdk() {
    }

    /** An empty app id leaves the SDK uninitialized: loads then fail through onError. */
    public static void init(Context context, String appId) {
        if (appId != null && !appId.isEmpty()) {
            sAppId = appId;
        }
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    static boolean isInitSuccess() {
        return sAppId != null;
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
