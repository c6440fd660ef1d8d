/*
 * Account login dialog: the user types a name and password, or asks the server for a generated
 * name. LoginRequestApi.loginNormal then runs the login, and the session it fills supplies the id
 * and token passed to the callback. The exit button closes the dialog and reports exit.
 */
package com.elsavia.moduel.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elsavia.api.LoginCallBack;
import com.elsavia.http.IRequestListener;
import com.elsavia.ui.widget.CWToast;
import com.elsavia.ui.widget.LoadingDialog;
import com.elsavia.utils.ViewUtil;

/**
 * Account login: user name and password, a new auto user name on request, and a way out.
 */
public class LoginDialog extends BaseLoginDialog {

	private EditText etUser;
	private EditText etPwd;

	public LoginDialog(Activity activity, LoginCallBack callback) {
		super(activity, callback, ViewUtil.getLayoutRs(activity, "ch_dialog_login"));
	}

	@Override
	protected void initDialog() {
		etUser = (EditText) getView("ch_dialog_login_edit_user");
		etPwd = (EditText) getView("ch_dialog_login_edit_pwd");
		// Prefills the name field with the last generated name held in the session.
		etUser.setText(session.getAutoUserName());
		getView("ch_dialog_login_entergame").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		getView("ch_dialog_login_auto_name").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AutoCreateAccountTask(new IRequestListener<String>() {
					@Override
					public void success(String name) {
						// A null or empty name changes nothing, and failures are ignored, so the
						// field keeps its text.
						if (!TextUtils.isEmpty(name)) {
							session.setAutoUserName(name);
							etUser.setText(name);
						}
					}

					@Override
					public void failed(int code, String msg) {
					}
				}).execute();
			}
		});
		getView("ch_dialog_login_exit").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before callback.exit so the dialog is gone whatever exit does.
				dismiss();
				callback.exit();
			}
		});
	}

	private void login() {
		// Only the name is trimmed; spaces in the password are sent as typed.
		final String name = etUser.getText().toString().trim();
		String pwd = etPwd.getText().toString();
		if (TextUtils.isEmpty(name)) {
			CWToast.show(activity, "请输入用户名");
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			CWToast.show(activity, "请输入密码");
			return;
		}
		// The shared loading dialog is stopped in both branches below, so it never outlives the
		// request.
		LoadingDialog.start(activity);
		LoginRequestApi.loginNormal(name, pwd, new IRequestListener<String>() {
			@Override
			public void success(String userId) {
				LoadingDialog.stop();
				dismiss();
				// LoginRequestApi fills SdkSession before calling success, so the id and token are
				// current here; the name is the trimmed input.
				callbackSuccess(name, session.getCurrentUserId(), session.getToken());
			}

			@Override
			public void failed(int code, String msg) {
				LoadingDialog.stop();
				CWToast.show(activity, msg);
			}
		});
	}
}
