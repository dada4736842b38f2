/*
 * Builds the init request (actionId 20000). It describes the app, device and network from SdkInfo
 * fields, adds the hard-coded SDK version string and the first-activation value from AdStorage,
 * then wraps and signs everything through Request.buildJson.
 */
package com.obnorex.merge.http.message;

import com.obnorex.merge.storage.AdStorage;
import com.obnorex.merge.util.SdkInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class InitRequest extends Request {

	public InitRequest() {
		this.actionId = 20000;
	}

	@Override
	public final String buildJson() {
		JSONObject obj = new JSONObject();
		try {
			// 公共参数
			obj.put("appid", SdkInfo.appId);
			obj.put("channel", SdkInfo.channel);
			// 应用名
			obj.put("appName:", SdkInfo.appName);
			// 应用版本号
			obj.put("appVersinoCode:", SdkInfo.appVersionCode);
			// 应用版本名称
			obj.put("appVersionName:", SdkInfo.appVersionName);
			// 目标sdk版本
			obj.put("targetSdkVersion:", SdkInfo.targetSdkVersion);
			// 应用包名
			obj.put("applicationId:", SdkInfo.applicationId);
			// The platform is a fixed literal, not read from SdkInfo.
			obj.put("", "Android");
			// SDK版本号
			obj.put("sdkVersion", "1.1.12");
			// 语言
			obj.put("lang", SdkInfo.lang);
			// IMEI
			obj.put("imei", SdkInfo.imei);
			// IMSI
			obj.put("imsi", SdkInfo.imsi);
			// Android ID
			obj.put("androidId", SdkInfo.androidId);
			// 广告ID
			obj.put("aaid", SdkInfo.aaid);
			// 运行商
			obj.put("operator", SdkInfo.operator);
			// 网络类型 2G 3G 4G WiFi
			obj.put("netType", SdkInfo.netType);
			// Cpu类型 armeabi
			obj.put("cpu", SdkInfo.cpu);
			// 手机品牌
			obj.put("brand", SdkInfo.brand);
			// 制造商
			obj.put("manufacturer", SdkInfo.manufacturer);
			// 手机型号 HUAWEI P9
			obj.put("phoneModel", SdkInfo.phoneModel);
			// 操作系统版本
			obj.put("osVersion", SdkInfo.osVersion);
			// 操作系统版本int 如：21
			obj.put("osVersionInt", SdkInfo.osVersionInt);
			// 分辨率 480X720
			obj.put("resolution", SdkInfo.resolution);
			// 首次启动
			obj.put("firstActive", AdStorage.getFirstActive(SdkInfo.getActivity()));
			// If any put throws, body is left as it was (null on a fresh request), so the envelope
			// is sent without a body and with an empty sign.
			this.body = obj;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.buildJson();
	}
}
