/*
 * Plain data holder for one purchase: game order number, yuan amount, extra payload, diamond count
 * and diamond name, which PayDialog displays and PayRequestApi sends.
 */
package com.elsavia.moduel.pay;

public class GameMoneyInfo {
	/**
	 * 游戏订单号
	 */
	public String gameOrderNo;
	/**
	 * 人民币金额
	 */
	public float money;
	/**
	 * 扩展数据
	 */
	public String gamePayExtra;
	/**
	 * 钻石
	 */
	public int gameMoney;
	
	/**
	 * 钻石名称
	 */
	public String gameMoneyName;
}
