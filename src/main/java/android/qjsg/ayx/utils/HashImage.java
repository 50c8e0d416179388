/*
 * Holds one image loaded by resource name, with a use count that is 1 after a successful load. If
 * loading fails, the stack trace is printed, the image stays null and the count stays 0.
 */
package android.qjsg.ayx.utils;

import java.io.IOException;

import javax.microedition.lcdui.Image;

class HashImage {
	public Image image;
	public int time;
	public String name;

	public HashImage(String name) {
		try {
			this.name = name;
			image = Image.createImage(name);
			time += 1;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Image getImage() {
		return image;
	}

	public int getTime() {
		return time;
	}

	public void remove() {
		image = null;
	}
}
