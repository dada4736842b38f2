/*
 * Sets up an activity whose whole content is one FrameLayout and inits the SDK when it is created,
 * using the server URL from the launching intent. When showAds is called, it asks for a banner in
 * that layout, then an interstitial and a reward video whose callbacks only print each event to
 * standard output. Until the config answer has added positions, the interstitial and reward video
 * requests end in onFail with a "no ... position" reason.
 */
package com.obnorex.merge.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.SdkManager;

// the app's part: init the SDK against the config server, then show a banner, an interstitial and a reward video
public class ExampleActivity extends Activity {

    /**
     * Intent extra key for the config server URL. If the extra is missing, getStringExtra gives
     * null, and that null is passed to SdkInfo.init.
     */
    public static final String EXTRA_SERVER_URL = "serverUrl";

    private FrameLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new FrameLayout(this);
        setContentView(layout);
        // This runs on every onCreate, so a recreated activity inits the SDK again and starts a
        // new init request and a new module-list request.
        SdkManager.init(this, "demo-app", "example", getIntent().getStringExtra(EXTRA_SERVER_URL));
    }

    public void showAds() {
        // The banner goes into the same FrameLayout that serves as the activity's content view.
        SdkManager.showBanner("banner_main", layout);
        SdkManager.showInterstitial("interstitial_main", new InterstitialCallback() {
            @Override
            public void onAdShow() {
                System.out.println("interstitial onAdShow");
            }

            @Override
            public void onAdClicked() {
                System.out.println("interstitial onAdClicked");
            }

            @Override
            public void onAdClosed() {
                System.out.println("interstitial onAdClosed");
            }

            @Override
            public void onFail(String reason) {
                System.out.println("interstitial onFail " + reason);
            }
        });
        SdkManager.showRewardVideo("reward_main", new RewardVideoCallback() {
            @Override
            public void onAdShow() {
                System.out.println("reward onAdShow");
            }

            @Override
            public void onAdClick() {
                System.out.println("reward onAdClick");
            }

            @Override
            public void onAdClose() {
                System.out.println("reward onAdClose");
            }

            @Override
            public void onVideoComplete() {
                System.out.println("reward onVideoComplete");
            }

            @Override
            public void onReward(String position, String name, int amount) {
                System.out.println("reward onReward position=" + position + " name=" + name + " amount=" + amount);
            }

            @Override
            public void onVideoError(int code, String message) {
                System.out.println("reward onVideoError " + code + " " + message);
            }

            @Override
            public void onFail(String reason) {
                System.out.println("reward onFail " + reason);
            }
        });
    }
}
