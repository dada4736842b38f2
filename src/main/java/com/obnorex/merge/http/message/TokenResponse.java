/*
 * Handles the login reply by storing the raw content on AdManager as loginResult and telling any
 * registered loginListener whether code was 200. Empty content returns early so neither happens,
 * and unparsable content counts as code 0, a failure.
 */
package com.obnorex.merge.http.message;

import android.text.TextUtils;

import com.obnorex.merge.manager.AdManager;
import com.obnorex.merge.util.JsonUtil;

import org.json.JSONObject;

public final class TokenResponse extends Response {

	public TokenResponse() {
	}

	@Override
	public final void parseBody(String content) {
		if (TextUtils.isEmpty(content)) {
			return;
		}
		JSONObject json = JsonUtil.parse(content);
		this.code = json == null ? 0 : json.optInt("code");
		AdManager manager = AdManager.getInstance();
		manager.loginResult = content;
		if (manager.loginListener != null) {
			manager.loginListener.onComplete(this.code == 200);
		}
	}

}
