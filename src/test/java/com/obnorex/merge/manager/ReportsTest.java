package com.obnorex.merge.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obnorex.merge.SdkManager;
import com.obnorex.merge.SdkTestBase;
import com.obnorex.merge.http.message.RedPacketRequest;
import com.obnorex.merge.retry.RequestRetry;
import com.obnorex.merge.storage.AdStorage;

import org.junit.Test;

// counts kept in AdStorage and reported at the next init; the red packet request
public class ReportsTest extends SdkTestBase {

    @Test
    public void adCountsAreKeptAndReportedAtTheNextInit() throws Exception {
        init("GDT");
        SdkManager.showInterstitial("inter", new Events());
        SdkManager.showBanner("banner", container);
        idle();
        // the interstitial was cached again after its close
        assertEquals("2/2/1/0", counts("GDT_Interstitial_gdt-inter"));
        init("GDT");
        String served = served("actionId=20002");
        assertTrue(served, served.contains("{\"\":\"GDT_Interstitial_gdt-inter\",\"reqs\":2,\"matcheds\":2,\"impressions\":1,\"clicks\":0}"));
        assertTrue(served, served.contains("{\"name\":\"inter\",\"\":1,\"impressions\":1,\"clicks\":0}"));
        assertTrue(served, served.contains("{\"name\":\"banner\",\"\":1,\"impressions\":1,\"clicks\":0}"));
        // cleared once reported: only the new start's caching is counted
        assertEquals("1/1/0/0", counts("GDT_Interstitial_gdt-inter"));
        assertEquals("none", counts("GDT_Banner_gdt-banner"));
        assertNull(AdStorage.loadPositionOperates(activity));
    }

    @Test
    public void recommendImpressionsAreKeptAndReportedAtTheNextInit() throws Exception {
        init("GDT");
        AdOperateManager.getInstance().countRecommendImpression(7, 71);
        AdOperateManager.getInstance().countRecommendImpression(7, 71);
        assertEquals(2, AdStorage.loadRecommendLogs(activity).get(0).impressions);
        init("GDT");
        String served = served("actionId=61002");
        assertTrue(served, served.contains("\"logs\":[{\"moduleId\":7,\"itemId\":71,\"views\":0,\"clicks\":0,\"impressions\":2}]"));
        assertNull(AdStorage.loadRecommendLogs(activity));
    }

    @Test
    public void redPacketAmountIsKeptAndSent() throws Exception {
        init("GDT");
        AdStorage.addRewardHbAmount(activity, 2);
        AdStorage.addRewardHbAmount(activity, 3);
        RedPacketRequest request = new RedPacketRequest();
        request.hbAmount = AdStorage.getRewardHbAmount();
        new RequestRetry(request).start();
        assertTrue(served("actionId=60000").contains("\"hbAmount\":5"));
        logged("request 60000 done");
        AdStorage.resetRewardHbAmount();
        assertEquals(0, AdStorage.getRewardHbAmount());
    }
}
