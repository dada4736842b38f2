/*
 * Report totals for one position; count is the number of merged source entries.
 */
package com.obnorex.merge.model;

public final class PositionLog {

    public String name;
    public int count;
    public int impressions;
    public int clicks;
}
