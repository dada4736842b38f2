/*
 * Events a host app receives for one reward video show. AdManager reports a refused or uncached
 * show through onFail with the reason.
 */
package com.obnorex.merge;

public interface RewardVideoCallback {

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onVideoComplete();

    void onReward(String position, String name, int amount);

    void onVideoError(int code, String msg);

    void onFail(String msg);
}
