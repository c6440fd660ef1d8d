/*
 * Replaces the account's bound phone number, which takes a code sent to the old number, the new
 * number, and a code sent to the new number. The constructor reads the cached AccountEntry once
 * and initView shows its bound number, so the dialog expects an entry to exist; both shown callers
 * open it only when boundMobile is non-empty. The three requests share one pattern: start the
 * loading dialog, build Params, post, then stop loading in both callbacks and show a toast. A
 * successful rebind writes the masked new number into the cached entry and notifies the optional
 * listener.
 */
package com.elsavia.moduel.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elsavia.base.BaseDialog;
import com.elsavia.http.HttpClient;
import com.elsavia.http.IRequestListener;
import com.elsavia.http.Params;
import com.elsavia.local.SdkSession;
import com.elsavia.moduel.login.AccountEntry;
import com.elsavia.ui.widget.LoadingDialog;

import java.util.Map;

public class ChangeBoundDialog extends BaseDialog {
	/**
	 * Snapshot taken at construction; commit re-reads the session entry instead of using this
	 * field.
	 */
	AccountEntry entry;
	EditText editOldCode;
	EditText editNewPhone;
	EditText editNewCode;
	String oldPhone;
	// 父对话框
	BaseDialog parent;
	BoundListener listener;

	public ChangeBoundDialog(Activity activity, BaseDialog parent) {
		super(activity);
		// The back button shows parent again, so parent must not be null.
		this.parent = parent;
		entry = SdkSession.getInstance().getAccountEntry();
	}

	@Override
	public String getLayoutId() {
		return "ch_dialog_bound_change";
	}

	public void setListener(BoundListener listener) {
		this.listener = listener;
	}

	@Override
	public void initView() {
		TextView tvPhone = (TextView)findView("ch_dialog_bound_change_show_phone");
		tvPhone.setText(entry.boundMobile);
		editOldCode = (EditText)findView("ch_dialog_bound_edit_old_code");
		editNewPhone = (EditText)findView("ch_dialog_bound_edit_new_phone");
		editNewCode = (EditText)findView("ch_dialog_bound_edit_new_code");

		findView("ch_dialog_info_goback").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
				parent.showDialog();
			}
		});
		findView("ch_dialog_bound_btn_send_old").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendOldCode();
			}
		});
		findView("ch_dialog_bound_btn_send_new").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new number is only checked for emptiness before a code is requested.
				String phone = editNewPhone.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(activity, "请输入手机号", Toast.LENGTH_SHORT).show();
				} else {
					sendNewCode(phone);
				}
			}
		});
		findView("ch_dialog_bound_btn_ok").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String oldCode = editOldCode.getText().toString();
				final String newPhone = editNewPhone.getText().toString();
				final String newCode = editNewCode.getText().toString();
				// The checks run in field order, so only the first empty field is reported; the
				// old-code and new-code fields share the same message.
				if (TextUtils.isEmpty(oldCode)) {
					Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(newPhone)) {
					Toast.makeText(activity, "请输入手机号", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(newCode)) {
					Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
				} else {
					commit(oldCode, newPhone, newCode);
				}
			}
		});
	}

	/**
	 * 获取旧的手机的验证码
	 */
	private void sendOldCode() {
		LoadingDialog.start(activity);
		Params params = new Params();
		// Unlike sendNewCode, no bm value is added here; the request carries only what setTokenID
		// adds, so no field in this dialog supplies the old number.
		params.setPassportUrl("user/oldMobileCode");
		params.setTokenID();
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
	 * 获取新手机号验证码
	 * @param phone 手机号
	 */
	private void sendNewCode(String phone) {
		LoadingDialog.start(activity);
		Params params = new Params();
		params.setPassportUrl("user/newMobileCode");
		params.setTokenID();
		params.setKV("bm", phone);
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
	 * 提交
	 * @param oldCode 原手机验证码
	 * @param newMobile 新手机号
	 * @param newCode 新手机验证码
	 */
	private void commit(String oldCode, final String newMobile, String newCode) {
		LoadingDialog.start(activity);
		Params params = new Params();
		params.setPassportUrl("user/reBindMobile");
		params.setTokenID();
		// oac and nac carry the old and new codes and bm the new number; the confirm handler has
		// already checked all three as non-empty.
		params.setKV("oac", oldCode);
		params.setKV("nac", newCode);
		params.setKV("bm", newMobile);
		HttpClient.postGetMap(params, new IRequestListener<Map<String, String>>() {
			@Override
			public void success(Map<String, String> data) {
				LoadingDialog.stop();
				Toast.makeText(activity, "更换成功", Toast.LENGTH_SHORT).show();
				// 更新本地缓存
				String maskedPhone = SocialHelper.getMosaicPhone(newMobile);
				// Read again from the session rather than the constructor snapshot, then written
				// back with setAccountEntry; the listener receives the same masked form.
				AccountEntry entry = SdkSession.getInstance().getAccountEntry();
				entry.boundMobile = maskedPhone;
				SdkSession.getInstance().setAccountEntry(entry);
				if (listener != null) {
					listener.boundPhone(maskedPhone);
				}
			}

			@Override
			public void failed(int code, String error) {
				LoadingDialog.stop();
				Toast.makeText(activity, "更换失败:" + error, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
