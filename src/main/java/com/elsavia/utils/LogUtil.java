/*
 * Thin wrappers over android.util.Log at debug and error level.
 */
package com.elsavia.utils;

import android.util.Log;

public class LogUtil {
    public static void debugLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void errorLog(String tag, String msg) {
        Log.e(tag, msg);
    }
}
