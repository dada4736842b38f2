/*
 * Report row of one module and item's views, clicks and impressions.
 */
package com.obnorex.merge.model;

public final class ItemLog {

    public int moduleId;
    public int itemId;
    public int views;
    public int clicks;
    public int impressions;
}
