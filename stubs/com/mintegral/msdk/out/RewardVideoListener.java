// Stand-in for the Mintegral ad SDK: only the members this project calls; not the real SDK.
package com.mintegral.msdk.out;

public interface RewardVideoListener {
  void onLoadSuccess(String placementId);

  void onVideoLoadSuccess(String placementId);

  void onVideoLoadFail(String msg);

  void onAdShow();

  void onShowFail(String msg);

  void onVideoAdClicked(String placementId);

  void onEndcardShow(String placementId);

  void onVideoComplete(String msg);

  void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);
}
