package com.obnorex.merge.example;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

// runs the example app under Robolectric against the config server stand-in (not part of the test suite)
@RunWith(RobolectricTestRunner.class)
public class ExampleMain {

    // the URL goes by a system property: Robolectric loads this class again in its own class loader
    private static final String SERVER_URL = "example.serverUrl";

    public static void main(String[] args) throws Exception {
        HttpServer server = ConfigServer.start(0, "stubs/config-data.json");
        System.setProperty(SERVER_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        Result result;
        try {
            result = JUnitCore.runClasses(ExampleMain.class);
        } finally {
            server.stop(0);
        }
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.toString());
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class);
        intent.putExtra(ExampleActivity.EXTRA_SERVER_URL, System.getProperty(SERVER_URL));
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class, intent).setup();
        // the config arrives and the agents cache their first ads
        for (int i = 0; i < 40; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        controller.get().showAds();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
    }
}
