/*
 * Stores ad statistics and a few small settings in one private SharedPreferences file. The source
 * operates, position operates and recommend logs are each saved as a JSON array under their own
 * key, built from each object's toJson output. The matching loaders rebuild those objects field by
 * field. The scalar getters and setters each read or write a single key in the same file. Every
 * write uses commit, so it finishes on the calling thread before the method returns. All members
 * are static, and the reward amount methods take their Context from AdManager's appContext instead
 * of a parameter.
 */
package com.obnorex.merge.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.obnorex.merge.cache.AdPositionOperate;
import com.obnorex.merge.cache.AdSourceOperate;
import com.obnorex.merge.cache.ModuleLog;
import com.obnorex.merge.manager.AdManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdStorage {

    public static AdStorage instance = null;

    /**
     * Every read and write in this class uses this file name. It is public and not final, so
     * reassigning it sends all later calls to a different file, and data saved under the old name
     * is no longer seen.
     */
    public static String prefsName = "adListInfoData";

    private AdStorage() {
    }

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls still produce
     * one object; the class has no instance fields, so the object holds no data.
     */
    public static synchronized AdStorage getInstance() {
        if (instance == null) {
            instance = new AdStorage();
        }
        return instance;
    }

    /**
     * Replaces the whole stored array with the given list. An empty list stores "[]", which
     * loadSourceOperates then turns into null. If any step throws, for example a null list or a
     * failing toJson, the trace is printed and nothing is written, because the commit runs only
     * after the loop completes.
     */
    public static void saveSourceOperates(Context context, ArrayList<AdSourceOperate> operates) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < operates.size(); i++) {
                AdSourceOperate op = operates.get(i);
                JSONObject jsonObject = op.toJson();
                jsonArray.put(jsonObject);
            }
            SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            edit.putString("AdSourceOperates", jsonArray.toString());
            // The boolean result of commit is ignored, so a failed disk write goes unnoticed here.
            edit.commit();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Returns null rather than an empty list when the key is absent, the string is empty, the
     * array is empty or parsing fails, so callers must check for null. The optString and optInt
     * calls turn missing keys into "" or 0 instead of throwing. The key names read here must match
     * the ones AdSourceOperate.toJson writes, or the counters load as 0.
     */
    public static ArrayList<AdSourceOperate> loadSourceOperates(Context context) {
        ArrayList<AdSourceOperate> operates = null;
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String jsonString = preferences.getString("AdSourceOperates", "");
        try {
            if (jsonString.length() > 0) {
                JSONArray jsonArray = new JSONArray(jsonString);
                if (jsonArray.length() > 0) {
                    // only published once every entry parsed; a failure leaves the result null
                    ArrayList<AdSourceOperate> loaded = new ArrayList<AdSourceOperate>();
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        // Throws when an element is not a JSON object; the catch below then
                        // swallows the error silently, with no trace.
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AdSourceOperate op = new AdSourceOperate();
                        op.sourceName = jsonObject.optString("sourceName");
                        op.requestTimes = jsonObject.optInt("requestTimes");
                        op.fillTimes = jsonObject.optInt("fillTimes");
                        op.showTimes = jsonObject.optInt("showTimes");
                        op.clickTimes = jsonObject.optInt("clickTimes");
                        loaded.add(op);
                    }
                    operates = loaded;
                }
            }
        } catch (Throwable t) {

        }
        return operates;
    }

    /**
     * Uses the same pattern as saveSourceOperates, under the "AdPositionOperates" key. Because
     * each save overwrites that key, saving a partial list discards any entries it leaves out.
     */
    public static void savePositionOperates(Context context, ArrayList<AdPositionOperate> operates) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < operates.size(); i++) {
                AdPositionOperate op = operates.get(i);
                JSONObject jsonObject = op.toJson();
                jsonArray.put(jsonObject);
            }
            SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            edit.putString("AdPositionOperates", jsonArray.toString());
            edit.commit();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Follows the same null rules as loadSourceOperates. An entry with no positionName or
     * sourceName gets "", and its missing counters get 0.
     */
    public static ArrayList<AdPositionOperate> loadPositionOperates(Context context) {
        ArrayList<AdPositionOperate> operates = null;
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String jsonString = preferences.getString("AdPositionOperates", "");
        try {
            if (jsonString.length() > 0) {
                JSONArray jsonArray = new JSONArray(jsonString);
                if (jsonArray.length() > 0) {
                    ArrayList<AdPositionOperate> loaded = new ArrayList<AdPositionOperate>();
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AdPositionOperate op = new AdPositionOperate();
                        op.positionName = jsonObject.optString("positionName");
                        op.sourceName = jsonObject.optString("sourceName");
                        op.showTimes = jsonObject.optInt("showTimes");
                        op.clickTimes = jsonObject.optInt("clickTimes");
                        loaded.add(op);
                    }
                    operates = loaded;
                }
            }
        } catch (Throwable t) {

        }
        return operates;
    }

    /**
     * Saves the logs under "RecommendLogs" with the same all-or-nothing write as the other savers.
     */
    public static void saveRecommendLogs(Context context, ArrayList<ModuleLog> logs) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < logs.size(); i++) {
                ModuleLog log = logs.get(i);
                JSONObject jsonObject = log.toJson();
                jsonArray.put(jsonObject);
            }
            SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            edit.putString("RecommendLogs", jsonArray.toString());
            edit.commit();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Unlike the other two loaders, this one prints the stack trace on a parse failure, but it
     * still returns null in that case.
     */
    public static ArrayList<ModuleLog> loadRecommendLogs(Context context) {
        ArrayList<ModuleLog> logs = null;
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String jsonString = preferences.getString("RecommendLogs", "");
        try {
            if (jsonString.length() > 0) {
                JSONArray jsonArray = new JSONArray(jsonString);
                if (jsonArray.length() > 0) {
                    ArrayList<ModuleLog> loaded = new ArrayList<ModuleLog>();
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ModuleLog log = new ModuleLog();
                        log.moduleId = jsonObject.optInt("moduleId");
                        log.itemId = jsonObject.optInt("itemId");
                        log.views = jsonObject.optInt("views");
                        log.clicks = jsonObject.optInt("clicks");
                        log.impressions = jsonObject.optInt("impressions");
                        loaded.add(log);
                    }
                    logs = loaded;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return logs;
    }

    /**
     * Returns "" when no data source has been stored yet.
     */
    public static String getAdDataSource(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return preferences.getString("AdDataSource", "");
    }

    public static void setAdDataSource(Context context, String dataSource) {
        SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        edit.putString("AdDataSource", dataSource);
        edit.commit();
    }

    /**
     * Returns "" until setDeviceAaid has stored a value.
     */
    public static String getDeviceAaid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return preferences.getString("device_aaid", "");
    }

    public static void setDeviceAaid(Context context, String aaid) {
        SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        edit.putString("device_aaid", aaid);
        edit.commit();
    }

    /**
     * Returns 1 until markFirstActiveDone stores 0, and also returns 1 when the context is null.
     * Callers can therefore treat 1 as "not yet marked".
     */
    public static int getFirstActive(Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            return preferences.getInt("first_active", 1);
        } else {
            return 1;
        }
    }

    /**
     * Does nothing when the context is null, so getFirstActive keeps returning 1 afterwards.
     */
    public static void markFirstActiveDone(Context context) {
        if (context != null) {
            SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            edit.putInt("first_active", 0);
            edit.commit();
        }
    }

    /**
     * Returns 0 when the key has never been stored, but returns 1 when the context is null.
     */
    public static long getLastCacheAdStartTime(Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            return preferences.getLong("last_cache_ad_start_time", 0);
        } else {
            return 1;
        }
    }

    public static void setLastCacheAdStartTime(Context context, long startTime) {
        if (context != null) {
            SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            edit.putLong("last_cache_ad_start_time", startTime);
            edit.commit();
        }
    }

    /**
     * Returns 0 before any setCacheAdTimes call, and 1 when the context is null.
     */
    public static int getCacheAdTimes(Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            return preferences.getInt("cache_ad_times", 0);
        } else {
            return 1;
        }
    }

    public static void setCacheAdTimes(Context context, int times) {
        if (context != null) {
            SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            edit.putInt("cache_ad_times", times);
            edit.commit();
        }
    }

    /**
     * Adds to the stored total with a read followed by a write. For example, a stored value of 30
     * and an amount of 20 give 50, and a negative amount lowers the total. A null context skips
     * the update.
     */
    public static void addRewardHbAmount(Context context, int amount) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            int nowAmount = amount + preferences.getInt("reward_hb_amount", 0);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt("reward_hb_amount", nowAmount);
            edit.commit();
        }
    }

    /**
     * Reads the context from the AdManager singleton, so it returns 0 until appContext has been
     * set.
     */
    public static int getRewardHbAmount() {
        Context context = AdManager.getInstance().appContext;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            return preferences.getInt("reward_hb_amount", 0);
        } else {
            return 0;
        }
    }

    /**
     * Stores 0 instead of removing the key; it does nothing while AdManager's appContext is still
     * null.
     */
    public static void resetRewardHbAmount() {
        Context context = AdManager.getInstance().appContext;
        if (context != null) {
            SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            edit.putInt("reward_hb_amount", 0);
            edit.commit();
        }
    }

}
