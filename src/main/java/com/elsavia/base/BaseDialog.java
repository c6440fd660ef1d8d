package com.elsavia.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.elsavia.utils.ViewUtil;

/**
 * Dialog whose layout is found by name. The first showDialog builds it and calls initView; later
 * calls show the same dialog again.
 */
public abstract class BaseDialog {
	protected Activity activity;
	private AlertDialog dialog;
	private View view;

	public BaseDialog(Activity activity) {
		this.activity = activity;
	}

	/** 布局名称 */
	public abstract String getLayoutId();

	public abstract void initView();

	public View findView(String idName) {
		// Valid only after the first showDialog; before it, view is null.
		return view.findViewById(ViewUtil.getIdRs(activity, idName));
	}

	public void showDialog() {
		// Later calls reuse the dialog, so initView runs only once per instance.
		if (dialog != null) {
			dialog.show();
			return;
		}
		dialog = new AlertDialog.Builder(activity, ViewUtil.getStyleRs(activity, "ch_base_style")).create();
		dialog.show();
		// The content is set after show(), once the window exists.
		view = LayoutInflater.from(activity).inflate(ViewUtil.getLayoutRs(activity, getLayoutId()), null);
		dialog.setContentView(view);
		initView();
	}

	public void hideDialog() {
		// hideDialog and dismissDialog need showDialog to have run first, otherwise dialog is
		// null.
		dialog.hide();
	}

	public void dismissDialog() {
		dialog.dismiss();
	}
}
