/*
 * Adapts Mintegral interstitial video to CacheAdUtil as an interstitial ad; the rewarded video,
 * banner, message and splash methods do nothing. init starts the SDK. cacheInterstitialAd creates
 * one handler with a listener on its first call and loads on every call. showInterstitial records
 * the position and callback that the listener reads, and the listener maps SDK events to
 * InterstitialCallback, AdOperateManager counters and AgentBridge retry, reload and close calls.
 */
package com.obnorex.merge.agent.mtg;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.MIntegralSDKFactory;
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

public class CacheMTGVUtil implements CacheAdUtil {

  InterstitialCallback interstitialCallback;
  RewardVideoCallback rewardCallback;
  @Override
  public void init(JSONObject param) {
    String appid = param.optString("appId");
    String appkey = param.optString("appKey");
    MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
    Map<String, String> map = sdk.getMTGConfigurationMap(appid,appkey);
    sdk.init(map, SdkInfo.getActivity());
  }

  @Override
  public void cacheInterstitialAd(JSONObject param) {
    String codeId = param.optString("codeId");

    mAdSid = param.optString("adSid");

    // The handler is built only once, so the first call's codeId is the one used; later calls only
    // reload it.
    if (mMtgInterstitalVideoHandler == null) {
      mMtgInterstitalVideoHandler = new MTGInterstitialVideoHandler(SdkInfo.getActivity(), codeId);
      mMtgInterstitalVideoHandler
          .setInterstitialVideoListener(new InterstitialVideoListener() {
            @Override
            public void onLoadSuccess(String placementId) {
              // A successful load resets the retry state for MTGV interstitials and counts a fill.
              AgentBridge.resetTryCache("MTGV", "Interstitial");
              AdOperateManager.getInstance().countFill(mAdSid);
            }

            @Override
            public void onVideoLoadSuccess(String placementId) {

            }

            @Override
            public void onVideoLoadFail(String errorMsg) {
              // The failure goes to the callback set by the last showInterstitial, if there is
              // one, and then AgentBridge is asked to cache the MTGV interstitial again.
              if(interstitialCallback != null){
                interstitialCallback.onFail(" msg:" + errorMsg);
              }
              AgentBridge.cacheAd("MTGV", "Interstitial");
            }

            @Override
            public void onAdShow() {
              if(interstitialCallback != null){
                interstitialCallback.onAdShow();
              }
              // Counted with the position name from the latest showInterstitial.
              AdOperateManager.getInstance().countShow(mPositionName,mAdSid);
            }

            @Override
            public void onShowFail(String errorMsg) {
              // Show failures are only logged; the callback is not notified.
              LogInfo.info("mtgv error:" + errorMsg);
            }

            @Override
            public void onVideoComplete(String placementId) {

            }

            @Override
            public void onAdClose(boolean isCompleteView) {
              if(interstitialCallback != null){
                interstitialCallback.onAdClosed();
              }
              AgentBridge.cacheAd();
              AgentBridge.adClose("Interstitial");
            }

            @Override
            public void onVideoAdClicked(String placementId) {
              if(interstitialCallback != null){
                interstitialCallback.onAdClicked();
              }
              AdOperateManager.getInstance().countClick(mPositionName,mAdSid);
            }

            @Override
            public void onEndcardShow(String placementId) {

            }
          });
    }
    if(mMtgInterstitalVideoHandler != null) {
      mMtgInterstitalVideoHandler.load();
      // Each call starts a load and counts one request, even if an ad is already ready.
      AdOperateManager.getInstance().countRequest(mAdSid);
    }

  }

  @Override
  public boolean hasInterstitialCache() {
    // True only when the handler exists and the SDK reports it ready.
    return mMtgInterstitalVideoHandler != null && mMtgInterstitalVideoHandler.isReady();
  }

  @Override
  public void showInterstitial(String positionName, InterstitialCallback callback) {
    mPositionName = positionName;
    this.interstitialCallback = callback;
    // If no ad is ready, nothing is shown and the callback is not told.
    if(mMtgInterstitalVideoHandler != null && mMtgInterstitalVideoHandler.isReady()){
      mMtgInterstitalVideoHandler.show();
    }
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

  }

  @Override
  public boolean hasRewardVideoCache() {
    // This adapter does not serve rewarded video.
    return  false;
  }

  @Override
  public void showRewardVideo(String positionName, RewardVideoCallback callback) {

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
   * Created by the first cacheInterstitialAd call and kept after that.
   */
  private MTGInterstitialVideoHandler mMtgInterstitalVideoHandler;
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
