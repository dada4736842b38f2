/*
 * Builds the ad statistics upload (actionId 20002). buildJson fills a body with device identifiers
 * from SdkInfo and two arrays, one built from unitLogs and one from posLogs, then hands off to
 * Request.buildJson to wrap and sign it. Callers assign the public lists before calling buildJson,
 * and a null list is sent as an empty array.
 */
package com.obnorex.merge.http.message;

import com.obnorex.merge.model.PositionLog;
import com.obnorex.merge.model.UnitLog;
import com.obnorex.merge.util.SdkInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdStatsRequest extends Request {

    /**
     * Per-unit counters for requests, matches, impressions and clicks; they are read only when
     * buildJson runs, so changes made after that are not in an already built string.
     */
    public ArrayList<UnitLog> unitLogs;
    public ArrayList<PositionLog> posLogs;

    public AdStatsRequest() {
        this.actionId = 20002;
    }

    @Override
    public final String buildJson() {
        JSONObject obj = new JSONObject();
        try {
            // 公共参数
            obj.put("appid", SdkInfo.appId);
            obj.put("channel", SdkInfo.channel);
            obj.put("imei", SdkInfo.imei);
            obj.put("imsi", SdkInfo.imsi);
            obj.put("androidId", SdkInfo.androidId);
            obj.put("unitLogs", buildUnitLogs());
            obj.put("posLogs", buildPosLogs());
            // Body is assigned only after every put has succeeded, and it must be set before
            // super.buildJson, which signs and nests it.
            this.body = obj;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.buildJson();
    }

    private JSONArray buildUnitLogs() {
        JSONArray logsArray = new JSONArray();
        if (unitLogs != null) {
            for (int i = 0; i < unitLogs.size(); i++) {
                // Each entry has its own try, so an entry that fails to serialize is dropped while
                // the rest are still sent.
                try {
                    JSONObject logObject = new JSONObject();
                    logObject.put("", unitLogs.get(i).unit);
                    logObject.put("reqs", unitLogs.get(i).reqs);
                    logObject.put("matcheds", unitLogs.get(i).matcheds);
                    logObject.put("impressions", unitLogs.get(i).impressions);
                    logObject.put("clicks", unitLogs.get(i).clicks);
                    logsArray.put(logObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return logsArray;
    }

    private JSONArray buildPosLogs() {
        JSONArray logsArray = new JSONArray();
        if (posLogs != null) {
            for (int i = 0; i < posLogs.size(); i++) {
                try {
                    JSONObject logObject = new JSONObject();
                    logObject.put("name", posLogs.get(i).name);
                    logObject.put("", posLogs.get(i).count);
                    logObject.put("impressions", posLogs.get(i).impressions);
                    logObject.put("clicks", posLogs.get(i).clicks);
                    logsArray.put(logObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return logsArray;
    }
}
