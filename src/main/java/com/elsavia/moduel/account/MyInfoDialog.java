/*
 * Lets the user edit the nickname and gender and shows whether a phone is bound, all seeded from
 * the session's cached AccountEntry. The gender field alone decides what commit sends: each
 * checkbox and its text label set it to 1 or 2 and force the pair into a one-of-two state. The
 * bind button hides this dialog and opens BoundDialog or ChangeBoundDialog with an inner
 * BoundState listener, which refreshes the bind line here when the number changes. Commit posts
 * the nickname and gender and, on success, updates the cached entry.
 */
package com.elsavia.moduel.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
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

public class MyInfoDialog extends BaseDialog {
	// 父对话框
	BaseDialog parentDialog;

	private EditText editNick;
	private CheckBox checkMale;
	private CheckBox checkFemale;
	private TextView btnBound;
	private TextView tvBoundDes;
	private TextView checkFemaleDes;
	private TextView checkMaleDes;
	// 性别
	private int gender;

	public MyInfoDialog(Activity activity, BaseDialog parentDialog) {
		super(activity);
		this.parentDialog = parentDialog;
	}

	@Override
	public String getLayoutId() {
		return "ch_dialog_my_info";
	}

	@Override
	public void initView() {
		findView("ch_dialog_info_goback").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
				parentDialog.showDialog();
			}
		});
		TextView tvUser = (TextView) findView("ch_dialog_my_info_user");
		tvUser.setText(SdkSession.getInstance().getUserName());

		editNick = (EditText) findView("ch_dialog_my_info_nick");

		checkMale = (CheckBox) findView("ch_dialog_my_info_male");
		checkMaleDes = (TextView) findView("ch_dialog_my_info_male_des");
		checkMale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting the checked state explicitly after the click undoes the checkbox's own
				// toggle, so tapping an already checked box leaves it checked; label clicks do the
				// same as checkbox clicks.
				gender = 1;
				checkMale.setChecked(true);
				checkFemale.setChecked(false);
			}
		});
		checkMaleDes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gender = 1;
				checkMale.setChecked(true);
				checkFemale.setChecked(false);
			}
		});

		// checkFemale is assigned after the male listeners refer to it; they only read it on
		// click, after initView ends.
		checkFemale = (CheckBox) findView("ch_dialog_my_info_female");
		checkFemaleDes = (TextView) findView("ch_dialog_my_info_female_des");
		checkFemale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gender = 2;
				checkMale.setChecked(false);
				checkFemale.setChecked(true);
			}
		});
		checkFemaleDes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gender = 2;
				checkMale.setChecked(false);
				checkFemale.setChecked(true);
			}
		});

		tvBoundDes = (TextView) findView("ch_dialog_my_info_state");
		btnBound = (TextView) findView("ch_dialog_my_info_bound");
		btnBound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideDialog();
				String phoneNum = null;
				AccountEntry entry = SdkSession.getInstance().getAccountEntry();
				if (entry != null) {
					phoneNum = entry.boundMobile;
				}
				BoundState boundState = new BoundState();
				// A null entry or an empty number opens the bind flow, otherwise the change flow;
				// both children get the same BoundState, so either result updates this dialog.
				if (TextUtils.isEmpty(phoneNum)) {
					BoundDialog dialog = new BoundDialog(activity, MyInfoDialog.this);
					dialog.setListener(boundState);
					dialog.showDialog();
				} else {
					ChangeBoundDialog dialog = new ChangeBoundDialog(activity, MyInfoDialog.this);
					dialog.setListener(boundState);
					dialog.showDialog();
				}
			}
		});
		findView("ch_dialog_my_info_commit").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commit();
			}
		});

		// Runs last because it writes into the views found above; calling it earlier would hit
		// null fields.
		getInfo();
	}

	/**
	 * 从缓存获取当前用户的信息
	 */
	private void getInfo() {
		// The default of 1 applies only when no entry is cached; otherwise gender keeps
		// getGender's value. For example, 0 shows the male box checked, yet commit would send 0
		// until a box is tapped.
		gender = 1;
		String phoneNum = null;
		AccountEntry entry = SdkSession.getInstance().getAccountEntry();
		if (entry != null) {
			editNick.setText(entry.nickName);
			gender = entry.getGender();
			phoneNum = entry.boundMobile;
		}
		if (gender == 2) {
			checkFemale.setChecked(true);
			checkMale.setChecked(false);
		} else {
			checkFemale.setChecked(false);
			checkMale.setChecked(true);
		}
		if (!TextUtils.isEmpty(phoneNum)) {
			tvBoundDes.setText("已绑定:" + phoneNum);
			btnBound.setText("立即解绑");
		} else {
			tvBoundDes.setText("未绑定");
			btnBound.setText("立即绑定");
		}
	}

	/**
	 * 修改个人信息
	 */
	private void commit() {
		final String nickName = editNick.getText().toString();
		// An empty nickname stops here before the loading dialog starts, so no stop call is
		// needed.
		if (TextUtils.isEmpty(nickName)) {
			Toast.makeText(activity, "昵称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		LoadingDialog.start(activity);
		Params params = new Params();
		params.setPassportUrl("ucenter/modifyInfo");
		params.setTokenID();
		params.setKV("nick", nickName);
		params.setKV("gd", gender);
		HttpClient.postGetMap(params, new IRequestListener<Map<String, String>>() {
			@Override
			public void success(Map<String, String> data) {
				LoadingDialog.stop();
				Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
				// 更新本地缓存
				AccountEntry entry = SdkSession.getInstance().getAccountEntry();
				// An account that has no entry yet gets one, so the new info is cached.
				if (entry == null) {
					entry = new AccountEntry();
				}
				entry.nickName = nickName;
				// Stored as text, for example 2 becomes "2". gender is read when the callback
				// runs, so a box tapped during the request changes what is cached.
				entry.gender = String.valueOf(gender);
				SdkSession.getInstance().setAccountEntry(entry);
			}

			@Override
			public void failed(int code, String error) {
				LoadingDialog.stop();
				Toast.makeText(activity, "修改失败:" + error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Either child dialog passes the masked number here after a successful bind or change; an
	 * empty value resets the line to unbound.
	 */
	class BoundState implements BoundListener {
		@Override
		public void boundPhone(String phone) {
			if (!TextUtils.isEmpty(phone)) {
				tvBoundDes.setText("已绑定:" + phone);
				btnBound.setText("立即解绑");
			} else {
				tvBoundDes.setText("未绑定");
				btnBound.setText("立即绑定");
			}
		}
	}
}
