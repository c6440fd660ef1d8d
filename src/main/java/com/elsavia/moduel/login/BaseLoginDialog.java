/*
 * Builds a login dialog from a named layout: the constructor inflates the view, wraps it in a
 * dialog and calls initDialog. Subclasses then find their widgets through getView and report a
 * login through callbackSuccess.
 */
package com.elsavia.moduel.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.elsavia.api.LoginCallBack;
import com.elsavia.local.SdkSession;
import com.elsavia.utils.ViewUtil;

/**
 * Base of the login dialogs: a non-cancelable AlertDialog holding the inflated layout.
 * initDialog runs once from the constructor, after inflating and before show.
 */
public abstract class BaseLoginDialog {
	protected Activity activity;
	protected LoginCallBack callback;
	/**
	 * Taken once when the dialog is built, so each instance uses the session singleton that exists
	 * at that time.
	 */
	protected SdkSession session = SdkSession.getInstance();
	private View view;
	private AlertDialog dialog;

	public BaseLoginDialog(Activity activity, LoginCallBack callback, int layoutId) {
		this.activity = activity;
		this.callback = callback;
		view = LayoutInflater.from(activity).inflate(layoutId, null);
		dialog = new AlertDialog.Builder(activity, ViewUtil.getStyleRs(activity, "ch_base_style"))
				.setCancelable(false).create();
		dialog.setView(view);
		// initDialog runs inside this constructor, before the subclass's field initializers, so a
		// subclass field set in initDialog must have no initializer, or that initializer would
		// overwrite it.
		initDialog();
	}

	protected abstract void initDialog();

	protected View getView(String idName) {
		// The id is looked up by resource name in the app package, so the name must match an id in
		// the inflated layout.
		return view.findViewById(ViewUtil.getIdRs(activity, idName));
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	protected void callbackSuccess(String userName, String userId, String token) {
		// Passes the values straight on; callers dismiss the dialog first.
		callback.success(userName, userId, token);
	}
}
