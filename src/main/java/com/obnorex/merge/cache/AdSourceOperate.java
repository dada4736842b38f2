/*
 * Request, fill, show and click counts for one ad source. toJson builds a new JSON object on each
 * call, with keys equal to the field names.
 */
package com.obnorex.merge.cache;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdSourceOperate {

  public String sourceName;
  public int requestTimes;
  public int fillTimes;
  public int showTimes;
  public int clickTimes;

  public final JSONObject toJson() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("sourceName", sourceName);
    json.put("requestTimes", requestTimes);
    json.put("fillTimes", fillTimes);
    json.put("showTimes", showTimes);
    json.put("clickTimes", clickTimes);
    return json;
  }
}
