/*
 * Loads and shows ads through the SDK held by TTAdManagerHolder. Interstitials and reward videos
 * are preloaded into fields and shown later, banners are loaded and rendered straight into a
 * container passed in by the caller, and splash is handed off to SplashActivity. Load outcomes go
 * back through AgentBridge: cacheAd after a failed cache, resetTryCache or resetTryShow after a
 * success, and showBanner after a banner error. Request, fill, show and click counts go to
 * AdOperateManager. mPositionName and mAdSid are shared by every ad type and overwritten by each
 * request or show, so a listener counts against whichever values were set most recently. Show
 * calls for interstitials and reward videos do nothing unless an earlier cache call has fully
 * succeeded.
 */
package com.obnorex.merge.agent.csj;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.SdkManager;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.CacheAdUtil;
import com.obnorex.merge.agent.csj.activityc.DislikeDialog;
import com.obnorex.merge.agent.csj.activityc.SplashActivity;
import com.obnorex.merge.agent.csj.activityc.TTAdManagerHolder;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CacheCSJUtil implements CacheAdUtil {
    /**
     * Set when a load callback delivers an ad; the banner render listener subtracts it to log how
     * many milliseconds rendering took.
     */
    private long startTime = 0;
    /**
     * Shared by every download listener in this class, so the "active" message is logged only
     * once. Only the reward video onIdle sets it back to false.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Banner host views, saved by showBanner so the async load and render callbacks can reach them
     * later.
     */
    FrameLayout mExpressContainer;
    ViewGroup mFrameLayout;
    TTAdNative mTTAdNative;
    /**
     * Banner ads loaded so far. They are destroyed by the next showBanner or by destroyBanner.
     */
    ArrayList<TTNativeExpressAd> mTTAdList;
    private TTNativeExpressAd mTTAd;
    /**
     * Availability flags. An ad counts as cached only when this flag is set and the matching ad
     * field is non-null; the show methods clear the flag.
     */
    boolean hasInterstitialCache = false;
    boolean hasRewardVideoCache = false;
    InterstitialCallback interstitialCallback;
    RewardVideoCallback rewardCallback;
    TTRewardVideoAd mttRewardVideoAd;
    /**
     * Stored only; callers read and write these through the getter and setter pairs below.
     */
    private boolean mTryCache;
    private boolean mTryShow;
    String mPositionName;
    String mAdSid;
    private RequestManager mRequestManager;
    boolean mIsLoading = false;

    @Override
    public void init(JSONObject data) {
        String appId = data.optString("appId");
        TTAdManagerHolder.init(SdkInfo.getActivity(), appId);
    }

    @Override
    public void cacheInterstitialAd(JSONObject data) {
        // Returns early when the SDK is not initialised, so no request is counted and no retry is
        // triggered.
        if (!TTAdManagerHolder.hasInit()) return;
        LogInfo.info(" csj cache interstitial2");
        String csjCodeId = data.optString("codeId");
        mAdSid = data.optString("adSid");
        mRequestManager = Glide.with(SdkInfo.getActivity());
        mIsLoading = true;
        // A new TTAdNative is created on every cache or show call and replaces the previous one in
        // the shared field.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(SdkInfo.getActivity());
        AdSlot adSlot = new AdSlot.Builder().setCodeId(csjCodeId).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize(350, 350).setImageAcceptedSize(640, 320).build();
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogInfo.error("load csj interstitial error : " + code + ", " + message);
                // Passes the failure back to AgentBridge.cacheAd with this network and ad type.
                AgentBridge.cacheAd("CSJ", "Interstitial");
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list==null || list.size()==0) return;
                // Clears the try-cache state for this network and type, then keeps the first ad.
                // The listener is bound before render() so that onRenderSuccess is received.
                // Availability is flagged only after rendering succeeds, not at load.
                AgentBridge.resetTryCache("CSJ", "Interstitial");
                mTTAd = list.get(0);
                bindInteractionAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
        // Runs as soon as the async load starts, so a request is counted whether or not the load
        // later succeeds.
        AdOperateManager.getInstance().countRequest(mAdSid);
    }

    /**
     * Wires interstitial events to the caller's InterstitialCallback, which is read at event time
     * and is the one set by the latest showInterstitial, and to AdOperateManager counts.
     */
    private void bindInteractionAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                LogInfo.info("广告关闭");
                if (interstitialCallback != null) {
                    interstitialCallback.onAdClosed();
                }
                // After the caller is notified, AgentBridge is asked to cache again and is told an
                // interstitial closed.
                AgentBridge.cacheAd();
                AgentBridge.adClose("Interstitial");
            }

            @Override
            public void onAdClicked(View view, int type) {
                LogInfo.info("广告被点击");
                AdOperateManager.getInstance().countClick(mPositionName, mAdSid);
                if (interstitialCallback != null) {
                    interstitialCallback.onAdClicked();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                LogInfo.info("广告展示");
                AdOperateManager.getInstance().countShow(mPositionName, mAdSid);
                if (interstitialCallback != null) {
                    interstitialCallback.onAdShow();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogInfo.error(msg + " code:" + code);
                // A render failure leaves hasInterstitialCache false, so showInterstitial will do
                // nothing for this ad. No retry is triggered from here.
                if (interstitialCallback != null) {
                    interstitialCallback.onFail(msg);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogInfo.info("渲染成功");
                hasInterstitialCache = true;
                // Interstitial fill is counted on render success. Banners count fill when the ad
                // loads.
                AdOperateManager.getInstance().countFill(mAdSid);
            }
        });
        // Download progress is tracked only for download-type ads; other types return after the
        // interaction listener is set.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                LogInfo.info("点击开始下载");
            }
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    LogInfo.info("下载中，点击暂停");
                }
            }
            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                LogInfo.info("下载暂停，点击继续");
            }
            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                LogInfo.info("下载失败，点击重新下载");
            }
            @Override
            public void onInstalled(String fileName, String appName) {
                LogInfo.info("安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                LogInfo.info("点击安装");
            }
        });
    }

    /**
     * Saves the position name and callback even when nothing is cached; in that case nothing is
     * shown and the callback gets no event. The flag is cleared before showing so a second call
     * cannot show the same ad again. mTTAd itself is kept.
     */
    @Override
    public void showInterstitial(String positionName, InterstitialCallback callback) {
        LogInfo.info("show csj interstitial");
        mPositionName = positionName;
        interstitialCallback = callback;
        if (mTTAd != null && hasInterstitialCache) {
            hasInterstitialCache = false;
            mTTAd.showInteractionExpressAd(SdkInfo.getActivity());
        }
    }

    @Override
    public boolean hasInterstitialCache() {
        return mTTAd != null && hasInterstitialCache;
    }

    @Override
    public void cacheBanner(JSONObject jsonObject) {
    }

    @Override
    public void cacheMessageAd(JSONObject jsonObject) {
    }

    @Override
    public void destroyMessageAd() {
    }

    /**
     * Sets the list to null after destroying every ad, so a repeat call does nothing.
     */
    @Override
    public void destroyBanner() {
        if (mTTAdList != null) {
            for (TTNativeExpressAd ad : mTTAdList) {
                ad.destroy();
            }
            mTTAdList = null;
        }
    }

    @Override
    public boolean hasMessageCache() {
        return false;
    }

    /**
     * Banners are fetched at show time instead of preloaded, so this reports true unconditionally.
     */
    @Override
    public boolean hasBannerCache() {
        return true;
    }

    /**
     * Loads one banner and renders it into expressContainer. The request is counted before loading
     * starts. The view width is the screen width converted from pixels to dp, and the height is
     * 60.
     */
    @Override
    public void showBanner(JSONObject data, ViewGroup frameLayout, FrameLayout expressContainer) {
        String csjCodeId = data.optString("codeId");
        mPositionName = data.optString("positionName");
        mAdSid = data.optString("adSid");
        AdOperateManager.getInstance().countRequest(mAdSid);
        // Ads from an earlier banner are destroyed first. The list reference is then replaced by a
        // new empty list below.
        if (mTTAdList != null) {
            for (TTNativeExpressAd ad : mTTAdList) {
                ad.destroy();
            }
        }
        mFrameLayout = frameLayout;
        mExpressContainer = expressContainer;
        mTTAdNative = TTAdManagerHolder.get().createAdNative(SdkInfo.getActivity());
        mTTAdList = new ArrayList<>();
        int widthPixels = SdkInfo.getActivity().getResources().getDisplayMetrics().widthPixels;
        // For example, a screen 1080 pixels wide at density 3.0 gives 1080 / 3.0 + 0.5 = 360.5,
        // which truncates to 360.
        float expressViewWidth = px2dip(SdkInfo.getActivity(), widthPixels);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(csjCodeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, 60)
                .setImageAcceptedSize(640, 320)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                LogInfo.error("csj banner error : " + code + ", " + message);
                // Clears any banner already shown, then passes the same position and frame to
                // AgentBridge.showBanner.
                mExpressContainer.removeAllViews();
                AgentBridge.showBanner(mPositionName, mFrameLayout);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result returns without counting fill or telling AgentBridge.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                AdOperateManager.getInstance().countFill(mAdSid);
                AgentBridge.resetTryShow("CSJ", "Banner");
                startTime = System.currentTimeMillis();
                TTNativeExpressAd ad = ads.get(0);
                // The list may have been set to null by destroyBanner after the request started,
                // so it is recreated before the ad is added.
                if (mTTAdList==null) {
                    mTTAdList = new ArrayList<>();
                }
                mTTAdList.add(ad);
                // 增加轮询间隔
                ad.setSlideIntervalTime(30 * 1000);
                bindAdListener(ad);
                ad.render();
            }
        });
    }

    /**
     * Converts pixels to dp by dividing by display density. Adding 0.5 before the int cast rounds
     * non-negative values to the nearest whole number: 1080 px at density 2.75 is 392.73 + 0.5 =
     * 393.23, which gives 393.
     */
    public static int px2dip(Context context, int pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(pxValue / scale + 0.5f);
    }

    /**
     * The rendered view replaces whatever expressContainer held. A render failure only logs, so
     * any earlier banner stays visible.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogInfo.info("csj 广告被点击");
                AdOperateManager.getInstance().countClick(mPositionName, mAdSid);
            }

            @Override
            public void onAdShow(View view, int type) {
                LogInfo.info("csj banner 广告展示");
                AdOperateManager.getInstance().countShow(mPositionName, mAdSid);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Elapsed time is measured from the load callback that set startTime, not from the
                // request.
                LogInfo.error("render fail:" + (System.currentTimeMillis() - startTime));
                LogInfo.info(msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogInfo.info("render suc:" + (System.currentTimeMillis() - startTime));
                LogInfo.info("csj banner success");
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        // The only call shown passes false, so banners use the SDK's own dislike callback rather
        // than DislikeDialog.
        bindDislike(ad, false);
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                LogInfo.info("csj 点击开始下载1");
            }
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    LogInfo.info("下载中，点击暂停");
                }
            }
            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName){
                LogInfo.info("下载暂停，点击继续");
            }
            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                LogInfo.info("下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                LogInfo.info("安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                LogInfo.info("点击安装");
            }
        });
    }

    /**
     * Both branches react to a dislike choice by emptying expressContainer and calling
     * SdkManager.hideBanner. The custom branch attaches no dialog when the ad has no filter words.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }
            DislikeDialog dialog = new DislikeDialog(SdkInfo.getActivity(), words);
            dialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    LogInfo.info("点击 " + filterWord.getName());
                    mExpressContainer.removeAllViews();
                    LogInfo.info("csj banner close1");
                    SdkManager.hideBanner();
                }
            });
            ad.setDislikeDialog(dialog);
        } else {
            ad.setDislikeCallback(SdkInfo.getActivity(), new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    LogInfo.info("点击 " + value);
                    mExpressContainer.removeAllViews();
                    LogInfo.info("csj banner close2");
                    SdkManager.hideBanner();
                }

                @Override
                public void onCancel() {
                    // Cancelling the dislike menu only logs; the banner stays.
                    LogInfo.info("点击取消 ");
                }
            });
        }
    }

    /**
     * Splash ads are not cached. The code id, position name and adSid are passed as extras to
     * SplashActivity, and only the request is counted here.
     */
    @Override
    public void showSplash(JSONObject data) {
        String csjCodeId = data.optString("codeId");
        mPositionName = data.optString("positionName");
        mAdSid = data.optString("adSid");
        AdOperateManager.getInstance().countRequest(mAdSid);
        Intent intent = new Intent(SdkInfo.getActivity(), SplashActivity.class);
        intent.putExtra("pos_id", csjCodeId);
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
    public boolean hasRewardVideoCache() {
        return mttRewardVideoAd != null && hasRewardVideoCache;
    }

    /**
     * Same early return as cacheInterstitialAd when the SDK is not initialised. optInt gives 0
     * when "orientation" is absent.
     */
    @Override
    public void cacheRewardVideo(JSONObject data) {
        if (!TTAdManagerHolder.hasInit()) return;
        String csjCodeId = data.optString("codeId");
        int orientation = data.optInt("orientation");
        mAdSid = data.optString("adSid");
        mTTAdNative = TTAdManagerHolder.get().createAdNative(SdkInfo.getActivity());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(csjCodeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") // 奖励的名称
                .setRewardAmount(3)  // 奖励的数量
                .setUserID("user123")// 用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(orientation) //期望视频的播放方向
                .build();
        // Counted before the async load starts, so failed loads are counted as requests too.
        AdOperateManager.getInstance().countRequest(mAdSid);
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogInfo.error("csj video error code:" + code + " message:" + message);
                // Passes the failure back to AgentBridge.cacheAd with this network and type
                // "RVideo".
                AgentBridge.cacheAd("CSJ", "RVideo");
            }

            @Override
            public void onRewardVideoCached() {
                // Only logs. Availability is already flagged in onRewardVideoAdLoad below.
                LogInfo.info("rewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogInfo.info("csj rewardVideoAd loaded");
                // Marks the video available as soon as the ad object arrives, then counts fill and
                // clears the try-cache state.
                hasRewardVideoCache = true;
                AdOperateManager.getInstance().countFill(mAdSid);
                AgentBridge.resetTryCache("CSJ", "RVideo");
                mttRewardVideoAd = ad;
                // Each event reads the rewardCallback field when it fires, so it reaches the
                // callback passed to the most recent showRewardVideo, and is skipped when that
                // field is null.
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        LogInfo.info("rewardVideoAd show");
                        if (rewardCallback != null) {
                            rewardCallback.onAdShow();
                        }
                        AdOperateManager.getInstance().countShow(mPositionName, mAdSid);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogInfo.info("rewardVideoAd bar click");
                        if (rewardCallback != null) {
                            rewardCallback.onAdClick();
                        }
                        AdOperateManager.getInstance().countClick(mPositionName, mAdSid);
                    }

                    @Override
                    public void onAdClose() {
                        LogInfo.info("rewardVideoAd close");
                        // Asks AgentBridge to cache again and reports the close before the
                        // caller's callback runs.
                        AgentBridge.cacheAd();
                        AgentBridge.adClose("RVideo");
                        if (rewardCallback != null) {
                            rewardCallback.onAdClose();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        LogInfo.info("rewardVideoAd complete");
                        if (rewardCallback != null) {
                            rewardCallback.onVideoComplete();
                        }
                    }

                    @Override
                    public void onVideoError() {
                        LogInfo.info("rewardVideoAd error");
                        if (rewardCallback != null) {
                            // The SDK gives no error details here, so the caller receives code 0
                            // and the text "null".
                            rewardCallback.onVideoError(0, "null");
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        LogInfo.info("verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
                        // A reward is passed on only when verification succeeds. The name and
                        // amount come from the SDK callback, not from the values set on the
                        // AdSlot.
                        if (rewardVerify && rewardCallback != null) {
                            rewardCallback.onReward(mPositionName, rewardName, rewardAmount);
                        }
                    }

                    //跳过视频回调
                    @Override
                    public void onSkippedVideo() {
                        LogInfo.info("rewardVideoAd has onSkippedVideo");
                    }

                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Resetting here lets the "active" message be logged again for the next
                        // download.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            LogInfo.info("下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName){
                        LogInfo.info("下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LogInfo.info("下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LogInfo.info("下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LogInfo.info("安装完成，点击下载区域打开");
                    }
                });
            }
        });
    }

    /**
     * After showing, the ad and flag are both cleared, so each loaded video plays once and
     * hasRewardVideoCache stays false until cacheRewardVideo loads another. When nothing is
     * cached, only the position name and callback are stored.
     */
    @Override
    public void showRewardVideo(String positionName, RewardVideoCallback rewardCallback) {
        mPositionName = positionName;
        this.rewardCallback = rewardCallback;
        if (mttRewardVideoAd != null && hasRewardVideoCache) {
            mttRewardVideoAd.showRewardVideoAd(SdkInfo.getActivity());
            mttRewardVideoAd = null;
            hasRewardVideoCache = false;
        }
    }

    /**
     * Empty body: message ads are not handled by this class, consistent with hasMessageCache
     * returning false.
     */
    @Override
    public void showMessageAd(JSONObject jsonObject, FrameLayout frameLayout, MessageCallback messageCallback) {
    }
}
