/*
 * Wraps the payment HTTP calls. getOrder posts a purchase to create a server order and turns the
 * response map into an OrderInfo with channel-specific params. chPay pays an existing order from
 * one of two balances chosen by isChb. Both forward failures unchanged and call only a non-null
 * listener.
 */
package com.elsavia.moduel.pay;

import android.text.TextUtils;

import com.elsavia.http.HttpClient;
import com.elsavia.http.IRequestListener;
import com.elsavia.http.Params;
import com.elsavia.local.SdkSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PayRequestApi {
	
	/**
	 * 人民币与平台钻石汇率
	 */
	public static final int CH_MONEY_RATE = 10;
	
	/**
	 * 获取订单，支付宝和微信
	 */
	public static void getOrder(final int payType, GameMoneyInfo info, String couponCode, int couponAmt, final IRequestListener<OrderInfo> listener) {
		Params p = new Params();
		p.setPayUrl("pay/orderInfo");
		p.setTokenID();
        p.setLocalId();
        p.setSourceInfo(true, false);
        p.setGameInfo();
		p.setDeviceNo();
		
		p.setKV("un", SdkSession.getInstance().getUserName());
		p.setKV("co", info.gameOrderNo); 
		p.setKV("pt", payType);
		// The amount is sent in hundredths and truncated by the int cast: money 6.0 gives 600.
		p.setKV("oa", (int)(info.money * 100));  
		p.setKV("ge", info.gamePayExtra);
		p.setKV("gm", info.gameMoney);
		p.setKV("gp", info.gameMoneyName);
		// Coupon keys are sent only with a non-empty code, so they are omitted when PayDialog
		// passes null.
		if (!TextUtils.isEmpty(couponCode)) {
			p.setKV("cpc", couponCode);
			p.setKV("cpa", couponAmt);
		}

		HttpClient.postGetMap(p, new IRequestListener<Map<String, String>>() {
			@Override
			public void success(Map<String, String> result) {
				if (result != null) {
					String sdkOrderNo = result.get("sdk_orderno");
					// A null map or an empty sdk_orderno falls through to failed(0, ...), which
					// reaches the listener just like a network failure.
					if (!TextUtils.isEmpty(sdkOrderNo)) {
						OrderInfo orderInfo = new OrderInfo();
						orderInfo.sdkOrder = sdkOrderNo;
						orderInfo.couponStatus = result.get("pay_status");
						orderInfo.couponAmt = result.get("pay_amt");
						
						List<String> params = new ArrayList<String>();
						// Alipay gets the server-prepared order_info, codes 23 and 25 get
						// token_id, and any other code leaves the list empty.
						if(payType == PayDialog.PAY_TYPE_ALIPAY) {
							params.add(result.get("order_info")); // 服务端签好的订单，私钥只留在服务端
						} else if (payType == PayDialog.PAY_TYPE_WECHAT || payType == PayDialog.PAY_TYPE_IPAY) {
							params.add(result.get("token_id"));
						}
						
						orderInfo.params = params;
						
						if (listener != null) {
							listener.success(orderInfo);
						}
						return;
					}
				}
				failed(0, "未知错误,接收参数失败(120)");
			}
			
			@Override
			public void failed(int status, String error) {
				if (listener != null) {
					listener.failed(status, error);
				}
			}
		});
	}
	
	public static void chPay(boolean isChb, String sdkOrder, int gameMoney, final IRequestListener<String> listener) {
		Params p = new Params();
		// isChb picks both the endpoint and the key for the amount, nc or ns.
		p.setPayUrl(isChb ? "chb/payment" : "silver/payment");
		p.setTokenID();
		p.setKV("so", sdkOrder);
		if (isChb) {
			p.setKV("nc", gameMoney);
		} else {
			p.setKV("ns", gameMoney);
		}
		HttpClient.postGetJson(p, new IRequestListener<JSONObject>() {
			
			@Override
			public void success(JSONObject result) {
				if (listener != null) {
					// The JSON body is not read, so success always carries null.
					listener.success(null);
				}
			}
			
			@Override
			public void failed(int status, String error) {
				if (listener != null) {
					listener.failed(status, error);
				}
			}
		});
	}
	
}
