// Stand-in for the Mintegral ad SDK: only the members this project calls; not the real SDK.
package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
  private Map<String, String> config;

  public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
    Map<String, String> map = new HashMap<String, String>();
    map.put("appId", appId);
    map.put("appKey", appKey);
    return map;
  }

  public void init(Map<String, String> map, Context context) {
    config = new HashMap<String, String>(map);
  }

  /** Stand-in only: the handlers' loads fail until init has been called. */
  public boolean isInitialized() {
    return config != null;
  }
}
