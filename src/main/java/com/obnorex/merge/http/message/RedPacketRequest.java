/*
 * Builds the request with actionId 60000, carrying device identifiers, the app version and
 * hbAmount, then wraps and signs it through Request.buildJson.
 */
package com.obnorex.merge.http.message;

import com.obnorex.merge.util.SdkInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class RedPacketRequest extends Request {
	/**
	 * Set by the caller before buildJson; it is sent as 0 if never assigned.
	 */
	public int hbAmount;

	public RedPacketRequest() {
		this.actionId = 60000;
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
			obj.put("version", SdkInfo.appVersionName);
			obj.put("hbAmount", hbAmount);
			this.body = obj;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.buildJson();
	}
}
