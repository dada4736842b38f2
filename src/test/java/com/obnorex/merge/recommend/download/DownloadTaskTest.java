package com.obnorex.merge.recommend.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.obnorex.merge.SdkTestBase;
import com.obnorex.merge.storage.AdStorage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

public class DownloadTaskTest extends SdkTestBase {

    @Test
    public void downloadsOnceChecksTheMd5AndInstalls() throws Exception {
        init("GDT");
        final byte[] apk = "not really an apk".getBytes("UTF-8");
        final AtomicInteger downloads = new AtomicInteger();
        server.createContext("/game.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                downloads.incrementAndGet();
                exchange.sendResponseHeaders(200, apk.length);
                exchange.getResponseBody().write(apk);
                exchange.close();
            }
        });
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName installerActivity = new ComponentName("com.android.packageinstaller", "InstallActivity");
        packages.addActivityIfNotPresent(installerActivity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("application/vnd.android.package-archive");
        packages.addIntentFilterForActivity(installerActivity, filter);
        ApkInstaller installer = new ApkInstaller();
        installer.recommendPosition = 7;
        installer.recommendId = 71;

        new DownloadTask(installer, url() + "game.apk", "441f18c45d9c1af892034542fbadd0b7").run();
        File file = new File(installer.downloadDir, "game.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // not an apk the package manager can read: installed through the FileProvider
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("content://com.example.mesdk.qmfileProvider/download/game.apk application/vnd.android.package-archive",
                install.getData() + " " + install.getType());

        // the same md5: opened again without a download
        new DownloadTask(installer, url() + "game.apk", FileMd5.computeMd5(file.getPath()).toLowerCase()).run();
        assertEquals(1, downloads.get());
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(2, AdStorage.loadRecommendLogs(activity).get(0).impressions);
        // another md5 (the download altered on its way): downloaded again, neither opened nor installed
        new DownloadTask(installer, url() + "game.apk", "d41d8cd98f00b204e9800998ecf8427e").run();
        assertEquals(2, downloads.get());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // a real apk (this build's resource apk, package com.example.mesdk): opened when the installed one is not older
        final byte[] real = Files.readAllBytes(new File("target/r/res.apk").toPath());
        server.createContext("/real.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, real.length);
                exchange.getResponseBody().write(real);
                exchange.close();
            }
        });
        ComponentName launcher = new ComponentName("com.example.mesdk", "com.example.mesdk.Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, main);
        new DownloadTask(installer, url() + "real.apk", FileMd5.computeMd5("target/r/res.apk")).run();
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
        packages.getInternalMutablePackageInfo("com.example.mesdk").setLongVersionCode(-1);
        new DownloadTask(installer, url() + "real.apk", FileMd5.computeMd5("target/r/res.apk")).run();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
