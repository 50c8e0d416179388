/*
 * Runs the settings screen with music and sound switches on a fixed 1280x720 layout. init must run
 * before paint or touch handling, since both read its bitmaps. noDraw recycles them and frees the
 * effect group. run advances the frame counters that add leaves and bob the icon. A touch release
 * toggles music or sound, recording the result in static flags and in DataManagement.MUSIC (0 for
 * on, -1 for off), or requests the menu. The UP and DOWN keys set index, and BACK returns to the
 * menu.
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

/**
 * 游戏设置
 */
public class GameSet {

	public Bitmap waikuang;// 外框
	public Bitmap neikuang;// 内框
	public Bitmap img_icon;// 图标

	public Bitmap switchOn;// 开按钮
	public Bitmap switchOff;// 关按钮
	public Bitmap switchOnBg;// 开按钮背景
	private Bitmap switchOffBg;// 关按钮背景
	public Bitmap musicLabel;// 音乐
	public Bitmap soundLabel;// 音效

	public Bitmap img_button; // 返回按钮
	public Bitmap img_buttonTxt1;// 返回文字

	/**
	 * Static, so the switch states outlive this screen. paint chooses the on or off images from
	 * these flags.
	 */
	public static boolean isSoud = true;// 音效
	public static boolean isMusic = true;// 音乐

	/**
	 * Set to 0 by UP and 1 by DOWN. This class does not read it.
	 */
	public int index;// 确定前一个或者后一个

	public ViewEffectGroup viewEffectGroup;// 云彩group

	/**
	 * Frame counter that paces addLeaves in run.
	 */
	private int set_loop;// 云彩

	/**
	 * Vertical offset of the icon, bouncing between -1 and 11 in run.
	 */
	private int loop;
	private int stage;// 阶段

	private float touchX;// 点击时的x坐标
	private float touchY;

	MainCanvas mc;

	public GameSet(MainCanvas mc) {
		this.mc = mc;
	}

	public void init() {// 初始化
		waikuang = BitmapFactory.decodeStream(ResManager
				.openFileStream("/menu/f1.png"));
		neikuang = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_61.png"));
		img_icon = BitmapFactory.decodeStream(ResManager
				.openFileStream("/menu/f5.png"));

		switchOn = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/main_ui_item12.png"));
		switchOff = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/main_ui_item13.png"));
		switchOnBg = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/g_3.png"));
		switchOffBg = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/g_2.png"));
		musicLabel = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/main_ui_word15.png"));
		soundLabel = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/main_ui_word16.png"));

		img_button = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_39.png"));
		img_buttonTxt1 = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_14.png"));
		viewEffectGroup = new ViewEffectGroup();
	}

	public void noDraw() {
		if (waikuang != null) {
			waikuang.recycle();
			waikuang = null;
		}
		if (neikuang != null) {
			neikuang.recycle();
			neikuang = null;
		}
		if (img_icon != null) {
			img_icon.recycle();
			img_icon = null;
		}
		if (switchOn != null) {
			switchOn.recycle();
			switchOn = null;
		}
		if (switchOff != null) {
			switchOff.recycle();
			switchOff = null;
		}
		if (switchOnBg != null) {
			switchOnBg.recycle();
			switchOnBg = null;
		}
		if (musicLabel != null) {
			musicLabel.recycle();
			musicLabel = null;
		}
		if (soundLabel != null) {
			soundLabel.recycle();
			soundLabel = null;
		}
		if (switchOffBg != null) {
			switchOffBg.recycle();
			switchOffBg = null;
		}
		if (img_button != null) {
			img_button.recycle();
			img_button = null;
		}
		if (img_buttonTxt1 != null) {
			img_buttonTxt1.recycle();
			img_buttonTxt1 = null;
		}
		viewEffectGroup.free();
	}

	public void setKey(int key) {

		switch (key) {
		case KeyEvent.KEYCODE_DPAD_UP:
			index = 0;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			index = 1;
			break;
		case KeyEvent.KEYCODE_BACK:
			MainCanvas.needState = MainCanvas.SCREEN_MENU;
			break;
		}

	}

	public void setTouchEvent(MotionEvent event) {
		// Action 1 is MotionEvent.ACTION_UP, so presses and moves are ignored.
		if (event.getAction() == 1) {

			touchX = event.getX() / QJSGActivity.sx;
			touchY = event.getY() / QJSGActivity.sy;
			// Music row: x 400 up to the switch's right edge, y 240 up to the switch's bottom plus
			// 10. Reads switchOnBg, so it fails after noDraw.
			if (touchX > 400 && touchX < 780 + switchOnBg.getWidth()
					&& touchY > 240 && touchY < 260 + switchOnBg.getHeight()
							+ 10) {
				// Without a music object, a tap on this row changes nothing, not even isMusic.
				if (mc.music != null) {
					// Decides from the player's real state rather than from isMusic, so the switch
					// resyncs if the two ever differ.
					if (!mc.music.player.isPlaying()) {
						isMusic = true;
						mc.music.music_start(0, true);
						mc.music.player.start();
						mc.sound.start(0, 0);
						DataManagement.MUSIC[0] = 0;
					} else {
						mc.music.player.pause();
						DataManagement.MUSIC[0] = -1;
						isMusic = false;
						mc.sound.start(0, 0);
					}

				}
			} else if (touchX > 400 && touchX < 780 + switchOnBg.getWidth()
					&& touchY > 400 && touchY < 400 + switchOnBg.getHeight()
							+ 10) {
				// Flips isSoud and mirrors it into MUSIC[1], using 0 for on and -1 for off.
				if (isSoud) {
					isSoud = false;
					mc.sound.start(0, 0);
					DataManagement.MUSIC[1] = -1;
				} else {
					isSoud = true;
					DataManagement.MUSIC[1] = 0;
					mc.sound.start(0, 0);
				}
			} else if (touchX > 520 && touchX < 520 + img_button.getWidth()
					&& touchY > 520 && touchY < 520 + img_button.getHeight()) {
				MainCanvas.needState = MainCanvas.SCREEN_MENU;
				mc.sound.start(0, 0);

			}
		}
	}

	public void paint(Graphics g) {

		// 绘制背景框

		Tools.drawImage(g, waikuang, 0, 0, 0);

		viewEffectGroup.draw(g);

		Tools.drawImage(g, img_icon, 20, 20 + loop, 0);
		Tools.drawSquares(g, neikuang, 600, 355, 320, 188);

		Tools.drawImage(g, img_button, 520, 520, 0);
		// Centres the back label inside the button.
		Tools.drawImage(g, img_buttonTxt1,
				520 + (img_button.getWidth() - img_buttonTxt1.getWidth()) / 2,
				520 + (img_button.getHeight() - img_buttonTxt1.getHeight()) / 2,
				0);

		Tools.drawImage(g, musicLabel, 410, 255, 0);
		Tools.drawImage(g, soundLabel, 410, 400, 0);

		if (isMusic)// 音乐
		{
			// The knob is inset 3 px into its background.
			Tools.drawImage(g, switchOnBg, 780, 260, 0);
			Tools.drawImage(g, switchOn, 783, 263, 0);
		} else {
			Tools.drawImage(g, switchOffBg, 780, 260, 0);
			Tools.drawImage(g, switchOff, 783, 263, 0);
		}

		if (isSoud)// 音效
		{
			Tools.drawImage(g, switchOnBg, 780, 400, 0);
			Tools.drawImage(g, switchOn, 783, 403, 0);
		} else {
			Tools.drawImage(g, switchOffBg, 780, 400, 0);
			Tools.drawImage(g, switchOff, 783, 403, 0);
		}
	}

	// 游戏逻辑
	public void run() {

		// Leaves are added whenever the counter hits a multiple of 10, and it resets to 1 only
		// after exceeding 10. Starting from 0, leaves come at 10 and 20, then it resets to 1 and
		// the next comes at 10 again. The gap therefore alternates between 10 and 9 frames.
		set_loop++;
		if (set_loop % 10 == 0) {
			viewEffectGroup.addLeaves();
			if (set_loop > 10)
				set_loop = 1;
		}
		viewEffectGroup.run();
		// Stage 0 counts loop up until it exceeds 10, and stage 1 counts down until it drops below
		// 0. The icon's y position, 20+loop, thus swings between 19 and 31.
		switch (stage) {
		case 0:
			loop++;
			if (loop > 10)
				stage = 1;
			break;
		case 1:
			loop--;
			if (loop < 0)
				stage = 0;
			break;
		}
	}
}
