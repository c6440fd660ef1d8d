// Stand-in for the Alipay client: checks the order, answers "6001" (cancelled) unless a test set the next status.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String next;

    public PayTask(Activity activity) {
    }

    public static synchronized void setNextResultStatus(String status) {
        next = status;
    }

    /**
     * Here showLoading is ignored and no pay screen opens, while Alipay's payV2 shows its payment
     * flow and blocks until the user finishes.
     */
    public Map<String, String> payV2(String order, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            status = next == null ? "6001" : next;
            next = null;
        }
        String memo = "6001".equals(status) ? "用户中途取消" : "";
        for (String key : new String[] {"partner", "seller_id", "out_trade_no", "total_fee", "sign"}) {
            if (!("&" + order).matches("(?s).*&" + key + "=\"[^\"]+\".*")) {
                status = "4000";
                memo = "订单参数错误";
            }
        }
        Map<String, String> r = new HashMap<String, String>();
        r.put("resultStatus", status);
        r.put("memo", memo);
        r.put("result", "9000".equals(status) ? order + "&success=\"true\"" : "");
        return r;
    }
}
