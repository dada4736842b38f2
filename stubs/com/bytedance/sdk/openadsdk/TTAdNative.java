// Stand-in for the CSJ (Pangle) ad SDK: only the members this project calls; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Every load answers on the main looper with ads made from the AdSlot, or fails through onError:
 * 40001 when TTAdSdk was not initialized with an app id, 40004 when the code id is empty.
 */
public class TTAdNative {
    static final int ERROR_NOT_INIT = 40001;
    static final int ERROR_EMPTY_CODE_ID = 40004;

    private static final int[] INTERACTION_TYPES = {
            TTAdConstant.INTERACTION_TYPE_BROWSER, TTAdConstant.INTERACTION_TYPE_LANDING_PAGE,
            TTAdConstant.INTERACTION_TYPE_DOWNLOAD, TTAdConstant.INTERACTION_TYPE_DIAL};
    private static final int[] IMAGE_MODES = {
            TTAdConstant.IMAGE_MODE_SMALL_IMG, TTAdConstant.IMAGE_MODE_LARGE_IMG, TTAdConstant.IMAGE_MODE_GROUP_IMG,
            TTAdConstant.IMAGE_MODE_VIDEO, TTAdConstant.IMAGE_MODE_VERTICAL_IMG};

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TTSplashAd ad);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, true);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, false);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, false);
    }

    /**
     * Ads are built locally from the slot, one per getAdCount(), and posted through TTAdSdk.post
     * with no network request, unlike the real SDK, which fetches ads from its server and can fail
     * for reasons besides these two codes.
     */
    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener, final boolean interstitial) {
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                int code = errorCode(slot);
                if (code != 0) {
                    listener.onError(code, errorMessage(code));
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.getAdCount(); i++) {
                    ads.add(new TTNativeExpressAd(context, slot, i, interstitial));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                int code = errorCode(slot);
                if (code != 0) {
                    listener.onError(code, errorMessage(code));
                    return;
                }
                // onRewardVideoCached follows the load at once with no video downloaded, unlike
                // the real SDK, which caches the video first.
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                listener.onRewardVideoCached();
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                int code = errorCode(slot);
                if (code != 0) {
                    listener.onError(code, errorMessage(code));
                    return;
                }
                // The full-screen ad is made without the slot; only its code id was checked.
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                listener.onFullScreenVideoCached();
            }
        });
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                int code = errorCode(slot);
                if (code != 0) {
                    listener.onError(code, errorMessage(code));
                    return;
                }
                List<TTFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.getAdCount(); i++) {
                    ads.add(new TTFeedAd(context, slot, i));
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }

    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener) {
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                int code = errorCode(slot);
                if (code != 0) {
                    listener.onError(code, errorMessage(code));
                    return;
                }
                listener.onSplashAdLoad(new TTSplashAd(context, slot));
            }
        });
    }

    private static int errorCode(AdSlot slot) {
        if (!TTAdSdk.isInitSuccess()) {
            return ERROR_NOT_INIT;
        }
        return slot.getCodeId().isEmpty() ? ERROR_EMPTY_CODE_ID : 0;
    }

    private static String errorMessage(int code) {
        return code == ERROR_NOT_INIT ? "TTAdSdk is not initialized with an app id" : "the ad slot code id is empty";
    }

    /** Picks one of the values for the index-th ad of a code id, the same each time. */
    private static int pick(int[] values, String codeId, int index) {
        return values[Math.floorMod(codeId.hashCode() + index, values.length)];
    }

    static int interactionType(String codeId, int index) {
        return pick(INTERACTION_TYPES, codeId, index);
    }

    static int imageMode(String codeId, int index) {
        return pick(IMAGE_MODES, codeId, index);
    }

    static String title(String codeId, int index) {
        return "CSJ ad " + codeId + (index > 0 ? " #" + (index + 1) : "");
    }

    static String imageUrl(String codeId, String suffix) {
        return "https://csj.invalid/" + codeId + suffix + ".png";
    }
}
