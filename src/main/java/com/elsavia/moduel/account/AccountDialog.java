/*
 * Shows the account menu with the session's user name and opens one sub-dialog for each menu row.
 * Each row hides this dialog rather than dismissing it and passes itself as the parent, so the
 * sub-dialog's back button can show this same instance again. The phone row picks the
 * change-number dialog or the bind dialog from the cached bound number.
 */
package com.elsavia.moduel.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elsavia.base.BaseDialog;
import com.elsavia.local.SdkSession;
import com.elsavia.moduel.login.AccountEntry;

public class AccountDialog extends BaseDialog {
	public AccountDialog(Activity activity) {
		super(activity);
	}

	@Override
	public String getLayoutId() {
		return "ch_dialog_account";
	}

	@Override
	public void initView() {
		findView("ch_dialog_info_close").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		TextView tvUser = (TextView)findView("ch_dialog_info_user");
		tvUser.setText(SdkSession.getInstance().getUserName());
		findView("ch_dialog_info_my").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideDialog();
				MyInfoDialog dialog = new MyInfoDialog(activity, AccountDialog.this);
				dialog.showDialog();
			}
		});
		findView("ch_dialog_info_pwd").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideDialog();
				PwdDialog dialog = new PwdDialog(activity, AccountDialog.this);
				dialog.showDialog();
			}
		});
		findView("ch_dialog_info_phone").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideDialog();
				AccountEntry entry = SdkSession.getInstance().getAccountEntry();
				// A missing entry and an empty boundMobile both count as unbound. For example, a
				// null entry opens BoundDialog, while a cached masked number opens
				// ChangeBoundDialog, which reads entry.boundMobile directly.
				if (entry != null && !TextUtils.isEmpty(entry.boundMobile)) {
					ChangeBoundDialog dialog = new ChangeBoundDialog(activity, AccountDialog.this);
					dialog.showDialog();
				} else {
					BoundDialog dialog = new BoundDialog(activity, AccountDialog.this);
					dialog.showDialog();
				}
			}
		});
	}
}
