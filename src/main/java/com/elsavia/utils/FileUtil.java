package com.elsavia.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Small file reads and writes; the device number is kept per app id in files/cw_device_&lt;appId&gt;.
 */
public class FileUtil {

    /** @return the saved device number, or null when missing */
    public static String readDeviceFile(Context c, int appId) {
        // One file per appId, so each app id on the same install keeps its own number.
        return readLine(new File(c.getFilesDir(), "cw_device_" + appId).getPath());
    }

    public static void saveDeviceFile(Context c, String deviceNo, int appId) {
        try {
            // FileWriter replaces the whole file; a failed write is only logged.
            FileWriter w = new FileWriter(new File(c.getFilesDir(), "cw_device_" + appId));
            try {
                w.write(deviceNo);
            } finally {
                // Closed in finally so the file is released even when write throws.
                w.close();
            }
        } catch (IOException e) {
            LogUtil.errorLog("FileUtil", "saveDeviceFile:" + e);
        }
    }

    /** First line of a file, trimmed; null when it can't be read. */
    static String readLine(String path) {
        try {
            BufferedReader r = new BufferedReader(new FileReader(path));
            try {
                String s = r.readLine();
                // Only the first line is read; an empty file gives null.
                return s == null ? null : s.trim();
            } finally {
                r.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
