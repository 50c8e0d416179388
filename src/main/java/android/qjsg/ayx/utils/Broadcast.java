/*
 * Shows a message as a banner that scrolls right to left along the top of the screen. Each draw
 * call paints a black strip as tall as the font, draws the text at the current offset and moves it
 * 10 pixels left. Once the text has fully left the screen, the object flags itself for removal and
 * later draw calls paint nothing.
 */
package android.qjsg.ayx.utils;

import android.qjsg.ayx.data.Bit;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * <p>
 * Description:全局广播
 * </p>
 */

public class Broadcast {
	private String msg;
	private boolean needDel;
	private int startX;
	private Font font;
	private int width;
	private static final Font DRAW_FONT = Tools.FontMediumBold;// 字体
	private static final int DELTA_WIDTH = 10;// 水平方向移动速度，单位：象数
	private static final int COLOR_FONT = 0xFFFFFF;// 字体颜色
	private static final int COLOR_BACK = 0;// 背景颜色

	public Broadcast(String s) {
		setMsg(s);
		setStartX(Bit.SCREEN_WIDTH);

		setFont(DRAW_FONT);
		// The width is measured once, so the exit test below stays valid only while the message
		// and font are unchanged.
		setWidth(getFont().stringWidth(getMsg()));

		setNeedDel(false);
	}

	public void draw(Graphics g) {
		if (!isNeedDel()) {
			Tools.fillRect(g, 0, 0, Bit.SCREEN_WIDTH, getFont().getHeight(), COLOR_BACK);
			Tools.drawString(g, getMsg(), getStartX(), 0, COLOR_FONT, COLOR_BACK);
			setStartX(getStartX() - DELTA_WIDTH);

			// For text 95 pixels wide, the flag is set when startX first drops below -95, at which
			// point the text's right edge is off-screen.
			if (getStartX() < -getWidth())
				setNeedDel(true);
		}
	}

	public Font getFont() {
		return font;
	}

	public String getMsg() {
		return msg;
	}

	public int getStartX() {
		return startX;
	}

	public int getWidth() {
		return width;
	}

	public boolean isNeedDel() {
		return needDel;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setNeedDel(boolean needDel) {
		this.needDel = needDel;
	}

	public void setStartX(int startX) {
		this.startX = startX;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
