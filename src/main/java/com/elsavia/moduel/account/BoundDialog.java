/*
 * Binds a phone number to the logged-in account in two requests: the send button asks for a code
 * for the typed number, and the confirm button posts the number plus the code. Both buttons reject
 * empty input with a toast before any request starts, and each request shows a loading dialog that
 * both callbacks stop. On success the masked number is written into the session's cached
 * AccountEntry and passed to the optional listener. The back button dismisses this dialog and
 * shows again the parent it was given.
 */
package com.elsavia.moduel.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elsavia.base.BaseDialog;
import com.elsavia.http.HttpClient;
import com.elsavia.http.IRequestListener;
import com.elsavia.http.Params;
import com.elsavia.local.SdkSession;
import com.elsavia.moduel.login.AccountEntry;
import com.elsavia.ui.widget.LoadingDialog;

import java.util.Map;

public class BoundDialog extends BaseDialog {
	EditText editPhone;
	EditText editCode;
	// 父对话框
	BaseDialog parent;
	/**
	 * Optional; it stays null unless setListener is called, and commit checks for null before
	 * notifying.
	 */
	BoundListener listener;

	public BoundDialog(Activity activity, BaseDialog parent) {
		super(activity);
		this.parent = parent;
	}

	public void setListener(BoundListener listener) {
		this.listener = listener;
	}

	@Override
	public String getLayoutId() {
		return "ch_dialog_bound";
	}

	@Override
	public void initView() {
		findView("ch_dialog_info_goback").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
				parent.showDialog();
			}
		});
		findView("ch_dialog_bound_btn_send").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = editPhone.getText().toString();
				// Only emptiness is checked here; no format check is made before sending.
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(activity, "手机号不能为空", Toast.LENGTH_SHORT).show();
				} else {
					sendCode(phone);
				}
			}
		});
		findView("ch_dialog_bound_btn_ok").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String phone = editPhone.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(activity, "手机号不能为空", Toast.LENGTH_SHORT).show();
				} else {
					String code = editCode.getText().toString();
					if (TextUtils.isEmpty(code)) {
						Toast.makeText(activity, "验证码不能为空", Toast.LENGTH_SHORT).show();
					} else {
						commit(phone, code);
					}
				}
			}
		});
		// The edit fields are assigned after the click listeners are wired, which works because
		// the listeners read them only when a button is clicked, after initView has finished.
		editPhone = (EditText) findView("ch_dialog_bound_edit_phone");
		editCode = (EditText) findView("ch_dialog_bound_edit_code");
	}

	/**
	 * 发送验证码
	 */
	private void sendCode(String phone) {
		LoadingDialog.start(activity);
		Params params = new Params();
		params.setPassportUrl("user/bindAuthCode");
		params.setTokenID();
		params.setKV("bm", phone);
		// LoadingDialog.stop runs in both callbacks, so the loading dialog ends whether the send
		// succeeds or fails.
		HttpClient.postGetMap(params, new IRequestListener<Map<String, String>>() {
			@Override
			public void success(Map<String, String> data) {
				LoadingDialog.stop();
				Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void failed(int code, String error) {
				LoadingDialog.stop();
				Toast.makeText(activity, "发送失败:" + error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 提交绑定手机号
	 */
	private void commit(final String phone, String code) {
		LoadingDialog.start(activity);
		Params params = new Params();
		params.setPassportUrl("user/bindVerifyCode");
		params.setTokenID();
		params.setKV("bm", phone);
		params.setKV("ac", code);
		HttpClient.postGetMap(params, new IRequestListener<Map<String, String>>() {
			@Override
			public void success(Map<String, String> data) {
				LoadingDialog.stop();
				Toast.makeText(activity, "绑定成功", Toast.LENGTH_SHORT).show();
				// The cache and the listener both get the masked number, not the typed one, so
				// anything reading boundMobile later sees the masked form.
				String maskedPhone = SocialHelper.getMosaicPhone(phone);
				// An account that has no entry yet gets one, so the bound number is cached.
				AccountEntry entry = SdkSession.getInstance().getAccountEntry();
				if (entry == null) {
					entry = new AccountEntry();
				}
				entry.boundMobile = maskedPhone;
				SdkSession.getInstance().setAccountEntry(entry);
				if (listener != null) {
					listener.boundPhone(maskedPhone);
				}
			}

			@Override
			public void failed(int code, String error) {
				LoadingDialog.stop();
				Toast.makeText(activity, "绑定失败:" + error, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
