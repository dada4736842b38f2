/*
 * Contract that each ad network agent implements, so CacheAdSlot and AdManager can cache, show and
 * query any network the same way for each ad type. Configs are JSONObjects such as the one
 * AdManager builds with appId, appKey, codeId, adSid and orientation. The try-cache and try-show
 * flags are the waterfall marks AdManager reads to skip a slot already attempted in the current
 * round.
 */
package com.obnorex.merge.agent;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;

import org.json.JSONObject;

// what every agent does; CacheAdSlot calls its agent through it
public interface CacheAdUtil {

    void init(JSONObject param);

    // Interstitial
    void cacheInterstitialAd(JSONObject param);

    void showInterstitial(String positionName, InterstitialCallback callback);

    boolean hasInterstitialCache();

    // Banner
    void cacheBanner(JSONObject param);

    void showBanner(JSONObject param, ViewGroup container, FrameLayout wrapBanner);

    void destroyBanner();

    boolean hasBannerCache();

    // Message
    void cacheMessageAd(JSONObject param);

    void showMessageAd(JSONObject param, FrameLayout container, MessageCallback callback);

    void destroyMessageAd();

    boolean hasMessageCache();

    // Reward video
    void cacheRewardVideo(JSONObject param);

    void showRewardVideo(String positionName, RewardVideoCallback callback);

    boolean hasRewardVideoCache();

    // Splash
    void showSplash(JSONObject param);

    // waterfall marks
    boolean getTryCache();

    /**
     * AdManager sets this to true just before asking the agent to cache, and clears it for a whole
     * type through resetTryCache.
     */
    void setTryCache(boolean tryCache);

    boolean getTryShow();

    void setTryShow(boolean tryShow);
}
