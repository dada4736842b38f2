/*
 * Parses a module list reply and rebuilds AdManager.moduleComponents from it, so that every
 * component of every module becomes one ModuleComponent carrying its module's name and code.
 * Nothing changes unless code is 200 and both the nested body and the moduleList array exist. A
 * JSON error silently stops the loop and leaves the list partly rebuilt.
 */
package com.obnorex.merge.http.message;

import android.text.TextUtils;

import com.obnorex.merge.component.ModuleComponent;
import com.obnorex.merge.manager.AdManager;
import com.obnorex.merge.util.LogInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ModuleListResponse extends Response {

	public ModuleListResponse() {
	}

	@Override
	public final void parseBody(String content) {
		if (TextUtils.isEmpty(content)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(content);
			this.actionId = json.optInt("actionId");
			this.code = json.optInt("code");
			if (code == 200) { // 判断请求回应状态码
				JSONObject body = json.optJSONObject("");
				if (body != null) {
					JSONArray modules = body.optJSONArray("moduleList");// 获取模块列表
					if (modules != null) {
						// 重置组件列表
						AdManager.getInstance().moduleComponents.clear();
						for (int i = 0; i < modules.length(); i++) {
							JSONObject module = modules.getJSONObject(i);
							// 读取公用字段
							int moduleCode = module.optInt("");
							String moduleName = module.optString("module");
							// 读取各个组件信息
							JSONArray components = module.optJSONArray("component");// 获取组件列表
							if (components != null) {
								for (int j = 0; j < components.length(); j++) {
									ModuleComponent component = new ModuleComponent();
									component.module = moduleName;
									component.moduleCode = moduleCode;// 公用
									JSONObject componentJson = components.getJSONObject(j);
									component.itemCode = componentJson.optInt("");
									component.name = componentJson.optString("name");
									component.icon = componentJson.optString("icon");
									component.type = componentJson.optInt("type");
									// 根据类型读取文件信息
									if (component.type == 200) {// apk及其md5
										component.apkPath = componentJson.optString("path");
										component.apkMd5 = componentJson.optString("apkMd5");
									} else if (component.type == 300) {
										component.pagePath = componentJson.optString("path");
									}
									component.pkg = componentJson.optString("pkg");
									component.priority = componentJson.optInt("priority");
									LogInfo.info("add source:" + component);
									// 添加组件
									AdManager.getInstance().moduleComponents.add(component);
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
		}
	}
}
