/*
 * Runs a screen where the player raises three levels stored in DataManagement.tsflevel, up to
 * level 10, and each step costs one crystal from DataManagement.PROPNUM[0]. The field loop marks
 * the selected row. Arrow keys and touch move it, and the center key or a touch-up on a row's
 * right box opens the DialogBox msg with a prompt from tip. While that dialog is open, input goes
 * to it. Confirming either spends a crystal and raises the level or, with no crystals, switches
 * MainCanvas to the shop. run() advances the blink and arrow-bob values that draw() reads, and
 * free() recycles every bitmap, so draw() must not run after it.
 */
package android.qjsg.ayx.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.main.QJSGActivity;
import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.ImageCreat;
import android.qjsg.ayx.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.lcdui.Graphics;

public class TaiShouFu {

	/**
	 * blinkTime and isBlink flip every 500 ms to flash the selected row's frame and upgrade label.
	 * loop is the selected row, 0 to 2, and bLoop is the arrow's vertical offset, driven by stage.
	 */
	private long blinkTime;
	private boolean isBlink;
	private int loop;
	private int bLoop;

	/**
	 * Is 0 while bLoop counts up and 1 while it counts down.
	 */
	private int stage;

	MainCanvas mc;
	GeneralBG gBG;
	DialogBox msg;

	Bitmap[] img_border;
	Bitmap[] img_icon;
	Bitmap[] img_name;

	Bitmap img_title, img_surplus, img_crystal, img_x, img_num, img_return, img_button, // 通用
			img_rateOff, img_rateOn, // 进度
			img_jiantou, img_update;

	private int touchX, touchY;
	int[] saveIndex = { 5, 7 };
	/**
	 * Index i picks row i's icon file. s_intro is indexed by row the same way, and tip holds the
	 * per-row prompts from index 2 on.
	 */
	String[] s_resName = { "35", "33", "34" };
	String[] s_intro = { "影响粮草值上限", "影响粮草恢复速度", "影响本方军营生命值" };
	String[] tip = { "已满级！", "水晶数量不足，是否去商场购买？", "提升粮草上限需消耗", "提升粮草恢复速度需消耗", "提升军营坚固度需消耗" };

	public TaiShouFu(MainCanvas mc) {
		this.mc = mc;

		gBG = new GeneralBG();
		msg = new DialogBox();

		img_border = new Bitmap[3];
		img_icon = new Bitmap[3];
		img_name = new Bitmap[3];

		for (int i = 0; i < img_border.length; i++) {
			// Loads /common/ui_60 to ui_62. Index 0 is the plain frame, 1 the blink frame, and 2
			// the frame for the selected row's right box.
			img_border[i] = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_6" + i + ".png"));
		}

		for (int i = 0; i < img_icon.length; i++) {
			img_icon[i] = BitmapFactory
					.decodeStream(ResManager.openFileStream("/taishoufu/ui_" + s_resName[i] + ".png"));
			// Row names come from zi_53 to zi_55, so each file number is the row index plus 53.
			img_name[i] = BitmapFactory.decodeStream(ResManager.openFileStream("/taishoufu/zi_5" + (i + 3) + ".png"));
		}

		img_title = BitmapFactory.decodeStream(ResManager.openFileStream("/title/b_6.png"));
		img_surplus = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_56.png"));
		img_crystal = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_17.png"));
		img_x = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_17.png"));
		img_num = BitmapFactory.decodeStream(ResManager.openFileStream("/common/m6.png"));
		img_return = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_14.png"));
		img_button = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_39.png"));

		img_rateOff = BitmapFactory.decodeStream(ResManager.openFileStream("/taishoufu/ui_31.png"));
		img_rateOn = BitmapFactory.decodeStream(ResManager.openFileStream("/taishoufu/ui_32.png"));

		img_jiantou = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_36.png"));
		img_update = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_6.png"));
	}

	/**
	 * Recycles each bitmap and nulls its reference. The null checks make a second call skip the
	 * bitmaps, though gBG.free() and msg.free() are called again.
	 */
	public void free() {
		gBG.free();
		msg.free();

		if (img_border != null) {
			for (int i = 0; i < img_border.length; i++) {
				if (img_border[i] != null) {
					img_border[i].recycle();
				}
			}
			img_border = null;
		}

		if (img_icon != null) {
			for (int i = 0; i < img_icon.length; i++) {
				if (img_icon[i] != null) {
					img_icon[i].recycle();
				}
			}
			img_icon = null;
		}

		if (img_name != null) {
			for (int i = 0; i < img_name.length; i++) {
				if (img_name[i] != null) {
					img_name[i].recycle();
				}
			}
			img_name = null;
		}

		if (img_title != null) {
			img_title.recycle();
			img_title = null;
		}

		if (img_surplus != null) {
			img_surplus.recycle();
			img_surplus = null;
		}

		if (img_crystal != null) {
			img_crystal.recycle();
			img_crystal = null;
		}

		if (img_x != null) {
			img_x.recycle();
			img_x = null;
		}

		if (img_num != null) {
			img_num.recycle();
			img_num = null;
		}

		if (img_return != null) {
			img_return.recycle();
			img_return = null;
		}

		if (img_button != null) {
			img_button.recycle();
			img_button = null;
		}

		if (img_rateOff != null) {
			img_rateOff.recycle();
			img_rateOff = null;
		}

		if (img_rateOn != null) {
			img_rateOn.recycle();
			img_rateOn = null;
		}

		if (img_jiantou != null) {
			img_jiantou.recycle();
			img_jiantou = null;
		}

		if (img_update != null) {
			img_update.recycle();
			img_update = null;
		}

		ImageCreat.removeAllImage();
	}

	/**
	 * Set when a confirm with no crystals sends the player from this screen to the shop.
	 */
	public static boolean isTaiShouFu;

	public void run() {
		msg.blinkButton();
		// The screen's own blink runs separately from the dialog's.
		bilnkButton();

		// Bounces bLoop. Stage 0 raises it to 11, then stage 1 lowers it to -1 and hands back, so
		// the selected arrow bobs through the offsets -1 to 11.
		switch (stage) {
		case 0:
			bLoop++;
			if (bLoop > 10) {
				stage = 1;
			}
			break;
		case 1:
			bLoop--;
			if (bLoop < 0) {
				stage = 0;
			}
			break;
		default:
			break;
		}
	}

	private void bilnkButton() {
		// The blink freezes while a dialog is open and keeps its last phase.
		if (!msg.isAlertMessage()) {
			if (System.currentTimeMillis() - blinkTime > 500) {
				blinkTime = System.currentTimeMillis();
				isBlink = !isBlink;
			}
		}
	}

	public void draw(Graphics g) {
		gBG.draw(g, img_title);

		// The return button sits 100 px from the right and 15 px from the bottom of the 1280x720
		// canvas. Its label is centered by halving the width and height differences.
		Tools.drawImage(g, img_button, 1280 - img_button.getWidth() - 100, 720 - img_button.getHeight() - 15, 0);
		Tools.drawImage(g, img_return,
				1280 - img_button.getWidth() - 100 + ((img_button.getWidth() - img_return.getWidth()) / 2),
				720 - img_button.getHeight() - 15 + ((img_button.getHeight() - img_return.getHeight()) / 2), 0);

		drawCrystalCount(g);
		drawBorder(g);
		drawMessage(g);
	}

	private void drawCrystalCount(Graphics g) {
		// The pieces are chained left to right from x 830 with 10 px gaps, each x adding the
		// earlier widths. The count is then drawn from the 0123456789 digit strip.
		Tools.drawImage(g, img_surplus, 830, 45, 0); // 剩余
		Tools.drawImage(g, img_crystal, 830 + img_surplus.getWidth() + 10, 45, 0); // 水晶
		Tools.drawImage(g, img_x, 830 + img_surplus.getWidth() + 10 + img_crystal.getWidth() + 10, 52, 0); // x

		Tools.drawNumber(g, "" + DataManagement.PROPNUM[0], img_num, "0123456789",
				830 + img_surplus.getWidth() + 10 + img_crystal.getWidth() + 10 + img_x.getWidth() + 10, 46, 0, 0);
	}

	private void drawBorder(Graphics g) {
		// Row i starts at y 134 + i*170 and is 155 high. It has a left box 884 wide at x 59 and a
		// right box 258 wide at x 954. The touch tests below use the same rectangles.
		for (int i = 0; i < img_icon.length; i++) {
			if (i == loop) {
				if (isBlink) {
					Tools.drawSquares(g, img_border[1], 884, 155, 59, 134 + i * 170);
				} else {
					Tools.drawSquares(g, img_border[0], 884, 155, 59, 134 + i * 170);
				}
				Tools.drawSquares(g, img_border[2], 258, 155, 954, 134 + i * 170);
			} else {
				Tools.drawSquares(g, img_border[0], 884, 155, 59, 134 + i * 170);
				Tools.drawSquares(g, img_border[0], 258, 155, 954, 134 + i * 170);
			}

			// 绘制图标
			if (i == 2) {
				Tools.drawImage(g, img_icon[i], 99, 141 + i * 170, 0);
			} else {
				Tools.drawImage(g, img_icon[i], 99, 151 + i * 170, 0);
			}

			// 绘制名字
			Tools.drawImage(g, img_name[i], 79, 276 - img_name[i].getHeight() + i * 170, 0);

			// 绘制等级
			Tools.drawImage(g, img_rateOff, 280, 160 + i * 170, 0);
			// Clips the filled bar to level tenths of its width. Level 3 shows 30% of img_rateOn
			// over img_rateOff, and level 10 shows all of it.
			g.setClip(280, 160 + i * 170, img_rateOn.getWidth() * DataManagement.tsflevel[i] / 10,
					img_rateOn.getHeight());
			Tools.drawImage(g, img_rateOn, 280, 160 + i * 170, 0);
			g.setClip(0, 0, 1280, 720);

			if (i == 1) {
				Tools.drawString(g, s_intro[i], 318, 168 + i * 170 + img_rateOff.getHeight() + 30, 0, 24, 0);
			} else if (i == 2) {
				Tools.drawString(g, s_intro[i], 298, 168 + i * 170 + img_rateOff.getHeight() + 30, 0, 24, 0);
			} else {
				Tools.drawString(g, s_intro[i], 337, 168 + i * 170 + img_rateOff.getHeight() + 30, 0, 24, 0);
			}

			// Row 1 puts its own labels in its value strings, so the shared labels are skipped for
			// it.
			if (i != 1) {
				Tools.drawString(g, "当前  :", 675, 161 + i * 170, 0, 24, 0);
				Tools.drawString(g, "升级后:", 675, 215 + i * 170, 0, 24, 0);
			}

			// 绘制详细属性
			if (i == 0) {
				// Row 0 shows 100 plus 10 per level, so level 4 gives 140 now and 150 after. At
				// level 10 the next value becomes the max-level text.
				Tools.drawString(g, "" + (100 + DataManagement.tsflevel[0] * 10), 804, 161 + i * 170, 0, 24, 0);
				if (DataManagement.tsflevel[0] < 10) {
					Tools.drawString(g, "" + (100 + (DataManagement.tsflevel[0] + 1) * 10), 804, 215 + i * 170, 0, 24,
							0);
				} else {
					Tools.drawString(g, "已满级", 814, 215 + i * 170, 0, 24, 0);
				}
			} else if (i == 1) {
				if (DataManagement.tsflevel[1] < 10) {
					// Row 1 shows 20 plus 2 per level per 5 seconds, so level 3 gives 26 now and
					// 28 after. At max only the current line is drawn, moved down to y 202 to sit
					// mid-row.
					Tools.drawString(g, "当前:5秒" + (20 + DataManagement.tsflevel[1] * 2) + "点", 645, 161 + i * 170, 0,
							24, 0);
					Tools.drawString(g, "升级后:5秒" + (20 + (DataManagement.tsflevel[1] + 1) * 2) + "点", 645, 229 + i * 170,
							0, 24, 0);
				} else {
					Tools.drawString(g, "当前:5秒" + (20 + DataManagement.tsflevel[1] * 2) + "点", 645, 202 + i * 170, 0,
							24, 0);
				}
			} else if (i == 2) {
				// Row 2 shows 1000 plus 500 per level, so level 2 gives 2000 now and 2500 after.
				Tools.drawString(g, "" + (1000 + DataManagement.tsflevel[2] * 500), 804, 161 + i * 170, 0, 24, 0);
				if (DataManagement.tsflevel[2] < 10) {
					Tools.drawString(g, "" + (1000 + (DataManagement.tsflevel[2] + 1) * 500), 804, 215 + i * 170, 0, 24,
							0);
				} else {
					Tools.drawString(g, "已满级", 814, 215 + i * 170, 0, 24, 0);
				}
			}

			// Only the selected row's arrow moves with bLoop and only its label blinks. Other rows
			// draw both still.
			if (i == loop) {
				if (isBlink) {
					Tools.drawImage(g, img_update, (1013 + img_jiantou.getWidth()), 155 + i * 170, 0);
				}
				Tools.drawImage(g, img_jiantou, 993, 148 + i * 170 + bLoop, 0);
			} else {
				Tools.drawImage(g, img_update, (1013 + img_jiantou.getWidth()), 155 + i * 170, 0);
				Tools.drawImage(g, img_jiantou, 993, 148 + i * 170, 0);
			}

			// 绘制所需水晶
			Tools.drawImage(g, img_crystal, 1013, 161 + img_jiantou.getHeight() + i * 170, 0);
			Tools.drawImage(g, img_x, (1023 + img_crystal.getWidth()),
					161 + img_jiantou.getHeight() + i * 170 + (img_crystal.getHeight() - img_x.getHeight()) / 2, 0);

			// The clip is one glyph wide, a tenth of img_num, and the strip is drawn shifted left
			// by one glyph. Only the second glyph of the 0123456789 strip shows, a 1, matching the
			// one crystal each upgrade spends.
			g.setClip((1033 + img_crystal.getWidth() + img_x.getWidth()),
					161 + img_jiantou.getHeight() + i * 170 + (img_crystal.getHeight() - img_num.getHeight()) / 2,
					img_num.getWidth() / 10, img_num.getHeight());
			Tools.drawImage(g, img_num,
					(1033 + img_crystal.getWidth() + img_x.getWidth() - img_num.getWidth() / 10),
					161 + img_jiantou.getHeight() + i * 170 + (img_crystal.getHeight() - img_num.getHeight()) / 2, 0);
			g.setClip(0, 0, 1280, 720);
		}
	}

	private void drawMessage(Graphics g) {
		msg.draw(g, 11);

		if (msg.isAlertMessage()) {
			// Only a yes/no dialog with crystals in stock is an upgrade offer, so only then is the
			// crystal, x and 1 cost drawn. The three pieces are centered as a group on the canvas
			// and shifted 20 px right, and the digit uses the same one-glyph clip as drawBorder.
			if (msg.getType() == 2 && DataManagement.PROPNUM[0] > 0) {
				Tools.drawImage(g, img_crystal,
						(1280 - img_crystal.getWidth() - img_x.getWidth() - img_num.getWidth() / 10) / 2 + 20,
						(720 - img_crystal.getHeight()) / 2, 0);
				Tools.drawImage(g, img_x,
						(1280 + img_crystal.getWidth() - img_x.getWidth() - img_num.getWidth() / 10) / 2 + 20,
						(720 + img_crystal.getHeight()) / 2 - img_x.getHeight(), 0);
				g.setClip(
						(1280 + img_crystal.getWidth() + img_x.getWidth() - img_num.getWidth() / 10) / 2 + 20,
						(720 + img_crystal.getHeight()) / 2 - img_num.getHeight(), img_num.getWidth() / 10,
						img_num.getHeight());
				Tools.drawImage(g, img_num,
						(1280 + img_crystal.getWidth() + img_x.getWidth() - img_num.getWidth() / 10) / 2 + 20
								- img_num.getWidth() / 10,
						(720 + img_crystal.getHeight()) / 2 - img_num.getHeight(), 0);
				g.setClip(0, 0, 1280, 720);
			}
		}
	}

	public void keyDown(int key) {
		switch (key) {
		// Back first closes an open dialog through msg. Otherwise it saves and returns to the
		// scene screen.
		case KeyEvent.KEYCODE_BACK:
			if (msg.isAlertMessage()) {
				msg.keyDown(key);
			} else {
				MainCanvas.saveData();
				MainCanvas.needState = MainCanvas.SCREEN_SCENE;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Left and right go to msg. The center key later treats msg.getLoop() 0 as the confirm
			// button.
			msg.keyDown(key);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			msg.keyDown(key);
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			if (!msg.isAlertMessage()) {
				// Selection wraps: up from row 0 goes to row 2, and down from row 2 goes to row 0.
				loop--;
				loop = loop < 0 ? (img_icon.length - 1) : loop;
				reSetBlink();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (!msg.isAlertMessage()) {
				loop++;
				loop = loop <= (img_icon.length - 1) ? loop : 0;
				reSetBlink();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (msg.isAlertMessage()) {
				// Only a yes/no dialog with its first button chosen acts. Any other choice just
				// closes the dialog. The level is not checked again here because a yes/no dialog
				// only opens below level 10.
				if (msg.getType() == 2 && msg.getLoop() == 0) {
					if (DataManagement.PROPNUM[0] > 0) {
						DataManagement.tsflevel[loop] += 1;
						DataManagement.PROPNUM[0] -= 1;
					} else {
						MainCanvas.needState = MainCanvas.SCREEN_SHOP;
						isTaiShouFu = true;
					}
				}
				msg.setAlertMessage(false);
			} else {
				// Picks the prompt. Below level 10 with crystals, tip[loop + 2] names the row's
				// upgrade, so row 1 gives tip[3]. With no crystals, a yes/no dialog offers the
				// shop. At level 10, a one-button dialog says max level.
				if (DataManagement.tsflevel[loop] < 10) {
					if (DataManagement.PROPNUM[0] > 0) {
						msg.setType((byte) 2);
						msg.setStr(tip[loop + 2]);
					} else {
						msg.setType((byte) 2);
						msg.setStr(tip[1]);
					}
				} else {
					msg.setType((byte) 1);
					msg.setStr(tip[0]);
				}
				msg.setAlertMessage(true);
			}
			// Restarts the blink so the frame shows lit at once after any center press.
			reSetBlink();
			break;
		}
	}

	boolean isBack() {
		// Bounds of the return button at the bottom right, in 1280x720 canvas units.
		return (touchX >= 935 && touchX <= 1200 && touchY >= 626 && touchY <= 728);
	}

	boolean isSx() {
		// isSx, isHf and isJg test the left boxes of rows 0 to 2, and the versions ending in 1
		// test the right boxes. They match drawBorder with exclusive bounds, for example row 1
		// spans y 304 to 459.
		return (touchX > 59 && touchX < 943 && touchY > 134 && touchY < 289);
	}

	boolean isHf() {
		return (touchX > 59 && touchX < 943 && touchY > 304 && touchY < 459);
	}

	boolean isJg() {
		return (touchX > 59 && touchX < 943 && touchY > 474 && touchY < 629);
	}

	boolean isSx1() {
		return (touchX > 954 && touchX < 1212 && touchY > 134 && touchY < 289);
	}

	boolean isHf1() {
		return (touchX > 954 && touchX < 1212 && touchY > 304 && touchY < 459);
	}

	boolean isJg1() {
		return (touchX > 954 && touchX < 1212 && touchY > 474 && touchY < 629);
	}

	boolean isYes() {
		// isYes, isNo and isOne are the dialog button areas. The first two serve type 2 dialogs
		// and isOne serves type 1.
		return touchX > 408 && touchX < 518 && touchY > 481 && touchY < 544;
	}

	boolean isNo() {
		return touchX > 761 && touchX < 870 && touchY > 481 && touchY < 544;
	}

	boolean isOne() {
		return touchX > 522 && touchX < 758 && touchY > 481 && touchY < 552;

	}

	private void reSetBlink() {
		isBlink = true;
		blinkTime = System.currentTimeMillis();
	}

	public void touchEvent(MotionEvent event) {
		// Converts screen pixels to the 1280x720 canvas by dividing by the activity's scale
		// factors, so every hit test uses drawing coordinates.
		touchX = (int) (event.getX() / QJSGActivity.sx);
		touchY = (int) (event.getY() / QJSGActivity.sy);

		if (!msg.isAlertMessage()) {
			// Down or move only selects a row. The dialog opens on a lift over a right box and
			// uses the row chosen by the earlier down or move.
			if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
				if (isSx() || isSx1()) {
					loop = 0;
				} else if (isHf() || isHf1()) {
					loop = 1;
				} else if (isJg() || isJg1()) {
					loop = 2;
				}
			} else if ((isSx1() || isHf1() || isJg1()) && event.getAction() == MotionEvent.ACTION_UP) {

				if (DataManagement.tsflevel[loop] < 10) {
					if (DataManagement.PROPNUM[0] > 0) {
						msg.setType((byte) 2);
						msg.setStr(tip[loop + 2]);
					} else {
						msg.setType((byte) 2);
						msg.setStr(tip[1]);
					}
				} else {
					msg.setType((byte) 1);
					msg.setStr(tip[0]);
				}
				msg.setAlertMessage(true);
			}
			reSetBlink();
		} else {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Yes upgrades or goes to the shop the same way the center key does. A touch
				// outside the buttons leaves the dialog open.
				if (msg.getType() == 2 && isYes()) {
					if (DataManagement.PROPNUM[0] > 0) {
						DataManagement.tsflevel[loop] += 1;
						DataManagement.PROPNUM[0] -= 1;
					} else {
						MainCanvas.needState = MainCanvas.SCREEN_SHOP;
						isTaiShouFu = true;
					}
					msg.setAlertMessage(false);
					reSetBlink();
					mc.sound.start(0, 0);
				} else if (msg.getType() == 2 && isNo()) {
					msg.setAlertMessage(false);
					reSetBlink();
					mc.sound.start(0, 0);
				} else if (msg.getType() == 1 && isOne()) {
					msg.setAlertMessage(false);
					reSetBlink();
					mc.sound.start(0, 0);
				}
			}
		}

		// 返回按钮
		if (isBack() && event.getAction() == MotionEvent.ACTION_UP) {
			if (msg.isAlertMessage()) {
				msg.setAlertMessage(false);
			} else {
				MainCanvas.saveData();
				MainCanvas.needState = MainCanvas.SCREEN_SCENE;
			}
			mc.sound.start(0, 0);
		}
	}
}
