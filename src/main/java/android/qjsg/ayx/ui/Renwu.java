/*
 * Shows a task screen with four reward tasks, each stored in DataManagement.renWu as a {progress,
 * target} pair per row. The constructor refreshes two progress values from save data. touchEvent
 * selects a row on press or drag, and a release on that row's button claims the reward when
 * progress meets the target. Claiming raises the target, adds one item to PROPNUM and opens a
 * reward dialog; the next release or back press closes it. run drives a 500 ms blink that
 * highlights claimable rows, and draw paints the rows and the dialog.
 */
package android.qjsg.ayx.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.main.QJSGActivity;
import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.lcdui.Graphics;

public class Renwu {

	GeneralBG gBG;
	Bitmap img_title;
	Bitmap img_button, img_return;
	Bitmap[] img_border;
	Bitmap img_uncomplete, img_complete;
	Bitmap[] img_renwuName;
	Bitmap[] img_jpIcon;
	/**
	 * Parallel arrays indexed by task row: the reward name, the amount the target rises on each
	 * claim, and the PROPNUM slot that is incremented.
	 */
	private String[] jp = {"高粱酒", "敏捷宝石", "力量宝石", "体质宝石"};
	private int[] needCount = {8, 2, 50, 2};
	private int[] jpID = {5, 4, 3, 2};
	private long blinkTime;
	private boolean isBlink;
	DialogBox msg ;
	public Renwu(MainCanvas mc) {
		gBG = new GeneralBG();
		msg = new DialogBox();
		msg.setType((byte) 1);
		msg.setAlertMessage(true);
		img_title = BitmapFactory.decodeStream(ResManager
				.openFileStream("/title/renwu.png"));
		img_button = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_39.png"));
		img_return = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_14.png"));
		img_border = new Bitmap[3];
		for (int i = 0; i < img_border.length; i++) {
			img_border[i] = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/ui_6" + i + ".png"));
		}
		img_uncomplete = BitmapFactory.decodeStream(ResManager
				.openFileStream("/renwu/zi_202.png"));
		img_complete = BitmapFactory.decodeStream(ResManager
				.openFileStream("/renwu/zi_203.png"));
		img_renwuName = new Bitmap[4];
		for (int i = 0; i < img_renwuName.length; i++) {
			img_renwuName[i] = BitmapFactory.decodeStream(ResManager
					.openFileStream("/renwu/zi_" + (204 + i) + ".png"));
		}
		img_jpIcon = new Bitmap[4];
		img_jpIcon[0] = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_255.png"));
		img_jpIcon[1] = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_228.png"));
		img_jpIcon[2] = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_229.png"));
		img_jpIcon[3] = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_337.png"));

		// Task 0's progress is rebuilt on each construction as the sum of every positive LEVELDATA
		// entry.
		DataManagement.renWu[0][0] = 0;
		for (int i = 0; i < DataManagement.LEVELDATA.length; i++) {
			if (DataManagement.LEVELDATA[i] > 0) {
				DataManagement.renWu[0][0] += DataManagement.LEVELDATA[i];//所有已开放关卡的星数之和
			}
		}

		// Task 1's progress is only ever raised, to the largest value in column 2 of SAVEHERODATA;
		// it is never reset here.
		for (int i = 0; i < DataManagement.SAVEHERODATA.length; i++) {
			if (DataManagement.renWu[1][0] < DataManagement.SAVEHERODATA[i][2]) {
				DataManagement.renWu[1][0] = DataManagement.SAVEHERODATA[i][2];//目前武将的最高等级
			}
		}
	}

	private int touchX;
	private int touchY;
	private boolean isGetJP;
	/**
	 * loop is the selected row (0 to 3) used when claiming; showJPloop keeps the claimed row for
	 * the dialog.
	 */
	private int loop, showJPloop;
	/**
	 * Each row i has two boxes spanning y 121+130i to 235+130i: a wide info box at x 79–923 and a
	 * claim button at x 934–1192. Row 0 uses isBu, row 1 isQiang, row 2 isQi and row 3 isGong.
	 */
	boolean isQiang() {
		return touchX > 934 && touchX < 1192 && touchY > 251 && touchY < 365;
	}
	
	boolean isQiang1() {
		return touchX > 79 && touchX < 923 && touchY > 251 && touchY < 365;
	}
	
	boolean isQi() {
		return touchX > 934 && touchX < 1192 && touchY > 381 && touchY < 495;
	}
	
	boolean isQi1() {
		return touchX > 79 && touchX < 923 && touchY > 381 && touchY < 495;
	}
	
	boolean isBu() {
		return touchX > 934 && touchX < 1192 && touchY > 121 && touchY < 235;
	}
	
	boolean isBu1() {
		return touchX > 79 && touchX < 923 && touchY > 121 && touchY < 235;
	}

	boolean isGong() {
		return touchX > 934 && touchX < 1192 && touchY > 511 && touchY < 625;
	}
	
	boolean isGong1() {
		return touchX > 79 && touchX < 923 && touchY > 511 && touchY < 625;
	}
	boolean isBack() {
		return touchX >= 915 && touchX <= 1220 && touchY >= 616 && touchY <= 728;
	}

	public void touchEvent(MotionEvent e) {
		touchX = (int) (e.getX() / QJSGActivity.sx);
		touchY = (int) (e.getY() / QJSGActivity.sy);
		// A press or drag selects the row under the finger and restarts the blink, so the touched
		// state shows at once.
		if (e.getAction() == MotionEvent.ACTION_MOVE || e.getAction() == MotionEvent.ACTION_DOWN) {
			if (isQiang() || isQiang1()) {
				loop = 1;
			} else if (isQi() || isQi1()) {
				loop = 2;
			} else if (isGong() || isGong1()) {
				loop = 3;
			}else if (isBu() || isBu1()) {
				loop = 0;
			}
			reSetBlink();
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			// While the reward dialog is open, a release only closes it; nothing else is
			// processed.
			if (isGetJP) {
				isGetJP = false;

			} else if (isBack()) {
				MainCanvas.saveData();
				MainCanvas.needState = MainCanvas.SCREEN_SCENE;
				MainCanvas.mc.sound.start(0, 0);
			} else if (isBu()||isQiang()||isQi()||isGong()) {
				// The claim uses loop, the row set by the last press or drag, once the release
				// falls on any claim button.
				if (DataManagement.renWu[loop][0] >= DataManagement.renWu[loop][1]) {
					if (loop > 0) {
						DataManagement.renWu[loop][1] += needCount[loop];

						DataManagement.PROPNUM[jpID[loop]]++;
						showJPloop = loop;
						isGetJP = true;
						MainCanvas.mc.sound.start(0, 0);
					} else {
						// Task 0 stays claimable only while its target is at most 48. For example,
						// a target of 48 becomes 56 after a claim, after which the row shows the
						// achievement text and has no button.
						if (DataManagement.renWu[0][1] <= 48) {
							DataManagement.renWu[loop][1] += needCount[loop];

							DataManagement.PROPNUM[jpID[loop]]++;
							showJPloop = loop;
							isGetJP = true;
							MainCanvas.mc.sound.start(0, 0);
						}
					}
				}
			}
		}
	}

	/**
	 * Flips isBlink once more than 500 ms have passed since the last flip or reset.
	 */
	private void bilnkButton() {// 闪烁部分
		if (System.currentTimeMillis() - blinkTime > 500) {
			blinkTime = System.currentTimeMillis();// 记录时间
			isBlink = !isBlink;
		}
	}
	/**
	 * For each row, the highlight borders (img_border[1] for the row, img_border[2] for the
	 * button) are used only during the blink's on phase and while progress has reached the target.
	 */
	private void drawBorder(Graphics g) {
		for (int i = 0; i < 4; i++) {
			if (isBlink && DataManagement.renWu[i][0] >= DataManagement.renWu[i][1]) {
				Tools.drawSquares(g, img_border[1], 844, 114, 79, 121+i*130);
			} else {
				Tools.drawSquares(g, img_border[0], 844, 114, 79,121+i*130);
			}
			if (isBlink && DataManagement.renWu[i][0] >= DataManagement.renWu[i][1]) {
				if (i == 0) {
					// Once task 0's target passes 48, its button border, progress text and status
					// image are all left out.
					if (DataManagement.renWu[0][1] > 48) {

					} else {
						Tools.drawSquares(g, img_border[2], 258, 114, 934, 121+i*130);
					}
				} else {
					Tools.drawSquares(g, img_border[2], 258, 114, 934, 121+i*130);
				}
			} else {
				if (i == 0) {
					if (DataManagement.renWu[0][1] > 48) {

					} else {
						Tools.drawSquares(g, img_border[0], 258, 114, 934, 121+i*130);
					}
				} else {
					Tools.drawSquares(g, img_border[0], 258, 114, 934, 121+i*130);
				}

			}
			Tools.drawImage(g, img_renwuName[i], 149, 134+i*130, 0);
			if (i == 0) {
				if (DataManagement.renWu[0][1] > 48) {
					Tools.drawString(g, "激活成就：一统天下", 149, 182+i* 130, 0, 24, 0x000000);
				} else {
					Tools.drawString(g, "任务奖励：" + jp[i] + "*1", 149, 182+i* 130, 0, 24, 0x000000);


					Tools.drawString(g, DataManagement.renWu[0][0] + "/" + DataManagement.renWu[0][1],
							149 + img_renwuName[0].getWidth() + 200, 148+i*130, 0, 24, 0x000000);
				}
			} else {
				Tools.drawString(g, "任务奖励：" + jp[i] + "*1", 149, 182+i* 130, 0, 24, 0x000000);
				Tools.drawString(g, DataManagement.renWu[i][0] + "/" + DataManagement.renWu[i][1],
						149 + img_renwuName[0].getWidth() + 200, 148+i*130, 0, 24, 0x000000);
			}
			if (DataManagement.renWu[i][0] >= DataManagement.renWu[i][1]) {
				if (i == 0) {
					if (DataManagement.renWu[0][1] > 48) {

					} else {
						Tools.drawImage(g, img_complete, 983, 148+i*130, 0);
					}
				} else {
					Tools.drawImage(g, img_complete, 983, 148+i*130, 0);
				}
			} else {
				if (i == 0) {
					if (DataManagement.renWu[0][1] > 48) {

					} else {
						Tools.drawImage(g, img_uncomplete, 983, 148+i*130, 0);
					}
				} else {
					Tools.drawImage(g, img_uncomplete, 983, 148+i*130, 0);
				}

			}
		}
	}
	/**
	 * Turns the highlight on and restarts the 500 ms timer.
	 */
	private void reSetBlink() {
		isBlink = true;
		blinkTime = System.currentTimeMillis();// 记录时间
	}
	public void draw(Graphics g) {
		gBG.draw(g, img_title);
		Tools.drawImage(g, img_button, 1280 - img_button.getWidth() - 100, 720
				- img_button.getHeight() - 15, 0);
		Tools.drawImage(g, img_return, 1280 - img_button.getWidth() - 100 + (img_button.getWidth() - img_return.getWidth()) / 2,
						720 - img_button.getHeight() - 15 + (img_button.getHeight() - img_return.getHeight()) / 2, 0);
		drawBorder(g);

		// The dialog is drawn last so it sits on top of the rows.
		if (isGetJP) {
			msg.draw(g, 11);
			Tools.drawString(g, "恭喜，获得道具:", 450, 250, 240, 45, 0, 0, false, 0);
			Tools.drawImage(g, img_jpIcon[showJPloop], 500, 328, 0);
			Tools.drawString(g, jp[showJPloop] + "*1", 595,340, 240, 45, 0,0, false, 0);
		}
	}

	/**
	 * Releases the background, dialog and bitmaps. The bitmap arrays and image fields are set to
	 * null afterwards.
	 */
	public void free() {
		if (gBG != null) {
			gBG.free();
		}
		if(msg != null)
		{
			msg.free();
		}
		if (img_title != null) {

			img_title.recycle();
			img_title = null;
		}
		if (img_button != null) {

			img_button.recycle();
			img_button = null;
		}
		if (img_return != null) {

			img_return.recycle();
			img_return = null;
		}
		if (img_border != null) {
			for (int i = 0; i < img_border.length; i++) {
				if (img_border[i] != null) {
					img_border[i].recycle();
				}
			}
			img_border = null;
		}
		if (img_uncomplete != null) {

			img_uncomplete.recycle();
			img_uncomplete = null;
		}
		if (img_complete != null) {

			img_complete.recycle();
			img_complete = null;
		}

		if (img_renwuName != null) {
			for (int i = 0; i < img_renwuName.length; i++) {
				if (img_renwuName[i] != null) {
					img_renwuName[i].recycle();
				}
			}
			img_renwuName = null;
		}
		if (img_jpIcon != null) {
			for (int i = 0; i < img_jpIcon.length; i++) {
				if (img_jpIcon[i] != null) {
					img_jpIcon[i].recycle();
				}
			}
			img_jpIcon = null;
		}
	}

	/**
	 * Called each frame to advance the blink timer.
	 */
	public void run() {
		bilnkButton();
	}

	/**
	 * Back first closes an open reward dialog. Otherwise it saves data and returns to the scene
	 * screen, as the touch return button does.
	 */
	public void keyDown(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isGetJP) {
				isGetJP = false;

			} else {
				MainCanvas.saveData();
				MainCanvas.needState = MainCanvas.SCREEN_SCENE;
				MainCanvas.mc.sound.start(0, 0);
			}
			break;
		}
	}
}
