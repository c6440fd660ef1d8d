// Stand-in for the analytics SDK's session calls: logs them.
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class TeaAgent {
    public static void onResume(Context c) {
        Log.i("TeaAgent", "onResume " + c);
    }

    public static void onPause(Context c) {
        Log.i("TeaAgent", "onPause " + c);
    }
}
