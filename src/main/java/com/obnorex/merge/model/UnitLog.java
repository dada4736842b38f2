/*
 * Report row of one ad unit; matcheds carries the fill count.
 */
package com.obnorex.merge.model;

public final class UnitLog {

    public String unit;
    public int reqs;
    public int matcheds;
    public int impressions;
    public int clicks;
}
