// Stand-in for the CSJ (Pangle) ad SDK: only the members this project calls; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** showFullScreenVideoAd plays onAdShow, onVideoComplete, onAdClose. */
public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores activity and displays nothing, only posting show, complete and close callbacks,
     * unlike the real SDK, which plays a video.
     */
    public void showFullScreenVideoAd(Activity activity) {
        for (int i = 0; i < 3; i++) {
            final int step = i;
            TTAdSdk.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    if (step == 0) {
                        listener.onAdShow();
                    } else if (step == 1) {
                        listener.onVideoComplete();
                    } else {
                        listener.onAdClose();
                    }
                }
            });
        }
    }
}
