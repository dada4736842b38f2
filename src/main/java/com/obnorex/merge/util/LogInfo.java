/*
 * Wraps android.util.Log under the fixed tag "merge"; a null message logs as "null".
 */
package com.obnorex.merge.util;

import android.util.Log;

public final class LogInfo {

    public static final String TAG = "merge";

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
