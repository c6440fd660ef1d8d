package com.elsavia.moduel.floatview;

import android.os.SystemClock;
import android.view.View;

/**
 * Drops a tap that comes less than 500 ms after the previous accepted one.
 */
public abstract class NoDuplicateClickListener implements View.OnClickListener {
	private static final long MIN_DELAY = 500;
	/**
	 * Starts at -500 so that the very first tap always passes.
	 */
	private long lastClickTime = -MIN_DELAY;

	@Override
	public void onClick(View v) {
		long now = SystemClock.uptimeMillis();
		// A dropped tap leaves lastClickTime unchanged.
		if (now - lastClickTime >= MIN_DELAY) {
			lastClickTime = now;
			onNoDuplicateClick(v);
		}
	}

	public abstract void onNoDuplicateClick(View v);
}
