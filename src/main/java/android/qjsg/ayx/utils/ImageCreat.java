/*
 * Shares loaded images by name through a static table of reference-counted entries. Each
 * createImage call either loads the image or raises its count. Each removeImage call lowers the
 * count, and the entry and its image are dropped when the last holder releases them.
 */
package android.qjsg.ayx.utils;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class ImageCreat {
	public static Hashtable<String, HashImage> imageContain = new Hashtable<String, HashImage>();

	public static Image createImage(String name) {
		Image img = null;
		if (imageContain.get(name) != null) {
			imageContain.get(name).time += 1;
			img = imageContain.get(name).getImage();
		} else {
			HashImage hashImg = new HashImage(name);
			img = hashImg.getImage();
			imageContain.put(name, hashImg);
		}
		return img;
	}

	public static void removeAllImage(){
		imageContain.clear();
	}
	public static boolean removeImage(String name) {
		boolean isremove = true;
		if (imageContain.get(name) != null) {
			HashImage hashImg = imageContain.get(name);
			// Two createImage calls give a count of 2. The first removal lowers it to 1, and the
			// second removes the entry and returns true as well.
			if (hashImg.getTime() > 1) {
				hashImg.time -= 1;
			} else {
				imageContain.remove(name);
				hashImg.remove();
			}
		} else {
			isremove = false;
		}
		return isremove;
	}
}
