// Stand-in for the analytics SDK's purchase event: logs it.
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {
    public static void setPurchase(String type, String name, String id, int num, String channel, String currency,
            boolean ok, int amount) {
        Log.i("EventUtils", "purchase " + num + " " + channel + " ok=" + ok + " " + amount);
    }
}
