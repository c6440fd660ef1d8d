/*
 * Shows a floating icon in the activity's window and moves it by updating its own
 * WindowManager.LayoutParams. The constructor places it on the saved side at the saved y, or one
 * third down the screen. A touch down wakes it and records the start, moves drag it once past the
 * touch slop, and up snaps a drag to the nearer edge or counts as a click. Two chained Handler
 * runnables do the idle hiding, and startTimerCount restarts them after each touch.
 */
package com.elsavia.moduel.floatview;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elsavia.local.DataStorage;
import com.elsavia.utils.ViewUtil;

/**
 * The draggable float icon. It snaps to the nearer side after a drag; left idle it goes half off
 * its side (alpha 0.5) after 3 s and fades to 0.3 after 2 s more.
 */
public class FloatView extends ImageView {
	private static final int HIDE_DELAY = 3000;
	private static final int FADE_DELAY = 2000;

	private WindowManager.LayoutParams params;
	private WindowManager windowManager;
	/**
	 * Main-looper handler, so the hide and fade runnables run on the UI thread that owns the view.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private int iconSize;
	private int screenWidth;
	private int touchSlop;
	private boolean isRight;
	private boolean isHide;
	private boolean dragged;
	private float downRawX;
	private float downRawY;
	private int downX;
	private int downY;

	private Runnable halfHide = new Runnable() {
		@Override
		public void run() {
			isHide = true;
			setAlpha(0.5f);
			// Puts half the icon past the edge: with a 144 px icon on a 1080 px screen, x becomes
			// 1008 on the right or -72 on the left.
			params.x = isRight ? screenWidth - iconSize / 2 : -iconSize / 2;
			windowManager.updateViewLayout(FloatView.this, params);
			// The fade is scheduled only here, so it always follows a half-hide.
			handler.postDelayed(fade, FADE_DELAY);
		}
	};

	private Runnable fade = new Runnable() {
		@Override
		public void run() {
			setAlpha(0.3f);
		}
	};

	public FloatView(Activity activity, WindowManager.LayoutParams params, WindowManager windowManager) {
		super(activity);
		this.params = params;
		this.windowManager = windowManager;
		iconSize = ViewUtil.dp2px(activity, 48);
		// The width is read once, so snap and hide positions keep the width from creation time.
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		setImageResource(ViewUtil.getDrawableRs(activity, "ch_dialog_floating_logo"));

		// {isLeft 1/0, x, y}; y -1 means never saved
		int[] pos = DataStorage.getFloatPosition(activity);
		// Only the side and y are restored; x comes from the side, and the saved x is not read.
		isRight = pos[0] == 0;
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		// Not focusable and not touch-modal, so keys and touches outside the icon still reach the
		// game's window.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.format = PixelFormat.TRANSLUCENT;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = iconSize;
		params.height = iconSize;
		params.x = isRight ? screenWidth - iconSize : 0;
		// A saved y of -1 means none was saved, so the icon starts a third of the way down, e.g. y
		// 640 on a 1920 px tall screen.
		params.y = pos[2] == -1 ? windowManager.getDefaultDisplay().getHeight() / 3 : pos[2];
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startTimerCount();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			cancelTimerCount();
			cancelSecondTimerCount();
			setAlpha(1f);
			// A half-hidden icon is brought fully back onto its side before the start position is
			// recorded, so a drag begins from where it is visible.
			if (isHide) {
				isHide = false;
				params.x = isRight ? screenWidth - iconSize : 0;
				windowManager.updateViewLayout(this, params);
			}
			dragged = false;
			downRawX = event.getRawX();
			downRawY = event.getRawY();
			downX = params.x;
			downY = params.y;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downRawX;
			float dy = event.getRawY() - downRawY;
			// Once past the slop the drag stays on, so small moves later in the same gesture still
			// move the icon.
			if (dragged || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
				dragged = true;
				params.x = downX + (int) dx;
				params.y = downY + (int) dy;
				windowManager.updateViewLayout(this, params);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragged) {
				// 贴到较近的一边
				isRight = params.x + iconSize / 2 > screenWidth / 2;
				params.x = isRight ? screenWidth - iconSize : 0;
				windowManager.updateViewLayout(this, params);
			} else {
				// A tap that never passed the slop becomes a click, which a
				// NoDuplicateClickListener may drop.
				performClick();
			}
			startTimerCount();
			break;
		case MotionEvent.ACTION_CANCEL:
			startTimerCount();
			break;
		}
		// Always consumes the event, so the rest of the gesture keeps arriving here.
		return true;
	}

	public boolean isRight() {
		return isRight;
	}

	public boolean isHide() {
		return isHide;
	}

	public float getFloatX() {
		return params.x;
	}

	public float getFloatY() {
		return params.y;
	}

	public void setNoDuplicateClickListener(NoDuplicateClickListener l) {
		setOnClickListener(l);
	}

	public void startTimerCount() {
		// Both pending runnables are cleared first, so repeated calls never stack timers.
		cancelTimerCount();
		cancelSecondTimerCount();
		handler.postDelayed(halfHide, HIDE_DELAY);
	}

	public void cancelTimerCount() {
		handler.removeCallbacks(halfHide);
	}

	public void cancelSecondTimerCount() {
		handler.removeCallbacks(fade);
	}

	/** The menu has no unread source yet, so this only redraws. */
	public void refreshRedDot() {
		invalidate();
	}
}
