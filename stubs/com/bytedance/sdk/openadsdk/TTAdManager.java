// Stand-in for the CSJ (Pangle) ad SDK: only the members this project calls; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
