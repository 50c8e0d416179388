/*
 * Draws and drives the main city screen: a background with seven building options whose focus
 * frame follows jiantou_loop, a guide NPC with a text box, and corner buttons for sound, ranking,
 * tasks, return, feedback and, when Charge.showBox is set, a gift pack. The constructor loads the
 * bitmaps and animations. run advances the jitter, blink and NPC animation state each tick, and
 * draw renders from that state. Touch and key input either step the tutorial through teachState
 * while DataManagement.isTeach is set, or move the selection and request a screen switch by
 * writing MainCanvas.needState. The static selection fields outlive each instance, and free
 * recycles what the constructor loaded.
 */
package android.qjsg.ayx.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.ayx.data.Bit;
import android.qjsg.ayx.game.MainGame;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.main.QJSGActivity;
import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.utils.ImageCreat;
import android.qjsg.ayx.utils.Maths;
import android.qjsg.ayx.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.lcdui.Graphics;

public class Scene {
	// 活动背景位图
	Bitmap img_bg;
	// 活动图片
	Bitmap[] img_Option;
	/**
	 * File-name suffixes: index i loads img_Option[i] from "/scene/zz<suffix>.png", so this order
	 * ties each image to point[i], s_Intro[i] and jiantou_loop value i.
	 */
	String[] res_OptionName = { "1", "2", "7", "3", "5", "6", "4" };
	// 喇叭声音
	Bitmap img_laba;
	Bitmap img_laba1;
	// 返回
	Bitmap img_return;
	// 排行
	Bitmap img_paihang;
	// 免费
	Bitmap img_renwu;
	Bitmap img_fanKui;
	// 箭头动画
	DCharacter c_jiantou;
	/**
	 * Drawn above option 2, offset from point[2] by the height of img_Option[0].
	 */
	DCharacter c_jiaozhan;
	// 抖动偏移X坐标
	private int offX;
	// 抖动速度
	private int offSpeed = 1;
	// 聚焦位图
	Bitmap[] img_focus;
	// 聚焦的点坐标
	int[][] point = { { 400, 222 }, { 715, 195 }, { 1023, 269 },
			{ 240, 437 }, { 576, 441 }, { 1004, 518 }, { 367, 602 } };

	// 闪烁阶段：0 递增，1 递减
	private int shanState;
	// 当前指示位置(外)
	public static int loop_row = 1;
	public static int loop_col = 1;

	/**
	 * Index of the selected building, 0 to 6; it picks the focus caps, the intro text and the
	 * screen opened on confirm.
	 */
	public static int jiantou_loop = 4;
	// loop对应到当前操作的内容
	int[][] loop = { { 0, 1, 2, -1 }, { 3, 4, 5, -1 }, { -1, 6, -1, -1 },
			{ -1, -1, -1, -1 } };

	// 文字信息
	String[] s_Intro = { "商城里有各种实用的道具喔~",
			"在这里可以升级兵种和武将的被动技能。", "主公威武~一统天下~",
			"在这里宴请武将，招募四方豪杰。", "太守府内可以处理粮草、城防等事宜。",
			"武将查看、强化、升级、融合都在这里。", "士兵训练、升级的校场。" };
	/**
	 * Set to true just before switching to the shop from this screen.
	 */
	public static boolean isScene;
	private int shanloop;
	private boolean isShan;
	/**
	 * Touch position in design coordinates, written at the start of touchEvent and read by every
	 * hit test.
	 */
	private int touchX;
	private int touchY;
	DCharacter c_NPC;
	/**
	 * While this message is showing, touchEvent handles only its buttons and ignores the rest of
	 * the screen.
	 */
	public Message msg = new Message();
	public int teachState = 0;
	Bitmap img_txtBack;
	Bitmap img_but;
	public Bitmap img_qudingjixu;
	private String s_msg = "";
	public Bitmap jtDc;
	/**
	 * Event id attached to the gift-pack prompt; touchEvent matches it on "yes" to place order 4.
	 */
	private final byte msgEvent_box = -127;

	/**
	 * Steps 0 to 2 are the opening lines, one per battle result. Steps 3 to 6 also set
	 * jiantou_loop to the building they describe, so the focus caps and the intro text follow the
	 * tutorial. A value outside 0 to 7 sets teachState but leaves s_msg and jiantou_loop as they
	 * were.
	 */
	public void changeTeachState(int teachState) {
		this.teachState = teachState;
		switch (this.teachState) {
		case 0:
			s_msg = "主公好棒哦~欢迎您来到自己的主城，下面就由我来介绍城市主要建筑的功能吧。";
			break;
		case 1:
			s_msg = "敌人好讨厌哦~欢迎您来到自己的主城，下面就由我来介绍城市主要建筑的功能吧。";
			break;
		case 2:
			s_msg = "主公你逃跑啦~欢迎您来到自己的主城，下面就由我来介绍城市主要建筑的功能吧。";
			break;
		case 3:
			jiantou_loop = 4;
			s_msg = "主公，这里就是您的太守府，在这里您可以处理内政，增加粮草、强化军营。";
			break;
		case 4:
			jiantou_loop = 6;
			s_msg = "这里是您的兵营，在这里您可以训练您的士兵。";
			break;
		case 5:
			jiantou_loop = 5;
			s_msg = "这里是您的武将大营，在这里您可以强化您的武将。";
			break;
		case 6:
			jiantou_loop = 3;
			s_msg = "这里是酒馆，四方豪杰都会来这里聚会,宴请他们，会招募来勇猛的武将噢！";
			break;
		case 7:
			s_msg = "我陪主公进去看看吧！";
			break;
		}
	}

	/**
	 * Order matters: background first, then frames and option images, then text, buttons and
	 * overlays, so later items cover earlier ones.
	 */
	public void draw(Graphics g) {
		Tools.drawImage(g, img_bg, 0, 0, 0);
		drawFocus(g);
		c_jiaozhan.paint(g, point[2][0] + 65, point[2][1] - img_Option[0]
				.getHeight() - 26);
		// In the tutorial the text box shows s_msg with a confirm button; otherwise it sits 47 px
		// lower and shows the intro of the selected building.
		if (DataManagement.isTeach) {
			Tools.drawImage(g, img_txtBack, 1280 - img_txtBack.getWidth(),
					Bit.SCREEN_HEIGHT - img_txtBack.getHeight(), 0);
			c_NPC.paint(g, 0, Bit.SCREEN_HEIGHT - 327);
			Tools.drawString(g, s_msg, 370,
					Bit.SCREEN_HEIGHT - 100, 880, 43, 0xff00, 0, false, 0);
			Tools.drawImage(g, img_but, 1060, 660, 0);
			Tools.drawImage(g, img_qudingjixu, (img_but.getWidth() - img_qudingjixu
					.getWidth()) / 2 + 1060, (img_but.getHeight() - img_qudingjixu
					.getHeight()) / 2 + 660, 0);

			// Arrow position per tutorial step; steps 0 to 2 draw no arrow.
			switch (teachState) {
			case 3:
				c_jiantou.paint(g, 640, 270);
				break;
			case 4:
				c_jiantou.paint(g, 620, 560);
				break;
			case 5:
				c_jiantou.paint(g, 1010, 400);
				break;
			case 6:
			case 7:
				c_jiantou.paint(g, 260, 300);
				break;
			}
		} else {
			Tools.drawImage(g, img_txtBack, 1280 - img_txtBack.getWidth(),
					Bit.SCREEN_HEIGHT - img_txtBack.getHeight() + 47, 0);
			c_NPC.paint(g, 0, Bit.SCREEN_HEIGHT - 327);
			Tools.drawString(g, s_Intro[jiantou_loop], 370,
					Bit.SCREEN_HEIGHT - 60 + 5, 0, 24, 0xffffff);
		}
		// The speaker icon shows "on" if either music or sound is enabled.
		if (GameSet.isMusic || GameSet.isSoud) {
			Tools.drawImage(g, img_laba, 15, 15, 0);
		} else {
			Tools.drawImage(g, img_laba1, 15, 15, 0);
		}
		Tools.drawImage(g, img_paihang, 15, 40 + img_laba.getHeight(), 0);
		Tools.drawImage(g, img_return, Bit.SCREEN_WIDTH
				- img_return.getWidth() - 15, 15, 0);
		Tools.drawImage(
				g,
				img_renwu,
				15,
				40 + img_laba.getHeight() + 25 + img_paihang.getHeight(),
				0);
		Tools.drawImage(g, img_fanKui, 136, 0, 0);
		// dc_libao is created in the constructor only when showBox was true there.
		if (Charge.showBox) {
			dc_libao.paint(g, 344, 72);
		}
		if (msg.isShow()) {
			msg.draw(g);
		}
		// The hand is drawn after the message so it stays on top, at the button's horizontal
		// centre and 20 px above its vertical centre.
		if (DataManagement.isTeach) {
			Tools.drawImage(g, jtDc, img_but.getWidth() / 2 + 1060, img_but
					.getHeight() / 2 + 640, 0);
		}
	}

	DCharacter dc_libao;

	/**
	 * Recycles each loaded bitmap, frees the animations and nulls the fields. draw dereferences
	 * these fields, so the instance must not be drawn after this call.
	 */
	public void free() {
		if (jtDc != null) {
			jtDc.recycle();
			jtDc = null;
		}
		if (img_laba != null) {
			img_laba.recycle();
			img_laba = null;
		}
		if (img_laba1 != null) {
			img_laba1.recycle();
			img_laba1 = null;
		}
		if (img_return != null) {
			img_return.recycle();
			img_return = null;
		}
		if (img_paihang != null) {
			img_paihang.recycle();
			img_paihang = null;
		}
		if (img_renwu != null) {
			img_renwu.recycle();
			img_renwu = null;
		}
		if (img_fanKui != null) {
			img_fanKui.recycle();
			img_fanKui = null;
		}
		if (img_Option != null) {
			for (int i = 0; i < img_Option.length; i++) {
				if (img_Option[i] != null) {
					img_Option[i].recycle();
				}
			}
			img_Option = null;
		}
		if (img_focus != null) {
			for (int i = 0; i < img_focus.length; i++) {
				if (img_focus[i] != null) {
					img_focus[i].recycle();
				}
			}
			img_focus = null;
		}
		if (img_bg != null) {
			img_bg.recycle();
			img_bg = null;
		}
		if (img_txtBack != null) {
			img_txtBack.recycle();
		}
		img_txtBack = null;
		if (c_NPC != null) {
			c_NPC.free();
			c_NPC = null;
		}
		if (img_but != null) {
			img_but.recycle();
			img_but = null;
		}
		if (img_qudingjixu != null) {
			img_qudingjixu.recycle();
			img_qudingjixu = null;
		}
		if (c_jiaozhan != null) {
			c_jiaozhan.free();
			c_jiaozhan = null;
		}
		if (c_jiantou != null) {
			c_jiantou.free();
			c_jiantou = null;
		}
		ImageCreat.removeAllImage();
	}

	/**
	 * Yes and no hit boxes of the two-button message, in design coordinates; isSure spans both (x
	 * 408 to 870) for the one-button message.
	 */
	boolean isYes() {
		return touchX > 408 && touchX < 518 && touchY > 481 && touchY < 544;
	}

	boolean isNo() {
		return touchX > 761 && touchX < 870 && touchY > 481 && touchY < 544;
	}

	boolean isSure() {
		return touchX > 408 && touchX < 870 && touchY > 481 && touchY < 544;
	}

	// 触摸位置
	public void touchEvent(MotionEvent e) {
		// Converts raw screen pixels to the design layout; for example, with sx of 1.5 a raw x of
		// 600 becomes 400.
		touchX = (int) (e.getX() / QJSGActivity.sx);
		touchY = (int) (e.getY() / QJSGActivity.sy);
		if (msg.isShow()) {
			if (e.getAction() == MotionEvent.ACTION_UP) {
				// Type 2 is a yes/no prompt. A "yes" carrying any event id other than msgEvent_box
				// leaves the message open.
				if (msg.getMsgType() == 2) {
					if (isYes()) {
						switch (msg.getMsgEvent()) {
						case msgEvent_box:
							MainCanvas.mc.mmPay.order(4);
							msg.closeMsg();
							break;
						}
					} else if (isNo()) {
						msg.closeMsg();
					}
				} else if (msg.getMsgType() == 1) {
					if (isSure()) {
						msg.closeMsg();
					}
				}
			}
		} else {
			// During the tutorial only a release in the lower-right corner advances it, using the
			// same transitions as teachKeyDown. Step 6 goes to step 7 only while FIRST[0] is -1;
			// otherwise it ends the tutorial.
			if (DataManagement.isTeach) {
				if (isTeachEnter()) {
					if (e.getAction() == MotionEvent.ACTION_UP) {
						switch (teachState) {
						case 0:
							changeTeachState(3);
							break;
						case 1:
							changeTeachState(3);
							break;
						case 2:
							changeTeachState(3);
							break;
						case 3:
							changeTeachState(4);
							break;
						case 4:
							changeTeachState(5);
							break;
						case 5:
							changeTeachState(6);
							break;
						case 6:
							if (DataManagement.FIRST[0] == -1) {
								changeTeachState(7);
							} else {
								DataManagement.isTeach = false;
							}
							break;
						case 7:
							MainCanvas.needState = MainCanvas.SCREEN_PUB;
							break;
						}
						// The click plays on any release in that corner, even on step 7, which
						// does not change teachState.
						mc.sound.start(0, 0);
					}
				}
			} else {
				// Down and move only update jiantou_loop through isBut, so the highlight follows
				// the finger; opening happens on release.
				if (e.getAction() == MotionEvent.ACTION_MOVE
						|| e.getAction() == MotionEvent.ACTION_DOWN) {
					isBut();
				}
				if (isBut())
					if (e.getAction() == MotionEvent.ACTION_UP) {
						if (jiantou_loop == 0) {
							isScene = true;
							MainCanvas.needState = MainCanvas.SCREEN_SHOP;
						}
						else if (jiantou_loop == 1) {
							MainCanvas.needState = MainCanvas.SCREEN_COUNCIL;
						}
						else if (jiantou_loop == 2) {
							MainCanvas.needState = MainCanvas.SCREEN_GUANKA;
						}
						else if (jiantou_loop == 3) {
							MainCanvas.needState = MainCanvas.SCREEN_PUB;
						}
						else if (jiantou_loop == 4) {
							MainCanvas.needState = MainCanvas.SCREEN_TAISHOUFU;
						}
						else if (jiantou_loop == 5) {
							MainCanvas.needState = MainCanvas.SCREEN_WUJIANGYING;
						}
						else if (jiantou_loop == 6) {
							MainCanvas.needState = MainCanvas.SCREEN_BARRACKS;
						}
						mc.sound.start(0, 0);
					}
			}
			// The corner buttons are checked after both branches above, so they also respond
			// during the tutorial.
			if (e.getAction() == MotionEvent.ACTION_UP) {
				// 按下音乐
				if (touchX > 10 && touchX < 127 && touchY > 10 && touchY < 127) {
					// Music and sound toggle together, and the choice is stored in
					// DataManagement.MUSIC as -1 for off and 0 for on. Because this is an else-if
					// chain, a y of 126 hits this button and not ranking.
					if (mc.music.player.isPlaying() || GameSet.isSoud) {
						GameSet.isMusic = false;
						GameSet.isSoud = false;
						DataManagement.MUSIC[0] = -1;
						DataManagement.MUSIC[1] = -1;
						mc.music.player.pause();
					} else {
						GameSet.isMusic = true;
						GameSet.isSoud = true;
						mc.music.player.start();
						DataManagement.MUSIC[0] = 0;
						DataManagement.MUSIC[1] = 0;
					}
				}
				// 按下排行
				else if (touchX > 10 && touchX < 127 && touchY > 125
						&& touchY < 220) {
					MainCanvas.needState = MainCanvas.SCREEN_RANKLIST;
					mc.sound.start(0, 0);
				}
				// 按下免费
				else if (touchX > 10 && touchX < 127 && touchY > 220
						&& touchY < 315) {
					MainCanvas.needState = MainCanvas.SCREEN_RENWU;
					mc.sound.start(0, 0);
				}
				// 按下返回按钮
				else if (touchX > Bit.SCREEN_WIDTH - 127
						&& touchX < Bit.SCREEN_WIDTH - 10 && touchY > 10
						&& touchY < 127) {
					MainCanvas.needState = MainCanvas.SCREEN_MENU;
					mc.sound.start(0, 0);
				}
				// 反馈
				else if (touchX > 136 && touchX < 136 + img_fanKui.getWidth()
						&& touchY > 0 && touchY < img_fanKui.getHeight()) {
					MainCanvas.needState = MainCanvas.SCREEN_FANKUI;
					mc.sound.start(0, 0);
				}
				// 新手礼包
				else if (Charge.showBox && touchX > 262
						&& touchX < 262 + img_fanKui.getWidth() && touchY > 0
						&& touchY < img_fanKui.getHeight()) {
					msg.setMsg("购买新手礼包可以获得：能\n量水晶2个、高粱酒1个，仅\n售0.1元！是否购买？",
							(byte) 2, msgEvent_box);
					msg.showMsg();
					mc.sound.start(0, 0);
				}
			}
		}
	}
	
	/**
	 * The lower-right region covering the confirm button drawn at (1060, 660).
	 */
	boolean isTeachEnter(){
		return touchX > 1000 && touchY > 630;
	}

	MainCanvas mc;

	/**
	 * The static selection is reset only when arriving from the menu. Returning from any other
	 * screen keeps the building that was last selected.
	 */
	public Scene(MainCanvas mc) {
		MainGame.isGame = false;
		if (MainCanvas.fromWhere == MainCanvas.SCREEN_MENU) {
			loop_row = 1;
			loop_col = 1;
			jiantou_loop = 4;
		}
		this.mc = mc;
		img_focus = new Bitmap[3];
		img_Option = new Bitmap[7];
		for (int i = 0; i < img_Option.length; i++) {
			img_Option[i] = BitmapFactory.decodeStream(ResManager
					.openFileStream("/scene/zz" + res_OptionName[i] + ".png"));
		}
		for (int i = 0; i < img_focus.length; i++) {
			img_focus[i] = BitmapFactory.decodeStream(ResManager
					.openFileStream("/scene/zhu" + (2 + i) + ".png"));
		}
		img_laba = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/shengyin_0.png"));
		img_laba1 = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/shengyin_1.png"));
		img_return = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/fanhui_0.png"));
		img_paihang = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/paihang_0.png"));
		img_renwu = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/renwu_0.png"));
		img_fanKui = BitmapFactory.decodeStream(ResManager.openFileStream("/anniu_3.png"));
		// showBox is recomputed on each construction, and the gift-pack animation is loaded only
		// when it is true.
		Charge.showBox = !Charge.买过一毛钱礼包();
		if (Charge.showBox) {
			dc_libao = new DCharacter(ResManager.getDAnimat("/anniu_5.role", 3));
		}
		img_but = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_39.png"));
		img_bg = BitmapFactory.decodeStream(ResManager
				.openFileStream("/scene/zhu1.png"));
		c_NPC = new DCharacter(ResManager.getDAnimat("/zhu6.role", 7));
		img_txtBack = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zhao.png"));
		c_jiantou = new DCharacter(ResManager.getDAnimat("/zhu5.role", 7));
		c_jiaozhan = new DCharacter(ResManager.getDAnimat("/jiaozhan.role", 7));
		// Runs last because it may load the tutorial bitmaps and pick the opening step.
		teachInit();
	}

	long t_npc;
	int random;

	/**
	 * When direction-1 playback ends, the NPC returns to direction 0. Once per second a roll from
	 * 0 to 99 below 30 starts direction 1 again.
	 */
	private void runNPC() {
		if (c_NPC.direCur == 1) {
			if (c_NPC.isOver()) {
				c_NPC.setDire(0);
			}
		}
		if (System.currentTimeMillis() - t_npc >= 1000) {
			t_npc = System.currentTimeMillis();
			random = (Math.abs(Maths.r.nextInt()) % 100);
			if (random < 30) {
				c_NPC.setDire(1);
			}
		}
	}

	public void run() {
		// offX bounces between -1 and 4. Starting from 0 it goes 1, 2, 3, 4 (speed flips), then 3,
		// 2, 1, 0, -1 (speed flips), then back to 0.
		offX = offX + offSpeed;
		if (offX > 3 || offX < 0) {
			offSpeed = -offSpeed;
		}
		// shanloop counts up until it passes 5, which sets isShan and starts counting down. When
		// it drops below 0, isShan is cleared and the count climbs again.
		switch (shanState) {
		case 0:
			shanloop++;
			if (shanloop > 5) {
				shanState = 1;
				isShan = true;
			}
			break;
		case 1:
			shanloop--;
			if (shanloop < 0) {
				isShan = false;
				shanState = 0;
			}
			break;
		}
		runNPC();
	}

	/**
	 * The middle frame is centred on each option. For example, a 219 px option with a 200 px frame
	 * puts the frame at point x + 9. The left and right caps overlap the frame by 8 px, and on the
	 * selected option they move outward by offX. The option image is drawn last, on top.
	 */
	private void drawFocus(Graphics g) {
		for (int i = 0; i < img_Option.length; i++) {

			Tools.drawImage(g, img_focus[1], point[i][0]
					+ (img_Option[i].getWidth() - img_focus[1].getWidth()) / 2,
					point[i][1]
							+ (img_Option[i].getHeight() - img_focus[1]
									.getHeight()) / 2, 0);
			if (i == jiantou_loop) {
				Tools.drawImage(g, img_focus[0], point[i][0]
						+ (img_Option[i].getWidth() - img_focus[1].getWidth())
						/ 2 - img_focus[0].getWidth() + 8 + offX, point[i][1]
						+ (img_Option[i].getHeight() - img_focus[1].getHeight())
						/ 2, 0);
				Tools.drawImage(g, img_focus[2], point[i][0]
						+ (img_Option[i].getWidth() - img_focus[1].getWidth())
						/ 2 + img_focus[1].getWidth() - 8 - offX, point[i][1]
						+ (img_Option[i].getHeight() - img_focus[1].getHeight())
						/ 2, 0);
			} else {
				Tools.drawImage(g, img_focus[0], point[i][0]
						+ (img_Option[i].getWidth() - img_focus[1].getWidth())
						/ 2 - img_focus[0].getWidth() + 8, point[i][1]
						+ (img_Option[i].getHeight() - img_focus[1].getHeight())
						/ 2, 0);
				Tools.drawImage(g, img_focus[2], point[i][0]
						+ (img_Option[i].getWidth() - img_focus[1].getWidth())
						/ 2 + img_focus[1].getWidth() - 8, point[i][1]
						+ (img_Option[i].getHeight() - img_focus[1].getHeight())
						/ 2, 0);
			}
			Tools.drawImage(g, img_Option[i], point[i][0], point[i][1], 0);
		}
	}

	/**
	 * During the tutorial keys only advance steps. Otherwise back returns to the menu, the D-pad
	 * moves through the loop grid, and centre opens the selected building.
	 */
	public void keyDown(int dragonCode) {
		if (DataManagement.isTeach) {
			teachKeyDown(dragonCode);
		} else {
			switch (dragonCode) {
			case KeyEvent.KEYCODE_BACK:
				MainCanvas.needState = MainCanvas.SCREEN_MENU;
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				loop_row--;
				// If the target cell is -1, the row steps back. For example, going up from row 0
				// gives -1, which wraps to 3; loop[3][1] is -1, so the row becomes 4, which is
				// past 2 and resets to 0, and the selection stays put.
				loop_row = loop_row < 0 ? loop.length - 1 : loop_row;
				if (!isExistLoop(loop_row, loop_col)) {
					loop_row++;
					loop_row = loop_row > loop.length - 2 ? 0 : loop_row;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				loop_row++;
				// This makes all of row 2 point to option 6, so down from option 3 (row 1, col 0)
				// selects 6, and isExistLoop recentres the column to 1.
				loop[2][0] = loop[2][2] = 6;
				loop_row = loop_row > loop.length - 1 ? 0 : loop_row;
				if (!isExistLoop(loop_row, loop_col)) {
					loop_row--;
					loop_row = loop_row < 0 ? loop.length - 2 : loop_row;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				loop_col--;
				// Left from option 6 (row 2, col 1) reaches loop[2][0], now 3. isExistLoop then
				// sets the row back to 1, leaving the cursor on option 3 in its real cell.
				loop[2][0] = 3;
				// Column -1 wraps to 3, and every row holds -1 there, so the check fails and the
				// column resets to 0; left from column 0 therefore stays.
				loop_col = loop_col < 0 ? loop.length - 1 : loop_col;
				if (!isExistLoop(loop_row, loop_col)) {
					loop_col++;
					loop_col = loop_col > loop.length - 2 ? 0 : loop_col;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				loop_col++;
				// Mirror of the left case: right from option 6 reaches 5 and the row snaps back to
				// 1.
				loop[2][2] = 5;
				loop_col = loop_col > loop.length - 1 ? 0 : loop_col;
				if (!isExistLoop(loop_row, loop_col)) {
					loop_col--;
					loop_col = loop_col < 0 ? loop.length - 2 : loop_col;
				}
				break;
			// Opens the same screens as a touch release on the selected building, but plays no
			// click.
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (jiantou_loop == 0) {
					isScene = true;
					MainCanvas.needState = MainCanvas.SCREEN_SHOP;
				}
				else if (jiantou_loop == 1) {
					MainCanvas.needState = MainCanvas.SCREEN_COUNCIL;
				}
				else if (jiantou_loop == 2) {
					MainCanvas.needState = MainCanvas.SCREEN_GUANKA;
				}
				else if (jiantou_loop == 3) {
					MainCanvas.needState = MainCanvas.SCREEN_PUB;
				}
				else if (jiantou_loop == 4) {
					MainCanvas.needState = MainCanvas.SCREEN_TAISHOUFU;
				}
				else if (jiantou_loop == 5) {
					MainCanvas.needState = MainCanvas.SCREEN_WUJIANGYING;
				}
				else if (jiantou_loop == 6) {
					MainCanvas.needState = MainCanvas.SCREEN_BARRACKS;
				}
				break;
			}
		}
	}

	// 切换导航的状态
	private boolean isExistLoop(int i1, int i2) {
		// A non -1 cell becomes the selection. Options 3 and 5 force row 1 and option 6 forces
		// column 1, so the cursor matches the cell the option really occupies. A -1 cell returns
		// false and leaves jiantou_loop unchanged.
		if (loop[i1][i2] != -1) {
			Scene.jiantou_loop = loop[i1][i2];
			if (Scene.jiantou_loop == 3 || Scene.jiantou_loop == 5) {
				Scene.loop_row = 1;
			} else if (Scene.jiantou_loop == 6) {
				Scene.loop_col = 1;
			}
			return true;
		}
		return false;
	}
	boolean isBut() {
		// Label boxes (219 by 78 from each point) are tested first. For example, a touch at (420,
		// 240) falls in label 0 (x 400 to 619, y 222 to 300). The larger building areas are tested
		// next. A hit sets jiantou_loop and returns true; a miss returns false with the selection
		// unchanged.
		for (int i = 0; i < point.length; i++) {
			if (touchX > (point[i][0]) && touchX < (point[i][0]) + 219
					&& touchY > (point[i][1]) && touchY < (point[i][1]) + 78)
			{
				jiantou_loop = i;
				return true;
			}
		}
		if (touchX > 310 && touchX < 475 && touchY > 95 && touchY < 235) {
			jiantou_loop = 0;
		} else if (touchX > 520 && touchX < 735 && touchY > 15 && touchY < 215) {
			jiantou_loop = 1;
		} else if (touchX > 950 && touchX < 1165 && touchY > 55 && touchY < 255) {
			jiantou_loop = 2;
		} else if (touchX > 135 && touchX < 395 && touchY > 240 && touchY < 455) {
			jiantou_loop = 3;
		} else if (touchX > 495 && touchX < 805 && touchY > 215 && touchY < 455) {
			jiantou_loop = 4;
		} else if (touchX > 880 && touchX < 1140 && touchY > 300 && touchY < 565) {
			jiantou_loop = 5;
		} else if (touchX > 475 && touchX < 735 && touchY > 510 && touchY < 720) {
			jiantou_loop = 6;
		} else {
			return false;
		}
		return true;
	}

	public void teachInit() {
		// The confirm label and hand bitmaps are loaded only for the tutorial. The opening step is
		// 0 after a win, 1 after a loss and 2 otherwise.
		if (DataManagement.isTeach) {
			img_qudingjixu = BitmapFactory.decodeStream(ResManager
					.openFileStream("/dialogbox/zi_47.png"));
			jtDc = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/shou1.png"));
			if (DataManagement.isGameWin == true) {
				// 玩家胜利
				changeTeachState(0);
			} else if (DataManagement.isGameOver == true) {
				// 玩家战败
				changeTeachState(1);
			} else {
				changeTeachState(2);
			}
		}
	}

	public void teachKeyDown(int dragonCode) {
		// Only the centre key advances the tutorial; all other keys are ignored while it runs.
		if (dragonCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			switch (teachState) {
			case 0:
				changeTeachState(3);
				break;
			case 1:
				changeTeachState(3);
				break;
			case 2:
				changeTeachState(3);
				break;
			case 3:
				changeTeachState(4);
				break;
			case 4:
				changeTeachState(5);
				break;
			case 5:
				changeTeachState(6);
				break;
			case 6:
				if (DataManagement.FIRST[0] == -1) {
					changeTeachState(7);
				} else {
					DataManagement.isTeach = false;
				}
				break;
			case 7:
				MainCanvas.needState = MainCanvas.SCREEN_PUB;
				break;
			}
		}
	}

}
