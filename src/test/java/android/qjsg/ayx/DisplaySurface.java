package android.qjsg.ayx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's display: Robolectric's SurfaceHolder hands out no Canvas, so this shadow gives every
 * SurfaceView a holder whose canvas draws into a 1280x720 bitmap, and keeps the last posted frame.
 */
@Implements(SurfaceView.class)
public class DisplaySurface extends ShadowSurfaceView {

	public static final int WIDTH = 1280, HEIGHT = 720;
	/**
	 * One holder is shared by every SurfaceView until destroy() clears it.
	 */
	static Holder holder;

	@Implementation
	protected SurfaceHolder getHolder() {
		if (holder == null) {
			holder = new Holder();
		}
		return holder;
	}

	/** Tells the callbacks that the surface exists, as a device does once the view is shown. */
	static void create() {
		// Iterates over a copy so a callback can remove itself during the call.
		for (SurfaceHolder.Callback c : new ArrayList<>(holder.callbacks)) {
			c.surfaceCreated(holder);
			// Sent straight after surfaceCreated with the full size, matching getSurfaceFrame.
			c.surfaceChanged(holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		}
	}

	static void destroy() {
		if (holder == null) {
			return;
		}
		for (SurfaceHolder.Callback c : new ArrayList<>(holder.callbacks)) {
			c.surfaceDestroyed(holder);
		}
		// Cleared so that the next start gets a fresh holder with no old callbacks.
		holder = null;
	}

	/** A copy of the last posted frame. */
	static Bitmap frame() {
		// Holds the same lock as unlockCanvasAndPost, so the copy never catches a frame mid-post.
		// A holder must exist.
		synchronized (holder.posted) {
			return holder.posted.copy(Bitmap.Config.ARGB_8888, false);
		}
	}

	static class Holder implements SurfaceHolder {
		final List<Callback> callbacks = new ArrayList<>();
		final Bitmap drawing = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		final Bitmap posted = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);

		public void addCallback(Callback callback) {
			callbacks.add(callback);
		}

		public void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		public Canvas lockCanvas() {
			// Every lock draws into the same bitmap, which is never cleared, so areas a frame does
			// not draw keep the previous frame.
			return new Canvas(drawing);
		}

		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		public void unlockCanvasAndPost(Canvas canvas) {
			synchronized (posted) {
				// posted changes only here, under its own lock.
				new Canvas(posted).drawBitmap(drawing, 0, 0, null);
			}
		}

		public boolean isCreating() {
			return false;
		}

		public void setType(int type) {
		}

		public void setFixedSize(int width, int height) {
		}

		public void setSizeFromLayout() {
		}

		public void setFormat(int format) {
		}

		public void setKeepScreenOn(boolean screenOn) {
		}

		public Surface getSurface() {
			return null;
		}

		public Rect getSurfaceFrame() {
			return new Rect(0, 0, WIDTH, HEIGHT);
		}
	}
}
