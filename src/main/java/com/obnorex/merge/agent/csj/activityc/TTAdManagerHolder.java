/*
 * Holds the CSJ ad SDK for the whole process: it inits the SDK once and then hands out its ad
 * manager. After the sInit flag is set, later init calls are ignored, even with a different appId.
 */
package com.obnorex.merge.agent.csj.activityc;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.obnorex.merge.util.LogInfo;

public class TTAdManagerHolder {
    private static boolean sInit;

    public static void init(Context context, String appId) {
        if (sInit) {
            return;
        }
        TTAdSdk.init(context, appId);
        sInit = true;
        LogInfo.info("csj init appId:" + appId);
    }

    public static boolean hasInit() {
        return sInit;
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
