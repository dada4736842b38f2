/*
 * View, click and impression counts for one item of one module. toJson builds a new JSON object on
 * each call, keyed by the field names.
 */
package com.obnorex.merge.cache;

import org.json.JSONException;
import org.json.JSONObject;

public final class ModuleLog {

  public int moduleId;
  public int itemId;
  public int views;
  public int clicks;
  public int impressions;

  public final JSONObject toJson() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("moduleId", moduleId);
    json.put("itemId", itemId);
    json.put("views", views);
    json.put("clicks", clicks);
    json.put("impressions", impressions);
    return json;
  }
}
