package com.solsavio.mobile.base;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * SDK page shown as a window smaller than the screen; subclasses size it from their onStart()
 * through onStart(double, double).
 */
public abstract class GrSmallDialog extends GrDialog {

	private boolean outSideListen = false;

	public GrSmallDialog(Activity activity) {
		super(activity, R.style.gr_LoginDialog);
	}

	public GrSmallDialog(Activity activity, int theme) {
		super(activity, theme);
	}

	/**
	 * Sizes the window by the two ratios of the screen. The long side of the window is capped at
	 * 4/3 of its short side, e.g. 1920x1080 at 0.9 gives 1296 x 972, 1080x1920 gives 972 x 1296.
	 */
	public GrSmallDialog onStart(double widthRatio, double heightRatio) {
		super.onStart();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width;
		int height;
		// Square screens take the portrait branch.
		if (dm.widthPixels > dm.heightPixels) { // 横屏
			height = (int) (dm.heightPixels * heightRatio);
			width = Math.min((int) (dm.widthPixels * widthRatio), height * 4 / 3);
		} else {
			width = (int) (dm.widthPixels * widthRatio);
			height = Math.min((int) (dm.heightPixels * heightRatio), width * 4 / 3);
		}
		getWindow().setLayout(width, height);
		return this;
	}

	/**
	 * From now on a tap outside the window calls onTouchOutside() instead of cancelling the
	 * dialog.
	 */
	public void setOnOutSideListener() {
		outSideListen = true;
	}

	public void onTouchOutside() {
		dismiss();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (outSideListen && isOutOfBounds(event)) {
			onTouchOutside();
			// The event is consumed, so the base dialog does not handle the same outside tap as
			// well.
			return true;
		}
		return super.onTouchEvent(event);
	}

	private boolean isOutOfBounds(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			return true;
		}
		// Only the lift decides, so a touch that starts outside but ends inside keeps the dialog
		// open.
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return false;
		}
		View decor = getWindow().getDecorView();
		int slop = ViewConfiguration.get(getContext()).getScaledWindowTouchSlop();
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Coordinates are relative to the window. A lift within slop pixels past an edge still
		// counts as inside.
		return x < -slop || y < -slop || x > decor.getWidth() + slop || y > decor.getHeight() + slop;
	}
}
