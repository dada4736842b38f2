// Stand-in for the Joomob (uniplay) ad SDK: only the members this project calls; not the real SDK.
package com.uniplay.adsdk;

public interface VideoAdListener {
  void onVideoAdReady();

  void onVideoAdStart();

  void onVideoAdProgress(int played, int length);

  void onVideoAdComplete();

  void onVideoAdFailed(String msg);

  void onVideoAdClose();
}
