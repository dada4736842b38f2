/*
 * Adapts another ad SDK to CacheAdUtil for interstitial, banner, reward video and splash ads,
 * while the message-ad methods and init have empty bodies. Interstitial and reward video follow a
 * load-then-show cycle. The cache method builds an ad object and starts loading, the listener's
 * load callback sets a ready flag, and the show method clears that flag before showing, so each
 * loaded ad is shown once. Banners skip caching: showBanner builds, loads and attaches a view in
 * one step. Splash is handed to SplashActivity through intent extras. Every path shares mAdSid and
 * mPositionName, so counts follow whichever call set them last.
 */
package com.obnorex.merge.agent.gdt;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.SdkManager;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.CacheAdUtil;
import com.obnorex.merge.agent.gdt.activityg.SplashActivity;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import org.json.JSONObject;

public class CacheGDTUtil implements CacheAdUtil {

    // 插屏广告
    UnifiedInterstitialAD mUnifiedInterstitialAD;
    /**
     * onADReceive sets this flag, and showInterstitial and onADOpened clear it. The ad object
     * exists from the moment loading starts, so hasInterstitialCache needs this flag as well as a
     * non-null object.
     */
    boolean hasInterstitialCache = false;
    String mPositionName;
    InterstitialCallback interstitialCallback;

    // banner广告
    UnifiedBannerView unifiedBannerView;
    /**
     * Both containers are kept for the banner listener. The container goes to
     * AgentBridge.showBanner after a failed load, and the wrapper is emptied on close.
     */
    ViewGroup mFrameLayout;
    FrameLayout mWrapBanner;

    // 激励视频
    private RewardVideoAD mRewardVideoAD;
    /**
     * Ready flag for the reward ad. It is true only between onADLoad and the next show or the next
     * cacheRewardVideo call.
     */
    private boolean hasRewardVideoCache;
    /**
     * onVideoCached sets this flag, and each cacheRewardVideo call resets it.
     */
    private boolean videoCached;
    RewardVideoCallback rewardCallback;
    /**
     * Shared by every ad type. The cache, banner and splash calls all overwrite it, so a listener
     * of an earlier ad counts against the newest value.
     */
    String mAdSid;
    private boolean mTryCache;
    private boolean mTryShow;

    @Override
    public boolean hasInterstitialCache() {
        return mUnifiedInterstitialAD != null && hasInterstitialCache;
    }

    @Override
    public void cacheInterstitialAd(JSONObject params) {
        String mAppId = params.optString("appId");
        String mCodeId = params.optString("codeId");
        mAdSid = params.optString("adSid");
        // Any Throwable from building or loading the ad is printed and swallowed. A failure here
        // reaches neither AgentBridge nor a callback, and if the constructor throws, no request is
        // counted.
        try {
            LogInfo.info("gdt cache interstitial");
            mUnifiedInterstitialAD = new UnifiedInterstitialAD(SdkInfo.getActivity(), mAppId, mCodeId, unifiedInterstitialADListener);
            AdOperateManager.getInstance().countRequest(mAdSid);
            mUnifiedInterstitialAD.loadAD();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * This single listener instance serves every interstitial object the class creates.
     */
    UnifiedInterstitialADListener unifiedInterstitialADListener = new UnifiedInterstitialADListener() {
        @Override
        public void onADReceive() {
            LogInfo.info("gdt interstitial receive");
            hasInterstitialCache = true;
            AdOperateManager.getInstance().countFill(mAdSid);
            // Clears the try-cache state for GDT interstitials after a successful load.
            AgentBridge.resetTryCache("GDT", "Interstitial");
        }

        @Override
        public void onVideoCached() {
            // 视频广告资源加载完成时回调
        }

        @Override
        public void onNoAD(AdError error) {
            // Logs the code and message, then reports to AgentBridge. No InterstitialCallback is
            // told of the failure.
            LogInfo.error("gdt interstitial error:" + error.getErrorCode() + ":" + error.getErrorMsg());
            // 广告加载失败时回调
            AgentBridge.cacheAd("GDT", "Interstitial");
        }

        @Override
        public void onADOpened() {
            // 广告展开时回调
            hasInterstitialCache = false;
            // The caller's onAdShow is sent from here, while the show count is taken earlier in
            // showInterstitial.
            if (interstitialCallback != null) {
                interstitialCallback.onAdShow();
            }
        }

        @Override
        public void onADExposure() {
            // 广告曝光时回调
        }

        @Override
        public void onADClicked() {
            // 广告点击时回调
            if (interstitialCallback != null) {
                interstitialCallback.onAdClicked();
            }
            AdOperateManager.getInstance().countClick(mPositionName, mAdSid);
        }

        @Override
        public void onADLeftApplication() {
            // 点击广告后即将离开应用时回调
        }

        @Override
        public void onADClosed() {
            // 广告层被关闭时回调
            AgentBridge.cacheAd();
            // Close order is cacheAd, then adClose, then the caller's onAdClosed.
            AgentBridge.adClose("Interstitial");
            if (interstitialCallback != null) {
                interstitialCallback.onAdClosed();
            }
        }
    };

    @Override
    public void showInterstitial(String positionName, InterstitialCallback callback) {
        mPositionName = positionName;
        interstitialCallback = callback;
        if (mUnifiedInterstitialAD != null && hasInterstitialCache) {
            AdOperateManager.getInstance().countShow(positionName, mAdSid);
            // The flag is cleared before show(), so a repeated call cannot show the same ad twice.
            // onADOpened clears it again.
            hasInterstitialCache = false;
            mUnifiedInterstitialAD.show();
        }
    }

    @Override
    public void showSplash(JSONObject params) {
        String mAppId = params.optString("appId");
        String mCodeId = params.optString("codeId");
        mPositionName = params.optString("positionName");
        mAdSid = params.optString("adSid");
        // Only the request is counted here. The position name and ad sid travel to the activity as
        // extras along with the two ids.
        AdOperateManager.getInstance().countRequest(mAdSid);
        LogInfo.info("show gdt splash");

        // Built from the SDK's current activity, with the extra keys app_id, pos_id, positionName
        // and adSid.
        Intent intent = new Intent(SdkInfo.getActivity(), SplashActivity.class);
        intent.putExtra("app_id", mAppId);
        intent.putExtra("pos_id", mCodeId);
        intent.putExtra("positionName", mPositionName);
        intent.putExtra("adSid", mAdSid);
        SdkInfo.getActivity().startActivity(intent);
    }

    @Override
    public boolean getTryCache() {
        return mTryCache;
    }

    @Override
    public void setTryCache(boolean tryCache) {
        mTryCache = tryCache;
    }

    @Override
    public boolean getTryShow() {
        return mTryShow;
    }

    @Override
    public void setTryShow(boolean tryShow) {
        mTryShow = tryShow;
    }

    @Override
    public void cacheMessageAd(JSONObject param) {

    }

    @Override
    public void showMessageAd(JSONObject params, FrameLayout mWrapMessage, MessageCallback messageCallback) {

    }

    @Override
    public void destroyMessageAd() {

    }

    @Override
    public boolean hasMessageCache() {
        return false;
    }

    @Override
    public void destroyBanner() {
        // The null check makes repeated destroy calls do nothing after the first.
        if (unifiedBannerView != null) {
            unifiedBannerView.destroy();
            unifiedBannerView = null;
        }
    }

    @Override
    public void cacheBanner(JSONObject param) {

    }

    @Override
    public void showBanner(JSONObject params, ViewGroup mFrameLayout, FrameLayout mWrapBanner) {
        // Saved in fields because the listener callbacks below need both containers after this
        // method returns.
        this.mFrameLayout = mFrameLayout;
        this.mWrapBanner = mWrapBanner;
        String mAppId = params.optString("appId");
        String mCodeId = params.optString("codeId");
        mPositionName = params.optString("positionName");
        mAdSid = params.optString("adSid");
        // The request is counted before the try, so it counts even if building the view throws.
        AdOperateManager.getInstance().countRequest(mAdSid);
        try {
            LogInfo.info("show gdt banner");
            // Any earlier banner view is destroyed first, so a new call never leaves two live
            // views held by this class.
            if (unifiedBannerView != null) {
                unifiedBannerView.destroy();
                unifiedBannerView = null;
            }
            unifiedBannerView = new UnifiedBannerView(SdkInfo.getActivity(), mAppId, mCodeId,
                    new UnifiedBannerADListener() {
                        @Override
                        public void onNoAD(AdError error) {
                            LogInfo.error("gdt banner error:" + error.getErrorCode() + ":" + error.getErrorMsg());
                            // 广告加载失败时回调
                            if (unifiedBannerView != null) {
                                unifiedBannerView.destroy();
                                unifiedBannerView = null;
                            }

                            LogInfo.info("gdt banner error, retry show banner");
                            AgentBridge.showBanner(mPositionName, CacheGDTUtil.this.mFrameLayout);
                        }

                        @Override
                        public void onADReceive() {
                            // 广告加载成功时回调
                            AdOperateManager.getInstance().countFill(mAdSid);
                        }

                        @Override
                        public void onADExposure() {
                            // 广告曝光时回调
                            AdOperateManager.getInstance().countShow(mPositionName, mAdSid);
                            // Clears the try-show state for GDT banners once a banner is exposed.
                            AgentBridge.resetTryShow("GDT", "Banner");
                        }

                        @Override
                        public void onADClosed() {
                            // 广告关闭时回调
                            LogInfo.info("gdt banner close");
                            // Empties the wrapper before destroying the view, then calls
                            // SdkManager.hideBanner.
                            CacheGDTUtil.this.mWrapBanner.removeAllViews();
                            if (unifiedBannerView != null) {
                                unifiedBannerView.destroy();
                                unifiedBannerView = null;
                            }
                            SdkManager.hideBanner();
                        }

                        @Override
                        public void onADClicked() {
                            // 广告点击时回调
                            AdOperateManager.getInstance().countClick(mPositionName, mAdSid);
                        }

                        @Override
                        public void onADLeftApplication() {
                            // 点击广告后即将离开应用时回调
                        }

                        @Override
                        public void onADOpenOverlay() {
                            // 点击广告打开浮层时回调
                        }

                        @Override
                        public void onADCloseOverlay() {
                            // 点击浮层关闭时回调
                        }
                    });


            if (unifiedBannerView != null) {
                unifiedBannerView.setRefresh(30);
                unifiedBannerView.loadAD();
                // The view joins the wrapper as soon as loading starts, before any fill is known.
                this.mWrapBanner.addView(unifiedBannerView);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasBannerCache() {
        // Always true, because banners are loaded inside showBanner rather than cached ahead.
        return true;
    }

    @Override
    public boolean hasRewardVideoCache() {
        return mRewardVideoAD != null && hasRewardVideoCache;
    }

    @Override
    public void cacheRewardVideo(JSONObject param) {
        String mAppId = param.optString("appId");
        String mCodeId = param.optString("codeId");
        mAdSid = param.optString("adSid");
        // Makes a new ad object for each request. Resetting the flags keeps hasRewardVideoCache
        // false until this load's onADLoad.
        mRewardVideoAD = new RewardVideoAD(SdkInfo.getActivity(), mAppId, mCodeId, rewardVideoADListener);
        hasRewardVideoCache = false;
        videoCached = false;

        AdOperateManager.getInstance().countRequest(mAdSid);
        mRewardVideoAD.loadAD();
    }

    @Override
    public void init(JSONObject param) {

    }

    @Override
    public void showRewardVideo(String positionName, RewardVideoCallback callback) {
        mPositionName = positionName;
        rewardCallback = callback;
        // Shows only when a load has completed. The show count is taken after showAD, with the
        // position from this call.
        if (mRewardVideoAD != null && hasRewardVideoCache) {
            hasRewardVideoCache = false;
            mRewardVideoAD.showAD();
            AdOperateManager.getInstance().countShow(mPositionName, mAdSid);
        }
    }

    RewardVideoADListener rewardVideoADListener = new RewardVideoADListener() {
        @Override
        public void onADLoad() {
            hasRewardVideoCache = true;
            AdOperateManager.getInstance().countFill(mAdSid);
            // Clears the try-cache state for GDT reward videos after a successful load.
            AgentBridge.resetTryCache("GDT", "RVideo");
        }

        @Override
        public void onVideoCached() {
            videoCached = true;
        }

        @Override
        public void onADShow() {
            if (rewardCallback != null) {
                rewardCallback.onAdShow();
            }
        }

        @Override
        public void onADExpose() {

        }

        @Override
        public void onReward() {
            if (rewardCallback != null) {
                // The reward passed to the caller has empty strings and zero rather than SDK data.
                rewardCallback.onReward("", "", 0);
            }
        }

        @Override
        public void onADClick() {
            if (rewardCallback != null) {
                rewardCallback.onAdClick();
            }
            AdOperateManager.getInstance().countClick(mPositionName, mAdSid);
        }

        @Override
        public void onVideoComplete() {
            if (rewardCallback != null) {
                rewardCallback.onVideoComplete();
            }
        }

        @Override
        public void onADClose() {
            // Close order is cacheAd, then adClose for RVideo, then the caller's onAdClose.
            AgentBridge.cacheAd();
            AgentBridge.adClose("RVideo");
            if (rewardCallback != null) {
                rewardCallback.onAdClose();
            }
        }

        @Override
        public void onError(AdError error) {
            LogInfo.error("gdt video error:" + error.getErrorCode() + ":" + error.getErrorMsg());
            if (rewardCallback != null) {
                rewardCallback.onVideoError(error.getErrorCode(), error.getErrorMsg());
            }
            // The failure always goes to AgentBridge tagged GDT and RVideo, but the caller hears
            // of it only if a show has already stored a callback.
            AgentBridge.cacheAd("GDT", "RVideo");
        }
    };

}
