/*
 * Holds the server's answer to an order request, as built by PayRequestApi; isCouponSuccess is
 * null-safe and treats status "1" or "2" as a coupon-paid order.
 */
package com.elsavia.moduel.pay;

import java.util.List;

public class OrderInfo {
	public String sdkOrder;
	/**
	 * 代金券状态
	 */
	public String couponStatus;
	/**
	 * 代金券代金金额
	 */
	public String couponAmt;
	
	/**
	 * Channel-specific values; PayRequestApi fills one entry for codes 2, 23 and 25 and none
	 * otherwise.
	 */
	public List<String> params;
	
	public boolean isCouponSuccess() {
		return "1".equals(couponStatus) || "2".equals(couponStatus);
	}
}
