/*
 * Stand-in for the analytics service (outside code): takes the calls the game makes and only logs
 * the events.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	/**
	 * Does nothing here, unlike the SDK, which records sessions.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onKillProcess(Context context) {
	}

	public static void onEvent(Context context, String event) {
		Log.i("MobclickAgent", "event " + event);
	}
}
