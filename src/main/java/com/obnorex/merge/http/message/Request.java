/*
 * Base for outgoing messages: subclasses set actionId and body, then this buildJson wraps the body
 * in an envelope with the actionId, a fresh random nonce and a signature.
 */
package com.obnorex.merge.http.message;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import com.obnorex.merge.util.SignUtil;

public class Request {

    private String sign = "";
    protected int actionId;// 请求ID
    protected JSONObject body;// body内容

    public final int getActionId() {
        return this.actionId;
    }

    public String buildJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("actionId", actionId);
            obj.put("", body);
            // With a null body no signing happens and sign keeps its last value, which is an empty
            // string unless an earlier call signed a body.
            if (body != null) {// 签名基于body的json串
                sign = SignUtil.sign(body.toString() + "");
            }
            obj.put("noncestr", UUID.randomUUID());
            obj.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

}
