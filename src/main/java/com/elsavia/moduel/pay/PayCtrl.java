/*
 * Static switchboard that routes one payment result to the callback for the current caller type,
 * the game (TYPE_CP) or the SDK's own flow (TYPE_ACT). Callers set the type, callback and SDK
 * order number before paying, and channel code later reports through payResultCallBack.
 */
package com.elsavia.moduel.pay;

import com.elsavia.api.PayCallBack;
import com.elsavia.local.DataStorage;
import com.elsavia.local.SdkSession;

public class PayCtrl {
	
	/**
	 * 别人(默认) 游戏方调用
	 */
	public static final int TYPE_CP = 0;
	
	/**
	 * 系统调用
	 */
	public static final int TYPE_ACT = 1;
	
	
	/**
	 * Starts at 0, so results go to the game callback until setCurrentType changes it; nothing
	 * here resets it.
	 */
	private static int type;
	
	public static void setCurrentType(int type) {
		PayCtrl.type = type;
	}
	
	
	
	private static String sdkOrder;
	
	
	public static void setSdkOrder(String sdkOrder) {
		PayCtrl.sdkOrder = sdkOrder;
	}
	
	public static String getSdkOrder() {
		return sdkOrder;
	}



	private static PayCallBack cpCallback;
	
	private static PayCallBack actCallback;
	
	public static void setCpCallBack(PayCallBack callBack) {
		PayCtrl.cpCallback = callBack;
	}
	
	public static void setActPayCallBack(PayCallBack callBack) {
		PayCtrl.actCallback = callBack;
	}
	
	/**
	 * Any type other than TYPE_CP or TYPE_ACT drops the result.
	 */
	public static void payResultCallBack(String msg, boolean success) {
		if (type == TYPE_CP) {
			handleCpPay(msg, success);
		} else if(type == TYPE_ACT){
			handleActPay(msg, success);
		}
		
	}

	private static void handleCpPay(String msg, boolean success) {
		if (cpCallback != null) {
			if (success) {
				DataStorage.savePayCount(SdkSession.getInstance().getAppContext());
				cpCallback.success(msg);
			} else {
				cpCallback.failed(msg);
			}
			// Clearing the callback makes it fire at most once, so a later result for the same
			// payment is ignored; only this path also clears the order number and records the pay
			// count.
			cpCallback = null;
			sdkOrder = null;
		} 
	}
	private static void handleActPay(String msg, boolean success) {
		if (actCallback != null) {
			if (success) {
				actCallback.success(msg);
			} else {
				actCallback.failed(msg);
			}
			actCallback = null;
		} 
	}
	
}
