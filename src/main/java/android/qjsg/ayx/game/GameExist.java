/*
 * Wraps MainGame's run, draw, keyDown and free in public …Exist methods, each forwarding its
 * argument straight through with no added logic.
 */
package android.qjsg.ayx.game;

import android.qjsg.ayx.main.MainCanvas;

import javax.microedition.lcdui.Graphics;

public class GameExist extends MainGame{

	public GameExist(MainCanvas mc) {
		super(mc);
	}
	
	public void runExist() {
		run();
	}
	
	public void drawExist(Graphics g) {
		draw(g);
	}
	
	public void keyExist(int i) {
		keyDown(i);
	}
	
	public void freeExist() {
		free();
	}
}
