// Stand-in for the J2ME-on-Android bridge (outside code): a small javax.microedition.lcdui.Font
// with only the members this project calls. Sizes 0/8/16 are the J2ME SIZE_* values; any other
// size is taken as a pixel size (the game passes 20, 24 and 25).
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {
	public static final int FACE_SYSTEM = 0;
	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_BOLD = 1;
	public static final int SIZE_MEDIUM = 0;
	public static final int SIZE_SMALL = 8;
	public static final int SIZE_LARGE = 16;

	private final int size;
	/** Text size and typeface of this font; Graphics copies them when it draws text. */
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Font(int style, int size) {
		this.size = size;
		int px = size == SIZE_MEDIUM ? 24 : size == SIZE_SMALL ? 18 : size == SIZE_LARGE ? 32 : size;
		paint.setTextSize(px);
		paint.setTypeface((style & STYLE_BOLD) != 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
	}

	/**
	 * The face is ignored, and no argument is checked here, unlike MIDP, which throws
	 * IllegalArgumentException for invalid ones.
	 */
	public static Font getFont(int face, int style, int size) {
		return new Font(style, size);
	}

	/** The size passed to getFont. */
	public int getSize() {
		return size;
	}

	public int getHeight() {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		return fm.descent - fm.ascent;
	}

	/** Distance from the top of a line to its baseline. */
	int getAscent() {
		return -paint.getFontMetricsInt().ascent;
	}

	public int stringWidth(String str) {
		return (int) Math.ceil(paint.measureText(str));
	}

	public int charWidth(char ch) {
		return (int) Math.ceil(paint.measureText(String.valueOf(ch)));
	}
}
