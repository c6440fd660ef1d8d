/*
 * Asynchronous task that fetches a generated account name from LoginRequestApi.createAutoName on
 * the background step and passes it to the listener's success method afterwards; onPreExecute does
 * nothing.
 */
package com.elsavia.moduel.login;

import com.elsavia.base.AbstractAsyncTask;
import com.elsavia.http.IRequestListener;
import com.elsavia.utils.LogUtil;

/**
 * 自动创建账号异步Task
 */
public class AutoCreateAccountTask extends AbstractAsyncTask<String> {
	private static final String TAG = AutoCreateAccountTask.class.getSimpleName();

	private IRequestListener<String> listener;

	public AutoCreateAccountTask(IRequestListener<String> listener) {
		this.listener = listener;
	}

	@Override
	public void onPreExecute() {}

	@Override
	public String doInBackground() {
		LogUtil.debugLog(TAG, "doInBackground");
		return LoginRequestApi.createAutoName();
	}

	@Override
	public void onPostExecute(String result) {
		// A null listener drops the result; the listener's failed method is never called here.
		if (listener != null) {
			listener.success(result);
		}
	}
}
