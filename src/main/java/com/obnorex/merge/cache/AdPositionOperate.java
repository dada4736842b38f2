/*
 * Show and click counts for one ad source at one named position. toJson builds a new JSON object
 * on each call, with keys equal to the field names.
 */
package com.obnorex.merge.cache;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdPositionOperate {

  public String positionName;
  public String sourceName;
  public int showTimes;
  public int clickTimes;

  public final JSONObject toJson() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("positionName", positionName);
    json.put("sourceName", sourceName);
    json.put("showTimes", showTimes);
    json.put("clickTimes", clickTimes);
    return json;
  }
}
