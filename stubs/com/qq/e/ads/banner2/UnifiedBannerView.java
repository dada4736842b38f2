// Stand-in for the GDT (Tencent) ad SDK: only the members this project calls; not the real SDK.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void setRefresh(int seconds) {
        // the stand-in shows one ad and does not refresh it
    }

    /**
     * Instead of requesting an ad from the network as the real banner does, this shows a text view
     * tagged with the position id. It reports onNoAD when the id is null or empty.
     */
    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (posId == null || posId.isEmpty()) {
                    listener.onNoAD(new AdError(4001, "no banner ad: empty code id"));
                    return;
                }
                TextView ad = new TextView(getContext());
                ad.setText("GDT banner " + posId);
                ad.setTag(posId);
                removeAllViews();
                addView(ad);
                listener.onADReceive();
                listener.onADExposure();
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
