package com.obnorex.merge.agent;

import android.view.ViewGroup;

import com.obnorex.merge.manager.AdManager;
import com.obnorex.merge.util.LogInfo;

// the agents' way back into AdManager's waterfalls
public final class AgentBridge {

    // after a close: cache again
    public static void cacheAd() {
        AdManager.getInstance().cacheAd();
    }

    // the agent failed to cache the type: the next slot not tried yet
    public static void cacheAd(String agent, String type) {
        LogInfo.info(agent + " " + type + " cache failed, try the next");
        AdManager.getInstance().cacheAd(type);
    }

    public static void resetTryCache(String agent, String type) {
        AdManager.getInstance().resetTryCache(type);
    }

    public static void resetTryShow(String agent, String type) {
        AdManager.getInstance().resetTryShow(type);
    }

    // the banner failed: the next slot not tried yet
    public static void showBanner(String position, ViewGroup container) {
        AdManager.getInstance().showNextBanner(position, container);
    }

    // the splash failed: the next slot not tried yet
    public static void showSplash(String position) {
        AdManager.getInstance().showNextSplash(position);
    }

    public static void adClose(String type) {
        AdManager.getInstance().adClose(type);
    }
}
