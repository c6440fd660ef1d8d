/*
 * Passport login: loginNormal and loginAuto share one request path that differ only in the
 * credential key. A successful answer fills SdkSession (user, account entry, pay sort), stores the
 * account locally, and only then calls the listener. createAutoName is a separate blocking request
 * for a generated user name.
 */
package com.elsavia.moduel.login;

import com.elsavia.http.HttpClient;
import com.elsavia.http.IRequestListener;
import com.elsavia.http.Params;
import com.elsavia.http.RequestSyncResult;
import com.elsavia.local.SdkSession;
import com.elsavia.local.UserDBHelper;
import com.elsavia.moduel.game.GameInfo;
import com.elsavia.utils.JsonUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Passport login requests; a successful login fills SdkSession and saves the account.
 */
public class LoginRequestApi {

	public static void loginNormal(String userName, String pwd, IRequestListener<String> listener) {
		// The typed password is also passed as the value saved locally, so the next login can
		// reuse it.
		login("user/login", userName, "pw", pwd, pwd, listener);
	}

	/** The saved password stays empty for an auto-token login. */
	public static void loginAuto(String userName, String autoToken, IRequestListener<String> listener) {
		login("user/autoLogin", userName, "atk", autoToken, null, listener);
	}

	private static void login(String path, String userName, String key, String value,
			final String pwd, final IRequestListener<String> listener) {
		Params p = new Params();
		p.setPassportUrl(path);
		p.setLocalId();
		p.setDeviceNo();
		p.setKV("un", userName);
		// The credential goes under "pw" or "atk", depending on the caller.
		p.setKV(key, value);
		HttpClient.postGetMap(p, new IRequestListener<Map<String, String>>() {
			@Override
			public void success(Map<String, String> data) {
				SdkSession session = SdkSession.getInstance();
				String uid = data.get("uid");
				// A key missing from the answer gives null here and in the fields below.
				session.setUser(data.get("un"), uid, data.get("tk"));

				AccountEntry entry = new AccountEntry();
				entry.boundMobile = data.get("bm");
				entry.qq = data.get("qq");
				entry.wx = data.get("wx");
				entry.mainWebUrl = data.get("mwu");
				entry.giftWebUrl = data.get("gwu");
				entry.nickName = data.get("nick");
				entry.qqClub = data.get("qc");
				entry.qqClubKey = data.get("qck");
				entry.gender = data.get("gd");
				session.setAccountEntry(entry);

				GameInfo gameInfo = new GameInfo();
				gameInfo.paySort = data.get("ps");
				session.setGameInfo(gameInfo);

				LoginUserInfo user = new LoginUserInfo();
				user.userName = data.get("un");
				user.passwd = pwd;
				// The stored auto token is the one the server just returned, so each login
				// replaces the saved token.
				user.autoToken = data.get("atk");
				UserDBHelper.saveUser(session.getAppContext(), user);

				// Called last, so a listener sees the session and the saved account already
				// updated.
				listener.success(uid);
			}

			@Override
			public void failed(int code, String msg) {
				// Nothing in the session changes on failure.
				listener.failed(code, msg);
			}
		});
	}

	/** Blocking: a fresh auto user name from the server, or null. */
	static String createAutoName() {
		Params p = new Params();
		p.setPassportUrl("user/autoName");
		RequestSyncResult<JSONObject> result = HttpClient.postSyncJson(p);
		// Gives null on a failed request or an answer without data; getReturnUser uses optString,
		// so an answer without "un" gives "".
		return result.isSuccess() && result.data != null ? JsonUtil.getReturnUser(result.data) : null;
	}
}
