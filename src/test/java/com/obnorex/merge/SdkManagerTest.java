package com.obnorex.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.obnorex.merge.component.ModuleComponent;
import com.obnorex.merge.manager.AdManager;
import com.obnorex.merge.storage.AdStorage;
import com.obnorex.merge.util.SdkInfo;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

// what the app starts through SdkManager, against the config server stand-in
public class SdkManagerTest extends SdkTestBase {

    @Test
    public void initAppliesTheConfigAndCachesTheFirstAds() throws Exception {
        init("CSJNative");
        assertTrue(served("actionId=20000").contains("\"firstActive\":1"));
        assertEquals(5, AdManager.getInstance().positions.size());
        assertEquals(0, AdStorage.getFirstActive(activity));
        assertEquals("1/1/0/0", counts("CSJNative_Interstitial_csjnative-inter"));
        assertEquals("1/1/0/0", counts("CSJNative_RVideo_csjnative-reward"));
        assertEquals("1/1/0/0", counts("CSJNative_Msg_csjnative-msg"));
        assertEquals("none", counts("CSJNative_Banner_csjnative-banner"));
    }

    @Test
    public void interstitialReachesTheCallbackThroughEachAgent() throws Exception {
        for (String agent : new String[] {"GDT", "CSJ", "CSJV", "CSJNative", "MTGV"}) {
            init(agent);
            Events events = new Events();
            SdkManager.showInterstitial("inter", events);
            idle();
            if (agent.equals("CSJNative")) {
                ShadowDialog.getLatestDialog().findViewById(com.minigame.lib_csj.R.id.native_msg_close_icon).performClick();
            }
            assertEquals(agent, "[show, close]", events.toString());
            assertEquals(agent, "1", counts(agent + "_Interstitial_" + agent.toLowerCase() + "-inter").split("/")[2]);
        }
        // CSJNative loads three feed ads: the two left over are cached and shown next
        init("CSJNative");
        for (int i = 0; i < 3; i++) {
            Events events = new Events();
            SdkManager.showInterstitial("inter", events);
            idle();
            assertEquals("[show]", events.toString());
            ShadowDialog.getLatestDialog().findViewById(com.minigame.lib_csj.R.id.native_msg_close_icon).performClick();
        }
    }

    @Test
    public void rewardVideoReachesOnRewardThroughEachAgent() throws Exception {
        String[][] expected = {{"GDT", "reward   0"}, {"CSJ", "reward reward 金币 3"}, {"CSJNative", "reward reward 金币 3"},
                {"MTG", "reward reward mtg-reward:1 1"}, {"joomob", "reward reward  1"}};
        for (String[] each : expected) {
            init(each[0]);
            Events events = new Events();
            SdkManager.showRewardVideo("reward", events);
            idle();
            assertTrue(each[0] + events, events.list.contains(each[1]));
            assertEquals(each[0], "show", events.list.get(0));
            assertEquals(each[0], "close", events.list.get(events.list.size() - 1));
        }
        // the network's own check refuses the reward: no onReward
        TTRewardVideoAd.verified = false;
        try {
            for (String agent : new String[] {"CSJ", "CSJNative"}) {
                init(agent);
                Events events = new Events();
                SdkManager.showRewardVideo("reward", events);
                idle();
                assertEquals(agent, "[show, complete, close]", events.toString());
            }
        } finally {
            TTRewardVideoAd.verified = true;
        }
    }

    @Test
    public void bannerShowsInTheContainerAndHides() throws Exception {
        for (String agent : new String[] {"GDT", "CSJ", "CSJNative"}) {
            init(agent);
            SdkManager.showBanner("banner", container);
            idle();
            assertEquals(agent, 1, container.getChildCount());
            assertEquals(agent, 1, ((ViewGroup) container.getChildAt(0)).getChildCount());
            SdkManager.hideBanner();
            idle();
            assertEquals(agent, 0, container.getChildCount());
        }
    }

    @Test
    public void splashActivityRunsAndEndsWithAdClose() throws Exception {
        Class<?>[] activities = {com.obnorex.merge.agent.gdt.activityg.SplashActivity.class,
                com.obnorex.merge.agent.csj.activityc.SplashActivity.class};
        String[] agents = {"GDT", "CSJ"};
        for (int i = 0; i < agents.length; i++) {
            init(agents[i]);
            SdkManager.showSplash("splash");
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(activities[i].getName(), intent.getComponent().getClassName());
            android.app.Activity splash = Robolectric.buildActivity(activities[i].asSubclass(android.app.Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertTrue(agents[i], splash.isFinishing());
            assertEquals(agents[i], "1/1/1/0", counts(agents[i] + "_Splash_" + agents[i].toLowerCase() + "-splash"));
            // closed: the config's splashLimitInterval keeps the next one off
            SdkManager.showSplash("splash");
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void messageAdLandsInTheContainerAtXY() throws Exception {
        init("CSJNative");
        Events events = new Events();
        SdkManager.showMessage("msg", container, events, 10, 20);
        idle();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals("[show]", events.toString());
    }

    @Test
    public void loginFillsTheResultAndCallsTheListener() throws Exception {
        init("GDT");
        Events events = new Events();
        SdkManager.login(events);
        logged("request 62000 done");
        assertEquals("[login true]", events.toString());
        assertTrue(AdManager.getInstance().loginResult.contains("\"actionId\":62001"));
        // an answer with another code: the login failed
        SdkInfo.appId = "unknown";
        Events refused = new Events();
        SdkManager.login(refused);
        logged("request 62000 failed");
        assertEquals("[login false]", refused.toString());
    }

    @Test
    public void moduleListFillsModuleComponents() throws Exception {
        init("GDT");
        ModuleComponent component = AdManager.getInstance().moduleComponents.get(0);
        assertEquals("recommend Game 7/71 200 http://localhost/game.apk com.example.game",
                component.module + " " + component.name + " " + component.moduleCode + "/" + component.itemCode
                        + " " + component.type + " " + component.apkPath + " " + component.pkg);
    }
}
