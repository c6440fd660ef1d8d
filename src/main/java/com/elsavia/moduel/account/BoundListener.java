package com.elsavia.moduel.account;

/**
 * Callback invoked after a successful bind or rebind.
 */
public interface BoundListener {
	/**
	 * 绑定手机号后回调
	 * @param phone 绑定后的手机号
	 */
	void boundPhone(String phone);
}
