package com.obnorex.merge;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.obnorex.merge.cache.AdSourceOperate;
import com.obnorex.merge.manager.AdManager;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.storage.AdStorage;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// the config server stand-in on a loopback port with src/test's data, an app activity, and a fresh SDK per init
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected HttpServer server;
    protected Activity activity;
    protected FrameLayout container;
    private final ByteArrayOutputStream served = new ByteArrayOutputStream();
    private final PrintStream out = System.out;

    @Before
    public void startServer() throws Exception {
        System.setOut(new PrintStream(served, true));
        server = ConfigServer.start(0, "src/test/resources/test-data.json");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.setOut(out);
    }

    protected String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    // a new start of the SDK for the app: waits for its config and module list, then lets the first ads cache
    protected void init(String appId) throws InterruptedException {
        AdManager.instance = null;
        AdOperateManager.instance = null;
        ShadowLog.clear();
        SdkManager.init(activity, appId, "test", url());
        logged("request 20000 done");
        logged("request 61000 done");
        idle();
    }

    protected static void logged(String text) throws InterruptedException {
        for (int i = 0; i < 200 && !ShadowLog.getLogsForTag("merge").toString().contains(text); i++) {
            Thread.sleep(25);
        }
    }

    // what the server printed of the requests it received, once the text is among them
    protected String served(String text) throws InterruptedException {
        for (int i = 0; i < 200 && !served.toString().contains(text); i++) {
            Thread.sleep(25);
        }
        return served.toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the kept counts of a unit: requests/fills/shows/clicks
    protected String counts(String adSid) {
        ArrayList<AdSourceOperate> ops = AdStorage.loadSourceOperates(activity);
        for (int i = 0; ops != null && i < ops.size(); i++) {
            AdSourceOperate op = ops.get(i);
            if (op.sourceName.equals(adSid)) {
                return op.requestTimes + "/" + op.fillTimes + "/" + op.showTimes + "/" + op.clickTimes;
            }
        }
        return "none";
    }

    // the app's callbacks, recorded in order
    public static class Events implements InterstitialCallback, RewardVideoCallback, MessageCallback, LoginListener {
        public final List<String> list = new ArrayList<String>();

        public void onAdShow() { list.add("show"); }
        public void onAdClicked() { list.add("click"); }
        public void onAdClosed() { list.add("close"); }
        public void onAdClick() { list.add("click"); }
        public void onAdClose() { list.add("close"); }
        public void onVideoComplete() { list.add("complete"); }
        public void onReward(String position, String name, int amount) { list.add("reward " + position + " " + name + " " + amount); }
        public void onVideoError(int code, String message) { list.add("error " + code); }
        public void onFail(String reason) { list.add("fail " + reason); }
        public void onComplete(boolean success) { list.add("login " + success); }

        @Override
        public String toString() {
            return list.toString();
        }
    }
}
