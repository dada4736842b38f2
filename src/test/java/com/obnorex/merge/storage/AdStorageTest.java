/*
 * Checks under Robolectric that AdStorage reads back what it wrote to SharedPreferences: lists of
 * source, position and recommend-log records, several single values, and the first-active flag. A
 * second test covers three loads that give null: nothing stored, an empty saved list, and
 * truncated JSON. A third checks that Response.parse picks the response subclass from actionId and
 * keeps the code. It also checks that parse returns null for input it cannot map or parse.
 */
package com.obnorex.merge.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.obnorex.merge.cache.AdPositionOperate;
import com.obnorex.merge.cache.AdSourceOperate;
import com.obnorex.merge.cache.ModuleLog;
import com.obnorex.merge.http.message.AckResponse;
import com.obnorex.merge.http.message.ConfigResponse;
import com.obnorex.merge.http.message.ModuleListResponse;
import com.obnorex.merge.http.message.Response;
import com.obnorex.merge.http.message.ResultResponse;
import com.obnorex.merge.http.message.StatusResponse;
import com.obnorex.merge.http.message.TokenResponse;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdStorageTest {

    /**
     * Robolectric's application context gives SharedPreferences that start empty for each test.
     * The null checks in emptyOrBrokenSavesLoadAsNothing depend on that.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savesLoadBackWhatTheyKept() {
        ArrayList<AdSourceOperate> sources = new ArrayList<AdSourceOperate>();
        sources.add(new AdSourceOperate());
        sources.get(0).sourceName = "GDT_RVideo_1";
        sources.get(0).requestTimes = 4;
        sources.get(0).fillTimes = 3;
        sources.get(0).showTimes = 2;
        sources.get(0).clickTimes = 1;
        AdStorage.saveSourceOperates(context, sources);
        AdSourceOperate source = AdStorage.loadSourceOperates(context).get(0);
        // Joining the five fields into one string checks them all in a single assert, and a
        // failure message shows which field came back different.
        assertEquals("GDT_RVideo_1 4 3 2 1", source.sourceName + " " + source.requestTimes + " " + source.fillTimes
                + " " + source.showTimes + " " + source.clickTimes);

        ArrayList<AdPositionOperate> positions = new ArrayList<AdPositionOperate>();
        positions.add(new AdPositionOperate());
        positions.get(0).positionName = "reward";
        positions.get(0).sourceName = "GDT_RVideo_1";
        positions.get(0).showTimes = 2;
        positions.get(0).clickTimes = 1;
        AdStorage.savePositionOperates(context, positions);
        AdPositionOperate position = AdStorage.loadPositionOperates(context).get(0);
        assertEquals("reward GDT_RVideo_1 2 1", position.positionName + " " + position.sourceName + " "
                + position.showTimes + " " + position.clickTimes);

        ArrayList<ModuleLog> logs = new ArrayList<ModuleLog>();
        logs.add(new ModuleLog());
        logs.get(0).moduleId = 7;
        logs.get(0).itemId = 71;
        logs.get(0).views = 3;
        logs.get(0).clicks = 2;
        logs.get(0).impressions = 1;
        AdStorage.saveRecommendLogs(context, logs);
        ModuleLog log = AdStorage.loadRecommendLogs(context).get(0);
        assertEquals("7 71 3 2 1", log.moduleId + " " + log.itemId + " " + log.views + " " + log.clicks + " " + log.impressions);

        // Each single value is written and then read back once, so a setter and getter that use
        // different keys would show up as a mismatch in the joined string.
        AdStorage.setAdDataSource(context, "{\"suppliers\":[]}");
        AdStorage.setDeviceAaid(context, "aaid-1");
        AdStorage.setLastCacheAdStartTime(context, 1234L);
        AdStorage.setCacheAdTimes(context, 3);
        assertEquals("{\"suppliers\":[]} aaid-1 1234 3", AdStorage.getAdDataSource(context) + " " + AdStorage.getDeviceAaid(context)
                + " " + AdStorage.getLastCacheAdStartTime(context) + " " + AdStorage.getCacheAdTimes(context));
        // On a fresh store the flag reads 1 before markFirstActiveDone and 0 after it.
        assertEquals(1, AdStorage.getFirstActive(context));
        AdStorage.markFirstActiveDone(context);
        assertEquals(0, AdStorage.getFirstActive(context));
    }

    @Test
    public void emptyOrBrokenSavesLoadAsNothing() {
        // Nothing has been saved in this test's store, so the load yields null rather than an
        // empty list.
        assertNull(AdStorage.loadSourceOperates(context));
        AdStorage.saveRecommendLogs(context, new ArrayList<ModuleLog>());
        // An empty saved list also loads back as null, so a caller cannot tell an empty save from
        // no save at all.
        assertNull(AdStorage.loadRecommendLogs(context));
        // Writes JSON cut off mid-object under the key this test uses for position operates.
        // loadPositionOperates must then absorb the parse failure and return null.
        context.getSharedPreferences(AdStorage.prefsName, Context.MODE_PRIVATE).edit().putString("AdPositionOperates", "[{\"positionName\"").commit();
        assertNull(AdStorage.loadPositionOperates(context));
    }

    @Test
    public void responseParseDispatchesByActionId() {
        Class<?>[] classes = {ConfigResponse.class, AckResponse.class, StatusResponse.class, ModuleListResponse.class,
                ResultResponse.class, TokenResponse.class};
        // Paired with classes by index: 20001 must parse to ConfigResponse, 20003 to AckResponse,
        // and so on through 62001 to TokenResponse.
        int[] actionIds = {20001, 20003, 60001, 61001, 61003, 62001};
        for (int i = 0; i < actionIds.length; i++) {
            // A code of 500 checks that every subclass reads code from the JSON, not just that the
            // right type was chosen.
            Response response = Response.parse("{\"actionId\":" + actionIds[i] + ",\"code\":500}");
            assertEquals(classes[i], response.getClass());
            assertEquals(500, response.getCode());
        }
        // An actionId with no mapped subclass, JSON missing its closing brace, and empty input
        // each give null rather than an exception.
        assertNull(Response.parse("{\"actionId\":12345,\"code\":200}"));
        assertNull(Response.parse("{\"actionId\":20001"));
        assertNull(Response.parse(""));
    }
}
