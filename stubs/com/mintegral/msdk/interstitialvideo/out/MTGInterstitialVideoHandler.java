// Stand-in for the Mintegral ad SDK: only the members this project calls; not the real SDK.
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mintegral.msdk.out.MIntegralSDKFactory;

public class MTGInterstitialVideoHandler {
  private final String unitId;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private InterstitialVideoListener listener;
  private boolean ready;

  public MTGInterstitialVideoHandler(Context context, String unitId) {
    this.unitId = unitId;
  }

  public void setInterstitialVideoListener(InterstitialVideoListener listener) {
    this.listener = listener;
  }

  /**
   * load fetches nothing here: with the SDK initialized, any non-empty unit id succeeds.
   */
  public void load() {
    ready = false;
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (!MIntegralSDKFactory.getMIntegralSDK().isInitialized()) {
          listener.onVideoLoadFail("MIntegralSDK not initialized");
        } else if (unitId == null || unitId.isEmpty()) {
          listener.onVideoLoadFail("no interstitial video: empty unit id");
        } else {
          ready = true;
          listener.onLoadSuccess(unitId);
          listener.onVideoLoadSuccess(unitId);
        }
      }
    });
  }

  public boolean isReady() {
    return ready;
  }

  /**
   * show plays no video, reporting show, completion and close at once.
   */
  public void show() {
    final boolean wasReady = ready;
    ready = false;
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (!wasReady) {
          listener.onShowFail("no interstitial video ready for " + unitId);
          return;
        }
        listener.onAdShow();
        listener.onVideoComplete(unitId);
        listener.onAdClose(true);
      }
    });
  }
}
