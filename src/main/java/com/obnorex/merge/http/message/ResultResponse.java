/*
 * Parses a result reply, keeping just actionId and code; empty content or a JSON error leaves both
 * at their default 0.
 */
package com.obnorex.merge.http.message;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResultResponse extends Response {

	public ResultResponse() {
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
		} catch (JSONException e) {
		}
	}

}
