package android.qjsg.ayx;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.qjsg.ayx.data.Bit;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.main.QJSGActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.qjsg.server.GameServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.util.Properties;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.Instant;

import android.Manifest;
import dalvik.system.CloseGuard;

/**
 * The host's part of a run, shared by Play and the tests: audio that reports misuse as a device
 * does, the display surface, the main looper, touches and keys in design coordinates, and a
 * report of screen changes, toasts, dialogs and exceptions.
 */
public class Host {

	public ActivityController<QJSGActivity> controller;
	public QJSGActivity activity;
	/**
	 * MIN_VALUE so that the first screen seen is always reported.
	 */
	private int lastScreen = Integer.MIN_VALUE;
	private int toasts;
	private AlertDialog lastDialog;
	public StringBuilder log = new StringBuilder();

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Writes a preference before the game starts (e.g. a saved game). */
	public static void pref(String file, String key, String value) {
		context().getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** Starts the game-server stand-in on the address that the game's settings name. */
	public static GameServer server() throws IOException, InterruptedException {
		Properties settings = new Properties();
		try (InputStream in = context().getAssets().open("properties/jad.properties")) {
			settings.load(in);
		}
		SystemClock.setCurrentTimeMillis(now()); // the stand-in dates its keys and scores by the game's clock
		for (int tries = 0;; tries++) {
			try {
				return GameServer.start(settings.getProperty("server"));
			} catch (BindException e) {
				// another run on this machine holds the address: wait for it
				if (tries == 4500) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
	}

	public Host start() {
		CloseGuard.setEnabled(false);
		// Exceptions from any thread without its own handler go into the report and log.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> report("exception " + tail(e)));
		// Granted before create, so the activity can read the phone state while it starts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// an hour per track: Robolectric doubles a looping track's events at each loop
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		// EMULATE makes calls in a wrong player state behave as on a device rather than throw in
		// the test.
		ShadowMediaPlayer.setCreateListener((player, shadow) ->
				shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		// the game's clock starts at today's date, as a device's does (Robolectric's starts in 1970)
		SystemClock.setCurrentTimeMillis(now());
		controller = Robolectric.buildActivity(QJSGActivity.class).create();
		activity = controller.get();
		controller.start().postCreate(null).resume().visible();
		// Posted start-up work runs before the surface is announced.
		shadowOf(Looper.getMainLooper()).idle();
		DisplaySurface.create();
		return this;
	}

	/** Destroys the surface, as a device does, and waits for the game thread to end. */
	public void stop() {
		try {
			// mThread is private, so it is read by reflection.
			Field thread = MainCanvas.class.getDeclaredField("mThread");
			thread.setAccessible(true);
			Thread game = (Thread) thread.get(MainCanvas.mc);
			// The surface is destroyed before the join, and the join waits at most 10 s.
			DisplaySurface.destroy();
			if (game != null) {
				game.join(10000);
			}
		} catch (ReflectiveOperationException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
		// -88 is the value waitScreen reads as no load pending.
		MainCanvas.needState = -88;
	}

	/**
	 * Waits in real time while the game thread runs. Robolectric's clock (which the game reads
	 * through System.currentTimeMillis) moves only when the host moves it, so each step moves it
	 * by the real time that passed, idles the main looper and reports.
	 */
	public void pause(long ms) {
		long end = now() + ms;
		do {
			long before = now();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			// The game's clock moves by the real time that passed, so its timers stay in step with
			// the real threads.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now() - before));
			watch();
		} while (now() < end);
	}

	/** Real time; System.currentTimeMillis is Robolectric's clock here. */
	static long now() {
		return Instant.now().toEpochMilli();
	}

	/** Waits until the game shows the given screen, with no load in progress, or fails. */
	public void waitScreen(int screen, long maxMs) {
		long end = now() + maxMs;
		// All three must hold: the right screen, no load pending, and no request out.
		while (!(MainCanvas.mc.screenIndex == screen && MainCanvas.needState == -88 && !Bit.NETING)) {
			if (now() > end) {
				throw new AssertionError("screen " + MainCanvas.mc.screenIndex + " instead of " + screen + "\n" + log);
			}
			pause(30);
		}
		// Gives the new screen time to draw before the caller acts.
		pause(150);
	}

	public void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Design coordinates are scaled to screen pixels, for example x 640 becomes 640 * sx.
		MotionEvent e = MotionEvent.obtain(now, now, action, x * QJSGActivity.sx, y * QJSGActivity.sy, 0);
		activity.dispatchTouchEvent(e);
		e.recycle();
		// Each event gets time to be handled before the next is sent.
		pause(60);
	}

	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		pause(100);
	}

	public void key(int code) {
		// Only ACTION_DOWN is sent.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		pause(100);
	}

	/** Types into the open dialog's text field. */
	public void text(String s) {
		// A dialog with a text field must be open, or findEdit gives null.
		findEdit(shadowOf(dialog()).getView()).setText(s);
	}

	public void button(int which) {
		dialog().getButton(which).performClick();
		pause(100);
	}

	public AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public File shot(String name) throws Exception {
		File f = new File("target/play/" + name + ".png");
		f.getParentFile().mkdirs();
		Bitmap frame = DisplaySurface.frame();
		try (FileOutputStream out = new FileOutputStream(f)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	private static EditText findEdit(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				EditText e = findEdit(g.getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	private void watch() {
		if (MainCanvas.mc != null && MainCanvas.mc.screenIndex != lastScreen) {
			lastScreen = MainCanvas.mc.screenIndex;
			report("screen " + lastScreen);
		}
		// Counts are compared, so if several toasts appear in one step only the latest is
		// reported.
		int shown = ShadowToast.shownToastCount();
		if (shown != toasts) {
			toasts = shown;
			report("toast " + ShadowToast.getTextOfLatestToast());
		}
		AlertDialog d = dialog();
		// Each dialog is reported once, and only while it is showing.
		if (d != null && d != lastDialog && d.isShowing()) {
			lastDialog = d;
			CharSequence message = shadowOf(d).getMessage();
			report("dialog " + shadowOf(d).getTitle() + (message == null ? "" : " / " + message));
		}
	}

	void report(String line) {
		System.out.println(line);
		// Locked because the uncaught-exception handler can report from other threads.
		synchronized (log) {
			log.append(line).append('\n');
		}
	}

	static String tail(Throwable e) {
		StringBuilder b = new StringBuilder(e.toString());
		StackTraceElement[] st = e.getStackTrace();
		// At most the top four frames.
		for (int i = 0; i < Math.min(4, st.length); i++) {
			b.append("\n  at ").append(st[i]);
		}
		return b.toString();
	}
}
