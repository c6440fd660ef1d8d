package com.elsavia.moduel.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.elsavia.http.IRequestListener;

import java.util.Map;

/**
 * 支付宝支付: pays the order that the pay server built and signed (OrderInfo.params, its only
 * item) through the Alipay client off the UI thread; the result comes back on the main looper.
 */
public class AlipayMgr {
	private Activity activity;
	private IRequestListener<String> listener;
	private OrderInfo orderInfo;

	/**
	 * info and money are not kept; only orderInfo is used.
	 */
	public AlipayMgr(Activity activity, GameMoneyInfo info, String money, IRequestListener<String> listener, OrderInfo orderInfo) {
		this.activity = activity;
		this.listener = listener;
		this.orderInfo = orderInfo;
	}

	public void pay() {
		// Only the first item is read; an empty list throws here on the calling thread.
		final String payInfo = orderInfo.params.get(0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// payV2 blocks until the Alipay flow ends, so it runs on its own thread; true
				// shows the Alipay loading view.
				final Map<String, String> result = new PayTask(activity).payV2(payInfo, true);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Posted to the main looper so listeners can touch views.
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
			// Any other status passes its number on; a null or non-numeric status gives code 0.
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
