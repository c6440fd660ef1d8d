/*
 * Starts a WeChat payment through WechatPayPlugin with a prepared parameter string, then turns the
 * plugin's asynchronous result into a toast, analytics events and one PayCtrl result. The order
 * number reported on success is read back from PayCtrl, so the caller must store it there before
 * calling pay.
 */
package com.elsavia.moduel.pay;

import android.content.Context;

import com.elsavia.ui.widget.CWToast;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;
import com.reyun.tracking.sdk.Tracking;
import com.ss.android.common.lib.EventUtils;

public class IpayNowMgr {

	public static void pay(final Context context, String params, final float money) {
		/* 注册回调接收类，处理支付结果 */
		WechatPayPlugin.getInstance().init(context)
				.setCallResultReceiver(new ReceivePayResult() {
					@Override
					public void onIpaynowTransResult(ResponseParams resp) {
						boolean success = false;
						StringBuilder result = new StringBuilder();
						// A null response counts as a failed purchase; a non-null one is
						// classified by respCode.
						if (null != resp) {
							String respCode = resp.respCode;
							String errorCode = resp.errorCode;
							String respMsg = resp.respMsg;
							if (respCode.equals("00")) {
								result.append("交易状态:成功");
								// Diamonds are the yuan amount times CH_MONEY_RATE, truncated:
								// money 6.5 reports 65 diamonds and 6 as the int amount.
								EventUtils.setPurchase(null, null, null, (int)(money * PayRequestApi.CH_MONEY_RATE), "微信", null, true, (int)money);
								success = true;
							} else if (respCode.equals("02")) {
								result.append("交易状态:取消");
							} else if (respCode.equals("01")) {
								EventUtils.setPurchase(null, null, null, (int)(money * PayRequestApi.CH_MONEY_RATE), "微信", null, true, (int)money);
								result.append("交易状态:失败").append("\n").append("错误码:").append(errorCode).append("原因:" + respMsg);
							} else if (respCode.equals("03")) {
								EventUtils.setPurchase(null, null, null, (int)(money * PayRequestApi.CH_MONEY_RATE), "微信", null, true, (int)money);
								result.append("交易状态:未知").append("\n").append("错误码:").append(errorCode).append("原因:" + respMsg);
							}
						} else {
							result.append("交易状态:失败");
							EventUtils.setPurchase(null, null, null, (int)(money * PayRequestApi.CH_MONEY_RATE), "微信", null, false, (int)money);
						}
						// A respCode outside "00" to "03" leaves result empty and success false,
						// so PayCtrl receives an empty failure message.
						CWToast.show(context, result.toString());
						// Success passes the SDK order number to PayCtrl, while every other
						// outcome passes the status text that was just shown.
						if (success) {
							Tracking.setPayment(PayCtrl.getSdkOrder(), "weixinpay", "CNY", money);
							PayCtrl.payResultCallBack(PayCtrl.getSdkOrder(), true);
						} else {
							PayCtrl.payResultCallBack(result.toString(), false);
						}
					}
				}).pay(params);
	}

}
