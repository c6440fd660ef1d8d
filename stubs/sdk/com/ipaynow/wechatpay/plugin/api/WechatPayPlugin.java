// Stand-in for the WeChat pay plug-in: answers "02" (not paid) unless a test set the next code
// ("00" paid, "01" failed, "03" unknown).
package com.ipaynow.wechatpay.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;

public class WechatPayPlugin {
    private static final WechatPayPlugin INSTANCE = new WechatPayPlugin();
    private static String next;
    private ReceivePayResult receiver;

    public static WechatPayPlugin getInstance() {
        return INSTANCE;
    }

    public static synchronized void setNextRespCode(String code) {
        next = code;
    }

    public WechatPayPlugin init(Context c) {
        return this;
    }

    public WechatPayPlugin setCallResultReceiver(ReceivePayResult r) {
        receiver = r;
        return this;
    }

    public void pay(String params) {
        final ResponseParams resp = new ResponseParams();
        synchronized (WechatPayPlugin.class) {
            resp.respCode = next == null ? "02" : next;
            next = null;
        }
        boolean bad = TextUtils.isEmpty(params);
        if (bad) {
            resp.respCode = "01";
        }
        resp.errorCode = bad ? "PE001" : "PE0" + resp.respCode;
        resp.respMsg = bad ? "参数错误" : "02".equals(resp.respCode) ? "用户未支付" : "交易结果" + resp.respCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                receiver.onIpaynowTransResult(resp);
            }
        });
    }
}
