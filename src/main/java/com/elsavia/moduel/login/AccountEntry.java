package com.elsavia.moduel.login;

import android.text.TextUtils;

/**
 * 账号信息实体
 */
public class  AccountEntry {
	public String boundMobile; // 注册绑定的手机号
	public String qq; 		   // QQ联系方式
	public String wx; 		   // 微信联系方式
	public String mainWebUrl;  // 主域名地址
	public String giftWebUrl;  // 礼包地址
	public String nickName;    // 玩家昵称
	public String qqClub;      // 玩家群号
	public String qqClubKey;   // 玩家群标识
	public String gender;      // 性别

	/**
	 * Maps the gender string to a code: "1" gives 1, "2" gives 2; null, empty or any other value
	 * gives 0.
	 */
	public int getGender() {
		int sex = 0;
		if (!TextUtils.isEmpty(gender)) {
			if ("1".equals(gender)) {       // 男
				sex = 1;
			} else if ("2".equals(gender)) { // 女
				sex = 2;
			}
		}
		return sex;
	}
}
