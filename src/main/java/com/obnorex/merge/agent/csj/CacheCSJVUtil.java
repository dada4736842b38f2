/*
 * Adapts a full-screen video ad SDK to the CacheAdUtil contract, and only init and the
 * interstitial methods have bodies that act: the message, banner, reward video and splash methods
 * are empty, and their has-cache checks return false. cacheInterstitialAd needs init to have
 * completed first. A successful load stores the ad in mttFullVideoAd, which hasInterstitialCache
 * reports, and showInterstitial then plays it once and clears it. Show and click counts use the
 * position name and callback stored by the latest showInterstitial call.
 */
package com.obnorex.merge.agent.csj;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.CacheAdUtil;
import com.obnorex.merge.agent.csj.activityc.TTAdManagerHolder;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;

import org.json.JSONObject;

public class CacheCSJVUtil implements CacheAdUtil {

    TTAdNative mTTAdNative;
    /**
     * Holds the loaded ad until it is shown. Being non-null is the whole cache test. Only the load
     * listener sets it, and only showInterstitial clears it.
     */
    private TTFullScreenVideoAd mttFullVideoAd;
    String mPositionName;
    String mAdSid;
    /**
     * These flags are only stored and returned through the get/set pairs below; nothing else in
     * this class reads them.
     */
    private boolean mTryCache;
    private boolean mTryShow;

    RewardVideoCallback rewardCallback;
    InterstitialCallback interstitialCallback;

    @Override
    public void init(JSONObject param) {
        String mAppId = param.optString("appId");
        TTAdManagerHolder.init(SdkInfo.getActivity(), mAppId);
    }

    @Override
    public void cacheMessageAd(JSONObject params) {

    }

    @Override
    public void showMessageAd(
            JSONObject params,
            FrameLayout mFrameLayout,
            MessageCallback messageCallback
    ) {

    }

    @Override
    public void destroyMessageAd() {

    }

    @Override
    public boolean hasMessageCache() {
        return false;
    }

    @Override
    public void cacheBanner(JSONObject param) {

    }

    @Override
    public void showBanner(JSONObject params, ViewGroup mFrameLayout, FrameLayout mWrapBanner) {

    }

    @Override
    public void destroyBanner() {

    }

    @Override
    public boolean hasBannerCache() {
        return false;
    }

    @Override
    public void cacheRewardVideo(JSONObject params) {

    }

    @Override
    public void showRewardVideo(String positionName, RewardVideoCallback callback) {

    }

    @Override
    public boolean hasRewardVideoCache() {
        return false;
    }

    @Override
    public void cacheInterstitialAd(JSONObject param) {
        // Returns before counting a request when TTAdManagerHolder reports no init, so nothing
        // loads and no callback fires.
        if (!TTAdManagerHolder.hasInit()) return;
        String mCodeId = param.optString("codeId");
        // Every cache call overwrites this field, and the listeners read the field rather than a
        // copy, so their counts use the most recent ad sid.
        mAdSid = param.optString("adSid");
        int mOrientation = param.optInt("orientation");

        mTTAdNative = TTAdManagerHolder.get().createAdNative(SdkInfo.getActivity());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId)                    //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)    //根据广告平台选择的尺寸，传入同比例尺寸
                .setOrientation(mOrientation)        //期望视频的播放方向
                .build();
        // The request is counted before loading starts, so each attempt counts whether it later
        // fills or fails.
        AdOperateManager.getInstance().countRequest(mAdSid);
        //请求广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogInfo.error("csjv interstitial code:" + code + " msg:" + message);
                // Only showInterstitial sets interstitialCallback. A load failure before any show
                // reports to no one, and later failures go to the caller of the last show.
                if (interstitialCallback != null) {
                    interstitialCallback.onFail("code:" + code + " msg:" + message);
                }
                // Reports the failure to AgentBridge, tagged with this network and ad type.
                AgentBridge.cacheAd("CSJV", "Interstitial");
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                LogInfo.info("FullVideoAd loaded");
                // Clears the try-cache state for this network and ad type once a load succeeds.
                AgentBridge.resetTryCache("CSJV", "Interstitial");
                AdOperateManager.getInstance().countFill(mAdSid);
                // Replaces any earlier ad that was loaded but not yet shown.
                mttFullVideoAd = ad;
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        LogInfo.info("FullVideoAd show");
                        if (interstitialCallback != null) {
                            interstitialCallback.onAdShow();
                        }
                        // mPositionName comes from the showInterstitial call that started this
                        // playback.
                        AdOperateManager.getInstance().countShow(mPositionName, mAdSid);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogInfo.info("FullVideoAd bar click");
                        if (interstitialCallback != null) {
                            interstitialCallback.onAdClicked();
                        }
                        AdOperateManager.getInstance().countClick(mPositionName, mAdSid);
                    }

                    @Override
                    public void onAdClose() {
                        LogInfo.info("FullVideoAd close");
                        if (interstitialCallback != null) {
                            interstitialCallback.onAdClosed();
                        }
                        // On close, the no-argument cacheAd runs before adClose for the
                        // Interstitial type.
                        AgentBridge.cacheAd();
                        AgentBridge.adClose("Interstitial");
                    }

                    @Override
                    public void onVideoComplete() {
                        LogInfo.info("FullVideoAd complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogInfo.info("FullVideoAd skipped");
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                LogInfo.info("FullVideoAd video cached");
            }
        });
    }

    @Override
    public boolean hasInterstitialCache() {
        return mttFullVideoAd != null;
    }

    @Override
    public void showInterstitial(String positionName, InterstitialCallback callback) {
        // The position and callback are stored even when nothing is cached, so later listener
        // events use them.
        mPositionName = positionName;
        interstitialCallback = callback;
        if (mttFullVideoAd != null) {
            mttFullVideoAd.showFullScreenVideoAd(SdkInfo.getActivity());
            // Cleared right after starting the show, so a second call cannot replay the same ad,
            // and hasInterstitialCache stays false until the next load.
            mttFullVideoAd = null;
        }
    }

    @Override
    public void showSplash(JSONObject params) {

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
}
