package com.obnorex.merge.model;

import com.obnorex.merge.cache.CacheAdSlot;

public final class AdSource {

    public String type;
    public String appId;
    public String appKey;
    public String unitType;
    public String unitId;
    public String unitParam;
    public int priority;
    public CacheAdSlot slot;

    // makes the slot of this source and inits its agent
    public void prepare() {
        slot = new CacheAdSlot();
        slot.agent = type;
        slot.type = unitType;
        slot.codeId = unitId;
        slot.appId = appId;
        slot.appKey = appKey;
        slot.priority = priority;
        // the same source gets the same id on every run: its counts are kept under it
        slot.adSid = type + "_" + unitType + "_" + unitId;
        slot.initAgent();
    }

    @Override
    public String toString() {
        return "AdSource{type:" + type + ",unitType:" + unitType + ",unitId:" + unitId + ",priority:" + priority + "}";
    }
}
