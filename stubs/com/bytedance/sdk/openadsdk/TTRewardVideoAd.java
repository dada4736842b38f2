// Stand-in for the CSJ (Pangle) ad SDK: only the members this project calls; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** showRewardVideoAd plays onAdShow, onVideoComplete, onRewardVerify(verified, slot amount, slot name), onAdClose. */
public class TTRewardVideoAd {
    /** The network's own check of the reward; only a test sets it false. */
    public static boolean verified = true;

    private final AdSlot slot;
    private RewardAdInteractionListener listener;
    private TTAppDownloadListener downloadListener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    /**
     * Ignores the activity and shows nothing, unlike the real SDK, which plays a full-screen
     * video.
     */
    public void showRewardVideoAd(Activity activity) {
        for (int i = 0; i < 4; i++) {
            final int step = i;
            TTAdSdk.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    switch (step) {
                        case 0:
                            listener.onAdShow();
                            break;
                        case 1:
                            listener.onVideoComplete();
                            break;
                        case 2:
                            listener.onRewardVerify(verified, slot.getRewardAmount(), slot.getRewardName());
                            break;
                        default:
                            listener.onAdClose();
                    }
                }
            });
        }
    }
}
