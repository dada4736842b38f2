package com.obnorex.merge.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnorex.merge.SdkManager;
import com.obnorex.merge.SdkTestBase;
import com.obnorex.merge.http.RequestSender;
import com.obnorex.merge.http.message.InitRequest;
import com.obnorex.merge.util.SdkInfo;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

// the waterfalls, the position rules and the failures they rest on ("rules" in src/test's data:
// GDT units with empty code ids fail, CSJ's load)
public class RulesTest extends SdkTestBase {

    @Test
    public void aFailedCacheMovesToTheNextSourceAndALoadClearsTheTries() throws Exception {
        init("rules");
        assertEquals("1/0/0/0", counts("GDT_Interstitial_"));
        assertEquals("1/1/0/0", counts("CSJ_Interstitial_c-inter"));
        Events events = new Events();
        SdkManager.showInterstitial("inter", events);
        idle();
        assertEquals("[show, close]", events.toString());
        // the load cleared GDT's try: after the close the waterfall starts at GDT again
        assertEquals("2/0/0/0", counts("GDT_Interstitial_"));
        assertEquals("2/2/1/0", counts("CSJ_Interstitial_c-inter"));
    }

    @Test
    public void bannerFallsThroughByPercentAndIsShownAgain() throws Exception {
        init("rules");
        // GDT at 100% first: it fails, CSJ shows
        SdkManager.showBanner("banner", container);
        idle();
        assertEquals(1, container.getChildCount());
        assertEquals("CSJ ad c-banner", ((TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getText());
        assertEquals("1/0/0/0", counts("GDT_Banner_"));
        // CSJ at 100%: GDT isn't tried; the config's bannerUpdateInterval shows it again
        SdkManager.showBanner("banner_csj", container);
        idle();
        assertEquals("1/0/0/0", counts("GDT_Banner_"));
        assertEquals("2/2/2/0", counts("CSJ_Banner_c-banner"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("3/3/3/0", counts("CSJ_Banner_c-banner"));
        SdkManager.hideBanner();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("3/3/3/0", counts("CSJ_Banner_c-banner"));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void aFailedSplashStartsTheNextSupplier() throws Exception {
        init("rules");
        SdkManager.showSplash("splash");
        Intent gdt = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.obnorex.merge.agent.gdt.activityg.SplashActivity.class.getName(), gdt.getComponent().getClassName());
        Robolectric.buildActivity(com.obnorex.merge.agent.gdt.activityg.SplashActivity.class, gdt).setup();
        idle();
        Intent csj = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.obnorex.merge.agent.csj.activityc.SplashActivity.class.getName(), csj.getComponent().getClassName());
    }

    @Test
    public void positionLimitsStopAShowWithTheReason() throws Exception {
        init("rules");
        Events events = new Events();
        SdkManager.showInterstitial("day", events);
        idle();
        SdkManager.showInterstitial("day", events);
        // the config's interstitialLimitInterval: 30 s from the close
        SdkManager.showInterstitial("inter", events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        SdkManager.showInterstitial("inter", events);
        idle();
        assertEquals("[show, close, fail day limit 1 reached at day, fail Interstitial limit interval 30s, show, close]",
                events.toString());

        Events rewards = new Events();
        SdkManager.showRewardVideo("reward", rewards);
        idle();
        SdkManager.showRewardVideo("reward", rewards);
        assertEquals("fail interval limit 60s at reward", rewards.list.get(rewards.list.size() - 1));
    }

    @Test
    public void aShowWithNothingToShowFailsWithTheReason() throws Exception {
        init("GDT");
        Events events = new Events();
        SdkManager.showInterstitial("nowhere", events);
        SdkManager.showInterstitial("reward", events);
        SdkManager.showMessage("msg", container, events, 0, 0);
        SdkManager.showInterstitial("inter", events);
        // shown: nothing cached until the close caches again
        SdkManager.showInterstitial("inter", events);
        assertEquals("[fail no Interstitial position nowhere, fail no Interstitial position reward, "
                + "fail no Msg position msg, fail no Interstitial cached for inter]", events.toString());
    }

    @Test
    public void anUnknownAppGetsNoConfig() throws Exception {
        init("GDT");
        AdManager.instance = null;
        SdkInfo.appId = "nope";
        assertFalse(new RequestSender(false).send(new InitRequest()));
        assertTrue(served("appid=nope").contains("request actionId=20000 appid=nope"));
        assertTrue(AdManager.getInstance().positions.isEmpty());
        SdkManager.showSplash("splash");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
