/*
 * Opens or installs an APK after DownloadTask has fetched it. DownloadTask fills in downloadDir,
 * updates progress and polls cancelled on the same instance before it calls openOrInstall.
 * openOrInstall compares the archive's version code with any installed copy of the same package.
 * It launches the installed app when that copy is as new or newer, and otherwise starts the system
 * installer.
 */
package com.obnorex.merge.recommend.download;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.SdkInfo;

import java.io.File;

public final class ApkInstaller {
  /**
   * This field is static and so shared by all downloads. DownloadTask sets it to the current file
   * name and resets it to "" when that download ends.
   */
  public static String downloadingFileName = "";

  /**
   * This must be set by DownloadTask.run before openOrInstall reads it.
   */
  String downloadDir;
  public int recommendPosition = 0;  //推荐位
  public int recommendId = 0;  //推荐项

  /**
   * progress runs from 0 to 100 and is written by DownloadTask. cancelled is checked before each
   * buffer read and ends the download loop.
   */
  int progress;
  boolean cancelled = false;

  private String version = "1.0";

  /**
   * From Android N onwards the file is exposed through a FileProvider content URI, with a read
   * grant, whose authority is the package name plus ".qmfileProvider". Older versions use a plain
   * file URI in a new task. The intent is started only if some activity resolves it, and any error
   * is printed and dropped.
   */
  static void install(File apkFile) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(SdkInfo.getActivity(), SdkInfo.getActivity().getPackageName() + ".qmfileProvider", apkFile),"application/vnd.android.package-archive");
      } else {
        intent.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      if(SdkInfo.getActivity().getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
        SdkInfo.getActivity().startActivity(intent);
      }
    }catch (Throwable e){
      e.printStackTrace();
    }
  }
  /**
   * The method does nothing when the file is missing, and counts an impression before deciding
   * what to do. For example, an archive with versionCode 10 against an installed 12 launches the
   * app, while against an installed 9 it installs. An unparsable archive or a package that is not
   * installed goes straight to install.
   */
  static void openOrInstall(ApkInstaller apkInstaller, String fileName) {
    File apkFile = new File(apkInstaller.downloadDir,fileName);
    if (apkFile.exists()) {
      AdOperateManager.getInstance().countRecommendImpression(apkInstaller.recommendPosition,apkInstaller.recommendId);
      PackageManager packageManager = SdkInfo.getActivity().getPackageManager();
      PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkInstaller.downloadDir+"/"+fileName, PackageManager.GET_ACTIVITIES);
      if(packageInfo != null) {
        String packageName = packageInfo.packageName;
        long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
        try {
          PackageInfo installedInfo = packageManager.getPackageInfo(packageName, 0);
          if(installedInfo != null){
            long installedVersionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? installedInfo.getLongVersionCode() : installedInfo.versionCode;
            // 已安装版本不低于下载的版本时直接启动,否则安装
            if (installedVersionCode >= versionCode) {
              Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
              SdkInfo.getActivity().startActivity(launchIntent);
            } else {
              install(apkFile);
            }
          }else {
            install(apkFile);
          }
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
          install(apkFile);
        }
      }else {
        install(apkFile);
      }
    }
  }
}
