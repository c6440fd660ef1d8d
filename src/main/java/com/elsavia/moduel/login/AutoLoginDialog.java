/*
 * Shows a welcome message for the first saved user and, two seconds later, logs that user in
 * unless the change-user link was tapped first. The click handler and the delayed runnable race on
 * the flags cancelAutoLogin and canChangeUser under the dialog's lock, so only one path proceeds.
 * Success dismisses the dialog and reports through callbackSuccess; failure shows a toast and
 * opens the account login dialog.
 */
package com.elsavia.moduel.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elsavia.api.LoginCallBack;
import com.elsavia.http.IRequestListener;
import com.elsavia.ui.widget.CWToast;
import com.elsavia.utils.ViewUtil;

/**
 * <pre>
 *     自动登录Dialog，用于刚打开SDK时处理登录逻辑
 *     1、快速登录：  打开SDK就默认使用账号列表中的第一个账号.
 *     2、切换账号: 点击更换用户之后. 弹出账号登录窗口
 * </pre>
 */
public class AutoLoginDialog extends BaseLoginDialog {

	/**
	 * Set by the change-user click; once true, the delayed runnable skips the login.
	 */
	private boolean cancelAutoLogin = false;
	/**
	 * Cleared when auto-login starts; after that a change-user click only dismisses this dialog.
	 */
	private boolean canChangeUser = true;

	private TextView tvChangeUser;
	private TextView tvUserName;

	private LoginDialog loginDialog; // 跟账号登陆界面弹出的Dialog管理起来,不然会重复弹出

	public AutoLoginDialog(Activity activity, LoginCallBack listener) {
		super(activity, listener, ViewUtil.getLayoutRs(activity, "ch_dialog_auto_login"));
	}

	@Override
	protected void initDialog() {
		tvChangeUser = (TextView)getView("ch_dialog_change_user");
		tvUserName = (TextView)getView("ch_dialog_username");
		// 点击更换用户的时候弹出账号登陆窗口
		tvChangeUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				synchronized (AutoLoginDialog.this) {
					if(canChangeUser) {
						cancelAutoLogin = true;
						// 弹出账号登陆界面
						if(loginDialog == null) {
							loginDialog = new LoginDialog(activity, callback);
							loginDialog.show();
						}
					}
				}
			}
		});

		// Expects at least one saved user in the session list.
		final LoginUserInfo userInfo = session.getUserList().get(0);
		final String userName = userInfo.userName;
		tvUserName.setText("欢迎回来, " + userName);
		// 2s之后让用户快速登陆
		tvUserName.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!cancelAutoLogin) {
					synchronized (AutoLoginDialog.this) {
						// Rechecked under the lock so that a click arriving after the unlocked
						// check still cancels the login.
						if(!cancelAutoLogin) {
							canChangeUser = false;
							// When the activity is finishing the login is skipped, yet
							// canChangeUser has already been cleared, so the change-user link
							// stays blocked.
							if(!activity.isFinishing()) {
								tvChangeUser.setEnabled(false);
								tvChangeUser.setText("登录中...");
								doAutoLogin(userName, userInfo.autoToken, userInfo.passwd);
							}
						}
					}
				}
			}
		}, 2000);
	}

	private void doAutoLogin(final String userName, String autoToken, String password) {
		IRequestListener<String> listener = new IRequestListener<String>() {
			@Override
			public void success(String userId) {
				// 如果用户强退了activity，不再做进一步的处理
				if (!activity.isFinishing()) {
					doSuccess();
				}
			}

			private void doSuccess() {
				dismiss();
				// 执行回调
				callbackSuccess(userName, session.getCurrentUserId(), session.getToken());
			}

			@Override
			public void failed(int code, String error) {
				// 如果用户强退了activity，不再做进一步的处理
				if (!activity.isFinishing()) {
					dismiss();
					CWToast.show(activity, "进入游戏失败：" + error);
					new LoginDialog(activity, callback).show();
				}
			}
		};
		// With no stored password, the saved auto-login token is used instead.
		if(TextUtils.isEmpty(password)) {
			LoginRequestApi.loginAuto(userName, autoToken, listener);
		} else {
			LoginRequestApi.loginNormal(userName, password, listener);
		}
	}
}
