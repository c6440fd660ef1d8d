package com.elsavia.moduel.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.elsavia.http.IRequestListener;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.List;
import java.util.Map;

/**
 * 支付宝支付: signs the order from OrderInfo.params (partner, seller, rsa_private, notify_url)
 * and pays through the Alipay client off the UI thread; the result comes back on the main looper.
 */
public class AlipayMgr {
	private Activity activity;
	private GameMoneyInfo info;
	private String money;
	private IRequestListener<String> listener;
	private OrderInfo orderInfo;

	public AlipayMgr(Activity activity, GameMoneyInfo info, String money, IRequestListener<String> listener, OrderInfo orderInfo) {
		this.activity = activity;
		this.info = info;
		this.money = money;
		this.listener = listener;
		this.orderInfo = orderInfo;
	}

	public void pay() {
		List<String> p = orderInfo.params;
		String order = "partner=\"" + p.get(0) + "\"&seller_id=\"" + p.get(1) + "\"&out_trade_no=\"" + orderInfo.sdkOrder
				+ "\"&subject=\"" + info.gameMoneyName + "\"&body=\"" + info.gamePayExtra + "\"&total_fee=\"" + money
				+ "\"&notify_url=\"" + p.get(3) + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		try {
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(p.get(2), Base64.DEFAULT))));
			signature.update(order.getBytes("UTF-8"));
			String sign = URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
			order += "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
		} catch (Exception e) {
			listener.failed(0, "订单签名失败");
			return;
		}
		final String payInfo = order;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Map<String, String> result = new PayTask(activity).payV2(payInfo, true);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						handleResult(result.get("resultStatus"));
					}
				});
			}
		}).start();
	}

	private void handleResult(String status) {
		if ("9000".equals(status)) {
			listener.success("支付成功");
		} else if ("8000".equals(status)) {
			listener.failed(8000, "支付结果确认中");
		} else if ("6001".equals(status)) {
			listener.failed(6001, "支付取消");
		} else {
			int code = 0;
			try {
				code = Integer.parseInt(status);
			} catch (NumberFormatException e) {
				// not a number: code 0
			}
			listener.failed(code, "支付失败");
		}
	}
}
