/*
 * Static facade over the AdManager singleton. init stores the application context, fills SdkInfo,
 * reports the kept counts, and starts the config and module-list requests. Every show and hide
 * call forwards its arguments unchanged to AdManager, which refuses shows at positions the config
 * answer has not yet added.
 */
package com.obnorex.merge;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obnorex.merge.http.message.InitRequest;
import com.obnorex.merge.http.message.LoginRequest;
import com.obnorex.merge.http.message.ModuleListRequest;
import com.obnorex.merge.manager.AdManager;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.retry.RequestRetry;
import com.obnorex.merge.util.SdkInfo;

// the app's one entry
public final class SdkManager {

    // fills SdkInfo, reports the counts kept from before, asks the config server for the sources,
    // positions and module list; the config answer makes the slots and caches the first ads
    public static void init(Activity activity, String appId, String channel, String serverUrl) {
        // AdManager keeps the application context rather than the activity. It must be set before
        // the config answer arrives, because onSourcesUpdated passes it to AdStorage.
        AdManager.getInstance().appContext = activity.getApplicationContext();
        SdkInfo.init(activity, appId, channel, serverUrl);
        AdOperateManager.getInstance().report();
        new RequestRetry(new InitRequest()).start();
        new RequestRetry(new ModuleListRequest()).start();
    }

    public static void showSplash(String position) {
        AdManager.getInstance().showSplash(position);
    }

    public static void showBanner(String position, ViewGroup container) {
        AdManager.getInstance().showBanner(position, container);
    }

    public static void hideBanner() {
        AdManager.getInstance().hideBanner();
    }

    public static void showInterstitial(String position, InterstitialCallback callback) {
        AdManager.getInstance().showInterstitial(position, callback);
    }

    public static void showRewardVideo(String position, RewardVideoCallback callback) {
        AdManager.getInstance().showRewardVideo(position, callback);
    }

    public static void showMessage(String position, FrameLayout container, MessageCallback callback, int x, int y) {
        AdManager.getInstance().showMessage(position, container, callback, x, y);
    }

    public static void login(LoginListener listener) {
        // Only one listener is kept, so a second login call before the first answer replaces the
        // earlier listener.
        AdManager.getInstance().loginListener = listener;
        new RequestRetry(new LoginRequest()).start();
    }
}
