// Stand-in for the Mintegral ad SDK: only the members this project calls; not the real SDK.
package com.mintegral.msdk.interstitialvideo.out;

public interface InterstitialVideoListener {
  void onLoadSuccess(String placementId);

  void onVideoLoadSuccess(String placementId);

  void onVideoLoadFail(String errorMsg);

  void onAdShow();

  void onShowFail(String errorMsg);

  void onVideoComplete(String placementId);

  void onAdClose(boolean isCompleteView);

  void onVideoAdClicked(String placementId);

  void onEndcardShow(String placementId);
}
