package com.obnorex.merge.http.message;

import com.obnorex.merge.util.SdkInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class ModuleListRequest extends Request {

	public ModuleListRequest() {
		this.actionId = 61000;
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
			this.body = obj;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.buildJson();
	}
}
