// Stand-in for the tracking SDK: logs init and payments.
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

public class Tracking {
    public static void initWithKeyAndChannelId(Context c, String appKey, String channelId) {
        Log.i("Tracking", "init " + appKey + " " + channelId);
    }

    public static void setPayment(String orderId, String payType, String currency, float amount) {
        Log.i("Tracking", "payment " + orderId + " " + payType + " " + amount + currency);
    }
}
