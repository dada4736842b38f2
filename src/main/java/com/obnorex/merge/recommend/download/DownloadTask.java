/*
 * Downloads an APK from url on the thread that runs it, then hands the verified file to
 * ApkInstaller.openOrInstall. If a file with the same name already exists and its MD5 matches, the
 * download is skipped. Otherwise the data is streamed in 1024-byte chunks. Each pass checks
 * installer.cancelled and updates installer.progress. The static downloadingFileName marks the
 * file as in progress and is cleared when run ends.
 */
package com.obnorex.merge.recommend.download;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.obnorex.merge.util.SdkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadTask implements Runnable {
  final ApkInstaller installer;
  final String md5;
  final String url;

  public DownloadTask(ApkInstaller installer, String url, String md5) {
    this.installer = installer;
    this.url = url;
    this.md5 = md5;
  }

  public final void run() {
    try {
      if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        return;
      }
      // The file name is the text after the last slash, so "a/b/app.apk" gives "app.apk". A URL
      // with no slash yields the whole string.
      String fileName = url.substring(url.lastIndexOf("/") + 1);
      // With write permission the file goes to the shared Downloads folder, and otherwise to the
      // app's cache directory.
      if (ContextCompat.checkSelfPermission(SdkInfo.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
        this.installer.downloadDir = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS;
      } else {
        this.installer.downloadDir = SdkInfo.getActivity().getCacheDir().getPath();
      }
      File dir = new File(this.installer.downloadDir);
      if (!dir.exists()) {
        dir.mkdir();
      }
      File apkFile = new File(this.installer.downloadDir, fileName);
      // 已下载且校验一致时不再重复下载
      if (apkFile.exists() && FileMd5.computeMd5(this.installer.downloadDir + "/" + fileName).equalsIgnoreCase(this.md5)) {
        ApkInstaller.openOrInstall(installer, fileName);
        return;
      }
      SdkInfo.getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(SdkInfo.getActivity(), "已开始下载", Toast.LENGTH_LONG).show();
        }
      });
      ApkInstaller.downloadingFileName = fileName;
      FileOutputStream fos = new FileOutputStream(apkFile); // 实例化FileOutputStream
      HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
      connection.connect();
      InputStream is = connection.getInputStream();
      // getContentLength returns -1 when the server sends no length, so progress is then not a
      // percentage.
      int fileSize = connection.getContentLength();
      byte[] buffer = new byte[1024];
      int offset = 0;
      for (; ; ) {
        if (this.installer.cancelled) {
          break;
        }
        int len = is.read(buffer);
        offset += len;
        // Progress is a percentage of the reported size. For example, 512000 of 1024000 bytes
        // gives 50.
        this.installer.progress = (int) (offset / (float) fileSize * 100.0F);
        // read returns -1 at end of stream, and only then is the finished file checked and opened.
        if (len < 0) {
          // 下载完成且校验一致时才打开或安装
          if (FileMd5.computeMd5(this.installer.downloadDir + "/" + fileName).equalsIgnoreCase(this.md5)) {
            ApkInstaller.openOrInstall(installer, fileName);
          }
          ApkInstaller.downloadingFileName = "";
          break;
        }
        fos.write(buffer,0,len);
      }
      fos.close();
      is.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // This clears the marker even when an exception ends the download.
      ApkInstaller.downloadingFileName = "";
    }
  }
}
