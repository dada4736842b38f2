/*
 * Builds the click log upload (actionId 61002) with the app id, channel, platform, app version and
 * the IMEI sent as openid. It adds one JSON object per ItemLog with module, item, view, click and
 * impression counts, and Request.buildJson then wraps and signs it.
 */
package com.obnorex.merge.http.message;

import com.obnorex.merge.model.ItemLog;
import com.obnorex.merge.util.SdkInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ClickLogRequest extends Request {
	public ArrayList<ItemLog> logs;

	public ClickLogRequest() {
		this.actionId = 61002;
	}

	@Override
	public final String buildJson() {
		JSONObject obj = new JSONObject();
		try {
			// 公共参数
			obj.put("appid", SdkInfo.appId);
			obj.put("channel", SdkInfo.channel);
			obj.put("platform", "Android");
			obj.put("version", SdkInfo.appVersionName);
			obj.put("openid", SdkInfo.imei);
			obj.put("logs", buildLogs());
			this.body = obj;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.buildJson();
	}

	private JSONArray buildLogs() {
		JSONArray logsArray = new JSONArray();
		// A null logs list sends an empty array; an entry that throws during serialization is
		// skipped and the loop continues.
		if (logs != null) {
			for (int i = 0; i < logs.size(); i++) {
				try {
					JSONObject logObject = new JSONObject();
					logObject.put("moduleId", logs.get(i).moduleId);
					logObject.put("itemId", logs.get(i).itemId);
					logObject.put("views", logs.get(i).views);
					logObject.put("clicks", logs.get(i).clicks);
					logObject.put("impressions", logs.get(i).impressions);
					logsArray.put(logObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return logsArray;
	}
}
