package com.elsavia.moduel.game;

/**
 * 游戏配置，登录时由服务器下发
 */
public class GameInfo {
	/** 支付方式排序，JSON数组文本，如 [2,23,25] */
	public String paySort;
}
