/*
 * Reads device facts from system services, a sysfs file and system properties and returns them as
 * strings or an int. None of the methods keeps state; the network and CPU readers return "NONE" or
 * "" when nothing can be read.
 */
package com.solsavio.mobile.base;

import java.io.BufferedReader;
import java.io.FileReader;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Device facts uploaded once by GrLoginControl.uploadInfo.
 */
public class PhoneBaseInfoHelper {

	/** "WIFI", "MOBILE" (etc.) or "NONE". */
	public static String getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// getTypeName reports the active network's type even when it is not connected at the
		// moment.
		return info == null ? "NONE" : info.getTypeName();
	}

	/** The maximum frequency of cpu0 in kHz, "" if unreadable. */
	public static String getMaxCpuFreq() {
		// try-with-resources closes the reader; a missing or unreadable file falls into the catch
		// and yields "".
		try (BufferedReader reader = new BufferedReader(
				new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
			String line = reader.readLine();
			return line == null ? "" : line.trim();
		} catch (Exception e) {
			return "";
		}
	}

	public static int getNumCores() {
		// This is the number of processors available to the JVM right now, which can be lower than
		// the cores the device has.
		return Runtime.getRuntime().availableProcessors();
	}

	/** Total RAM in bytes. */
	public static String getTotalMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		// totalMem is turned into a plain decimal string of bytes.
		return String.valueOf(info.totalMem);
	}

	/** [0] the kernel version, [1] the Android version. */
	public static String[] getSysVersion(Context context) {
		// If the os.version property is absent, slot [0] holds "".
		return new String[] { System.getProperty("os.version", ""), Build.VERSION.RELEASE };
	}
}
