/*
 * Shows customer-service contacts for QQ, a QQ group and WeChat, each as a tappable row. The
 * labels keep their layout text unless the cached AccountEntry has a non-empty value for them, and
 * the group key is taken from the entry. The QQ and group rows try SocialHelper first and fall
 * back to copying the shown text to the clipboard with a toast. The WeChat row always copies first
 * and then calls getWechatApi.
 */
package com.elsavia.moduel.account;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elsavia.base.BaseDialog;
import com.elsavia.local.SdkSession;
import com.elsavia.moduel.login.AccountEntry;

/**
 * 客服对话框
 */
public class KfDialog extends BaseDialog {
	private TextView tvQQ;
	private TextView tvQQClub;
	private TextView tvWx;
	/**
	 * Group key from the cached entry; it is null or empty when there is no entry or no key, which
	 * makes the group row copy the number instead.
	 */
	private String key;

	public KfDialog(Activity activity) {
		super(activity);
	}

	@Override
	public String getLayoutId() {
		return "ch_dialog_kf";
	}

	@Override
	public void initView() {
		findView("ch_dialog_kf_close").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		findView("ch_dialog_kf_item_qq").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String qq = tvQQ.getText().toString();

				// On false the shown number is copied instead; on true nothing else happens.
				boolean state = SocialHelper.callQQ(activity, qq);
				if (!state) {
					ClipboardManager myClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData myClip = ClipData.newPlainText("text", qq);
					myClipboard.setPrimaryClip(myClip);
					Toast.makeText(activity, "已复制QQ号", Toast.LENGTH_SHORT).show();
				}
			}
		});
		findView("ch_dialog_kf_item_qq_club").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Short-circuit: an empty key skips callQQClub entirely and goes straight to
				// copying the group number.
				if (TextUtils.isEmpty(key) || !SocialHelper.callQQClub(activity, key)) {
					String qqClub = tvQQClub.getText().toString();
					ClipboardManager myClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData myClip = ClipData.newPlainText("text", qqClub);
					myClipboard.setPrimaryClip(myClip);
					Toast.makeText(activity, "已复制QQ群号", Toast.LENGTH_SHORT).show();
				}
			}
		});
		findView("ch_dialog_kf_item_wx").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String wx = tvWx.getText().toString();
				ClipboardManager myClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData myClip = ClipData.newPlainText("text", wx);
				myClipboard.setPrimaryClip(myClip);
				Toast.makeText(activity, "已复制微信公众号", Toast.LENGTH_SHORT).show();

				SocialHelper.getWechatApi(activity);
			}
		});
		// Assigned after the listeners, which read these fields only on click.
		tvQQ = (TextView) findView("ch_dialog_kf_qq");
		tvQQClub = (TextView) findView("ch_dialog_kf_qq_club");
		tvWx = (TextView) findView("ch_dialog_kf_wx");

		AccountEntry entry = SdkSession.getInstance().getAccountEntry();
		if (entry != null) {
			if (!TextUtils.isEmpty(entry.qq)) {
				tvQQ.setText(entry.qq);
			}
			if (!TextUtils.isEmpty(entry.wx)) {
				tvWx.setText(entry.wx);
			}
			if (!TextUtils.isEmpty(entry.qqClub)) {
				tvQQClub.setText(entry.qqClub);
			}
			key = entry.qqClubKey;
		}
	}
}
