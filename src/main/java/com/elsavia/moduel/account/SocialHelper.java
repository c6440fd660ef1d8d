/*
 * Static helpers for contact actions: masking a phone number and opening chat apps through view
 * intents or a launch intent. The view-based calls return false, not an exception, when no
 * installed app handles the URI.
 */
package com.elsavia.moduel.account;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.elsavia.ui.widget.CWToast;

/**
 * Opens QQ / QQ group / WeChat and masks phone numbers.
 */
public class SocialHelper {

	/** 手机号打码: 138****5678 */
	public static String getMosaicPhone(String phone) {
		// Under 11 characters the input comes back unchanged; a 12-character number keeps its
		// first 3 and last 4 and drops the middle five.
		if (phone.length() < 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}

	public static boolean callQQ(Activity activity, String qq) {
		return view(activity, "mqqwpa://im/chat?chat_type=wpa&uin=" + qq);
	}

	public static boolean callQQClub(Activity activity, String key) {
		return view(activity, "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key);
	}

	public static void getWechatApi(Activity activity) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
		// A null launch intent means the app is not installed, so a toast is shown instead.
		if (intent == null) {
			CWToast.show(activity, "未安装微信");
		} else {
			activity.startActivity(intent);
		}
	}

	private static boolean view(Activity activity, String url) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
