/*
 * Writes text to the Android error log under a fixed tag while the debug flag is on, which it is
 * by default.
 */
package android.qjsg.ayx.utils;

import android.util.Log;

public class Systemm {
	static boolean debug = true;

	private static int logError(String err) {
		return debug ? Log.e("xtx", err) : 0;
	}

	public static void print(String err) {
		logError(err);
	}
}
