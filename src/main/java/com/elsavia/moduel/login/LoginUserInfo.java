/*
 * One account as UserDBHelper.saveUser stores it after a login.
 */
package com.elsavia.moduel.login;

/**
 * 本地保存的账号
 */
public class LoginUserInfo {
	public String userName;
	public String passwd;
	public String autoToken;
}
