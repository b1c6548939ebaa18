package com.solsavio.statistics.util;

import java.util.UUID;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.solsavio.game.sdk.utils.GRHttpUtils;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.StringHelper;

public class Util {

	private static long lastClickTime;
	private static int lastClickActivity;
	private static volatile String gaid;

	/**
	 * The device id: ANDROID_ID, or else a UUID generated once and kept in the preferences.
	 */
	public static synchronized String getDeviceParams(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID wins whenever it is set; the stored UUID is used only when it is blank.
		if (!StringHelper.isBlank(id)) {
			return id;
		}
		// The UUID is created once and read back afterwards, so the id stays the same across
		// launches.
		id = ImageUtils.getStringKeyForValue(context, "solsavio_device_id");
		if (id.equals("")) {
			id = UUID.randomUUID().toString();
			ImageUtils.setSharePreferences(context, "solsavio_device_id", id);
		}
		return id;
	}

	/**
	 * Caches the advertising id, fetched on the pool; it stays null without Google Play services.
	 */
	public static void setGAID(final Context context) {
		// On the pool because getAdvertisingIdInfo must not be called on the main thread.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Looked up by reflection so the SDK runs without the Play services library;
					// any failure leaves gaid as it was.
					Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
					Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
					gaid = (String) info.getClass().getMethod("getId").invoke(info);
				} catch (Throwable e) {
					Log.i("solsavio", "GAID unavailable: " + e);
				}
			}
		});
	}

	/** 防止点击过快: true if the last call from this activity was less than 500 ms ago. */
	public static synchronized boolean isFastDoubleClick(Activity activity) {
		long time = System.currentTimeMillis();
		// Identity hash codes tell activities apart; a tap from another activity always counts as
		// new.
		if (System.identityHashCode(activity) == lastClickActivity && time - lastClickTime < 500) {
			return true;
		}
		// Only accepted taps move the window: taps at 0, 300 and 600 ms give accepted, blocked,
		// accepted.
		lastClickTime = time;
		lastClickActivity = System.identityHashCode(activity);
		return false;
	}

	/**
	 * Keeps the game's immersive mode while the dialog window has focus.
	 */
	public static void applyDialogCompat(Dialog dialog) {
		// IMMERSIVE_STICKY lets a swipe show the bars briefly, then hides them again.
		dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	public static boolean checkInputMethodVisible(Activity activity, EditText editText) {
		// From API 30 on, the IME inset is read directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			WindowInsets insets = editText.getRootWindowInsets();
			return insets != null && insets.isVisible(WindowInsets.Type.ime());
		}
		// Before API 30: the keyboard is taken as open when it covers more than a quarter of the screen.
		Rect frame = new Rect();
		editText.getWindowVisibleDisplayFrame(frame);
		int screen = activity.getResources().getDisplayMetrics().heightPixels;
		// E.g. on a 2000-pixel screen the gap below the visible frame must exceed 500 pixels.
		return screen - frame.bottom > screen / 4;
	}

	public static void hideSoftInputForDialogFragment(EditText editText, Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 hide the keyboard however it was shown.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static int getIntFromMateData(Context context, String key) {
		return GRHttpUtils.getIntFromMateData(context, key);
	}

	public static String getStringFromMateData(Context context, String key) {
		return GRHttpUtils.getStringFromMateData(context, key);
	}

	public static class DensityUtil {

		public static int dip2px(Context context, float dpValue) {
			// Adding 0.5 rounds positive values to nearest: 3 dp at density 1.5 gives 4.5, then 5.
			return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
		}
	}
}
