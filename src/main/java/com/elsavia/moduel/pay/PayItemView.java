/*
 * A row view for one pay channel that inflates its own layout and offers setters for label, icon
 * and selected look. PayDialog finds these rows by id and drives them.
 */
package com.elsavia.moduel.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elsavia.utils.ViewUtil;

public class PayItemView extends RelativeLayout {

	private ImageView imgIcon;
	private TextView tv;
	private ImageView imgSelect;
	private View layout;
	

	public PayItemView(Context context) {
		this(context, null);
	}

	public PayItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PayItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadXml();
	}

	/**
	 * Inflating with this view as root and attachToRoot true makes the layout's children part of
	 * this view, so the findViewById calls below resolve at once. Clickable lets the row receive
	 * the listener PayDialog sets.
	 */
	private void loadXml() {
		setClickable(true);
		int layoutId = ViewUtil.getLayoutRs(getContext(), "ch_layout_pay_item");
		LayoutInflater.from(getContext()).inflate(layoutId, this, true);
		
		layout = findViewById(ViewUtil.getIdRs(getContext(), "ch_layout_pay_top"));
		tv = (TextView) findViewById(ViewUtil.getIdRs(getContext(), "ch_layout_pay_tv"));
		imgIcon = (ImageView) findViewById(ViewUtil.getIdRs(getContext(), "ch_layout_pay_img"));
		imgSelect = (ImageView) findViewById(ViewUtil.getIdRs(getContext(), "ch_layout_pay_select"));
	}

	/**
	 * The drawable name is built from the channel key: "alipay" gives ch_dialog_pay_alipay_icon.
	 */
	public void setIcon(String name) {
		int id = ViewUtil.getDrawableRs(getContext(), "ch_dialog_pay_" + name + "_icon");
		imgIcon.setImageResource(id);
	}

	public void setText(String text) {
		tv.setText(text);
	}
	
	/**
	 * Selection is shown by the check mark and the inner layout's background. INVISIBLE rather
	 * than GONE keeps the row's layout stable when the selection toggles.
	 */
	@Override
	public void setSelected(boolean selected) {
		imgSelect.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		int selectId = ViewUtil.getDrawableRs(getContext(), "ch_shape_pay_select");
		int selectedId = ViewUtil.getDrawableRs(getContext(), "ch_shape_pay_selected");
		if (selected) {
			layout.setBackgroundResource(selectedId);
		} else {
			layout.setBackgroundResource(selectId);
		}
	}

}
