// Stand-in for the device around the game: Robolectric plays the phone, this class launches the
// game's activity, waits until the SDK is idle, and plays the player's taps and keys on the window
// on top. The start (GameStart) and the tests drive the program through it.
package com.solsavio.stub.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alnenor.sdk.open.QilePlugin;
import com.alnenor.sdk.release.UnityPlayerActivity;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.stub.server.StubServer;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Device {

	public final ActivityController<UnityPlayerActivity> controller;
	public final UnityPlayerActivity activity;
	private int messagesSeen, toastsSeen, serviceStarts;
	private final Map<String, Service> services = new HashMap<>();
	private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
	private final List<ShadowActivity.IntentForResult> forResult = new ArrayList<>();
	private final List<Activity> askedForResult = new ArrayList<>();

	private Device(ActivityController<UnityPlayerActivity> controller) {
		this.controller = controller;
		this.activity = controller.get();
	}

	/** Starts the server stand-in on the port of the DOMAIN setting, then the game's activity. */
	public static Device launch(boolean grantPermissions) throws IOException {
		// The game's process has an id on a device; Robolectric's is 0, which the SDK reads as "none".
		org.robolectric.shadows.ShadowProcess.setPid(4242);
		StubServer.start(URI.create(GRSDK.getInstance().getDomain()).getPort());
		Application app = RuntimeEnvironment.getApplication();
		if (grantPermissions) {
			shadowOf(app).grantPermissions(Constants.PERMISSIONS);
		}
		// An installed app is signed; Robolectric's package has no signature of its own.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature("308201a2")};
		UnityPlayer.sentMessages.clear();
		Device device = new Device(Robolectric.buildActivity(UnityPlayerActivity.class).setup());
		device.toastsSeen = shadowOf(app).getShownToasts().size();
		device.settle();
		return device;
	}

	/** Runs the main looper until it and the SDK's worker threads have nothing left to do. */
	public void settle() {
		// Unlike a phone, which keeps running, this gives up after 20 seconds even if work
		// remains. It counts the SDK as idle only after four quiet rounds in a row.
		long end = System.currentTimeMillis() + 20000;
		int quiet = 0;
		while (quiet < 4 && System.currentTimeMillis() < end) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			answerStartedActivities();
			startServices();
			returnResults();
			quiet = workersBusy() ? 0 : quiet + 1;
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * Prints each activity the app started. One outside this app started for a result (the LINE
	 * login) answers it, as that app would on a phone; the SDK's own opens on top, or, started for a
	 * result, waits for startNext.
	 */
	private void answerStartedActivities() {
		List<ShadowActivity.IntentForResult> fresh = new ArrayList<>();
		ShadowActivity.IntentForResult next;
		while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
			fresh.add(0, next);
		}
		for (ShadowActivity.IntentForResult s : fresh) {
			Intent intent = s.intent;
			if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
				continue; // the system's own request: answerPermissions answers it
			}
			System.out.println("started: " + (intent.getComponent() != null
					? intent.getComponent().getClassName() + " " + extras(intent)
					: intent.getAction() + " " + intent.getDataString() + (intent.getType() != null ? " " + intent.getType() : "")));
			boolean own = activity.getPackageManager().resolveActivity(intent, 0) != null;
			if (!own && s.requestCode >= 0) {
				// Every activity outside the app started for a result gets RESULT_OK with an empty
				// intent, whatever it was asked; a real app may cancel or answer with data.
				shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent());
			} else if (own && s.requestCode >= 0) {
				forResult.add(s);
			} else if (own) {
				open(intent);
			}
		}
	}

	private static String extras(Intent intent) {
		Map<String, Object> extras = new java.util.TreeMap<>();
		if (intent.getExtras() != null) {
			for (String key : intent.getExtras().keySet()) {
				extras.put(key, intent.getExtras().get(key));
			}
		}
		return extras.toString();
	}

	private Activity open(Intent intent) {
		ActivityController<? extends Activity> next = Robolectric.buildActivity(ReflectionHelpers.loadClass(
				getClass().getClassLoader(), intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		started.add(next);
		return next.get();
	}

	/** As the device does: starts the services the app asked for (each created once) with their intents. */
	private void startServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			if (!services.containsKey(name)) {
				services.put(name, Robolectric.buildService(ReflectionHelpers.loadClass(getClass().getClassLoader(), name)
						.asSubclass(Service.class), intent).create().get());
			}
			services.get(name).onStartCommand(intent, 0, ++serviceStarts);
		}
	}

	/** Starts the SDK's activity the game's activity asked for with startActivityForResult; its result goes back when it finishes. */
	public Activity startNext() {
		Activity next = open(forResult.remove(0).intent);
		askedForResult.add(next);
		settle();
		return next;
	}

	/** The player answers the system's request for permissions made by this activity. */
	public void answerPermissions(Activity asking, boolean grant) {
		String[] asked = shadowOf(asking).getLastRequestedPermission().requestedPermissions;
		// Left at zero, each entry is PERMISSION_GRANTED. Granting marks every asked permission at
		// once, where a phone's dialog may let the player answer each one.
		int[] results = new int[asked.length];
		if (grant) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
		} else {
			java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
		}
		// As the system answers: this also ends the activity's pending request.
		ReflectionHelpers.callInstanceMethod(Activity.class, asking, "dispatchRequestPermissionsResult",
				ReflectionHelpers.ClassParameter.from(int.class, shadowOf(asking).getLastRequestedPermission().requestCode),
				ReflectionHelpers.ClassParameter.from(Intent.class, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
						.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results)));
		settle();
	}

	private void returnResults() {
		for (ActivityController<? extends Activity> c : new ArrayList<>(started)) {
			Activity a = c.get();
			if (a.isFinishing()) {
				started.remove(c);
				c.pause().stop().destroy();
				if (askedForResult.remove(a)) {
					shadowOf(activity).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
				}
			}
		}
	}

	private static boolean workersBusy() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			String name = t.getName();
			Thread.State state = t.getState();
			if ((name.startsWith("solsavio-pool-") || name.startsWith("Thread-"))
					&& (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)) {
				return true;
			}
		}
		return !shadowOf(android.os.Looper.getMainLooper()).isIdle();
	}

	/** The root views of the shown windows, the one on top last. */
	public static List<View> windows() {
		List<View> shown = new ArrayList<>();
		for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (v.getVisibility() == View.VISIBLE && v.isAttachedToWindow()) {
				// An activity's own window lies under the windows it opened before it was shown.
				int at = shown.size();
				WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
				for (int i = shown.size() - 1; i >= 0 && lp.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION; i--) {
					at = ((WindowManager.LayoutParams) shown.get(i).getLayoutParams()).token == lp.token ? i : at;
				}
				shown.add(at, v);
			}
		}
		return shown;
	}

	public View top() {
		List<View> shown = windows();
		return shown.isEmpty() ? activity.getWindow().getDecorView() : shown.get(shown.size() - 1);
	}

	/** The view with this id name, or else with this text, searched from the top window down. */
	public View find(String name) {
		int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
		List<View> shown = windows();
		for (int i = shown.size() - 1; i >= 0; i--) {
			View v = id != 0 ? shown.get(i).findViewById(id) : null;
			if (v == null) {
				v = withText(shown.get(i), name);
			}
			if (v != null) {
				return v;
			}
		}
		throw new IllegalArgumentException("no view " + name);
	}

	private static View withText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public void type(String name, String text) {
		((TextView) find(name)).setText(text);
		settle();
	}

	/** The game asks for a login, and the player logs in with this account on the login dialog. */
	public void logIn(String account, String password) {
		QilePlugin.inst().login(false);
		settle();
		type("gr_account_login_account", account);
		type("gr_account_login_password", password);
		click("gr_account_login_log");
	}

	public void click(String name) {
		View v = find(name);
		// A tap on a view that takes no clicks reaches the nearest parent that does, as on a screen.
		for (View p = v; !v.isClickable() && p.getParent() instanceof View
				&& !(p.getParent() instanceof android.widget.AdapterView); ) {
			p = (View) p.getParent();
			v = p.isClickable() || p.getParent() instanceof android.widget.AdapterView ? p : v;
		}
		if (!v.performClick() && v.getParent() instanceof android.widget.AdapterView) {
			android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
			list.performItemClick(v, list.getPositionForView(v), list.getItemIdAtPosition(list.getPositionForView(v)));
		}
		settle();
	}

	public void back() {
		View root = top();
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** A PNG of the window on top (needs Robolectric's native graphics). */
	public void shot(File file) throws IOException {
		View root = top();
		// A window not yet laid out is drawn at 1280x720, not at the size of a real screen.
		int w = root.getWidth() > 0 ? root.getWidth() : 1280, h = root.getHeight() > 0 ? root.getHeight() : 720;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** What the game received since the last call. */
	public List<String> gameMessages() {
		List<String> all = new ArrayList<>(UnityPlayer.sentMessages);
		List<String> fresh = new ArrayList<>(all.subList(Math.min(messagesSeen, all.size()), all.size()));
		messagesSeen = all.size();
		return fresh;
	}

	/** The toasts shown since the last call. */
	public List<String> toasts() {
		List<Toast> all = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		List<String> fresh = new ArrayList<>();
		for (Toast toast : all.subList(Math.min(toastsSeen, all.size()), all.size())) {
			fresh.add(String.valueOf(ReflectionHelpers.<Object>getField(Shadow.extract(toast), "text")));
		}
		toastsSeen = all.size();
		return fresh;
	}

	/** The texts of the window on top, each behind the id name of its view. */
	public List<String> screen() {
		List<String> lines = new ArrayList<>();
		texts(top(), lines);
		return lines;
	}

	private void texts(View v, List<String> lines) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && (((TextView) v).length() > 0 || v instanceof EditText)) {
			String name = v.getId() > 0 && v.getId() >>> 24 == 0x7f
					? activity.getResources().getResourceEntryName(v.getId()) : "";
			lines.add("[" + name + "] " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), lines);
			}
		}
	}
}
