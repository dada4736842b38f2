/*
 * Full-screen activity that loads one CSJ splash ad for the code id, position name and ad source
 * id in its intent extras, and puts the ad's view in a FrameLayout. Fill, show and click are
 * counted through AdOperateManager, and a show clears the Splash try-show marks so the next splash
 * round starts fresh. A load failure hands the position back to AdManager to try the next splash
 * slot. Skip, time-over and failure all go through close, which records the close time and
 * finishes the activity once.
 */
package com.obnorex.merge.agent.csj.activityc;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;

public class SplashActivity extends Activity {

    private FrameLayout mSplashContainer;
    private String mCodeId;
    private String mPositionName;
    private String mAdSid;
    /**
     * Guards close so that adClose and finish run at most once, even when a failure and a skip
     * both arrive.
     */
    private boolean mClosed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSplashContainer = new FrameLayout(this);
        setContentView(mSplashContainer);

        mCodeId = getIntent().getStringExtra("pos_id");
        mPositionName = getIntent().getStringExtra("positionName");
        mAdSid = getIntent().getStringExtra("adSid");
        loadSplashAd();
    }

    private void loadSplashAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        TTAdManagerHolder.get().createAdNative(this).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                onNoAd("csj splash error code:" + code + " msg:" + message);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                View view = ad == null ? null : ad.getSplashView();
                // A finishing activity also counts as no ad. In that case the view is not added to
                // a window that is going away, and the waterfall still moves on.
                if (view == null || isFinishing()) {
                    onNoAd("csj splash: no view");
                    return;
                }
                LogInfo.info("csj splash loaded");
                // Fill is counted only once the view is usable, and only against the ad source id;
                // show and click below also carry the position name.
                AdOperateManager.getInstance().countFill(mAdSid);
                mSplashContainer.removeAllViews();
                mSplashContainer.addView(view);
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        LogInfo.info("csj splash clicked");
                        AdOperateManager.getInstance().countClick(mPositionName, mAdSid);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogInfo.info("csj splash show");
                        AdOperateManager.getInstance().countShow(mPositionName, mAdSid);
                        // A successful show clears the try-show mark on every Splash slot, so a
                        // later showSplash round can pick this network again.
                        AgentBridge.resetTryShow("CSJ", "Splash");
                    }

                    @Override
                    public void onAdSkip() {
                        LogInfo.info("csj splash skip");
                        close();
                    }

                    @Override
                    public void onAdTimeOver() {
                        LogInfo.info("csj splash time over");
                        close();
                    }
                });
            }
        });
    }

    private void onNoAd(String message) {
        LogInfo.error(message);
        LogInfo.info("csj splash error, retry show splash");
        // The next slot is requested before this activity closes. showNextSplash logs and stops
        // once every supplier's Splash slot has been tried.
        AgentBridge.showSplash(mPositionName);
        close();
    }

    /**
     * Records the Splash close time in AdManager, which starts the splashLimitInterval wait that
     * refuse checks, then finishes the activity.
     */
    private void close() {
        if (mClosed) {
            return;
        }
        mClosed = true;
        AgentBridge.adClose("Splash");
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home key events are reported as handled, so the default key handling never
        // receives them while the splash is open.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
