/*
 * Events a host app receives for one interstitial show. AdManager calls onFail with its refusal or
 * no-cache reason when nothing can be shown.
 */
package com.obnorex.merge;

public interface InterstitialCallback {

    void onAdShow();

    void onAdClicked();

    void onAdClosed();

    void onFail(String msg);
}
