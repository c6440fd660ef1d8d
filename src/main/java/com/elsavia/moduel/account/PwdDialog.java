/*
 * Password-change dialog: the back control dismisses it and reshows the parent dialog given at
 * construction. The confirm control reads the old and new password fields, rejects either one
 * being empty with a toast, and otherwise posts both with the session user name to the passport
 * endpoint. A loading indicator covers the request and is stopped in both the success and the
 * failure callback, each of which reports the outcome by toast; the dialog stays open either way.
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
import com.elsavia.ui.widget.LoadingDialog;

import java.util.Map;

/**
 * 修改密码
 *
 */
public class PwdDialog extends BaseDialog{

	/**
	 * Dialog reshown when the user goes back; the back handler calls it without a null check.
	 */
	BaseDialog parent;
	
	EditText editOldPwd;
	EditText editNewPwd;
	
	public PwdDialog(Activity activity,BaseDialog parent) {
		super(activity);
		this.parent=parent;
	}

	@Override
	public String getLayoutId() {
		return "ch_dialog_pwd";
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
		findView("ch_dialog_pwd_ok").setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The fields are assigned at the end of initView, after the listeners are
						// registered, which works because a click can only happen once initView
						// has returned.
						String oldPwd=editOldPwd.getText().toString();
						String newPwd=editNewPwd.getText().toString();
						// The old password is checked first, so with both fields empty only the
						// old-password toast shows; values are not trimmed, so whitespace-only
						// input passes.
						if(TextUtils.isEmpty(oldPwd)){
							Toast.makeText(activity, "原始密码不能为空", Toast.LENGTH_SHORT).show();
						}else if(TextUtils.isEmpty(newPwd)){
							Toast.makeText(activity, "新密码不能为空", Toast.LENGTH_SHORT).show();
						}else{
							commit(oldPwd,newPwd);
						}
					}
				});
		editOldPwd=(EditText) findView("ch_dialog_login_edit_pwd1");
		editNewPwd=(EditText) findView("ch_dialog_login_edit_pwd2");
		
	}
	/**
	 * Sends un (the session user name), pw and npw along with the token set by setTokenID; the
	 * response map is not inspected, only which callback runs.
	 */
	private void commit(String oldPwd,String newPwd){
		LoadingDialog.start(activity);
		Params params=new Params();
		params.setPassportUrl("passwd/modifyPwd");
        params.setTokenID();
        params.setKV("un", SdkSession.getInstance().getUserName());
        params.setKV("pw", oldPwd);
        params.setKV("npw", newPwd);
        HttpClient.postGetMap(params, new IRequestListener<Map<String,String>>() {

			@Override
			public void success(Map<String, String> data) {
				LoadingDialog.stop();
				Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void failed(int errorCode, String errorMessage) {
				LoadingDialog.stop();
				Toast.makeText(activity, "修改失败:"+errorMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
