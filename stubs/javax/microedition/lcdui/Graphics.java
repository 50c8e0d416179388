// Stand-in for the J2ME-on-Android bridge (outside code): a small javax.microedition.lcdui.Graphics
// with only the members this project calls. It draws for real on the android.graphics.Canvas it
// wraps, with J2ME semantics: RGB colours, anchors, text placed by its top, setClip replacing the
// clip, and drawRegion with the MIDP transform codes.
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	/**
	 * Rows a, b, d, e of the matrix x' = a*u + b*v, y' = d*u + e*v for each MIDP transform code
	 * (0 NONE, 1 MIRROR_ROT180, 2 MIRROR, 3 ROT180, 4 MIRROR_ROT270, 5 ROT90, 6 ROT270, 7 MIRROR_ROT90).
	 */
	private static final int[][] TRANSFORMS = {
			{ 1, 0, 0, 1 }, { 1, 0, 0, -1 }, { -1, 0, 0, 1 }, { -1, 0, 0, -1 },
			{ 0, 1, 1, 0 }, { 0, -1, 1, 0 }, { 0, 1, -1, 0 }, { 0, -1, -1, 0 } };

	private final Canvas canvas;
	private final Paint paint;
	private int color;
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	/** Save count under the current clip; -1 until the first setClip. */
	private int clipSave = -1;

	public Graphics(Canvas canvas, Paint paint) {
		this.canvas = canvas;
		this.paint = paint;
		setColor(0);
	}

	/** J2ME colours are RGB; the alpha byte is ignored and drawing is opaque. */
	public void setColor(int rgb) {
		color = rgb & 0xffffff;
		paint.setColor(0xff000000 | rgb);
	}

	public int getColor() {
		return color;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public Font getFont() {
		return font;
	}

	/**
	 * Replaces the clip. The first call saves the canvas state (the frame loop scales the canvas
	 * after creating this Graphics, so the state is taken here, not in the constructor); later
	 * calls go back to that state and clip again.
	 */
	public void setClip(int x, int y, int width, int height) {
		if (clipSave >= 0) {
			canvas.restoreToCount(clipSave);
		}
		clipSave = canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	public void drawRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + width, y + height, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	public void fillRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	/** J2ME angles run counter-clockwise from 3 o'clock, Android's clockwise. */
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawArc(new RectF(x, y, x + width, y + height), -startAngle, -arcAngle, true, paint);
	}

	/** Text at x, y with its top-left corner there (the bridge's 3-argument form). */
	public void drawString(String str, int x, int y) {
		drawString(str, x, y, TOP | LEFT);
	}

	public void drawString(String str, int x, int y, int anchor) {
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(font.paint.getTextSize());
		paint.setTypeface(font.paint.getTypeface());
		x = anchorX(x, font.stringWidth(str), anchor);
		if ((anchor & BASELINE) == 0) {
			y = anchorY(y, font.getHeight(), anchor) + font.getAscent();
		}
		canvas.drawText(str, x, y, paint);
	}

	/** Image with its top-left corner at x, y (the bridge's 3-argument form). */
	public void drawImage(Bitmap img, int x, int y) {
		drawImage(img, x, y, TOP | LEFT);
	}

	/**
	 * MIDP throws IllegalArgumentException for a BASELINE anchor on images; here it acts like TOP.
	 */
	public void drawImage(Bitmap img, int x, int y, int anchor) {
		canvas.drawBitmap(img, anchorX(x, img.getWidth(), anchor), anchorY(y, img.getHeight(), anchor), paint);
	}

	/**
	 * Draws the region (xSrc, ySrc, width, height) of src, transformed, anchored at xDest, yDest.
	 * The part of the region outside the bitmap is left out; an empty region draws nothing.
	 */
	public void drawRegion(Bitmap src, int xSrc, int ySrc, int width, int height, int transform,
			int xDest, int yDest, int anchor) {
		Rect part = new Rect(xSrc, ySrc, xSrc + width, ySrc + height);
		// MIDP throws IllegalArgumentException for a region past the image bounds; this stub draws
		// only the part inside.
		if (width <= 0 || height <= 0 || !part.intersect(0, 0, src.getWidth(), src.getHeight())) {
			return;
		}
		// A code outside 0..7 throws ArrayIndexOutOfBoundsException here, where MIDP throws
		// IllegalArgumentException.
		int[] t = TRANSFORMS[transform];
		// Rotated transforms swap the width and height on screen.
		int w = t[0] != 0 ? width : height;
		int h = t[0] != 0 ? height : width;
		Matrix m = new Matrix();
		m.setValues(new float[] {
				t[0], t[1], anchorX(xDest, w, anchor) + (t[0] < 0 ? width : 0) + (t[1] < 0 ? height : 0),
				t[2], t[3], anchorY(yDest, h, anchor) + (t[2] < 0 ? width : 0) + (t[3] < 0 ? height : 0),
				0, 0, 1 });
		canvas.save();
		canvas.concat(m);
		canvas.drawBitmap(src, part, new Rect(part.left - xSrc, part.top - ySrc, part.right - xSrc,
				part.bottom - ySrc), paint);
		canvas.restore();
	}

	/** Left edge of something width wide anchored at x (anchor 0 means top-left). */
	private static int anchorX(int x, int width, int anchor) {
		if ((anchor & HCENTER) != 0) {
			return x - width / 2;
		}
		return (anchor & RIGHT) != 0 ? x - width : x;
	}

	private static int anchorY(int y, int height, int anchor) {
		if ((anchor & VCENTER) != 0) {
			return y - height / 2;
		}
		return (anchor & BOTTOM) != 0 ? y - height : y;
	}
}
