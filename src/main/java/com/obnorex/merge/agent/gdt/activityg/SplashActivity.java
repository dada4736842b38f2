/*
 * Shows a GDT splash ad full screen, then closes itself and reports the close through AgentBridge.
 * onCreate reads the app id, placement id, position name and ad sid from the launching Intent. On
 * Android 6.0 and later it checks runtime permissions first, and the ad is fetched either at once
 * or after onRequestPermissionsResult sees them granted. SDK callbacks drive the rest: onADPresent
 * hides the placeholder, onADTick updates the skip countdown, and onADDismissed or onNoAD end the
 * activity. canJump, which onPause clears and onResume sets, decides whether a dismissal closes
 * the screen at once or waits until the user is back on it.
 */
package com.obnorex.merge.agent.gdt.activityg;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.minigame.lib_gdt.R;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own SplashADListener, so every SDK callback lands on this instance and uses the
 * fields set in onCreate.
 */
public class SplashActivity extends Activity implements SplashADListener {


  private SplashAD splashAD;
  String appid;
  String posid; // 开屏广告 posID。
  private ViewGroup container;

  /**
   * Format for the skip button; onADTick passes the whole seconds left into the %d.
   */
  private final static String SKIP_TEXT = "点击跳过 %d";
  /**
   * True only while this screen can close right away; see next() for how it pairs with onPause and
   * onResume.
   */
  public boolean canJump = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activityg_splash);


    container = (ViewGroup) this.findViewById(R.id.splash_container);
    skipView = (TextView) findViewById(R.id.skip_view);
    splashHolder = (ImageView) findViewById(R.id.splash_holder);

    // The placeholder image is looked up by name at run time, and only a positive resource id is
    // applied; otherwise the layout's own image stays.
    int splashImageId = ResourceUtil.getResId(SplashActivity.this, "game_splash", "drawable");
    if (splashImageId > 0) {
      splashHolder.setImageResource(splashImageId);
    }

    appid = getIntent().getStringExtra("app_id");
    posid = getIntent().getStringExtra("pos_id");
    mPositionName = getIntent().getStringExtra("positionName");
    mAdSid = getIntent().getStringExtra("adSid");

    boolean isNeedLogo = getIntent().getBooleanExtra("need_logo", true);
    if (!isNeedLogo) {
      findViewById(R.id.app_logo).setVisibility(View.GONE);
    }
    findViewById(R.id.app_logo).setVisibility(View.GONE);

    // Runtime permissions exist from API 23, so only there is the fetch deferred to the permission
    // check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      checkAndRequestPermission();
    } else {
      // 如果是Android6.0以下的机器，默认在安装时获得了所有权限，可以直接调用SDK
      fetchSplashAD(this, container, skipView, appid, posid, this, 0);
    }
  }


  /**
   * 拉取开屏广告并在容器中展示。
   * @param activity      展示广告的activity
   * @param adContainer   展示广告的大容器
   * @param skipContainer 自定义的跳过按钮
   * @param appId         应用ID
   * @param posId         广告位ID
   * @param adListener    广告状态监听器
   * @param fetchDelay    拉取广告的超时时长
   */
  private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                             String appId, String posId, SplashADListener adListener, int fetchDelay) {
    // Stamped before the SDK call so that onNoAD can measure how long the fetch took.
    fetchSplashADTime = System.currentTimeMillis();
    // Every caller in this class passes a fetchDelay of 0.
    splashAD = new SplashAD(activity, skipContainer, appId, posId, adListener, fetchDelay);
    splashAD.fetchAndShowIn(adContainer);
  }

  private TextView skipView;
  private ImageView splashHolder;

  @TargetApi(Build.VERSION_CODES.M)
  private void checkAndRequestPermission() {
    // Each of the three permissions not yet granted is collected; if all are granted the list
    // stays empty and the ad is fetched at once.
    List<String> lackPermissions = new ArrayList<String>();
    if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
        PackageManager.PERMISSION_GRANTED) {
      lackPermissions.add(Manifest.permission.READ_PHONE_STATE);
    }

    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
        PackageManager.PERMISSION_GRANTED) {
      lackPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) !=
        PackageManager.PERMISSION_GRANTED) {
      lackPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    // 如果需要的权限都已经有了，那么直接调用SDK
    if (lackPermissions.size() == 0) {
      fetchSplashAD(this, container, skipView, appid, posid, this, 0);
    } else {
      // 否则的话需要让用户主动授予权限
      String[] requestPermissions = new String[lackPermissions.size()];
      lackPermissions.toArray(requestPermissions);
      // The answer arrives in onRequestPermissionsResult, which checks for this same code 1024.
      requestPermissions(requestPermissions, 1024);
    }
  }

  // 判断用户是否授予了相应的权限
  private boolean hasAllPermissionsGranted(int[] grantResults) {
    // An empty result array contains no denial, so it counts as all granted.
    for (int grantResult : grantResults) {
      if (grantResult == PackageManager.PERMISSION_DENIED) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Any other request code, or a single denial, takes the else branch, which closes the splash
    // and opens this app's system settings page.
    if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
      fetchSplashAD(this, container, skipView, appid, posid, this, 0);
    } else {
      Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
      AgentBridge.adClose("Splash");
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      intent.setData(Uri.parse("package:" + getPackageName()));
      startActivity(intent);
      finish();
    }
  }

  @Override
  public void onADPresent() {
    // 广告成功展示时调用
    LogInfo.info("gdt SplashADPresent");
    // INVISIBLE rather than GONE keeps the placeholder's space in the layout while the ad covers
    // it.
    splashHolder.setVisibility(View.INVISIBLE);
    AdOperateManager.getInstance().countFill(mAdSid);
  }

  @Override
  public void onADDismissed() {
    // 广告关闭时调用
    LogInfo.info("gdt SplashADDismissed");
    // A dismissal closes the screen now only if canJump is already true; otherwise next() just
    // sets it.
    next();
  }

  @Override
  public void onNoAD(AdError error) {
    LogInfo.error("gdt splash error code:" + error.getErrorCode() + " msg:" + error.getErrorMsg());
    // 保证无广告时开屏页至少停留 minSplashTimeWhenNoAD 毫秒
    long delta = System.currentTimeMillis() - fetchSplashADTime;
    // Example: if the fetch failed 500 ms after it started, remain is 1500, so the screen stays up
    // 2000 ms in all; after 2500 ms remain is 0.
    long remain = delta > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD - delta;
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        AgentBridge.adClose("Splash");
        finish();
      }
    }, remain);
    LogInfo.info("gdt splash error, retry show splash");
    // A new splash is requested right away, while the delayed finish above still runs later.
    AgentBridge.showSplash(mPositionName);
  }

  @Override
  public void onADClicked() {
    // 广告被点击时调用
    LogInfo.info("gdt SplashADClicked");
    AdOperateManager.getInstance().countClick(mPositionName,mAdSid);
  }

  @Override
  public void onADTick(long millisUntilFinished) {
    // 广告倒计时回调
    LogInfo.info("gdt SplashADTick " + millisUntilFinished + "ms");
    // Milliseconds are rounded to whole seconds, e.g. 4600 ms shows 5 and 4400 ms shows 4.
    skipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
  }

  @Override
  public void onADExposure() {
    // 广告曝光时调用
    LogInfo.info("gdt SplashADExposure");
    AdOperateManager.getInstance().countShow(mPositionName,mAdSid);
    // The show is counted and the GDT splash try-show state is reset on exposure, not on
    // presentation.
    AgentBridge.resetTryShow("GDT", "Splash");
  }

  @Override
  public void onADLoaded(long expireTimestamp) {
    // 广告加载成功回调
  }

  /**
   * Two-step close: the first call after a pause only sets canJump, and the next call finishes. If
   * the ad is dismissed while another screen covers this one, onPause has already cleared canJump,
   * so next() sets it, and the following onResume calls next() again to close.
   */
  private void next() {
    if (canJump) {
      AgentBridge.adClose("Splash");
      finish();
    } else {
      canJump = true;
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    canJump = false;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // On the first resume canJump is false, so nothing closes; it is then set to true so that a
    // later dismissal can close at once.
    if (canJump) {
      next();
    }
    canJump = true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Drops the delayed finish that onNoAD may have posted, so it cannot run after the activity is
    // destroyed.
    handler.removeCallbacksAndMessages(null);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returning true for Back and Home keeps the activity's default key handling from running,
    // such as Back finishing it.
    if ((keyCode == KeyEvent.KEYCODE_BACK) || keyCode == KeyEvent.KEYCODE_HOME) {
      return true;//不执行父类点击事件
    }
    return super.onKeyDown(keyCode, event);//继续执行父类其他点击事件
  }

  /**
   * Minimum time in milliseconds the screen stays up when no ad comes back.
   */
  private int minSplashTimeWhenNoAD = 2000;
  private long fetchSplashADTime = 0;
  /**
   * Bound to the main looper so the delayed finish runs on the UI thread.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  String mPositionName;
  String mAdSid;
}
