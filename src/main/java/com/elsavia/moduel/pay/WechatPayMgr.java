/*
 * Starts a WeChat H5 payment through PayPlugin, and handleResult maps the result extras to a toast
 * and a PayCtrl result. The amount is kept in a static field because the result comes in a
 * separate, later call.
 */
package com.elsavia.moduel.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.elsavia.ui.widget.CWToast;
import com.reyun.tracking.sdk.Tracking;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

import java.util.Locale;

public class WechatPayMgr {

	/**
	 * Holds the amount from the most recent pay, so a second pay before a result overwrites it.
	 */
	private static float tmpMoney;
	
	public static void pay(Activity activity, String tokenId, float money) {
		tmpMoney = money;
		RequestMsg msg = new RequestMsg();
		msg.setTokenId(tokenId);
		msg.setTradeType(MainApplication.PAY_WX_WAP);
		PayPlugin.unifiedH5Pay(activity, msg);
	}
	
	public static void handleResult(Activity activity, Bundle extras) {
		String result = extras.getString("resultCode");
		if (!TextUtils.isEmpty(result)) {
			// Normalizes input such as " SUCCESS " to "success". An empty or missing resultCode
			// shows nothing and sends no result to PayCtrl.
			result = result.toLowerCase(Locale.ENGLISH).trim();
			if("success".equals(result)) {
				//成功
				Tracking.setPayment(PayCtrl.getSdkOrder(), "weixinpay", "CNY", tmpMoney);
				CWToast.show(activity, "支付成功");
				PayCtrl.payResultCallBack(PayCtrl.getSdkOrder(), true);
			} else if("notpay".equals(result)) {
				//未完成支付
				CWToast.show(activity, "未完成支付");
				PayCtrl.payResultCallBack("未完成支付", false);
			} else {
				//错误
				CWToast.show(activity, "未完成支付:" + result);
				PayCtrl.payResultCallBack("未完成支付:" + result, false);
			}
		}
	}
	
}
