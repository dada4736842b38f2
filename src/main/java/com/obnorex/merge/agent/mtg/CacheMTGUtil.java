/*
 * Adapts the Mintegral SDK to CacheAdUtil, for rewarded video only. init must run first to start
 * the SDK with a config map built from appId and appKey. cacheRewardVideo then builds a fresh
 * handler for the given codeId, attaches a listener and loads. showRewardVideo records the
 * position name and callback that the listener reads. The listener turns SDK events into game
 * callbacks, AdOperateManager counters and AgentBridge reload and close calls.
 */
package com.obnorex.merge.agent.mtg;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.CacheAdUtil;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;

import org.json.JSONObject;

import java.util.Map;

public class CacheMTGUtil implements CacheAdUtil {

  InterstitialCallback interstitialCallback;
  RewardVideoCallback rewardCallback;
  @Override
  public void init(JSONObject param) {
    String appid = param.optString("appId");
    String appkey = param.optString("appKey");
    // The SDK object comes from the factory, and its configuration map is built from the two ids
    // before init runs.
    MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
    Map<String, String> map = sdk.getMTGConfigurationMap(appid,appkey);
    sdk.init(map, SdkInfo.getActivity());
  }

  @Override
  public void cacheInterstitialAd(JSONObject param) {
    // Only the sid is stored; interstitials are not loaded here.
    mAdSid = param.optString("adSid");
  }

  @Override
  public boolean hasInterstitialCache() {
    return false;
  }

  @Override
  public void showInterstitial(String positionName, InterstitialCallback callback) {
    mPositionName = positionName;
    this.interstitialCallback = callback;
  }

  @Override
  public void cacheBanner(JSONObject param) {

  }

  @Override
  public boolean hasBannerCache() {
    return false;
  }

  @Override
  public void showBanner(JSONObject param, ViewGroup container, FrameLayout layout) {

  }

  @Override
  public void destroyBanner() {

  }

  @Override
  public void cacheRewardVideo(JSONObject param) {
    String codeId = param.optString("codeId");
    mAdSid = param.optString("adSid");
    // Every call replaces both the handler and the listener, so hasRewardVideoCache and
    // showRewardVideo use the latest load.
    mMTGRewardVideoHandler = new MTGRewardVideoHandler(SdkInfo.getActivity(), codeId);
    mMTGRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
      @Override
      public void onLoadSuccess(String placementId) {
        // A successful load resets the retry state for MTG rewarded video, then counts the fill.
        AgentBridge.resetTryCache("MTG", "RVideo");
        AdOperateManager.getInstance().countFill(mAdSid);
      }

      @Override
      public void onVideoLoadSuccess(String placementId) {

      }

      @Override
      public void onVideoLoadFail(String msg) {
        // A failed load is reported to the current callback, if there is one, and AgentBridge is
        // asked to cache MTG rewarded video again.
        if(rewardCallback != null){
          rewardCallback.onFail(" msg:" + msg);
        }
        AgentBridge.cacheAd("MTG", "RVideo");
      }

      @Override
      public void onAdShow() {
        if(rewardCallback != null){
          rewardCallback.onAdShow();
        }
        AdOperateManager.getInstance().countShow(mPositionName,mAdSid);
      }

      @Override
      public void onShowFail(String msg) {
        // A show failure is only logged; the callback gets no onFail here.
        LogInfo.info("mtg error:" + msg);
      }

      @Override
      public void onVideoAdClicked(String placementId) {
        if(rewardCallback != null){
          rewardCallback.onAdClick();
        }
        AdOperateManager.getInstance().countClick(mPositionName,mAdSid);
      }

      @Override
      public void onEndcardShow(String placementId) {

      }

      @Override
      public void onVideoComplete(String msg) {
        if(rewardCallback != null){
          rewardCallback.onVideoComplete();
        }
      }

      @Override
      public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmout) {
        LogInfo.info("mtg onAdClose rewardinfo :RewardName:" + rewardName + "RewardAmout:" + rewardAmout + " isCompleteView：" + isCompleteView);
        if(isCompleteView && rewardCallback != null){
          rewardCallback.onReward(mPositionName,rewardName,(int)rewardAmout);
        }
        // Caching restarts and the close is reported before the game's onAdClose runs.
        AgentBridge.cacheAd();

        AgentBridge.adClose("RVideo");
        if(rewardCallback != null){
          rewardCallback.onAdClose();
        }
      }
    });
    if(mMTGRewardVideoHandler != null) {
      mMTGRewardVideoHandler.load();
      // One request is counted for each load started.
      AdOperateManager.getInstance().countRequest(mAdSid);
    }
  }

  @Override
  public boolean hasRewardVideoCache() {
    return mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady();
  }

  @Override
  public void showRewardVideo(String positionName, RewardVideoCallback callback) {
    mPositionName = positionName;
    rewardCallback = callback;
    // Shows only if the handler exists and is ready; otherwise the call does nothing and the
    // callback is not told.
    if(mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()){
      mMTGRewardVideoHandler.show("1");
    }

  }

  @Override
  public void cacheMessageAd(JSONObject param) {

  }

  @Override
  public boolean hasMessageCache() {
    return false;
  }

  @Override
  public void showMessageAd(JSONObject param, FrameLayout holder, MessageCallback callback) {

  }

  @Override
  public void destroyMessageAd() {

  }

  @Override
  public void showSplash(JSONObject param) {

  }

  /**
   * These flags are only stored and returned through the accessors below.
   */
  private boolean mTryCache;
  private boolean mTryShow;
  String mAdSid;

  String mPositionName;

  /**
   * Null until the first cacheRewardVideo call, and replaced on each call after that.
   */
  MTGRewardVideoHandler mMTGRewardVideoHandler;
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
