// Stand-in for the WeChat H5 pay plug-in's pay screen: hands "notpay" back to the activity's
// onActivityResult unless a test set the next result.
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.switfpass.pay.bean.RequestMsg;

import java.lang.reflect.Method;

public class PayPlugin {
    private static String next;

    public static synchronized void setNextResult(String result) {
        next = result;
    }

    public static void unifiedH5Pay(final Activity activity, RequestMsg msg) {
        String result;
        synchronized (PayPlugin.class) {
            result = next == null ? "notpay" : next;
            next = null;
        }
        final Intent data = new Intent().putExtra("resultCode", TextUtils.isEmpty(msg.getTokenId()) ? "fail" : result);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
                    try {
                        Method m = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                        m.setAccessible(true);
                        m.invoke(activity, 1, Activity.RESULT_OK, data);
                        return;
                    } catch (NoSuchMethodException e) {
                        // try the superclass
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });
    }
}
