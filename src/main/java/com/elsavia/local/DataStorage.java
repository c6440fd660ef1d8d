/*
 * Reads and writes a few SDK values in one private SharedPreferences file: a running pay count,
 * the last pay type, the float icon's side and position, and whether its tip was shown. Each write
 * uses apply, which returns at once and saves in the background.
 */
package com.elsavia.local;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small persistent SDK values kept in the "cw_sdk_data" SharedPreferences.
 */
public class DataStorage {
    private static SharedPreferences sp(Context c) {
        return c.getSharedPreferences("cw_sdk_data", Context.MODE_PRIVATE);
    }

    public static void savePayCount(Context c) {
        // Reads, adds one and writes back, so the first call stores 1.
        sp(c).edit().putInt("pay_count", sp(c).getInt("pay_count", 0) + 1).apply();
    }

    public static int getLastPayType(Context c, int def) {
        return sp(c).getInt("last_pay_type", def);
    }

    public static void saveLastPayType(Context c, int type) {
        sp(c).edit().putInt("last_pay_type", type).apply();
    }

    public static void saveFloatPosition(Context c, boolean isLeft, int x, int y) {
        sp(c).edit().putBoolean("float_left", isLeft).putInt("float_x", x)
                .putInt("float_y", y).apply();
    }

    /** {isLeft ? 1 : 0, x, y}; y is -1 when never saved. */
    public static int[] getFloatPosition(Context c) {
        SharedPreferences s = sp(c);
        // When nothing has been saved the result is {1, 0, -1}: left side, x 0, y unset.
        return new int[] {s.getBoolean("float_left", true) ? 1 : 0,
                s.getInt("float_x", 0), s.getInt("float_y", -1)};
    }

    public static boolean hasShownFloatTip(Context c) {
        return sp(c).getBoolean("float_tip", false);
    }

    public static void setFloatTipShowStatus(Context c, boolean shown) {
        sp(c).edit().putBoolean("float_tip", shown).apply();
    }
}
