/*
 * Shows a modal message box on a fixed 1280x720 layout, with zero, one or two buttons. Work is
 * driven by flags that draw checks once per frame. setAlertMessage(true) sets isLoading and picks
 * the starting focus. The next draw decodes the bitmaps through show() instead of painting, and
 * later draws paint the background, the buttons and the message. keyDown moves focus between the
 * buttons, and BACK hides the box. close() sets isFree, so the following draw releases the
 * bitmaps, and each load or release costs one frame.
 */
package android.qjsg.ayx.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.ImageCreat;
import android.qjsg.ayx.utils.Tools;
import android.view.KeyEvent;

import javax.microedition.lcdui.Graphics;

public class DialogBox {

	public static final byte BUTTON_SINGLE = 1;
	public static final byte BUTTON_DOUBLE = 2;
	public static final byte BUTTON_NONE = 0;
	public boolean isLoading;
	boolean isAlertMessage;
	String str = "";

	Bitmap img_focusOn_small; // 按钮1[下] 高亮
	Bitmap img_focusOff_small; // 按钮1[上] 灰化
	Bitmap img_focusOn_large; // 按钮2[下] 高亮
	Bitmap img_focusOff_large; // 按钮2[上] 灰化
	Bitmap img_mBG; // 背景
	Bitmap img_Yes; // 是
	Bitmap img_No; // 否
	Bitmap img_Sure; // 确定

	byte type; // 0为没有按钮的,1为1个按钮的,2为2个按钮的
	byte loop; // 选中的按钮,0为左边的"是"或确定按钮,1为右边的"否"

	/**
	 * Horizontal shift added to the background, the single button and the message text. The
	 * two-button layout does not add it.
	 */
	private int offx;
	/**
	 * blinkTime and isBlink are toggled by blinkButton and exposed through isBlink(). draw in this
	 * class does not read them.
	 */
	long blinkTime;
	boolean isBlink;
	/**
	 * Reset to -1 by close. This class only stores and returns it.
	 */
	byte event = -1;

	/**
	 * Restarts the blink cycle so the newly focused button shows at once and stays shown for a
	 * full 500 ms.
	 */
	private void reSetBlink() {
		blinkTime = System.currentTimeMillis();
		isBlink = true;
	}

	/**
	 * Must be called every frame by the owner. It flips isBlink once more than 500 ms have passed,
	 * and only while the box is showing.
	 */
	public void blinkButton() {// 光标闪烁
		if (isAlertMessage()) {
			if (System.currentTimeMillis() - blinkTime > 500) {
				blinkTime = System.currentTimeMillis();
				isBlink = !isBlink;
			}
		}
	}

	/**
	 * Resets focus to 1, the event to -1 and offx to 0, and defers the bitmap release to the next
	 * draw through isFree. It does not clear isAlertMessage; setAlertMessage(false) does that
	 * after calling it.
	 */
	public void close() {
		setLoop((byte) 1);
		setEvent((byte) -1);
		setOffx(0);
		isFree = true;
	}

	public boolean isFree;

	public void keyDown(int key) {

		switch (key) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (isAlertMessage()) {
				// With one button, focus is pinned to 0 whatever the direction.
				if (getType() == BUTTON_SINGLE) {
					loop = 0;
				} else if (getType() == BUTTON_DOUBLE) {
					// Wraps around: 0 becomes -1 and then 1, and 1 becomes 0, so with two buttons
					// LEFT simply toggles.
					loop--;
					loop = loop >= 0 ? loop : 1;
				}
				reSetBlink();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (isAlertMessage()) {
				if (getType() == BUTTON_SINGLE) {
					loop = 0;
				} else if (getType() == BUTTON_DOUBLE) {
					// 1 becomes 2 and then 0, and 0 becomes 1, so RIGHT also toggles.
					loop++;
					loop = loop > 1 ? 0 : loop;
				}
				reSetBlink();
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			// BACK dismisses the box for every button type.
			this.setAlertMessage(false);
			break;
		}

	}

	public void draw(Graphics g, int maxSize) {
		// Only one branch runs per call, in priority order: free, then load, then paint. A close
		// followed by a reopen therefore frees on one frame and reloads on the next.
		if (isFree) {
			free();
			isFree = false;
		} else if (isLoading) {
			show();// 加载图片
			isLoading = false;
		} else if (isAlertMessage()) {

			// Centres the background on the 1280x720 screen. For example, a 600x400 image lands at
			// x 340 and y 160 before offx.
			Tools.drawImage(g, img_mBG, (1280 - img_mBG.getWidth()) / 2 + offx,
					(720 - img_mBG.getHeight()) / 2, 0);// 绘制背景
			if (type != BUTTON_NONE) {
				if (type == BUTTON_SINGLE) {

					// The y value is the background's bottom edge, (bgH+720)/2, minus twice the
					// small button height, plus 60. It uses the small image's height even for the
					// large button. With bgH 400 and a small height of 60: 560-120+60 = 500.
					Tools.drawImage(
							g,
							img_focusOn_large,
							(1280 - img_focusOn_large.getWidth()) / 2 + offx,
							(img_mBG.getHeight() + 720) / 2
									- img_focusOn_small.getHeight() * 2 + 60, 0);
					// Centres the confirm label inside the large button, both horizontally and
					// vertically.
					Tools.drawImage(
							g,
							img_Sure,
							(1280 - img_Sure.getWidth()) / 2 + offx,
							(img_mBG.getHeight() + 720) / 2
									- img_focusOn_small.getHeight()
									* 2
									+ (img_focusOn_large.getHeight() - img_Sure
											.getHeight()) / 2 + 60, 0);
				} else if (type == BUTTON_DOUBLE) {

					// Draws two unfocused slots. The right slot is placed at the background's
					// right edge minus two small-button widths, and the left slot at its left edge
					// plus one width. With bgW 600 and a width of 100, they sit at x 740 and x
					// 440.
					Tools.drawImage(g, img_focusOff_small,
							(img_mBG.getWidth() + 1280) / 2
									- img_focusOn_small.getWidth() * 2, (img_mBG
									.getHeight() + 720)
									/ 2
									- img_focusOn_small.getHeight()
									* 2
									+ 60, 0);
					Tools.drawImage(g, img_focusOff_small,
							(1280 - img_mBG.getWidth()) / 2
									+ img_focusOn_small.getWidth(), (img_mBG
									.getHeight() + 720)
									/ 2
									- img_focusOn_small.getHeight()
									* 2
									+ 60, 0);

					// Focus 0 lights the left slot, which holds img_Yes. Focus 1 lights the right
					// slot, which holds img_No.
					if (loop == 0) {
						Tools.drawImage(g, img_focusOn_small,
								(1280 - img_mBG.getWidth()) / 2
										+ img_focusOn_small.getWidth(), (img_mBG
										.getHeight() + 720)
										/ 2
										- img_focusOn_small.getHeight()
										* 2
										+ 60, 0);
					} else if (loop == 1) {
						Tools.drawImage(g, img_focusOn_small,
								(img_mBG.getWidth() + 1280) / 2
										- img_focusOn_small.getWidth() * 2,
								(img_mBG.getHeight() + 720) / 2
										- img_focusOn_small.getHeight() * 2
										+ 60, 0);

					}

					// Centres the yes label within the left slot, using the same slot origin as
					// the focus highlight.
					Tools.drawImage(
							g,
							img_Yes,
							(1280 - img_mBG.getWidth()) / 2
									+ img_focusOn_small.getWidth()
									+ (img_focusOn_small.getWidth() - img_Yes
											.getWidth()) / 2,
							(img_mBG.getHeight() + 720) / 2
									- img_focusOn_small.getHeight()
									* 2
									+ (img_focusOn_small.getHeight() - img_Yes
											.getHeight()) / 2 + 60, 0);
					Tools.drawImage(
							g,
							img_No,
							(img_mBG.getWidth() + 1280) / 2
									- img_focusOn_small.getWidth() * 2
									+ (img_focusOn_small.getWidth() - img_No
											.getWidth()) / 2,
							(img_mBG.getHeight() + 720) / 2
									- img_focusOn_small.getHeight()
									* 2
									+ (img_focusOn_small.getHeight() - img_No
											.getHeight()) / 2 + 60, 0);

				}
			}
			int dxLineSpace = 120;
			int kuang2Top = 570 - dxLineSpace;

			// The text x position depends on length, checked in this order. Longer than maxSize
			// gives 410, at most 4 characters gives 530, and anything else gives 450. With maxSize
			// 20, a 5-character message starts at 450, always 100 below the background's top.
			if (str.length() > maxSize) {
				Tools.drawMultiString(g, str, 410 + offx,
						(720 - img_mBG.getHeight()) / 2 + 100, 0, 140, 1,
						Tools.FontMediumBold);
			} else {
				if (str.length() <= 4) {
					Tools.drawMultiString(g, str, 530 + offx,
							((720 - img_mBG.getHeight()) / 2 + 100), 0,
							140, 1, Tools.FontMediumBold);
				} else {
					Tools.drawMultiString(g, str, 450 + offx,
							((720 - img_mBG.getHeight()) / 2 + 100), 0,
							140, 1, Tools.FontMediumBold);
				}
			}

		}
	}

	/**
	 * Called from draw while isLoading is set. It assigns all eight bitmaps that draw reads.
	 */
	public void show() {
		img_mBG = BitmapFactory.decodeStream(ResManager
				.openFileStream("/dialogbox/ui_10.png"));
		img_focusOn_small = BitmapFactory.decodeStream(ResManager
				.openFileStream("/dialogbox/ui_8.png"));
		img_focusOff_small = BitmapFactory.decodeStream(ResManager
				.openFileStream("/dialogbox/ui_7.png"));
		img_focusOn_large = BitmapFactory.decodeStream(ResManager
				.openFileStream("/dialogbox/ui_57.png"));
		img_focusOff_large = BitmapFactory.decodeStream(ResManager
				.openFileStream("/dialogbox/ui_58.png"));
		img_Yes = BitmapFactory.decodeStream(ResManager
				.openFileStream("/dialogbox/zi_11.png"));
		img_No = BitmapFactory.decodeStream(ResManager
				.openFileStream("/dialogbox/zi_12.png"));
		img_Sure = BitmapFactory.decodeStream(ResManager
				.openFileStream("/dialogbox/zi_47.png"));
	}

	/**
	 * Each bitmap is recycled and nulled only if present, so the method can run when nothing is
	 * loaded.
	 */
	public void free() {
		if (img_mBG != null) {
			img_mBG.recycle();
			img_mBG = null;
		}
		if (img_focusOn_small != null) {
			img_focusOn_small.recycle();
			img_focusOn_small = null;
		}
		if (img_focusOff_small != null) {
			img_focusOff_small.recycle();
			img_focusOff_small = null;
		}
		if (img_focusOn_large != null) {
			img_focusOn_large.recycle();
			img_focusOn_large = null;
		}
		if (img_focusOff_large != null) {
			img_focusOff_large.recycle();
			img_focusOff_large = null;
		}
		if (img_Yes != null) {
			img_Yes.recycle();
			img_Yes = null;
		}
		if (img_No != null) {
			img_No.recycle();
			img_No = null;
		}
		if (img_Sure != null) {
			img_Sure.recycle();
			img_Sure = null;
		}

		ImageCreat.removeAllImage();
	}

	/**
	 * Call setType first, because the starting focus depends on the type. Two buttons start on 1
	 * (the right "no" slot), and any other type starts on 0.
	 */
	public void setAlertMessage(boolean isAlertMessage) {
		if (isAlertMessage) {
			isLoading = true;
			if (type == 2) {
				setLoop((byte) 1);
			} else {
				setLoop((byte) 0);
			}
		} else {
			close();
		}
		this.isAlertMessage = isAlertMessage;
	}

	public void setEvent(byte event) {
		this.event = event;
	}

	public void setIsBlink(boolean isBlink) {
		this.isBlink = isBlink;
	}

	public void setLoop(byte loop) {
		this.loop = loop;
	}

	public void setOffx(int offx) {
		this.offx = offx;
	}

	public void setStr(String message) {
		this.str = message;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public boolean isAlertMessage() {
		return isAlertMessage;
	}

	public byte getEvent() {
		return event;
	}

	public boolean isBlink() {
		return isBlink;
	}

	public byte getLoop() {
		return loop;
	}

	public int getOffx() {
		return offx;
	}

	public String getStr() {
		return str;
	}

	public byte getType() {
		return type;
	}
}
