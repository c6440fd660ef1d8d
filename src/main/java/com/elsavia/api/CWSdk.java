/*
 * Static entry points the game calls for each SDK action; every method either passes its arguments
 * on to a module class or builds and shows a dialog. Login picks the quick dialog only when auto
 * is set and the session already holds saved accounts. Pay packs the game's order into a
 * GameMoneyInfo and sets up PayCtrl before it opens the pay dialog.
 */
package com.elsavia.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.elsavia.local.SdkSession;
import com.elsavia.moduel.game.GameRequestApi;
import com.elsavia.moduel.init.InitMgr;
import com.elsavia.moduel.init.SwitchAccountMgr;
import com.elsavia.moduel.login.AutoLoginDialog;
import com.elsavia.moduel.login.LoginDialog;
import com.elsavia.moduel.pay.GameMoneyInfo;
import com.elsavia.moduel.pay.PayCtrl;
import com.elsavia.moduel.pay.PayDialog;
import com.elsavia.moduel.pay.WechatPayMgr;

/**
 * SDK entry points called by the game (init, login, pay, role reports, exit, account switch).
 */
public class CWSdk {

	/** orientation: 1 landscape, 2 portrait. */
	public static void init(Activity activity, int orientation, Runnable callback) {
		InitMgr.init(activity, orientation, callback);
	}

	/** auto: quick login with the last saved account when there is one. */
	public static void login(Activity activity, LoginCallBack callback, boolean auto) {
		// Both conditions are needed: with auto true but an empty saved-account list in
		// SdkSession, the full login dialog opens instead.
		if (auto && SdkSession.getInstance().hasAccount()) {
			new AutoLoginDialog(activity, callback).show();
		} else {
			new LoginDialog(activity, callback).show();
		}
	}

	public static void onlinePay(Activity activity, String order, float money, int gameMoney,
			String goodName, String goodDescribe, PayCallBack callback) {
		GameMoneyInfo info = new GameMoneyInfo();
		info.gameOrderNo = order;
		info.money = money;
		info.gameMoney = gameMoney;
		info.gameMoneyName = goodName;
		info.gamePayExtra = goodDescribe;
		// PayCtrl gets its type and the game's callback before the PayDialog is created and shown.
		PayCtrl.setCurrentType(PayCtrl.TYPE_CP);
		PayCtrl.setCpCallBack(callback);
		PayDialog dialog = new PayDialog(activity, info);
		// Landscape follows the orientation stored by SdkSession.init, where only 1 means
		// landscape; 2, or a session never initialised (0), gives portrait.
		dialog.setLandscape(SdkSession.getInstance().isLandscape());
		dialog.show();
	}

	public static void updateLevel(String roleName, int level, UpdateRoleCallBack callback) {
		GameRequestApi.updateLevel(roleName, level, callback);
	}

	public static void enterGame(Activity activity, String serverId, String serverName, String roleId,
			String roleName, int level, EnterGameCallBack callback) {
		GameRequestApi.enterGame(serverId, serverName, roleId, roleName, level, callback);
	}

	/** Handles only the WeChat plug-in's own result (extras carrying "resultCode"). */
	public static void handleCHPayStatus(Activity activity, Intent data, int requestCode, int resultCode) {
		// Each check guards the next: a null Intent, an Intent without extras, or extras without a
		// resultCode key are all ignored.
		if (data != null && data.getExtras() != null && data.getExtras().containsKey("resultCode")) {
			WechatPayMgr.handleResult(activity, data.getExtras());
		}
	}

	public static void handleBackAction(Activity activity, final ExitCallBack callback) {
		// The confirmation asks whether to quit the game; only the positive button calls
		// callback.exit(), and the negative button's null listener just closes the dialog.
		new AlertDialog.Builder(activity)
				.setMessage("确定要退出游戏吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.exit();
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	public static void switchAccount(Activity activity, SwitchAccountCallBack callback) {
		SwitchAccountMgr.doSwitch(activity, callback);
	}
}
