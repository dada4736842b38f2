package com.obnorex.merge.http.message;

import android.text.TextUtils;

import com.obnorex.merge.manager.AdManager;

public final class TokenResponse extends Response {

	public TokenResponse() {
	}

	@Override
	public final void parseBody(String content) {
		if (TextUtils.isEmpty(content)) {
			return;
		}
		AdManager manager = AdManager.getInstance();
		manager.loginResult = content;
		if (manager.loginListener != null) {
			manager.loginListener.onComplete(true);
		}
	}

}
