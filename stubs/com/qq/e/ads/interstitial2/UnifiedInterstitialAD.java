// Stand-in for the GDT (Tencent) ad SDK: only the members this project calls; not the real SDK.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (posId == null || posId.isEmpty()) {
                    listener.onNoAD(new AdError(4001, "no interstitial ad: empty code id"));
                    return;
                }
                loaded = true;
                listener.onADReceive();
                listener.onVideoCached();
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Nothing is displayed here: the callbacks fire at once, unlike the real SDK,
                // which reports onADClosed only after the user dismisses the ad.
                listener.onADOpened();
                listener.onADExposure();
                listener.onADClosed();
            }
        });
    }
}
