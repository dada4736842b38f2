// Stand-in for the Joomob (uniplay) ad SDK: only the members this project calls; not the real SDK.
package com.uniplay.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VideoAd {
  private static final VideoAd INSTANCE = new VideoAd();
  private static final int LENGTH_SECONDS = 15;

  private String appId;
  private VideoAdListener listener;
  private boolean ready;

  public static VideoAd getInstance() {
    return INSTANCE;
  }

  public VideoAd init(Context context, String appId, VideoAdListener listener) {
    this.appId = appId;
    this.listener = listener;
    ready = false;
    return this;
  }

  public void loadVideoAd() {
    ready = false;
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (appId == null || appId.isEmpty()) {
          listener.onVideoAdFailed("no video ad: empty app id");
          return;
        }
        ready = true;
        listener.onVideoAdReady();
      }
    });
  }

  public boolean isVideoReady() {
    return ready;
  }

  public void playVideoAd() {
    if (!ready) {
      return;
    }
    ready = false;
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        // No video plays here: all four callbacks fire at once, unlike the real SDK, which reports
        // progress, completion and close only as the user watches and closes the video.
        listener.onVideoAdStart();
        listener.onVideoAdProgress(LENGTH_SECONDS, LENGTH_SECONDS);
        listener.onVideoAdComplete();
        listener.onVideoAdClose();
      }
    });
  }
}
