package com.obnorex.merge.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {

    // the content as a JSONObject, or null when it is null, empty or not a JSON object
    public static JSONObject parse(String content) {
        if (content == null || content.length() == 0) {
            return null;
        }
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            LogInfo.error("not json: " + content);
            return null;
        }
    }
}
