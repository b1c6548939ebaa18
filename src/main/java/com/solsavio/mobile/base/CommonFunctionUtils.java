package com.solsavio.mobile.base;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Process;

public class CommonFunctionUtils {

	// No agent, site or corps id is configured for this build; "0" is the default id.
	private static final String DEFAULT_ID = "0";

	/** Dismisses the dialog if it exists and is showing. */
	public static void cancelDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static String getAgentId(Context context) {
		return DEFAULT_ID;
	}

	public static String getSiteId(Context context) {
		return DEFAULT_ID;
	}

	public static String getCorpsId(Context context) {
		return DEFAULT_ID;
	}

	/** The app's versionName, "" if it has none. */
	public static String getVersion(Context context) {
		try {
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return version == null ? "" : version;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The config id is the agent id. */
	public static String getConfigIni(Activity activity) {
		return getAgentId(activity);
	}

	/** The application label. */
	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/** Opens the package installer for the APK. */
	public static void install(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed because the context may not be an Activity, and starting an activity from such a
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isNetWorkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Finishes the activity and ends the process. */
	public static void exitApp(Activity activity) {
		activity.finish();
		// The process is killed right after finish(), so nothing queued after this call runs.
		Process.killProcess(Process.myPid());
	}

	/** "a.b.c.d" as the unsigned number a*2^24 + b*2^16 + c*2^8 + d; 0 if it is no IPv4 address. */
	public static long ip2int(String ip) {
		// A null address is treated like a malformed one and gives 0. The dot is escaped because
		// split takes a regex.
		String[] parts = ip == null ? new String[0] : ip.split("\\.");
		if (parts.length != 4) {
			return 0;
		}
		long result = 0;
		try {
			for (String part : parts) {
				int value = Integer.parseInt(part);
				if (value < 0 || value > 255) {
					return 0;
				}
				result = (result << 8) | value;
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return result;
	}

	/** The first non-loopback IPv4 address of the device, "" if there is none. */
	public static String getStringIPAdress(Context context) {
		try {
			// Interface order decides the result, since the first match wins. A null interface
			// list throws here and ends in the catch.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// no interfaces readable
		}
		return "";
	}
}
