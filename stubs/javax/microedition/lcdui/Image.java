// Stand-in for the J2ME-on-Android bridge (outside code): a small javax.microedition.lcdui.Image
// with only the members this project calls (createImage, from utils/HashImage).
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.ayx.scene.ResManager;

import java.io.IOException;
import java.io.InputStream;

public class Image {
	private final Bitmap bitmap;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** Loads "/x/y.png" from the Android asset "x/y.png", through ResManager as the game does. */
	public static Image createImage(String name) throws IOException {
		try (InputStream in = ResManager.openFileStream(name)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				throw new IOException("cannot decode image " + name);
			}
			return new Image(bitmap);
		}
	}
}
