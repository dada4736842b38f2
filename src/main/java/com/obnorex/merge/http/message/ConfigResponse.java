/*
 * Parses the configuration reply and writes it straight into the AdManager singleton: status and
 * limit intervals first, then the ad sources, then the ad positions. Nothing is applied unless
 * code is 200 and the nested body object exists. Each supplier entry fans out into one AdSource
 * per unit, and each position entry becomes an AdPosition. A JSONException stops parsing where it
 * occurs, and whatever was already applied to AdManager stays in place.
 */
package com.obnorex.merge.http.message;

import android.text.TextUtils;

import com.obnorex.merge.manager.AdManager;
import com.obnorex.merge.cache.AdPosition;
import com.obnorex.merge.model.AdSource;
import com.obnorex.merge.util.LogInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigResponse extends Response {

    public ConfigResponse() {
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
            this.msg = json.optString("msg");
            // Missing numeric fields read as 0 through optInt, so an absent interval key sets that
            // interval to 0 rather than keeping the old value.
            if (code == 200) { // 判断请求回应状态码
                JSONObject body = json.optJSONObject("");
                if (body != null) {
                    AdManager.getInstance().status = body.optInt("status");
                    AdManager.getInstance().videoLimitInterval = body.optInt("videoLimitInterval");
                    AdManager.getInstance().interstitialLimitInterval = body.optInt("interstitialLimitInterval");
                    AdManager.getInstance().splashLimitInterval = body.optInt("splashLimitInterval");
                    AdManager.getInstance().setBannerUpdateInterval(body.optInt("bannerUpdateInterval"));
                    JSONArray units = body.optJSONArray("suppliers");
                    LogInfo.info("set ad soucrce:" + units);
                    // Existing sources are cleared only when a suppliers array is present; if the
                    // array is absent, the previous sources stay untouched.
                    if (units != null) {
                        AdManager.getInstance().clearSources();
                        for (int i = 0; i < units.length(); i++) {
                            JSONObject unit = units.getJSONObject(i);
                            String appType = unit.optString("type");
                            String appId = unit.optString("appid");
                            String key = unit.optString("appKey");
                            JSONArray items = unit.optJSONArray("units");
                            if (items != null) {
                                // Every unit inherits its supplier's type, appid and appKey, so a
                                // supplier with three units yields three AdSource objects that
                                // share those three values.
                                for (int j = 0; j < items.length(); j++) {
                                    AdSource source = new AdSource();
                                    source.type = appType;
                                    source.appId = appId;
                                    source.appKey = key;
                                    JSONObject item = items.getJSONObject(j);
                                    source.unitType = item.optString("unitType");
                                    source.unitId = item.optString("unitId");
                                    source.unitParam = item.optString("");
                                    source.priority = item.optInt("priority");
                                    LogInfo.info("add source2:" + source);
                                    // prepare runs before addSource, so each source handed to
                                    // AdManager here has already been prepared.
                                    source.prepare();
                                    AdManager.getInstance().addSource(source);
                                }
                            }
                        }
                        // Called once after the whole list is rebuilt, not once per source, and
                        // only when the suppliers array was present.
                        AdManager.getInstance().onSourcesUpdated();
                    }
                    JSONArray positions = body.optJSONArray("positions");
                    // Positions follow the same rule as sources: they are cleared and rebuilt only
                    // when the array is present.
                    if (positions != null) {
                        AdManager.getInstance().positions.clear();
                        for (int i = 0; i < positions.length(); i++) {
                            JSONObject posit = positions.getJSONObject(i);
                            AdPosition p = new AdPosition();
                            p.name = posit.optString("name");
                            JSONArray unitTypes = posit.optJSONArray("unitTypes");
                            for (int j = 0; j < unitTypes.length(); j++) {
                                p.unitTypes.add(unitTypes.getString(j));
                            }
                            JSONArray suppliers = posit.optJSONArray("suppliers");
                            for (int j = 0; j < suppliers.length(); j++) {
                                p.suppliers.add(suppliers.getString(j));
                            }
                            JSONArray percents = posit.optJSONArray("suppliersPercent");
                            for (int j = 0; j < percents.length(); j++) {
                                // Percentages are stored as strings, not parsed into numbers.
                                p.suppliersPercent.add(percents.getString(j));
                            }
                            p.showModel = posit.optInt("showModel");
                            p.delayTime = posit.optInt("delayTime");
                            p.dayLimit = posit.optInt("dayLimit");
                            // The config key invlLimit fills intervalLimit.
                            p.intervalLimit = posit.optInt("invlLimit");
                            p.rate = posit.optInt("rate");
                            p.style = posit.optInt("style");
                            p.params = posit.optString("params");
                            AdManager.getInstance().addPosition(p);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
