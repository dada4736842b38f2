/*
 * Process-wide singleton that holds the config's ad positions and network slots and decides which
 * slot caches or shows each ad type. Slots arrive through addSource, are sorted by descending
 * priority in onSourcesUpdated, and are then cached type by type in a waterfall: each cacheAd call
 * starts one untried, uncached slot, and agents report failures back through AgentBridge to start
 * the next. Interstitial, reward video and message shows pick among cached slots by the position's
 * supplier percents, once the position's day, interval and per-type close limits pass. Banner and
 * splash instead walk untried slots one at a time, and banners are refreshed on a timer.
 */
package com.obnorex.merge.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.LoginListener;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.cache.AdPosition;
import com.obnorex.merge.cache.CacheAdSlot;
import com.obnorex.merge.component.ModuleComponent;
import com.obnorex.merge.model.AdSource;
import com.obnorex.merge.storage.AdStorage;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdManager {

    public static AdManager instance = null;

    public Context appContext;
    public int status;
    /**
     * These three are the seconds after the last close of RVideo, Interstitial or Splash during
     * which refuse blocks that type at every position. A value of 0 or less disables the wait.
     */
    public int videoLimitInterval;
    public int interstitialLimitInterval;
    public int splashLimitInterval;
    /**
     * A CopyOnWriteArrayList, so positions can be added while getPosition is iterating them.
     */
    public final List<AdPosition> positions = new CopyOnWriteArrayList<AdPosition>();
    public final ArrayList<ModuleComponent> moduleComponents = new ArrayList<ModuleComponent>();
    public String loginResult;
    public LoginListener loginListener;

    private int bannerUpdateInterval;
    // the config's units, higher priority first; filled from the config answer's thread
    private final List<CacheAdSlot> slots = new CopyOnWriteArrayList<CacheAdSlot>();
    /**
     * closeTimes is keyed by ad type and showTimes by position name, both holding
     * SystemClock.elapsedRealtime milliseconds. dayShows holds show counts keyed by today's date
     * plus the position name.
     */
    private final HashMap<String, Long> closeTimes = new HashMap<String, Long>();
    private final HashMap<String, Long> showTimes = new HashMap<String, Long>();
    private final HashMap<String, Integer> dayShows = new HashMap<String, Integer>();
    private final Random random = new Random();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Second result of pickCached, read by the show methods right after it returns.
     */
    private String failReason;
    private CacheAdSlot bannerSlot;
    private String bannerPosition;
    private ViewGroup bannerContainer;
    /**
     * Banner refresh loop: clears every Banner try mark, shows the next picked banner at the saved
     * position and container, then reposts itself until hideBanner removes it. It skips refuse and
     * shown, so refreshes never count toward the day or interval limits.
     */
    private final Runnable bannerUpdate = new Runnable() {
        @Override
        public void run() {
            resetTryShow("Banner");
            showNextBanner(bannerPosition, bannerContainer);
            mainHandler.postDelayed(this, bannerUpdateInterval * 1000L);
        }
    };

    private AdManager() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Read when showBanner decides whether to start the refresh loop, and again each time the loop
     * reposts itself.
     */
    public void setBannerUpdateInterval(int seconds) {
        bannerUpdateInterval = seconds;
    }

    public void addPosition(AdPosition position) {
        LogInfo.info("add position:" + position.name + " " + position.unitTypes + " suppliers:" + position.suppliers + " " + position.suppliersPercent);
        positions.add(position);
    }

    public void clearSources() {
        slots.clear();
    }

    public void addSource(AdSource source) {
        // Slots are added unsorted; onSourcesUpdated fixes their order.
        slots.add(source.slot);
    }

    // the slots are made and their agents init (posted by AdSource.prepare): cache the first ads after them
    public void onSourcesUpdated() {
        ArrayList<CacheAdSlot> sorted = new ArrayList<CacheAdSlot>(slots);
        Collections.sort(sorted, new Comparator<CacheAdSlot>() {
            @Override
            public int compare(CacheAdSlot a, CacheAdSlot b) {
                // Higher priority comes first: priorities 5, 10, 1 become 10, 5, 1.
                // Collections.sort is stable, so equal priorities keep the order in which they
                // were added.
                return b.priority - a.priority;
            }
        });
        slots.clear();
        slots.addAll(sorted);
        AdStorage.markFirstActiveDone(appContext);
        // Posting instead of calling directly runs the first cache on the main thread, after the
        // tasks already queued there.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cacheAd();
            }
        });
    }

    //-----------------------------------------------------------------------------------------
    // Waterfall cache: the first slot of the type that is neither cached nor tried yet
    public void cacheAd() {
        // Each call starts at most one cache per type. The waterfall continues only when an agent
        // reports failure through AgentBridge.cacheAd(agent, type), and a close triggers a fresh
        // round through AgentBridge.cacheAd().
        cacheAd("Interstitial");
        cacheAd("RVideo");
        cacheAd("Msg");
    }

    public void cacheAd(String type) {
        for (CacheAdSlot slot : slots) {
            // A slot is picked when it has the same type, has an agent, holds no ad and has not
            // been tried. Example: Interstitial slots A (tried and failed), B (cached) and C
            // (fresh) lead to A and B being skipped and C being cached.
            if (type.equals(slot.type) && slot.cacheUtil != null && !slot.hasCache() && !slot.getTryCache()) {
                // The mark is set before the agent call. If a failure callback arrives
                // synchronously and re-enters cacheAd(type), it moves on to the next slot instead
                // of this one.
                slot.cacheUtil.setTryCache(true);
                LogInfo.info("cache " + slot);
                JSONObject config = new JSONObject();
                try {
                    config.put("appId", slot.appId);
                    config.put("appKey", slot.appKey);
                    config.put("codeId", slot.codeId);
                    config.put("adSid", slot.adSid);
                    // SdkInfo.getActivity() is dereferenced without a check, so SdkInfo needs an
                    // activity before any cache call.
                    config.put("orientation", SdkInfo.getActivity().getResources().getConfiguration().orientation);
                } catch (JSONException e) {
                    // A JSONException only drops the keys not yet put; the agent is still asked to
                    // cache with the config as it stands.
                    e.printStackTrace();
                }
                if ("Interstitial".equals(type)) {
                    slot.cacheUtil.cacheInterstitialAd(config);
                } else if ("RVideo".equals(type)) {
                    slot.cacheUtil.cacheRewardVideo(config);
                } else {
                    // Any type other than Interstitial and RVideo is cached as a message ad.
                    slot.cacheUtil.cacheMessageAd(config);
                }
                return;
            }
        }
        // Reached when every slot of the type is cached, already tried or has no agent. Nothing
        // clears the marks here, so caching of the type stops until resetTryCache runs.
        LogInfo.info("no " + type + " slot left to cache");
    }

    /**
     * Clears the try mark on every slot of the type, so the next cacheAd(type) starts again from
     * the highest priority. Cached slots stay skipped because of hasCache.
     */
    public void resetTryCache(String type) {
        for (CacheAdSlot slot : slots) {
            if (type.equals(slot.type) && slot.cacheUtil != null) {
                slot.cacheUtil.setTryCache(false);
            }
        }
    }

    /**
     * Unlike resetTryCache, this goes through the slot itself and reaches slots of the type
     * without checking for an agent.
     */
    public void resetTryShow(String type) {
        for (CacheAdSlot slot : slots) {
            if (type.equals(slot.type)) {
                slot.setTryShow(false);
            }
        }
    }

    public void adClose(String type) {
        // Keyed by type, not by position: a close at any position starts the type's wait for every
        // position.
        closeTimes.put(type, SystemClock.elapsedRealtime());
    }

    //-----------------------------------------------------------------------------------------
    // Position rules
    private AdPosition getPosition(String name) {
        for (AdPosition position : positions) {
            if (position.name.equals(name)) {
                return position;
            }
        }
        return null;
    }

    // why the position may not show the type now, or null when it may
    private String refuse(AdPosition position, String name, String type) {
        // Checks run in this order: unknown position or type not allowed, day limit, position
        // interval, then the type's wait since its last close. The first check that fails supplies
        // the reason.
        if (position == null || !position.unitTypes.contains(type)) {
            return "no " + type + " position " + name;
        }
        long now = SystemClock.elapsedRealtime();
        Integer shows = dayShows.get(today(name));
        // A dayLimit of 0 or less means no daily cap. Example: with dayLimit 3 and 3 shows under
        // today's key, the fourth show is refused.
        if (position.dayLimit > 0 && shows != null && shows >= position.dayLimit) {
            return "day limit " + position.dayLimit + " reached at " + name;
        }
        Long shown = showTimes.get(name);
        // Example: intervalLimit 30 and a show 12 000 ms ago give 12 000 < 30 000, so the show is
        // refused.
        if (shown != null && now - shown < position.intervalLimit * 1000L) {
            return "interval limit " + position.intervalLimit + "s at " + name;
        }
        // Banner and Msg get 0 here, so their close times never block a show.
        int typeInterval = "RVideo".equals(type) ? videoLimitInterval
                : "Interstitial".equals(type) ? interstitialLimitInterval
                : "Splash".equals(type) ? splashLimitInterval : 0;
        Long closed = closeTimes.get(type);
        if (closed != null && now - closed < typeInterval * 1000L) {
            return type + " limit interval " + typeInterval + "s";
        }
        return null;
    }

    /**
     * Called when a show is chosen but before the agent shows, so a show that then fails still
     * counts toward the day and interval limits.
     */
    private void shown(String name) {
        Integer shows = dayShows.get(today(name));
        showTimes.put(name, SystemClock.elapsedRealtime());
        dayShows.put(today(name), shows == null ? 1 : shows + 1);
    }

    // the key of the position's shows today
    private static String today(String name) {
        // Builds a new SimpleDateFormat on each call in the default time zone, so the day count
        // restarts at local midnight. Example: position banner_main gives the eight-digit date
        // followed by banner_main.
        return new SimpleDateFormat("yyyyMMdd").format(new Date()) + name;
    }

    // one of the position's suppliers with a slot of the type that is cached (or, to show, not tried),
    // picked by the suppliers' percents; each supplier's first such slot by priority
    private CacheAdSlot pickSlot(AdPosition position, String type, boolean cached) {
        ArrayList<CacheAdSlot> found = new ArrayList<CacheAdSlot>();
        ArrayList<Integer> percents = new ArrayList<Integer>();
        int total = 0;
        // Suppliers are walked in the position's order. For each one, slots are scanned in
        // priority order and the first match is taken, so each supplier contributes at most one
        // slot.
        for (int i = 0; i < position.suppliers.size(); i++) {
            for (CacheAdSlot slot : slots) {
                if (position.suppliers.get(i).equals(slot.agent) && type.equals(slot.type) && slot.cacheUtil != null
                        && (cached ? slot.hasCache() : !slot.getTryShow())) {
                    // A supplier without a matching percent entry gets 0 and can only be returned
                    // by the fallback below. A non-numeric percent throws NumberFormatException.
                    int percent = i < position.suppliersPercent.size() ? Integer.parseInt(position.suppliersPercent.get(i)) : 0;
                    found.add(slot);
                    percents.add(percent);
                    total += percent;
                    break;
                }
            }
        }
        if (found.isEmpty()) {
            return null;
        }
        // Weighted draw: take pick in [0, total) and subtract each percent until it goes negative.
        // Example: percents 70 and 30 with pick 85 give 85-70=15, then 15-30=-15, so the second
        // slot wins. When every percent is 0, pick stays 0, never goes negative, and the first
        // found slot is returned.
        int pick = total > 0 ? random.nextInt(total) : 0;
        for (int i = 0; i < found.size(); i++) {
            pick -= percents.get(i);
            if (pick < 0) {
                return found.get(i);
            }
        }
        return found.get(0);
    }

    // the cached slot to show at the position, or null with failReason set
    private CacheAdSlot pickCached(String name, String type) {
        AdPosition position = getPosition(name);
        // failReason is overwritten on every call, and set to null when the position passes.
        failReason = refuse(position, name, type);
        if (failReason != null) {
            return null;
        }
        CacheAdSlot slot = pickSlot(position, type, true);
        if (slot == null) {
            failReason = "no " + type + " cached for " + name;
        } else {
            // The show is counted only when a cached slot was found.
            shown(name);
        }
        return slot;
    }

    public void showInterstitial(String name, InterstitialCallback callback) {
        CacheAdSlot slot = pickCached(name, "Interstitial");
        if (slot == null) {
            LogInfo.error(failReason);
            callback.onFail(failReason);
            return;
        }
        // Interstitial, reward and message shows never set try-show marks; they only need a cached
        // slot.
        slot.showInterstitial(name, callback);
    }

    public void showRewardVideo(String name, RewardVideoCallback callback) {
        CacheAdSlot slot = pickCached(name, "RVideo");
        if (slot == null) {
            LogInfo.error(failReason);
            callback.onFail(failReason);
            return;
        }
        slot.showRewardVideo(name, callback);
    }

    public void showMessage(String name, FrameLayout container, MessageCallback callback, int x, int y) {
        CacheAdSlot slot = pickCached(name, "Msg");
        if (slot == null) {
            LogInfo.error(failReason);
            callback.onFail(failReason);
            return;
        }
        slot.showMessage(name, container, callback, x, y);
    }

    //-----------------------------------------------------------------------------------------
    // Waterfall show for Banner and Splash: the next slot not tried yet; a success clears the marks
    public void showBanner(String name, ViewGroup container) {
        String why = refuse(getPosition(name), name, "Banner");
        if (why != null) {
            LogInfo.error(why);
            return;
        }
        // A banner show is counted once per showBanner call, before any slot is tried. Failovers
        // through showNextBanner and timer refreshes are not counted.
        shown(name);
        // hideBanner also stops the refresh loop from an earlier showBanner, so at most one loop
        // runs.
        hideBanner();
        bannerPosition = name;
        bannerContainer = container;
        resetTryShow("Banner");
        showNextBanner(name, container);
        // With bannerUpdateInterval 30, the first refresh comes 30 000 ms after this call.
        if (bannerUpdateInterval > 0) {
            mainHandler.postDelayed(bannerUpdate, bannerUpdateInterval * 1000L);
        }
    }

    public void showNextBanner(String name, ViewGroup container) {
        AdPosition position = getPosition(name);
        // With cached set to false, pickSlot takes untried Banner slots, so each failover moves to
        // a supplier not tried since the last reset.
        CacheAdSlot slot = position == null ? null : pickSlot(position, "Banner", false);
        if (slot == null) {
            LogInfo.error("no Banner left to show at " + name);
            return;
        }
        // The previous banner is destroyed only when a different slot is picked; if the same slot
        // is picked, it is simply asked to show again.
        if (bannerSlot != null && bannerSlot != slot) {
            bannerSlot.destroyBanner();
        }
        bannerSlot = slot;
        // The mark is set before showing, so a failure reported during showBanner picks a
        // different slot.
        slot.setTryShow(true);
        slot.showBanner(container, name);
    }

    public void hideBanner() {
        mainHandler.removeCallbacks(bannerUpdate);
        // With no banner showing, this only removes any pending refresh.
        if (bannerSlot != null) {
            bannerSlot.destroyBanner();
            bannerSlot = null;
        }
    }

    public void showSplash(String name) {
        String why = refuse(getPosition(name), name, "Splash");
        if (why != null) {
            LogInfo.error(why);
            return;
        }
        shown(name);
        // Clears the marks from an earlier splash round, so every splash supplier is eligible
        // again.
        resetTryShow("Splash");
        showNextSplash(name);
    }

    public void showNextSplash(String name) {
        AdPosition position = getPosition(name);
        CacheAdSlot slot = position == null ? null : pickSlot(position, "Splash", false);
        if (slot == null) {
            LogInfo.error("no Splash left to show at " + name);
            return;
        }
        // Marked before showing, so a failure reported back through AgentBridge.showSplash skips
        // this slot.
        slot.setTryShow(true);
        slot.showSplash(name);
    }
}
