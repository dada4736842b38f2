// Stand-in for the Mintegral ad SDK: only the members this project calls; not the real SDK.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MTGRewardVideoHandler {
  private final String unitId;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private RewardVideoListener listener;
  private boolean ready;

  public MTGRewardVideoHandler(Context context, String unitId) {
    this.unitId = unitId;
  }

  public void setRewardVideoListener(RewardVideoListener listener) {
    this.listener = listener;
  }

  public void load() {
    ready = false;
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (!MIntegralSDKFactory.getMIntegralSDK().isInitialized()) {
          listener.onVideoLoadFail("MIntegralSDK not initialized");
        } else if (unitId == null || unitId.isEmpty()) {
          listener.onVideoLoadFail("no reward video: empty unit id");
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

  /** Plays the loaded video; the reward is named after the unit and rewardId, its amount is rewardId's number (else 1). */
  public void show(final String rewardId) {
    final boolean wasReady = ready;
    ready = false;
    // Nothing is shown, unlike the real SDK, which plays the video; the callbacks are only posted.
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (!wasReady) {
          listener.onShowFail("no reward video ready for " + unitId);
          return;
        }
        int amount = 1;
        try {
          amount = Math.max(1, Integer.parseInt(rewardId));
        } catch (NumberFormatException e) {
          // not a number: one of the reward
        }
        listener.onAdShow();
        listener.onVideoComplete(unitId);
        listener.onAdClose(true, unitId + ":" + rewardId, amount);
      }
    });
  }
}
