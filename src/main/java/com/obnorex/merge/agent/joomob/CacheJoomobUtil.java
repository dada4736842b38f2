/*
 * Wraps the uniplay VideoAd SDK behind CacheAdUtil, and only rewarded video is wired up; the other
 * ad kinds do nothing or report no cache. cacheRewardVideo registers a listener the first time and
 * loads a video on every call. showRewardVideo stores the position name and callback that the
 * listener later reads, then plays the video if it is ready. Listener events feed the
 * AdOperateManager counters and the AgentBridge retry and reload calls.
 */
package com.obnorex.merge.agent.joomob;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.CacheAdUtil;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;
import com.uniplay.adsdk.VideoAd;
import com.uniplay.adsdk.VideoAdListener;

import org.json.JSONObject;

public class CacheJoomobUtil implements CacheAdUtil {
  VideoAd videoAd;
  RewardVideoCallback  rewardCallback;
  InterstitialCallback interstitialCallback;

  @Override
  public void init(JSONObject param) {

  }

  @Override
  public void cacheInterstitialAd(JSONObject param) {
    // Only the sid is kept and no interstitial is loaded, so hasInterstitialCache stays false.
    mAdSid = param.optString("adSid");
  }

  @Override
  public boolean hasInterstitialCache() {
    return false;
  }

  @Override
  public void showInterstitial(String positionName, InterstitialCallback callback) {
    // Stores the position and the callback but shows nothing.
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
    String appid = param.optString("appId");
    mAdSid = param.optString("adSid");
    // The listener is created once and reads mAdSid, mPositionName and rewardCallback from the
    // fields each time an event fires, so it sees values set by later calls.
    if(videoAd == null){
      videoAd =  VideoAd.getInstance().init(SdkInfo.getActivity(), appid, new VideoAdListener() {
        @Override
        public void onVideoAdReady() {
          LogInfo.info("joomob ready");
          // A ready video resets the retry state for joomob rewarded video before the fill is
          // counted.
          AgentBridge.resetTryCache("joomob", "RVideo");
          AdOperateManager.getInstance().countFill(mAdSid);
        }
        @Override
        public void onVideoAdStart() {
          if(rewardCallback != null){
            rewardCallback.onAdShow();
          }
          AdOperateManager.getInstance().countShow(mPositionName,mAdSid);
        }
        @Override
        public void onVideoAdProgress(int played, int length) {

        }
        @Override
        public void onVideoAdComplete() {
          if(rewardCallback != null){
            // The reward name is empty and the amount is always 1, and both are sent before
            // onVideoComplete.
            rewardCallback.onReward(mPositionName,"",1);
          }
          if(rewardCallback != null){
            rewardCallback.onVideoComplete();
          }

        }
        @Override
        public void onVideoAdFailed(String msg) {
          LogInfo.info("joomob failed:" + msg);
          if(rewardCallback != null){
            rewardCallback.onFail(" msg:" + msg);
          }
          // After a failure, AgentBridge is asked to load again for this network and ad type.
          AgentBridge.cacheAd("joomob", "RVideo");
        }
        @Override
        public void onVideoAdClose() {
          // After a close a new cache pass starts, and the close is reported before the game's
          // callback runs.
          AgentBridge.cacheAd();
          AgentBridge.adClose("RVideo");
          if(rewardCallback != null){
            rewardCallback.onAdClose();
          }
        }
      });
    }
    if(videoAd != null) {
      // Each call loads again and counts one request, even when a video is already ready.
      videoAd.loadVideoAd();
      AdOperateManager.getInstance().countRequest(mAdSid);
    }
  }

  @Override
  public boolean hasRewardVideoCache() {
    return videoAd != null && videoAd.isVideoReady();
  }

  @Override
  public void showRewardVideo(String positionName,RewardVideoCallback callback) {
    mPositionName = positionName;
    rewardCallback = callback;
    // If no video is ready, nothing plays and the callback is not told.
    if(videoAd != null && videoAd.isVideoReady()){
      videoAd.playVideoAd();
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
