/*
 * Shows short text messages by posting them to the main activity's message handler. Each overload
 * turns its value into a string and sends a Message whose data holds the text under the key
 * "toast" and whose what code is the given id, 0 by default. showGetCDKEY instead posts code
 * Integer.MAX_VALUE with empty data.
 */
package android.qjsg.ayx.utils;

import android.os.Bundle;
import android.os.Message;
import android.qjsg.ayx.main.QJSGActivity;
import android.util.Log;

public class Toas {

	@Deprecated
	public static void dev() {
		show("开发中...");
	}

	@Deprecated
	public static void dev(String str) {
		show("[" + str + "]开发中...");
	}

	public static void fuck() {
		show("fuck");
	}

	/**
	 * Byte, int, long and boolean values become their decimal or true/false text through string
	 * concatenation.
	 */
	public static void show(byte str) {
		show(str + "");
	}

	public static void show(int str) {
		show(str + "");
	}

	public static void show(long str) {
		show(str + "");
	}

	public static void show(String str) {
		show(str, 0);
	}

	/**
	 * The text is also written to the verbose log before the message is queued on the handler.
	 */
	public static void show(String str, int id) {
		Message msg = new Message();
		msg.what = id;
		Bundle b = new Bundle();
		b.putString("toast", str);
		msg.setData(b);
		Log.v("Toas", str);
		QJSGActivity.getInstance().messageHandler.sendMessage(msg);
	}

	public static void show(boolean str) {
		show(str + "");
	}

	public static void showGetCDKEY() {
		Message msg = new Message();
		// message code for the CD-key dialog
		msg.what = Integer.MAX_VALUE;
		Bundle b = new Bundle();
		msg.setData(b);
		Log.v("SHOW", "GETCDKEYDIALOG");
		QJSGActivity.getInstance().messageHandler.sendMessage(msg);
	}
}
