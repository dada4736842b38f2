/*
 * Counts requests, fills, shows and clicks for each ad source, shows and clicks for each position
 * and source pair, and recommend impressions for each module and item, in three lists read lazily
 * from AdStorage. Each count method finds or appends the matching entry, raises one field, then
 * writes the whole changed list back. report() copies the lists into an AdStatsRequest and a
 * ClickLogRequest, starts a RequestRetry for each non-empty group, then empties and saves all
 * three lists. Every public method locks the one instance, and storage goes through AdManager's
 * appContext, which must be set before any count or report.
 */
package com.obnorex.merge.manager;

import android.content.Context;

import com.obnorex.merge.cache.AdPositionOperate;
import com.obnorex.merge.cache.AdSourceOperate;
import com.obnorex.merge.cache.ModuleLog;
import com.obnorex.merge.http.message.AdStatsRequest;
import com.obnorex.merge.http.message.ClickLogRequest;
import com.obnorex.merge.model.ItemLog;
import com.obnorex.merge.model.PositionLog;
import com.obnorex.merge.model.UnitLog;
import com.obnorex.merge.retry.RequestRetry;
import com.obnorex.merge.storage.AdStorage;

import java.util.ArrayList;
import java.util.LinkedHashMap;

// counts requests, fills, shows and clicks per source and position, and recommend impressions, kept in AdStorage
public final class AdOperateManager {

    public static AdOperateManager instance = null;

    /**
     * Null until load() runs; load checks only this list, so all three lists are read from storage
     * together, once per instance.
     */
    private ArrayList<AdSourceOperate> sourceOperates;
    private ArrayList<AdPositionOperate> positionOperates;
    private ArrayList<ModuleLog> recommendLogs;

    private AdOperateManager() {
    }

    public static synchronized AdOperateManager getInstance() {
        if (instance == null) {
            instance = new AdOperateManager();
        }
        return instance;
    }

    private Context context() {
        return AdManager.getInstance().appContext;
    }

    /**
     * Runs at the start of every lookup and report; any list storage returns as null becomes
     * empty, so later code can iterate without null checks.
     */
    private void load() {
        if (sourceOperates == null) {
            sourceOperates = AdStorage.loadSourceOperates(context());
            positionOperates = AdStorage.loadPositionOperates(context());
            recommendLogs = AdStorage.loadRecommendLogs(context());
            if (sourceOperates == null) {
                sourceOperates = new ArrayList<AdSourceOperate>();
            }
            if (positionOperates == null) {
                positionOperates = new ArrayList<AdPositionOperate>();
            }
            if (recommendLogs == null) {
                recommendLogs = new ArrayList<ModuleLog>();
            }
        }
    }

    /**
     * Linear search by source id; an unknown id appends a fresh entry, so the first count for a
     * source creates it and report() later sends it.
     */
    private AdSourceOperate source(String adSid) {
        load();
        for (AdSourceOperate op : sourceOperates) {
            if (op.sourceName.equals(adSid)) {
                return op;
            }
        }
        AdSourceOperate op = new AdSourceOperate();
        op.sourceName = adSid;
        sourceOperates.add(op);
        return op;
    }

    /**
     * Entries are keyed by the pair, so one position shown with two sources holds two entries,
     * which report() merges into one PositionLog.
     */
    private AdPositionOperate position(String position, String adSid) {
        load();
        for (AdPositionOperate op : positionOperates) {
            if (op.positionName.equals(position) && op.sourceName.equals(adSid)) {
                return op;
            }
        }
        AdPositionOperate op = new AdPositionOperate();
        op.positionName = position;
        op.sourceName = adSid;
        positionOperates.add(op);
        return op;
    }

    public synchronized void countRequest(String adSid) {
        source(adSid).requestTimes++;
        // The whole list is saved after each increment, so a count survives the process ending
        // before the next report.
        AdStorage.saveSourceOperates(context(), sourceOperates);
    }

    public synchronized void countFill(String adSid) {
        source(adSid).fillTimes++;
        AdStorage.saveSourceOperates(context(), sourceOperates);
    }

    /**
     * Raises the source total and the position-and-source entry together: countShow("home", "x")
     * twice gives source x two shows and the (home, x) entry two shows.
     */
    public synchronized void countShow(String position, String adSid) {
        source(adSid).showTimes++;
        position(position, adSid).showTimes++;
        AdStorage.saveSourceOperates(context(), sourceOperates);
        AdStorage.savePositionOperates(context(), positionOperates);
    }

    public synchronized void countClick(String position, String adSid) {
        source(adSid).clickTimes++;
        position(position, adSid).clickTimes++;
        AdStorage.saveSourceOperates(context(), sourceOperates);
        AdStorage.savePositionOperates(context(), positionOperates);
    }

    /**
     * position is stored as the module id; only impressions is raised here, so views and clicks of
     * a new ModuleLog keep their defaults.
     */
    public synchronized void countRecommendImpression(int position, int id) {
        load();
        ModuleLog log = null;
        for (ModuleLog each : recommendLogs) {
            if (each.moduleId == position && each.itemId == id) {
                log = each;
                break;
            }
        }
        if (log == null) {
            log = new ModuleLog();
            log.moduleId = position;
            log.itemId = id;
            recommendLogs.add(log);
        }
        log.impressions++;
        AdStorage.saveRecommendLogs(context(), recommendLogs);
    }

    // at init: the counts kept from before are sent, then cleared
    public synchronized void report() {
        load();
        // Position logs are built only inside this branch, so they are not sent when there are no
        // source entries.
        if (!sourceOperates.isEmpty()) {
            AdStatsRequest request = new AdStatsRequest();
            request.unitLogs = new ArrayList<UnitLog>();
            for (AdSourceOperate op : sourceOperates) {
                UnitLog log = new UnitLog();
                log.unit = op.sourceName;
                log.reqs = op.requestTimes;
                log.matcheds = op.fillTimes;
                log.impressions = op.showTimes;
                log.clicks = op.clickTimes;
                request.unitLogs.add(log);
            }
            // LinkedHashMap keeps positions in first-seen order; entries (home, a: 3 shows, 1
            // click) and (home, b: 2 shows, 0 clicks) merge into home with count 2, impressions 5,
            // clicks 1.
            LinkedHashMap<String, PositionLog> byPosition = new LinkedHashMap<String, PositionLog>();
            for (AdPositionOperate op : positionOperates) {
                PositionLog log = byPosition.get(op.positionName);
                if (log == null) {
                    log = new PositionLog();
                    log.name = op.positionName;
                    byPosition.put(op.positionName, log);
                }
                log.count++;
                log.impressions += op.showTimes;
                log.clicks += op.clickTimes;
            }
            request.posLogs = new ArrayList<PositionLog>(byPosition.values());
            // The request holds its own UnitLog and PositionLog objects with copied numbers, so
            // clearing the lists below does not change what it sends.
            new RequestRetry(request).start();
        }
        if (!recommendLogs.isEmpty()) {
            ClickLogRequest request = new ClickLogRequest();
            request.logs = new ArrayList<ItemLog>();
            for (ModuleLog op : recommendLogs) {
                ItemLog log = new ItemLog();
                log.moduleId = op.moduleId;
                log.itemId = op.itemId;
                log.views = op.views;
                log.clicks = op.clicks;
                log.impressions = op.impressions;
                request.logs.add(log);
            }
            new RequestRetry(request).start();
        }
        // The reset does not wait for any reply from the requests started above, and the emptied
        // lists are saved so the same counts are not reported twice.
        sourceOperates.clear();
        positionOperates.clear();
        recommendLogs.clear();
        AdStorage.saveSourceOperates(context(), sourceOperates);
        AdStorage.savePositionOperates(context(), positionOperates);
        AdStorage.saveRecommendLogs(context(), recommendLogs);
    }
}
