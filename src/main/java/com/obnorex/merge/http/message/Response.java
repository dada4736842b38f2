/*
 * Base for incoming messages: parse reads actionId once and picks the matching subclass, whose
 * parseBody then reparses the full content to fill actionId, code and any shared state.
 */
package com.obnorex.merge.http.message;

import com.obnorex.merge.util.JsonUtil;

import org.json.JSONObject;

public class Response {
	protected int actionId;
	protected int code = 0;
	protected String msg = "";
	private String sign = "";

	/**
	 * Returns null when the text does not parse to JSON or when its actionId is not one of the six
	 * handled: 20001, 20003, 60001, 61001, 61003 or 62001.
	 */
	public static Response parse(String content) {
		JSONObject json = JsonUtil.parse(content);
		if (json != null) {
			int actionId = json.optInt("actionId");
			if (20001 == actionId) {
				ConfigResponse res = new ConfigResponse();
				res.parseBody(content);
				return res;
			} else if (20003 == actionId) {
				AckResponse res = new AckResponse();
				res.parseBody(content);
				return res;
			} else if (60001 == actionId) {
				StatusResponse res = new StatusResponse();
				res.parseBody(content);
				return res;
			} else if (61001 == actionId) {
				ModuleListResponse res = new ModuleListResponse();
				res.parseBody(content);
				return res;
			} else if (61003 == actionId) {
				ResultResponse res = new ResultResponse();
				res.parseBody(content);
				return res;
			} else if (62001 == actionId) {
				TokenResponse res = new TokenResponse();
				res.parseBody(content);
				return res;
			}
		}
		return null;
	}

	public final int getActionId() {
		return this.actionId;
	}

	public final int getCode() {
		return code;
	}

	public void parseBody(String content) {
	}

}
