/*
 * Computes a file's MD5 digest as uppercase hex by hashing a read-only memory map of the whole
 * file. Any error is printed and null is returned.
 */
package com.obnorex.merge.recommend.download;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Locale;

public final class FileMd5 {
  public static String computeMd5(String apkPath) {
    File file = new File(apkPath);
    String result = null;
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(file);
      MappedByteBuffer buffer = fis.getChannel().map(FileChannel.MapMode.READ_ONLY, 0L, file.length());
      MessageDigest messageDigest = MessageDigest.getInstance("MD5");
      messageDigest.update(buffer);
      result = toHex(messageDigest.digest());
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (Throwable e2) {
          e2.printStackTrace();
        }
      }
    }
    return result;
  }

  /**
   * Each byte is masked to 0..255 and padded to two hex digits, so 0x0A becomes "0A" and -1
   * becomes "FF". A 16-byte digest gives 32 characters.
   */
  private static String toHex(byte[] bytes) {
    StringBuffer stringBuffer = new StringBuffer();
    for(int i = 0; i < bytes.length; ++i) {
      if (Integer.toHexString(bytes[i] & 255).length() == 1) {
        stringBuffer.append("0");
        stringBuffer.append(Integer.toHexString(bytes[i] & 255));
      } else {
        stringBuffer.append(Integer.toHexString(bytes[i] & 255));
      }
    }
    return stringBuffer.toString().toUpperCase(Locale.getDefault());
  }
}
