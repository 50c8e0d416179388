/*
 * Runs the screens of one battle session: playing, pause, tutorial, win and lose, on top of a
 * GameUI that plays the battle itself. The static state picks which draw, key and touch handler
 * runs. Transitions are queued in sentinel fields: turnState (-88 when idle), changeWinState (-11
 * when idle) or isChangeLoseState. run() applies them on its next tick through process_set,
 * changeWinState or changeLoseState, which release the old state's bitmaps and load the new ones,
 * and input is ignored while any request is pending. The win flow goes from experience summary to
 * item drops, captured-general recruitment and a score page, then writes level progress into
 * DataManagement, saves and requests the treasure-box screen.
 */
package android.qjsg.ayx.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.ayx.character.Hero;
import android.qjsg.ayx.data.HeroData;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.main.QJSGActivity;
import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.ui.DialogBox;
import android.qjsg.ayx.ui.GeneralBG;
import android.qjsg.ayx.ui.Message;
import android.qjsg.ayx.ui.SelectLevel;
import android.qjsg.ayx.utils.Maths;
import android.qjsg.ayx.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.umeng.analytics.MobclickAgent;

import javax.microedition.lcdui.Graphics;

public class MainGame {
	/**
	 * Current screen, one of the int constants below. Most changes go through process_set, but
	 * some handlers assign it directly (resume from pause, revive after defeat), which skips
	 * process_set's release step, so those paths free their own resources.
	 */
	public static int state;
	public static final int START = 0;
	public static final int GAMING = 1;
	public static final int OVER = 2;
	public static final int WIN = 3;
	public static final int LOSE = 4;
	public static final int PAUSE = 5;
	public static final int TEACH = 6;
	/**
	 * Which win page is shown and handled, one of the byte constants below. Only changeWinState
	 * writes it; the key, touch and draw handlers switch on it.
	 */
	public byte winState;
	public static final byte HUODEDAOJU = 0;
	public static final byte ZHAOMUWUJIANG = 1;
	public static final byte WINFRAME = 2;
	public static final byte JINGYAN = 3;
	/**
	 * Set when a score upload is sent with PASS_send. winRun watches isUploadOK, clears it, then
	 * reads PASS_Result2.
	 */
	public static boolean isUploading;
	public static boolean isUploadOK;
	/**
	 * Pending win page, or -11 when none. Handlers write a page constant here instead of calling
	 * changeWinState directly; run() applies it and writes -11 back. While it is not -11, keyDown
	 * and touchTouch drop all input.
	 */
	public static byte changeWinState = -11;
	/**
	 * Pending screen state for process_set, or -88 when none. draw paints nothing while a value is
	 * pending. run() applies it and resets it to -88.
	 */
	public static int turnState = -88;
	/**
	 * Battle view and logic. The constructor builds it; free() releases and nulls it, and winFree
	 * and the lose exit both call free().
	 */
	GameUI gameUI;
	/**
	 * The step advances when the shown message is confirmed: message event n moves to step n-1,
	 * and event 9 ends the tutorial by queuing GAMING.
	 */
	public int teachState = 0;// 新手引导步骤：0开场 1粮草值 2出兵 3移动 4技能 5付费技能 6军营 7敌人出现
	/**
	 * Overlay dialog shared by every state. Type 1 messages are notices confirmed by one press.
	 * Type 2 messages are yes/no questions, and their event code tells keyMsg and touchTouch what
	 * the answer does.
	 */
	Message msg = new Message();
	/**
	 * Set by loseInit on final defeat so the next run() tick loads the failure art through
	 * changeLoseState; input is ignored until then.
	 */
	public boolean isChangeLoseState;
	/**
	 * Set true on the exits to the shop and, from the full-roster prompt, to the general camp.
	 */
	public static boolean isGame;
	public int pauseIndex; // 暂停菜单选中项 0~3
	private int touchPausX, touchPausY;

	public Bitmap shi;
	public Bitmap fou;
	public int score[];
	private Bitmap shibai;
	private Bitmap xiaoBut;// 按钮
	private Bitmap xiaoBut1;// 按钮
	/**
	 * Blink phase driven by run(): 0 while loop counts up, 1 while it counts down.
	 */
	private int stateShan;
	/**
	 * Blink flag read by every draw that flashes a highlight or swaps a selected button image.
	 * With the counter in run() it is on for 7 ticks and off for 7 ticks (only 6 off on the very
	 * first cycle).
	 */
	private boolean isShan;
	private int loop;
	public Bitmap jtDc;
	public Bitmap img_quedingjixu;
	public Bitmap img_xingxing;
	public MainCanvas mc;
	public int scoreNum = 0;
	/**
	 * Becomes true when bossDrop awards at least one item. It then sends the experience page on to
	 * the item page (HUODEDAOJU).
	 */
	public boolean noJianLi = false;
	/**
	 * Index 0 is the player's general; indices 1 to 4 are the four soldier rows printed on the
	 * experience page. getExpByFight fills both arrays.
	 */
	public int[] addExp = new int[5];
	public int[] addLv = new int[5];

	/**
	 * 武将信息所需要的参数
	 */
	public HeroData hd;
	private DCharacter dc_Avatar;
	private Bitmap img_type;
	public Bitmap[] img_daoju;
	private boolean isFreeGame;
	boolean isCharge;
	public Bitmap img_but;

	public Bitmap butx1;
	public Bitmap butx2;

	public Bitmap img_Title;
	GeneralBG gBg;
	/**
	 * Selected button on the two-button win pages: 0 is the left (yes) button at x 300, 1 is the
	 * right (no) button at x 850.
	 */
	private int shifouIndex;
	// 暂停界面的按钮
	public Bitmap[] img_psBut;
	public Bitmap[] img_psMs;

	public int shijiyongshi;
	/**
	 * True after the player picks upload on the score page. It hides the upload question and
	 * buttons while the result is awaited; winFree resets it.
	 */
	public boolean isNotShowUpload;
	private int winTouchX, winTouchY;
	private int touchLoseX, touchLoseY;
	/**
	 * Dialog for the lose screens. It exists only between loseInit and loseFree.
	 */
	DialogBox db;
	private Bitmap[] lose_msg;
	/**
	 * Selected button on the final-defeat screen, kept between 0 and 1 by the left and right keys.
	 */
	private int loseStateIndex2;
	public Hero hero;
	/**
	 * Set when clearing the last level on difficulty 2 first opens endless mode.
	 */
	public static boolean isShowDiaoChan;
	/**
	 * Set when the player leaves the final-defeat screen for the general camp.
	 */
	public static boolean noBackGame;
	int[] saveIndex = new int[] { 4, 5 };
	int[] saveIndex_zmHero = new int[] { 4, 5 };
	int[] saveIndex_level = new int[] { 1, 9 };
	public int[] quan = new int[] { 40, 65, 75, 79, 80 };

	/**
	 * Position of the captured general in DataManagement.heroData, found by initHeroPro. It also
	 * indexes resName. If no entry matches, it keeps its previous value (-1 at start).
	 */
	int id = -1;
	/**
	 * Role file base names, indexed by a position in DataManagement.heroData, so this order has to
	 * line up with that list.
	 */
	String resName[] = { "liubei", "guanyu", "zhangfei", "huangzhong",
			"zugeliang", "pangtong", "weiyan", "jiangwei", "machao",
			"zhaoyun", "zhangjiao", "dongzhuo", "huaxiong", "lvbu",
			"zhangliao", "guojia", "yuanshao", "xuchu", "zhanghe", "caoren",
			"xiahoudun", "caocao", "xiahouyuan", "menghuo", "luxun", "lvmeng",
			"sunquan", "simayi", "diaochan" };

	/**
	 * 掉落概率
	 */
	public int easilyRateNum[] = { 1, 20, 20, 20, 1, 1, 1 };
	/**
	 * Drop chance per item index, used by bossDrop: the first table for story difficulty 1, this
	 * one for story difficulty 2 and for endless mode. A roll from 1 up that is less than or equal
	 * to the entry wins, so an entry of 25 accepts rolls 1 to 25.
	 */
	public int difficultyRateNum[] = { 1, 25, 25, 25, 1, 1, 1 };
	/**
	 * Items won this battle, by the same index as the rate tables and str_propName. The
	 * experience-page confirm turns each true entry into +1 in DataManagement.PROPNUM, using its
	 * own index mapping.
	 */
	public boolean[] isGetProp = new boolean[] { false, false, false, false,
			false, false, false };
	/**
	 * Labels drawn beside the drop icons on the item page, indexed like isGetProp.
	 */
	public String[] str_propName = { "水晶x1", "力量宝石x1", "体质宝石x1", "敏捷宝石x1", "高粱酒x1",
			"杜康酒x1", "强化宝石x1" };
	/**
	 * Hero type icon files, indexed by hero type minus one, so zhaoMuWuJiang needs a type from 1
	 * to 5.
	 */
	public String[] str_qgb = new String[] { "zi_bu.png", "zi_qiang.png",
			"zi_qi.png", "zi_gong.png", "zi_mou.png" };

	/** 失败后分支 */
	public int loseState = 0;

	/**
	 * Leaves state at START and only queues the first real state, so process_set loads its
	 * resources on the first run() tick. That state is the tutorial when DataManagement.isTeach is
	 * set, otherwise normal play.
	 */
	public MainGame(MainCanvas mc) {
		this.mc = mc;
		state = START;
		gameUI = new GameUI(this);
		if (DataManagement.isTeach) {
			turnState=TEACH;
		}else{
			turnState=GAMING;
		}
	}

	/**
	 * Rolls the end-of-battle item drops. Endless mode uses difficultyRateNum; story mode uses
	 * easilyRateNum on difficulty 1 and difficultyRateNum on difficulty 2, and story difficulty 0
	 * gives no drops. Each win also loads its icon, so img_daoju must already be allocated, which
	 * winInit does before changeWinState(JINGYAN) runs this.
	 */
	public void bossDrop() {
		int randNums[] = new int[7];
		for (int i = 0; i < randNums.length; i++) {
			// Item index 5 is never rolled, so it can't drop here and its roll stays 0.
			if (i == 5) {
				continue;
			}
			// The +1 pairs with the <= test below. For example, on difficulty 1 a roll of 17
			// against rate 20 wins item 1, while a roll of 21 does not.
			randNums[i] = Maths.nextInt(100) + 1;
			if (MainCanvas.GAME_TYPE == MainCanvas.GAME_EXIST) {
				if (randNums[i] <= difficultyRateNum[i]) {
					isGetProp[i] = true;
					initHuodedaoju(i);
				}
			} else {
				if (DataManagement.LEVEL_Difficulty == 1) {
					if (randNums[i] <= easilyRateNum[i]) {
						isGetProp[i] = true;
						initHuodedaoju(i);
					}
				} else if (DataManagement.LEVEL_Difficulty == 2) {
					if (randNums[i] <= difficultyRateNum[i]) {
						isGetProp[i] = true;
						initHuodedaoju(i);
					}
				}
			}
		}
		// Only ever sets noJianLi to true; a value already true stays true.
		for (int i = 0; i < isGetProp.length; i++) {
			if (isGetProp[i]) {
				noJianLi = true;
				break;
			}
		}
	}

	/**
	 * Shows the tutorial message for step i. Step k uses message event k+2 (2 to 9), which is what
	 * lets keyMsg and touchTouch chain the steps: confirming event 2 calls this with 1, and so on
	 * up to event 9, which ends the tutorial. Steps with a highlight near the bottom of the screen
	 * also set a top position for the box. Values outside 0 to 7 only store the step.
	 */
	public void changeTeachState(int i) {
		teachState = i;
		switch (teachState) {
		case 0:
			msg.setMsg("主公，雄霸天下的第一战即将开始，我来给战场情况做一个简单介绍。",
					(byte) 1, (byte) 2);
			msg.showMsg();
			break;
		case 1:
			msg.setMsg("这里是您的粮草值，出兵和释放技能都需要消耗它，军需官会随着战斗的进行不断补给粮草。",
					(byte) 1, (byte) 3);
			msg.setTop(190);
			msg.showMsg();
			break;
		case 2:
			msg.setMsg("这里是可以调遣的士兵种类，您只需按点击即可出兵。",
					(byte) 1, (byte) 4);
			msg.setTop(200);
			msg.showMsg();
			break;
		case 3:
			msg.setMsg("触碰屏幕可以控制主将移动，如果您感觉武将血量下降了，可以稍作撤退，伺机再战!",
					(byte) 1, (byte) 5);
			msg.setTop(190);
			msg.showMsg();
			break;
		case 4:
			msg.setMsg("游戏进行中，可以释放武将专有技能，需要消耗大量粮草。", (byte) 1,
					(byte) 6);
			msg.showMsg();
			break;
		case 5:
			msg.setMsg("这里是付费技能，可以给武将回血，短暂提升小兵能力。每使用一次消耗1颗水晶。",
					(byte) 1, (byte) 7);
			msg.setTop(190);
			msg.showMsg();
			break;
		case 6:
			msg.setMsg("守护好咱们的军营，被攻陷了这场战斗就失败了！", (byte) 1,
					(byte) 8);
			msg.showMsg();
			break;
		case 7:
			msg.setMsg("主公，敌人出现了，接下来就看您大展身手了！", (byte) 1, (byte) 9);
			msg.showMsg();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs one tick after loseInit flags final defeat. It turns the dialog into a type 0 alert and
	 * loads the failure banner, both button images and the two button labels. lose_msg must
	 * already be the two-slot array allocated by loseInit.
	 */
	public void changeLoseState() {
		db.setStr("太遗憾了！武将强化可以显著升级角色能力！");
		db.setType((byte) 0);
		db.setAlertMessage(true);
		shibai = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_00.png"));
		xiaoBut = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_38.png"));
		xiaoBut1 = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_39.png"));
		// Slot i gets label file 102+i. losedraw places them in reverse, slot 1 on the left
		// button.
		for (int i = 0; i < lose_msg.length; i++) {
			lose_msg[i] = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/zi_" + (i + 102) + ".png"));
		}
	}

	/**
	 * Switches the win page. ZHAOMUWUJIANG builds a fresh HeroData and rolls the captured general.
	 * JINGYAN rolls drops and computes the score. HUODEDAOJU and WINFRAME only change the page;
	 * the parameter hides the static field of the same name.
	 */
	public void changeWinState(byte state) {
		this.winState = state;
		switch (winState) {
		case ZHAOMUWUJIANG:
			hd = new HeroData();
			zhaoMuWuJiang();
			break;
		case JINGYAN:
			bossDrop();
			score = new int[4];
			// Health part of the score: the general's hp at the end of the battle.
			score[1] = hero.hd.hp;
			// Power part. For example, vitality 10, strength 12 and agility 8 give 300, plus the
			// general's total experience from getHeroExpNum.
			score[2] = (hero.hd.getVit() + hero.hd.getStr() + hero.hd.getAgi())
					* 10 + getHeroExpNum();
			if (MainCanvas.GAME_TYPE == MainCanvas.GAME_EXIST) {
				// Endless bonus grows with the floor: floor 4 gives 4*1000+3000 = 7000.
				score[3] = (DataManagement.WUJIN[0] * 1000) + 3000;
			} else {
				if (DataManagement.LEVEL_Difficulty == 0) {
					// Story bonus: (LEVEL+1)*100, plus 200 on difficulty 1 and 500 on difficulty
					// 2. For example, LEVEL 2 on difficulty 1 gives 500. Any other difficulty
					// leaves this part at 0.
					score[3] = (DataManagement.LEVEL + 1) * 100;
				} else if (DataManagement.LEVEL_Difficulty == 1) {
					score[3] = (DataManagement.LEVEL + 1) * 100 + 200;
				} else if (DataManagement.LEVEL_Difficulty == 2) {
					score[3] = (DataManagement.LEVEL + 1) * 100 + 500;
				}
			}

			// Total shown on the score page and sent with PASS_send.
			scoreNum = score[0] + score[1] + score[2] + score[3];

			break;
		}
	}

	/**
	 * Paints the current state, then the message overlay, then the tutorial hand. Nothing at all
	 * is drawn while a state change is queued in turnState.
	 */
	public void draw(Graphics g) {
		if (turnState == -88) {
			switch (state) {
			case GAMING:
				gameUI.draw(g);
				break;
			case WIN:
				// The battle view stays visible behind the win panel unless isFreeGame is set.
				if (!isFreeGame) {
					gameUI.draw(g);
				}
				windraw(g);
				break;
			case LOSE:
				gameUI.draw(g);
				losedraw(g);
				break;
			case PAUSE:
				gameUI.draw(g);
				drawPause(g);
				break;
			case TEACH:
				gameUI.draw(g);
				// Each tutorial step that points at a screen element frames it with three nested
				// one-pixel white rectangles, shown only while isShan is on, so the frame blinks.
				// Steps 0, 3 and 7 have no frame. Step 1, for example, frames the box whose outer
				// edge starts at (1, 571) and is 179 by 134.
				switch (teachState) {
				case 1:
					if (isShan) {
						Tools.drawRect(g, 3, 573, 175, 130, 0xFFFFFF);
						Tools.drawRect(g, 2, 572, 177, 132, 0xFFFFFF);
						Tools.drawRect(g, 1, 571, 179, 134, 0xFFFFFF);
					}
					break;
				case 2:
					if (isShan) {
						Tools.drawRect(g, 185, 583, 520, 130, 0xFFFFFF);
						Tools.drawRect(g, 184, 582, 522, 132, 0xFFFFFF);
						Tools.drawRect(g, 183, 581, 524, 134, 0xFFFFFF);
					}
					break;
				case 4:
					if (isShan) {
						Tools.drawRect(g, 850, 583, 130, 130, 0xFFFFFF);
						Tools.drawRect(g, 849, 582, 132, 132, 0xFFFFFF);
						Tools.drawRect(g, 848, 581, 134, 134, 0xFFFFFF);
					}
					break;
				case 5:
					if (isShan) {
						Tools.drawRect(g, 982, 583, 238, 130, 0xFFFFFF);
						Tools.drawRect(g, 981, 582, 240, 132, 0xFFFFFF);
						Tools.drawRect(g, 980, 581, 242, 134, 0xFFFFFF);
					}
					break;
				case 6:
					if (isShan) {
						Tools.drawRect(g, 0, 350, 205, 200, 0xFFFFFF);
						Tools.drawRect(g, 1, 351, 203, 198, 0xFFFFFF);
						Tools.drawRect(g, 2, 352, 201, 196, 0xFFFFFF);
					}
					break;

				default:
					break;
				}
				break;
			default:
				break;
			}
			// Drawn after the state content so the dialog sits over it.
			if (msg.isShow()) {
				msg.draw(g);
			}
			switch (state) {
			case TEACH:
				// The hand image is loaded by process_set(TEACH) and released when leaving TEACH.
				Tools.drawImage(g, jtDc, 640, 500, 0);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Draws the four pause buttons in a column starting at y 190, one row every 95 pixels with
	 * each button 80 high, the same bands that touchPaus tests. The selected row swaps between the
	 * two button images with isShan. initPause must have loaded the images first.
	 */
	public void drawPause(Graphics g) {
		int w;
		int h;
		for (int i = 0; i < 4; i++) {
			if (pauseIndex == i) {// 此处选中
				if (isShan) {
					Tools.drawImage(g, img_psBut[0], 510, 190 + i * 95, 0);
				} else {
					Tools.drawImage(g, img_psBut[1], 510, 190 + i * 95, 0);
				}
			} else {
				Tools.drawImage(g, img_psBut[0], 510, 190 + i * 95, 0);
			}
			// Centers the label in a 260 by 80 button. For example, a label 120 wide gets x =
			// (260-120)/2 + 510 = 580.
			w = (260 - img_psMs[i].getWidth()) / 2 + 510;
			h = (80 - img_psMs[i].getHeight()) / 2 + 190 + i * 95;
			Tools.drawImage(g, img_psMs[i], w, h, 0);
		}
	}

	/**
	 * Releases the battle view and nulls it, so a second call does nothing. run() checks gameUI
	 * for null before using it.
	 */
	public void free() {
		if (gameUI != null) {
			gameUI.free();
			gameUI = null;
		}
	}

	/**
	 * Recycles and nulls the pause images, so repeated calls are harmless. drawPause needs
	 * initPause again afterwards.
	 */
	public void freePaus() {
		if (img_psBut != null) {
			for (int i = 0; i < img_psBut.length; i++) {
				if (img_psBut[i] != null) {
					img_psBut[i].recycle();
				}
			}
			img_psBut = null;
		}
		if (img_psMs != null) {
			for (int i = 0; i < img_psMs.length; i++) {
				if (img_psMs[i] != null) {
					img_psMs[i].recycle();
				}
			}
			img_psMs = null;
		}
	}

	/**
	 * Works out level and experience gained in the battle. It compares the saved values (the
	 * selected general's save row for index 0, barLevel rows for the soldiers) with the
	 * tempLv/tempExp values held in GameUI. For each level crossed it adds that level's
	 * requirement from setNextExp. For example, from level 2 with 500 exp to level 3 with 100 exp:
	 * 100-500 = -400, plus setNextExp(2) = 600, gives 200 gained.
	 */
	public void getExpByFight() {
		for (int i = 0; i < gameUI.tempLv.length; i++) {
			if (i == 0) {
				addLv[i] = DataManagement.SAVEHERODATA[DataManagement.selectHeroID][2]
						- gameUI.tempLv[i];
				addExp[i] = DataManagement.SAVEHERODATA[DataManagement.selectHeroID][3]
						- gameUI.tempExp[i];
			} else {
				addLv[i] = DataManagement.barLevel[i - 1][0]
						- gameUI.tempLv[i];
				addExp[i] = DataManagement.barLevel[i - 1][1]
						- gameUI.tempExp[i];
			}
			if (addLv[i] > 0) {
				for (int j = gameUI.tempLv[i]; j < gameUI.tempLv[i]
						+ addLv[i]; j++) {
					addExp[i] += setNextExp(j);
				}
			}

		}
	}

	/***
	 * 英雄累积多有的经验值，显示在评分上
	 * 
	 * @return
	 */
	public int getHeroExpNum() {
		// Sums the requirement of each level below the current one and adds current experience.
		// For example, level 3 with 50 exp gives 200 + 600 + 50 = 850, using the same formula as
		// setNextExp.
		int e = 0;
		for (int i = 1; i < hero.hd.getLevel(); i++) {
			e += i * i * 100 + i * 100;
		}
		return e + hero.hd.getExp();
	}

	/**
	 * 返回一个数组，分别装上分和秒
	 * 
	 * @param t
	 * @return
	 */
	public int[] getTime(int t) {
		// For example, 125 seconds gives {2, 5}.
		int m = t / 60;
		int s = t % 60;
		return new int[] { m, s };
	}

	public void init() {
	}

	/**
	 * Loads the two pause button images (ui_11 and ui_12) and four labels (zi_33 to zi_36).
	 * process_set calls it on entering PAUSE, and freePaus undoes it.
	 */
	public void initPause() {
		img_psBut = new Bitmap[2];
		img_psMs = new Bitmap[4];
		for (int i = 0; i < img_psBut.length; i++) {
			img_psBut[i] = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/ui_" + (i + 11) + ".png"));
		}
		for (int i = 0; i < img_psMs.length; i++) {
			img_psMs[i] = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/zi_" + (i + 33) + ".png"));
		}
	}

	/**
	 * Checks whether the captured general's id is already among the first PROPNUM[7] save slots
	 * (the owned roster count), skipping slots whose id is -1. A match makes recruiting offer a
	 * merge instead.
	 */
	public boolean isEqual() {
		boolean isEqual = false;
		for (int i = 0; i < DataManagement.PROPNUM[7]; i++) {
			if (DataManagement.SAVEHERODATA[i][0] != -1) {
				if (hd.getId() == DataManagement.SAVEHERODATA[i][0]) {
					isEqual = true;
					break;
				}
			}
		}
		return isEqual;
	}

	/**
	 * Hit box of the left final-defeat button, drawn at x 400 and y 430, in design coordinates
	 * taken from touchX/touchY.
	 */
	boolean isGoWuJiang() {
		return touchX > 400 && (touchX < 540) && (touchY > 430)
				&& (touchY < 467);
	}

	/**
	 * Hit box of the right final-defeat button, drawn 250 pixels to the right of the left one.
	 */
	boolean isGoZhuCheng() {
		return touchX > 650 && (touchX < 790) && (touchY > 430)
				&& (touchY < 467);
	}

	/**
	 * Besides testing the "no" area of a yes/no message, it records command 1 on the message. That
	 * is why touchTouch calls it before reading getCmdID.
	 */
	boolean isNo() {
		boolean b = true;
		if (touchX > 761 && touchX < 870 && touchY > 481 && touchY < 544) {
			msg.setCmdID(1);
		} else {
			b = false;
		}
		return b;
	}

	boolean isOne() {
		return touchX > 522 && touchX < 758 && touchY > 481 && touchY < 552;
	}

	/**
	 * Like isNo but for the "yes" area, and it records command 0.
	 */
	boolean isYes() {
		boolean b = false;
		if (touchX > 408 && touchX < 518 && touchY > 481 && touchY < 544) {
			msg.setCmdID(0);
			b = true;
		}
		return b;
	}

	/**
	 * Routes a key press. Keys are dropped while any transition is queued; a shown message takes
	 * the key first, otherwise the current state's handler does.
	 */
	public void keyDown(int key) {
		if (turnState != -88 || isChangeLoseState || changeWinState != -11) {
			return;
		}
		if (msg.isShow()) {
			keyMsg(key);// 按键监听信息对话框
		} else {
			switch (state) {
			case START:

				break;
			case GAMING:
				gameUI.keyDown(key);
				break;
			case WIN:
				winKey(key);
				break;
			case LOSE:
				loseKey(key);
				break;
			case PAUSE:
				keyPause(key);
				break;
			default:
				break;
			}
		}

	}

	// 键盘操作信息对话框
	public void keyMsg(int key) {
		if (key == KeyEvent.KEYCODE_DPAD_CENTER) {
			if (msg.getMsgType() == 1) {
				if (msg.getMsgEvent() == 0) {
					msg.closeMsg();

				} else if (msg.getMsgEvent() == 1) {// 显示成绩
					changeWinState = WINFRAME;
					msg.closeMsg();
				} else if (msg.getMsgEvent() == 2) {
					changeTeachState(1);
				} else if (msg.getMsgEvent() == 3) {
					changeTeachState(2);
				} else if (msg.getMsgEvent() == 4) {
					changeTeachState(3);
				} else if (msg.getMsgEvent() == 5) {
					changeTeachState(4);
				} else if (msg.getMsgEvent() == 6) {
					changeTeachState(5);
				} else if (msg.getMsgEvent() == 7) {
					changeTeachState(6);
				} else if (msg.getMsgEvent() == 8) {
					changeTeachState(7);
				} else if (msg.getMsgEvent() == 9) {
					// Ends the tutorial by queuing GAMING, so process_set releases the hand image
					// and re-initialises the battle view.
					turnState = GAMING;
					msg.closeMsg();
				}
			} else if (msg.getMsgType() == 2) {
				if (msg.getMsgEvent() == 1) {
					if (msg.getCmdID() == 0) {
						MainCanvas.needState = MainCanvas.SCREEN_CHARGE;
						msg.closeMsg();
					} else {
						msg.closeMsg();
					}
				} else if (msg.getMsgEvent() == 2) {
					if (msg.getCmdID() == 0) {
						isGame = true;
						MainCanvas.needState = MainCanvas.SCREEN_SHOP;

						msg.closeMsg();

					} else {
						msg.closeMsg();
					}
				} else if (msg.getMsgEvent() == 3) {
					if (msg.getCmdID() == 0) {
						// Hands the captured general to the canvas for the merge flow at the
						// general camp.
						mc.hd = hd;
						mc.isQinHuo = true;
						MainCanvas.needState = MainCanvas.SCREEN_WUJIANGYING;
						msg.closeMsg();

					} else {
						msg.closeMsg();
					}
				} else if (msg.getMsgEvent() == 4) {
					if (msg.getCmdID() == 0) {
						isGame = true;
						MainCanvas.needState = MainCanvas.SCREEN_WUJIANGYING;
						msg.closeMsg();
					} else {
						msg.closeMsg();
					}
				} else if (msg.getMsgEvent() == 88) {
					if (msg.getCmdID() == 0) {
						isUploading = true;
						MainCanvas.mc.gameData.PASS_send(scoreNum);
						mc.sound.start(0, 0);
						msg.closeMsg();
					} else if (msg.getCmdID() == 1) {
						// Records the win. In endless mode the floor goes up by one and stops at
						// 99. In story mode, a first clear on difficulty 0 (entry 0) gives 1 star
						// and moves the level-select cursor forward, capped at 15. A clear on a
						// higher difficulty raises the entry to difficulty+1 when it is lower; for
						// example, entry 1 cleared on difficulty 1 becomes 2 with the siege
						// message. The next level is then unlocked by lifting a negative entry to
						// 0. After level 15 on difficulty 2, endless mode opens at floor 0 and the
						// cursor moves to 16.
						if (MainCanvas.GAME_TYPE == MainCanvas.GAME_EXIST) {
							if (DataManagement.WUJIN[0] >= 99) {
								DataManagement.WUJIN[0] = 99;
								DataManagement.WUJIN[1] = 0;
							} else {
								DataManagement.WUJIN[0]++;// 无尽层数+1
							}
						} else {
							if ((DataManagement.LEVEL_Difficulty == 0)
									&& (DataManagement.LEVELDATA[DataManagement.LEVEL] == 0)) {
								DataManagement.LEVELDATA[DataManagement.LEVEL] = 1;
								SelectLevel.index++;
								if (SelectLevel.index > 15) {
									SelectLevel.index = 15;
								}
								if (DataManagement.LEVEL_Difficulty == 0) {
									if (DataManagement.LEVEL == 0) {
										SelectLevel.msg
												.setMsg("恭喜获得1颗关卡评星，可以到军机处激活士兵和武将的被动技能。\n开启了本关的武将战!",
														(byte) 1,
														(byte) 12);
									} else {
										SelectLevel.msg
												.setMsg("恭喜获得1颗关卡评星!\n开启了本关的武将战!",
														(byte) 1,
														(byte) 12);
									}
									SelectLevel.isShowWinMsg = true;
								}
							} else {
								if (DataManagement.LEVELDATA[DataManagement.LEVEL] < (DataManagement.LEVEL_Difficulty + 1)) {
									DataManagement.LEVELDATA[DataManagement.LEVEL] = DataManagement.LEVEL_Difficulty + 1;
									if (DataManagement.LEVEL_Difficulty == 1) {
										SelectLevel.msg
												.setMsg("恭喜获得1颗关卡评星!\n开启了本关的攻城战!",
														(byte) 1,
														(byte) 12);
										SelectLevel.isShowWinMsg = true;
									}
								}
							}
							if (DataManagement.LEVEL < 15) {
								if (DataManagement.LEVELDATA[DataManagement.LEVEL + 1] < 0) {
									DataManagement.LEVELDATA[DataManagement.LEVEL + 1] = 0;
								}
							} else {
								if (DataManagement.LEVEL_Difficulty == 2) {
									if (DataManagement.WUJIN[0] < 0) {
										DataManagement.WUJIN[0] = 0;
										SelectLevel.index = 16;
										isShowDiaoChan = true;
									}
								}
							}
						}
						winFree();
						// the treasure box comes last; it goes on to the hub (tutorial) or level select
						MainCanvas.needState = MainCanvas.SCREEN_OPENBOX;
						MainCanvas.saveData();
						mc.sound.start(0, 0);
						msg.closeMsg();
					}
				}
			}
		} else {
			// The back key on the upload-retry question counts as giving up and records the win
			// like command 1 above. Every key then also goes to the message's own handler.
			if (msg.getMsgEvent() == 88) {
				if (key == KeyEvent.KEYCODE_BACK) {
					// Same progress update as the command 1 branch above.
					if (MainCanvas.GAME_TYPE == MainCanvas.GAME_EXIST) {
						if (DataManagement.WUJIN[0] >= 99) {
							DataManagement.WUJIN[0] = 99;
							DataManagement.WUJIN[1] = 0;
						} else {
							DataManagement.WUJIN[0]++;// 无尽层数+1
						}
					} else {
						if ((DataManagement.LEVEL_Difficulty == 0)
								&& (DataManagement.LEVELDATA[DataManagement.LEVEL] == 0)) {
							DataManagement.LEVELDATA[DataManagement.LEVEL] = 1;
							SelectLevel.index++;
							if (SelectLevel.index > 15) {
								SelectLevel.index = 15;
							}
							if (DataManagement.LEVEL_Difficulty == 0) {
								if (DataManagement.LEVEL == 0) {
									SelectLevel.msg
											.setMsg("恭喜获得1颗关卡评星，可以到军机处激活士兵和武将的被动技能。\n开启了本关的武将战!",
													(byte) 1, (byte) 12);
								} else {
									SelectLevel.msg.setMsg(
											"恭喜获得1颗关卡评星!\n开启了本关的武将战!",
											(byte) 1, (byte) 12);
								}
								SelectLevel.isShowWinMsg = true;
							}
						} else {
							if (DataManagement.LEVELDATA[DataManagement.LEVEL] < (DataManagement.LEVEL_Difficulty + 1)) {
								DataManagement.LEVELDATA[DataManagement.LEVEL] = DataManagement.LEVEL_Difficulty + 1;
								if (DataManagement.LEVEL_Difficulty == 1) {
									SelectLevel.msg.setMsg("恭喜获得1颗关卡评星!\n开启了本关的攻城战!",
											(byte) 1, (byte) 12);
									SelectLevel.isShowWinMsg = true;
								}
							}
						}
						if (DataManagement.LEVEL < 15) {
							if (DataManagement.LEVELDATA[DataManagement.LEVEL + 1] < 0) {
								DataManagement.LEVELDATA[DataManagement.LEVEL + 1] = 0;
							}
						} else {
							if (DataManagement.LEVEL_Difficulty == 2) {
								if (DataManagement.WUJIN[0] < 0) {
									DataManagement.WUJIN[0] = 0;
									SelectLevel.index = 16;
									isShowDiaoChan = true;
								}
							}
						}
					}
					winFree();
					// the treasure box comes last; it goes on to the hub (tutorial) or level select
					MainCanvas.needState = MainCanvas.SCREEN_OPENBOX;
					MainCanvas.saveData();
					mc.sound.start(0, 0);
					msg.closeMsg();
				}
			}
			msg.key(key);
		}

	}

	/**
	 * Up and down wrap around the four pause items, so up from 0 goes to 3. Center on item 0
	 * resumes by setting state directly, which is why freePaus is called here. Items 1 and 2 first
	 * release the map once through GameUI.freeMap2, guarded by isFreeMap, then ask for the shop or
	 * the charge screen. Item 3 leaves for the scene screen in the tutorial, otherwise for the
	 * menu.
	 */
	public void keyPause(int key) {
		switch (key) {
		case KeyEvent.KEYCODE_DPAD_UP:
			pauseIndex--;
			if (pauseIndex < 0) {
				pauseIndex = 3;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			pauseIndex++;
			if (pauseIndex > 3) {
				pauseIndex = 0;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			switch (pauseIndex) {
			case 0:
				state = GAMING;
				freePaus();
				break;
			case 1:
				isGame = true;
				if (!GameUI.isFreeMap) {
					GameUI.freeMap2();
					GameUI.isFreeMap = true;
				}
				MainCanvas.needState = MainCanvas.SCREEN_SHOP;
				break;
			case 2:
				if (!GameUI.isFreeMap) {
					GameUI.freeMap2();
					GameUI.isFreeMap = true;
				}
				MainCanvas.needState = MainCanvas.SCREEN_CHARGE;
				break;
			case 3:
				if (DataManagement.isTeach) {
					MainCanvas.needState = MainCanvas.SCREEN_SCENE;
				} else {
					MainCanvas.needState = MainCanvas.SCREEN_MENU;
				}
				freePaus();
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only the playing state passes key releases on.
	 */
	public void keyUp(int key) {
		switch (state) {
		case GAMING:
			gameUI.keyUp(key);
			break;
		case WIN:
			break;
		case OVER:
			break;
		}

	}

	/**
	 * Releases everything the lose screens loaded. It calls db.free() without checking for null,
	 * so it must follow loseInit.
	 */
	public void loseFree() {
		db.free();
		db = null;
		if (shibai != null) {
			shibai.recycle();
			shibai = null;
		}
		if (xiaoBut != null) {
			xiaoBut.recycle();
			xiaoBut = null;
		}
		if (xiaoBut1 != null) {
			xiaoBut1.recycle();
			xiaoBut1 = null;
		}
		if (lose_msg != null) {
			for (int i = 0; i < lose_msg.length; i++) {
				if (lose_msg[i] != null) {
					lose_msg[i].recycle();
				}
			}
			lose_msg = null;
		}
	}

	/**
	 * Builds the lose dialog and the empty two-slot label array; the label images are loaded later
	 * by changeLoseState. Branch 0 offers a full revive for 20 yuanbao and clears isCharge. Branch
	 * 1 is final defeat: it flags the art load for the next tick, pauses the music and plays sound
	 * 2. loseState itself is not changed here.
	 */
	public void loseInit() {
		db = new DialogBox();
		lose_msg = new Bitmap[2];
		switch (loseState) {
		case 0:
			loseState = 0;
			isCharge = false;
			db.setType((byte) 2);
			db.setStr("生命垂危！购买紧急医药箱满血复活，需花费20元宝。是否购买？");
			db.setAlertMessage(true);
			break;
		case 1:
			isChangeLoseState = true;
			if (mc.music != null && mc.music.player.isPlaying()) {
				mc.music.player.pause();
			}
			mc.sound.start(2, 0);
			break;
		default:
			break;
		}

	}

	/**
	 * On the revive offer, the dialog sees the key first. Back declines and returns to play with
	 * the general's cure timer set. Center with the confirm button (getLoop 0) pays 20 yuanbao and
	 * revives; for example, 25 yuanbao leaves 5. With fewer than 20, the dialog turns into a
	 * recharge question and isCharge makes the next confirm open the charge screen. On the
	 * final-defeat screen, left and right pick a button and center saves before leaving.
	 */
	public void loseKey(int key) {
		switch (loseState) {
		case 0:
			db.keyDown(key);
			switch (key) {
			case KeyEvent.KEYCODE_BACK:
				state = GAMING;
				gameUI.setHeroCureTime();
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (db.isAlertMessage()) {
					if (db.getLoop() == 0) {
						db.setAlertMessage(false);
						if (isCharge) {
							MainCanvas.needState = MainCanvas.SCREEN_CHARGE;
							break;
						}
						if (DataManagement.YUANBAO[0] >= 20) {
							DataManagement.YUANBAO[0] -= 20;

							MobclickAgent.onEvent(QJSGActivity.DEFAULT_ACTIVITY, "recover");
							gameUI.reviveHero();
							state = GAMING;
							MainCanvas.saveData();
						} else {
							db.setStr("元宝不足是否充值？");
							db.setAlertMessage(true);
							isCharge = true;
						}
					} else if (db.getLoop() == 1) {
						state = GAMING;
						gameUI.setHeroCureTime();
					}
				}
				break;
			default:
				break;
			}
			break;
		case 1:
			switch (key) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (loseStateIndex2 > 0) {
					loseStateIndex2--;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (loseStateIndex2 < 1) {
					loseStateIndex2++;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				MainCanvas.saveData();
				// Button 0 goes to the general camp after releasing both the battle view and the
				// lose resources; button 1 goes to the scene screen and releases only the lose
				// resources.
				if (loseStateIndex2 == 0) {
					free();
					loseFree();
					noBackGame = true;
					MainCanvas.needState = MainCanvas.SCREEN_WUJIANGYING;
				} else if (loseStateIndex2 == 1) {
					MainCanvas.needState = MainCanvas.SCREEN_SCENE;

					loseFree();
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 闪烁
	 */
	public void loseRun() {
		// Makes the dialog button blink. db exists only between loseInit and loseFree.
		if (db != null)
			db.blinkButton();
	}

	/**
	 * Both lose branches draw the dialog. Final defeat also centres the banner on the 1280-wide
	 * screen and draws two buttons at x 400 and 650, y 430, blinking the selected one. Button i
	 * shows label lose_msg[1-i], centred using the second button image's size.
	 */
	public void losedraw(Graphics g) {
		switch (loseState) {
		case 0:
			db.draw(g, 13);
			break;
		case 1:
			db.draw(g, 13);
			Tools.drawImage(g, shibai, (1280 - shibai.getWidth()) / 2, 85, 0);
			for (int i = 0; i < 2; i++) {
				if (loseStateIndex2 == i) {
					if (isShan) {
						Tools.drawImage(g, xiaoBut1, 400 + i * 250, 430, 0);
					} else {
						Tools.drawImage(g, xiaoBut, 400 + i * 250, 430, 0);
					}
				} else {
					Tools.drawImage(g, xiaoBut, 400 + i * 250, 430, 0);
				}
				Tools
						.drawImage(
								g,
								lose_msg[1 - i],
								400 + i
										* 250
										+ xiaoBut1.getWidth()
										/ 2
										- lose_msg[1 - i].getWidth() / 2,
								430 + xiaoBut1.getHeight() / 2
										- lose_msg[1 - i].getHeight() / 2, 0);
			}

			break;
		default:
			break;
		}

	}

	/**
	 * 释放当前状态的资源，切换到新状态并加载其资源。
	 */
	public void process_set(int s) {
		switch (state) {
		case WIN:
			winFree();
			break;
		case LOSE:
			loseFree();
			break;
		case PAUSE:
			freePaus();
			break;
		case TEACH:
			if (jtDc != null) {
				jtDc.recycle();
				jtDc = null;
			}
			break;
		default:
			break;
		}

		state = s;
		switch (state) {
		case START:
			break;
		case GAMING:
			// -1 matches no tutorial step, so no highlight frame is drawn in play.
			teachState = -1;
			gameUI.init();
			break;
		case WIN:
			// Keeps the battle's own general for scoring and levelling when GameUI has one.
			if (GameUI.hero_own != null) {
				hero = GameUI.hero_own;
			}
			// winInit loads the win images and queues the experience page. The music is then
			// paused and sound 1 plays.
			winInit();
			if (mc.music != null) {
				if (mc.music.player.isPlaying()) {
					mc.music.player.pause();
				}
			}
			mc.sound.start(1, 0);
			break;
		case LOSE:
			loseInit();
			break;
		case PAUSE:
			// 暂停
			initPause();
			break;
		case TEACH:
			jtDc = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/shou1.png"));
			// The tutorial runs over a freshly initialised battle, and step 0's message appears at
			// once.
			gameUI.init();
			changeTeachState(0);
			break;
		case OVER:
			break;
		}
	}

	/**
	 * One game tick. A queued final-defeat art load takes the whole tick. Otherwise a queued win
	 * page is applied, then a queued state change; both can happen in the same tick, win page
	 * first. Only when no state change is queued do the per-state logic and the blink counter
	 * advance.
	 */
	public void run() {
		if (isChangeLoseState) {
			changeLoseState();
			isChangeLoseState = false;
		} else {
			if (changeWinState != -11) {
				changeWinState(changeWinState);
				changeWinState = -11;
			}
			if (turnState != -88) {
				process_set(turnState);// 重置画面状态
				turnState = -88;
			} else {
				switch (state) {
				case GAMING:
					if (gameUI != null)
						gameUI.run();
					break;
				case WIN:
					winRun();
					break;
				case LOSE:
					loseRun();
					break;
				}
				// The counter goes up until it passes 5, turns the blink on, then comes down until
				// it drops below 0 and turns it off: 7 ticks on, 7 off.
				switch (stateShan) {
				case 0:
					loop++;
					if (loop > 5) {
						isShan = true;
						stateShan = 1;
					}
					break;
				case 1:
					loop--;
					if (loop < 0) {
						isShan = false;
						stateShan = 0;
					}
					break;
				}
			}
		}
	}

	/**
	 * Experience needed to leave level l: l*l*100 + l*100. For example, level 3 needs 1200.
	 */
	public int setNextExp(int l) {
		return l * l * 100 + l * 100;
	}

	/**
	 * Touch position in design coordinates, set by touchTouch and read by the yes/no and
	 * lose-button hit tests.
	 */
	private int touchX, touchY;

	/**
	 * Divides the screen position by the activity's scale factors. It acts only on finger lift,
	 * and its hit tests read touchX/touchY from the same event. The revive branches match loseKey;
	 * any tap on yes plays the click sound.
	 */
	public void touchLose(MotionEvent event) {
		touchLoseX = (int) (event.getX() / QJSGActivity.sx);
		touchLoseY = (int) (event.getY() / QJSGActivity.sy);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (loseState) {
			case 0:
				if (db.isAlertMessage()) {
					if (isYes()) {
						db.setAlertMessage(false);
						if (isCharge) {
							MainCanvas.needState = MainCanvas.SCREEN_CHARGE;
						} else if (DataManagement.YUANBAO[0] >= 20) {
							MobclickAgent.onEvent(QJSGActivity.DEFAULT_ACTIVITY, "recover");

							DataManagement.YUANBAO[0] -= 20;
							gameUI.reviveHero();
							state = GAMING;

							MainCanvas.saveData();
						} else {
							db.setStr("元宝不足是否充值？");
							db.setAlertMessage(true);
							isCharge = true;
						}
						mc.sound.start(0, 0);
					} else if (isNo()) {
						db.setAlertMessage(false);
						state = GAMING;
						gameUI.setHeroCureTime();
						mc.sound.start(0, 0);
					}
				}
				break;
			case 1:
				if (isGoWuJiang()) {
					free();
					loseFree();
					noBackGame = true;
					MainCanvas.needState = MainCanvas.SCREEN_WUJIANGYING;
					MainCanvas.saveData();
					mc.sound.start(0, 0);
				} else if (isGoZhuCheng()) {
					MainCanvas.needState = MainCanvas.SCREEN_SCENE;
					loseFree();
					MainCanvas.saveData();
					mc.sound.start(0, 0);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Press or move highlights the row under the finger (x 521 to 769). Lift activates the
	 * highlighted pauseIndex if the finger is inside any row's band (row i spans y 190+95i to
	 * 270+95i). So pressing row 1 and sliding to row 2 selects row 2, while lifting in the gap
	 * between rows, such as y 275, does nothing.
	 */
	public void touchPaus(MotionEvent event) {
		touchPausX = (int) (event.getX() / QJSGActivity.sx);
		touchPausY = (int) (event.getY() / QJSGActivity.sy);
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			if (touchPausX > 520 && touchPausX < 770 && touchPausY > 190
					&& touchPausY < 555) {
				for (int i = 0; i < 4; i++) {
					if (touchPausX > 520 && touchPausX < 770
							&& touchPausY > 190 + i * 95
							&& touchPausY < 190 + i * 95 + 80) {
						pauseIndex = i;
					}
				}

			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (touchPausX > 510 && touchPausX < 770 && touchPausY > 190
					&& touchPausY < 555) {
				for (int i = 0; i < 4; i++) {
					if (touchPausX > 510 && touchPausX < 770
							&& touchPausY > 190 + i * 95
							&& touchPausY < 190 + i * 95 + 80) {
						switch (pauseIndex) {
						case 0:
							state = GAMING;
							freePaus();
							mc.sound.start(0, 0);
							break;
						case 1:
							isGame = true;
							if (!GameUI.isFreeMap) {
								GameUI.freeMap2();
								GameUI.isFreeMap = true;
							}
							MainCanvas.needState = MainCanvas.SCREEN_SHOP;
							mc.sound.start(0, 0);
							break;
						case 2:
							if (!GameUI.isFreeMap) {
								GameUI.freeMap2();
								GameUI.isFreeMap = true;
							}
							MainCanvas.needState = MainCanvas.SCREEN_CHARGE;
							mc.sound.start(0, 0);
							break;
						case 3:
							if (DataManagement.isTeach) {
								MainCanvas.needState = MainCanvas.SCREEN_SCENE;
							} else {
								MainCanvas.needState = MainCanvas.SCREEN_MENU;
							}
							freePaus();
							mc.sound.start(0, 0);
						}

					}
				}

			}
		}
	}

	/***
	 * 游戏中的触摸监听，对话框显示时先处理对话框
	 * 
	 * @param event
	 */
	public void touchTouch(MotionEvent event) {
		if (turnState != -88 || isChangeLoseState || changeWinState != -11) {
			return;
		}
		touchX = (int) (event.getX() / QJSGActivity.sx);
		touchY = (int) (event.getY() / QJSGActivity.sy);
		if (msg.isShow()) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (msg.getMsgType() == 1) {
					if (msg.getMsgEvent() == 0) {
						msg.closeMsg();

					} else if (msg.getMsgEvent() == 1) {

						changeWinState = WINFRAME;

						msg.closeMsg();
					} else if (msg.getMsgEvent() == 2) {
						changeTeachState(1);
					} else if (msg.getMsgEvent() == 3) {
						changeTeachState(2);
					} else if (msg.getMsgEvent() == 4) {
						changeTeachState(3);
					} else if (msg.getMsgEvent() == 5) {
						changeTeachState(4);
					} else if (msg.getMsgEvent() == 6) {
						changeTeachState(5);
					} else if (msg.getMsgEvent() == 7) {
						changeTeachState(6);
					} else if (msg.getMsgEvent() == 8) {
						changeTeachState(7);
					} else if (msg.getMsgEvent() == 9) {
						turnState = GAMING;
						msg.closeMsg();
					}
				} else if (msg.getMsgType() == 2) {
					if (msg.getMsgEvent() == 1) {
						if (isYes()) {
							if (msg.getCmdID() == 0) {
								MainCanvas.needState = MainCanvas.SCREEN_CHARGE;
								msg.closeMsg();
							}
						} else if (isNo()) {
							if (msg.getCmdID() == 1) {
								msg.closeMsg();
							}
						}
					} else if (msg.getMsgEvent() == 2) {
						if (isYes()) {
							if (msg.getCmdID() == 0) {
								isGame = true;
								MainCanvas.needState = MainCanvas.SCREEN_SHOP;
								msg.closeMsg();

							}
						} else if (isNo()) {
							if (msg.getCmdID() == 1) {
								msg.closeMsg();
							}
						}

					} else if (msg.getMsgEvent() == 3) {
						if (isYes()) {
							if (msg.getCmdID() == 0) {

								mc.hd = hd;

								mc.isQinHuo = true;
								MainCanvas.needState = MainCanvas.SCREEN_WUJIANGYING;
								msg.closeMsg();
							}
						} else if (isNo()) {
							if (msg.getCmdID() == 1) {
								msg.closeMsg();
							}
						}
					} else if (msg.getMsgEvent() == 4) {
						if (isYes()) {
							if (msg.getCmdID() == 0) {
								isGame = true;
								MainCanvas.needState = MainCanvas.SCREEN_WUJIANGYING;
								msg.closeMsg();
							}
						} else if (isNo()) {
							if (msg.getCmdID() == 1) {
								msg.closeMsg();
							}
						}
					} else if (msg.getMsgEvent() == 88) {
						if (isYes()) {
							if (msg.getCmdID() == 0) {
								isUploading = true;
								MainCanvas.mc.gameData
										.PASS_send(scoreNum);
								mc.sound.start(0, 0);
								msg.closeMsg();
							}
						} else if (isNo()) {
							if (msg.getCmdID() == 1) {
								// Same progress update as in keyMsg.
								if (MainCanvas.GAME_TYPE == MainCanvas.GAME_EXIST) {
									if (DataManagement.WUJIN[0] >= 99) {
										DataManagement.WUJIN[0] = 99;
										DataManagement.WUJIN[1] = 0;
									} else {
										DataManagement.WUJIN[0]++;// 无尽层数+1
									}
								} else {
									if ((DataManagement.LEVEL_Difficulty == 0)
											&& (DataManagement.LEVELDATA[DataManagement.LEVEL] == 0)) {
										DataManagement.LEVELDATA[DataManagement.LEVEL] = 1;
										SelectLevel.index++;
										if (SelectLevel.index > 15) {
											SelectLevel.index = 15;
										}
										if (DataManagement.LEVEL_Difficulty == 0) {
											if (DataManagement.LEVEL == 0) {
												SelectLevel.msg
														.setMsg(
																"恭喜获得1颗关卡评星，可以到军机处激活士兵和武将的被动技能。\n开启了本关的武将战!",
																(byte) 1,
																(byte) 12);
											} else {
												SelectLevel.msg
														.setMsg(
																"恭喜获得1颗关卡评星!\n开启了本关的武将战!",
																(byte) 1,
																(byte) 12);
											}
											SelectLevel.isShowWinMsg = true;
										}
									} else {
										if (DataManagement.LEVELDATA[DataManagement.LEVEL] < (DataManagement.LEVEL_Difficulty + 1)) {
											DataManagement.LEVELDATA[DataManagement.LEVEL] = DataManagement.LEVEL_Difficulty + 1;
											if (DataManagement.LEVEL_Difficulty == 1) {
												SelectLevel.msg
														.setMsg(
																"恭喜获得1颗关卡评星!\n开启了本关的攻城战!",
																(byte) 1,
																(byte) 12);
												SelectLevel.isShowWinMsg = true;
											}
										}
									}
									if (DataManagement.LEVEL < 15) {
										if (DataManagement.LEVELDATA[DataManagement.LEVEL + 1] < 0) {
											DataManagement.LEVELDATA[DataManagement.LEVEL + 1] = 0;
										}
									} else {
										if (DataManagement.LEVEL_Difficulty == 2) {
											if (DataManagement.WUJIN[0] < 0) {
												DataManagement.WUJIN[0] = 0;
												SelectLevel.index = 16;
												isShowDiaoChan = true;
											}
										}
									}
								}
								winFree();
								// the treasure box comes last; it goes on to the hub (tutorial) or level select
								MainCanvas.needState = MainCanvas.SCREEN_OPENBOX;
								MainCanvas.saveData();
								mc.sound.start(0, 0);
								msg.closeMsg();
							}
						}
					}
				}
			}
		} else {
			switch (state) {
			case START:

				break;
			case GAMING:
				gameUI.touchEvent(event);
				break;
			case WIN:
				winTouchEvent(event);
				break;
			case LOSE:
				touchLose(event);
				break;
			case PAUSE:
				touchPaus(event);
				break;
			}
		}
	}

	/**
	 * Releases the win images, background and avatar, and through free() the battle view. The null
	 * checks make repeat calls harmless. It also clears isNotShowUpload so the next score page
	 * shows its question.
	 */
	public void winFree() {
		isNotShowUpload = false;
		free();
		if (img_but != null) {
			img_but.recycle();
			img_but = null;
		}
		if (img_quedingjixu != null) {
			img_quedingjixu.recycle();
			img_quedingjixu = null;
		}
		if (img_xingxing != null) {
			img_xingxing.recycle();
			img_xingxing = null;
		}

		if (dc_Avatar != null) {
			dc_Avatar.free();
			dc_Avatar = null;
		}
		if (img_type != null) {
			img_type.recycle();
			img_type = null;
		}
		if (butx1 != null) {
			butx1.recycle();
			butx1 = null;
		}
		if (butx2 != null) {
			butx2.recycle();
			butx2 = null;
		}
		if (shi != null) {
			shi.recycle();
			shi = null;
		}
		if (fou != null) {
			fou.recycle();
			fou = null;
		}

		if (gBg != null) {
			gBg.free();
			gBg = null;
		}

		if (img_Title != null) {
			img_Title.recycle();
			img_Title = null;
		}
	}

	/**
	 * Allocates the seven drop icon slots, which bossDrop fills, and loads the win images. It
	 * fills addExp/addLv before the first page is drawn. The experience page is only queued; run()
	 * applies it, and computes the score, on the next tick.
	 */
	public void winInit() {
		img_daoju = new Bitmap[7];
		gBg = new GeneralBG();
		img_Title = BitmapFactory.decodeStream(ResManager
				.openFileStream("/title/sllogo.png"));
		img_but = BitmapFactory.decodeStream(ResManager
				.openFileStream("/dialogbox/ui_57.png"));
		img_quedingjixu = BitmapFactory.decodeStream(ResManager
				.openFileStream("/dialogbox/zi_47.png"));
		img_xingxing = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_21.png"));
		butx1 = BitmapFactory.decodeStream(ResManager
				.openFileStream("/dialogbox/ui_7.png"));
		butx2 = BitmapFactory.decodeStream(ResManager
				.openFileStream("/dialogbox/ui_8.png"));
		shi = BitmapFactory.decodeStream(ResManager
				.openFileStream("/dialogbox/zi_11.png"));
		fou = BitmapFactory.decodeStream(ResManager
				.openFileStream("/dialogbox/zi_12.png"));
		getExpByFight();

		changeWinState = JINGYAN;
	}

	/**
	 * Win page flow for keys. Center on the experience page credits the drops, then goes to the
	 * item page if anything dropped. Otherwise it goes to the recruit page in story mode above
	 * difficulty 0, or else to the score page. On the item page, any key moves on by the same
	 * rule. Recruiting costs as many crystals (PROPNUM[0]) as the general's stars and needs a
	 * roster (PROPNUM[7]) below 16.
	 */
	public void winKey(int key) {
		switch (winState) {
		case HUODEDAOJU:
			if (MainCanvas.GAME_TYPE == MainCanvas.GAME_EXIST) {
				changeWinState = WINFRAME;
			} else {
				if (DataManagement.LEVEL_Difficulty > 0) {
					changeWinState = ZHAOMUWUJIANG;
				} else {
					changeWinState = WINFRAME;
				}
			}
			break;
		case ZHAOMUWUJIANG:
			switch (key) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				shifouIndex = 0;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				shifouIndex = 1;
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// Index 0 means yes (recruit, as the touch path does). Index 1 means no and goes
				// on to the score page.
				if (shifouIndex == 0) {
					if (DataManagement.PROPNUM[0] >= hd.getStarLevel()) {
						if (DataManagement.PROPNUM[7] < 16) {
							if (isEqual()) {
								msg.setMsg("已拥有同名武将" + hd.getName()
										+ "，是否进行融合？（融合可以提高武将品质或属性）",
										(byte) 2, (byte) 3);
								msg.showMsg();
							} else {
								// Pays and appends to the next free save slot. For example, a
								// roster of 5 becomes 6 and slot 5 gets the id and star level.
								DataManagement.PROPNUM[0] -= hd.getStarLevel();
								DataManagement.PROPNUM[7]++;
								DataManagement.SAVEHERODATA[DataManagement.PROPNUM[7] - 1][0] = hd
										.getId();// 招募的武将id位置存档
								DataManagement.SAVEHERODATA[DataManagement.PROPNUM[7] - 1][1] = hd
										.getStarLevel();// 招募的武将品质位置存档
								msg.setMsg("恭喜,招募成功！", (byte) 1, (byte) 1);
								msg.showMsg();
								MainCanvas.saveData();
							}
						} else {
							msg.setMsg("武将已满，是否前往武将营融合？", (byte) 2, (byte) 4);
							msg.showMsg();
						}
					} else {
						msg.setMsg("水晶不足是否购买？", (byte) 2, (byte) 2);
						msg.setCmdID(1);
						msg.showMsg();
					}
					mc.sound.start(0, 0);
				} else if (shifouIndex == 1) {
					changeWinState = WINFRAME;
					mc.sound.start(0, 0);
				}
				break;
			}
			break;
		// Keys give no upload choice here: center and back both record the win without uploading,
		// using the same progress update as keyMsg.
		case WINFRAME:
			switch (key) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_BACK:
				if (MainCanvas.GAME_TYPE == MainCanvas.GAME_EXIST) {
					if (DataManagement.WUJIN[0] >= 99) {
						DataManagement.WUJIN[0] = 99;
						DataManagement.WUJIN[1] = 0;
					} else {
						DataManagement.WUJIN[0]++;// 无尽层数+1
					}
				} else {
					if ((DataManagement.LEVEL_Difficulty == 0)
							&& (DataManagement.LEVELDATA[DataManagement.LEVEL] == 0)) {
						DataManagement.LEVELDATA[DataManagement.LEVEL] = 1;
						SelectLevel.index++;
						if (SelectLevel.index > 15) {
							SelectLevel.index = 15;
						}
						if (DataManagement.LEVEL_Difficulty == 0) {
							if (DataManagement.LEVEL == 0) {
								SelectLevel.msg
										.setMsg("恭喜获得1颗关卡评星，可以到军机处激活士兵和武将的被动技能。\n开启了本关的武将战!",
												(byte) 1, (byte) 12);
							} else {
								SelectLevel.msg.setMsg("恭喜获得1颗关卡评星!\n开启了本关的武将战!",
										(byte) 1, (byte) 12);
							}
							SelectLevel.isShowWinMsg = true;
						}
					} else {
						if (DataManagement.LEVELDATA[DataManagement.LEVEL] < (DataManagement.LEVEL_Difficulty + 1)) {
							DataManagement.LEVELDATA[DataManagement.LEVEL] = DataManagement.LEVEL_Difficulty + 1;
							if (DataManagement.LEVEL_Difficulty == 1) {
								SelectLevel.msg.setMsg("恭喜获得1颗关卡评星!\n开启了本关的攻城战!",
										(byte) 1, (byte) 12);
								SelectLevel.isShowWinMsg = true;
							}
						}
					}
					if (DataManagement.LEVEL < 15) {
						if (DataManagement.LEVELDATA[DataManagement.LEVEL + 1] < 0) {
							DataManagement.LEVELDATA[DataManagement.LEVEL + 1] = 0;
						}
					} else {
						if (DataManagement.LEVEL_Difficulty == 2) {
							if (DataManagement.WUJIN[0] < 0) {
								DataManagement.WUJIN[0] = 0;
								SelectLevel.index = 16;
								isShowDiaoChan = true;
							}
						}
					}
				}
				winFree();
				// the treasure box comes last; it goes on to the hub (tutorial) or level select
				MainCanvas.needState = MainCanvas.SCREEN_OPENBOX;
				MainCanvas.saveData();
				break;
			}
			break;
		case JINGYAN:
			switch (key) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
				for (int i = 0; i < isGetProp.length; i++) {
					if (isGetProp[i]) {
						if (i == 0) {
							DataManagement.PROPNUM[0]++;// 水晶
						} else if (i == 1) {
							DataManagement.PROPNUM[3]++;// 力量宝石
						} else if (i == 2) {
							DataManagement.PROPNUM[2]++;// 体质宝石
						} else if (i == 3) {
							DataManagement.PROPNUM[4]++;// 敏捷宝石
						} else if (i == 4) {
							DataManagement.PROPNUM[5]++;// 高粱酒
						} else if (i == 5) {
							DataManagement.PROPNUM[6]++;// 杜康酒
						} else if (i == 6) {
							DataManagement.PROPNUM[1]++;// 强化宝石
						}
					}
				}
				// 0 is HUODEDAOJU, the item page.
				if (noJianLi) {
					changeWinState = 0;
				} else {
					if (MainCanvas.GAME_TYPE == MainCanvas.GAME_EXIST) {
						changeWinState = WINFRAME;
					} else {
						if (DataManagement.LEVEL_Difficulty > 0) {
							changeWinState = ZHAOMUWUJIANG;
						} else {
							changeWinState = WINFRAME;
						}
					}
				}

				break;
			}
			break;
		}

	}

	/**
	 * Each tick asks the battle's general to level up. When an upload result arrives, a result of
	 * "0" records the win and leaves for the treasure box. Any other result asks whether to upload
	 * again, with event 88.
	 */
	public void winRun() {
		if (hero != null) {
			hero.levelUp();
		}
		if (isUploadOK) {
			isUploadOK = false;
			if (MainCanvas.mc.gameData.PASS_Result2.equals("0")) {
				if (MainCanvas.GAME_TYPE == MainCanvas.GAME_EXIST) {
					// Same progress update as in keyMsg.
					if (DataManagement.WUJIN[0] >= 99) {
						DataManagement.WUJIN[0] = 99;
						DataManagement.WUJIN[1] = 0;
					} else {
						DataManagement.WUJIN[0]++;// 无尽层数+1
					}
				} else {
					if ((DataManagement.LEVEL_Difficulty == 0)
							&& (DataManagement.LEVELDATA[DataManagement.LEVEL] == 0)) {
						DataManagement.LEVELDATA[DataManagement.LEVEL] = 1;
						SelectLevel.index++;
						if (SelectLevel.index > 15) {
							SelectLevel.index = 15;
						}
						if (DataManagement.LEVEL_Difficulty == 0) {
							if (DataManagement.LEVEL == 0) {
								SelectLevel.msg
										.setMsg("恭喜获得1颗关卡评星，可以到军机处激活士兵和武将的被动技能。\n开启了本关的武将战!",
												(byte) 1, (byte) 12);
							} else {
								SelectLevel.msg.setMsg("恭喜获得1颗关卡评星!\n开启了本关的武将战!",
										(byte) 1, (byte) 12);
							}
							SelectLevel.isShowWinMsg = true;
						}
					} else {
						if (DataManagement.LEVELDATA[DataManagement.LEVEL] < (DataManagement.LEVEL_Difficulty + 1)) {
							DataManagement.LEVELDATA[DataManagement.LEVEL] = DataManagement.LEVEL_Difficulty + 1;
							if (DataManagement.LEVEL_Difficulty == 1) {
								SelectLevel.msg.setMsg("恭喜获得1颗关卡评星!\n开启了本关的攻城战!",
										(byte) 1, (byte) 12);
								SelectLevel.isShowWinMsg = true;
							}
						}
					}
					if (DataManagement.LEVEL < 15) {
						if (DataManagement.LEVELDATA[DataManagement.LEVEL + 1] < 0) {
							DataManagement.LEVELDATA[DataManagement.LEVEL + 1] = 0;
						}
					} else {
						if (DataManagement.LEVEL_Difficulty == 2) {
							if (DataManagement.WUJIN[0] < 0) {
								DataManagement.WUJIN[0] = 0;
								SelectLevel.index = 16;
								isShowDiaoChan = true;
							}
						}
					}
				}
				winFree();
				// the treasure box comes last; it goes on to the hub (tutorial) or level select
				MainCanvas.needState = MainCanvas.SCREEN_OPENBOX;
				MainCanvas.saveData();

			} else {
				msg.setMsg("是否重新上传成绩?", (byte) 2, (byte) 88);
				msg.showMsg();
			}
		}
	}

	/**
	 * Pressing down on the recruit or score page selects the button under the finger. Lifting
	 * acts. A button's hit box reaches 30 pixels left and right, 20 above and 40 below its drawn
	 * image at (300+550i, 590). For example, the left box spans x 271 to 329+width.
	 */
	public void winTouchEvent(MotionEvent event) {
		winTouchX = (int) (event.getX() / QJSGActivity.sx);
		winTouchY = (int) (event.getY() / QJSGActivity.sy);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			switch (winState) {
			case ZHAOMUWUJIANG:
			case WINFRAME:
				for (int i = 0; i < 2; i++) {
					if (winTouchX > i * 550 + 270
							&& winTouchX < i * 550 + 330 + butx1.getWidth()
							&& winTouchY > 570
							&& winTouchY < butx1.getHeight() + 630) {
						shifouIndex = i;
					}
				}
				break;
			}

		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			switch (winState) {
			case HUODEDAOJU:
				// Continue-button area of the item and experience pages, around the button drawn
				// centred at y 560.
				if (winTouchX > 490 && winTouchX < 790 && winTouchY > 550
						&& winTouchY < 680) {
					if (MainCanvas.GAME_TYPE == MainCanvas.GAME_EXIST) {
						changeWinState = WINFRAME;
					} else {
						if (DataManagement.LEVEL_Difficulty > 0) {
							changeWinState = ZHAOMUWUJIANG;
						} else {
							changeWinState = WINFRAME;
						}
					}

				}
				break;
			case ZHAOMUWUJIANG:
				for (int i = 0; i < 2; i++) {
					if (winTouchX > i * 550 + 270
							&& winTouchX < i * 550 + 330 + butx1.getWidth()
							&& winTouchY > 570
							&& winTouchY < butx1.getHeight() + 630) {
						shifouIndex = i;
						if (shifouIndex == 0) {
							// Same recruit rules and cost as winKey.
							if (DataManagement.PROPNUM[0] >= hd.getStarLevel()) {
								if (DataManagement.PROPNUM[7] < 16) {
									if (isEqual()) {
										msg
												.setMsg(
														"已拥有同名武将" + hd.getName()
																+ "，是否进行融合？（融合可以提高武将品质或属性）",
														(byte) 2,
														(byte) 3);
										msg.showMsg();
									} else {
										DataManagement.PROPNUM[0] -= hd
												.getStarLevel();
										DataManagement.PROPNUM[7]++;
										DataManagement.SAVEHERODATA[DataManagement.PROPNUM[7] - 1][0] = hd
												.getId();// 招募的武将id位置存档
										DataManagement.SAVEHERODATA[DataManagement.PROPNUM[7] - 1][1] = hd
												.getStarLevel();// 招募的武将品质位置存档
										msg.setMsg("恭喜,招募成功！",
												(byte) 1, (byte) 1);
										msg.showMsg();
										MainCanvas.saveData();
									}
								} else {
									msg.setMsg("武将已满，是否前往武将营融合？",
											(byte) 2, (byte) 4);
									msg.showMsg();
								}

							} else {
								msg.setMsg("水晶不足是否购买？", (byte) 2,
										(byte) 2);
								msg.setCmdID(1);
								msg.showMsg();
							}
							mc.sound.start(0, 0);
						} else if (shifouIndex == 1) {
							changeWinState = WINFRAME;
							mc.sound.start(0, 0);
						}
					}
				}
				break;
			case WINFRAME:
				for (int i = 0; i < 2; i++) {
					if (winTouchX > i * 550 + 270
							&& winTouchX < i * 550 + 330 + butx1.getWidth()
							&& winTouchY > 570
							&& winTouchY < butx1.getHeight() + 630) {
						shifouIndex = i;
						if (shifouIndex == 0) {
							// Upload chosen: hides the question and buttons and sends the score;
							// winRun handles the result.
							isUploading = true;
							isNotShowUpload = true;

							MainCanvas.mc.gameData.PASS_send(scoreNum);

							mc.sound.start(0, 0);
						} else if (shifouIndex == 1) {
							// Same progress update as in keyMsg.
							if (MainCanvas.GAME_TYPE == MainCanvas.GAME_EXIST) {
								if (DataManagement.WUJIN[0] >= 99) {
									DataManagement.WUJIN[0] = 99;
									DataManagement.WUJIN[1] = 0;
								} else {
									DataManagement.WUJIN[0]++;// 无尽层数+1
								}
							} else {
								if ((DataManagement.LEVEL_Difficulty == 0)
										&& (DataManagement.LEVELDATA[DataManagement.LEVEL] == 0)) {
									DataManagement.LEVELDATA[DataManagement.LEVEL] = 1;
									SelectLevel.index++;
									if (SelectLevel.index > 15) {
										SelectLevel.index = 15;
									}
									if (DataManagement.LEVEL_Difficulty == 0) {
										if (DataManagement.LEVEL == 0) {
											SelectLevel.msg
													.setMsg(
															"恭喜获得1颗关卡评星，可以到军机处激活士兵和武将的被动技能。\n开启了本关的武将战!",
															(byte) 1,
															(byte) 12);
										} else {
											SelectLevel.msg
													.setMsg(
															"恭喜获得1颗关卡评星!\n开启了本关的武将战!",
															(byte) 1,
															(byte) 12);
										}
										SelectLevel.isShowWinMsg = true;
									}
								} else {
									if (DataManagement.LEVELDATA[DataManagement.LEVEL] < (DataManagement.LEVEL_Difficulty + 1)) {
										DataManagement.LEVELDATA[DataManagement.LEVEL] = DataManagement.LEVEL_Difficulty + 1;
										if (DataManagement.LEVEL_Difficulty == 1) {
											SelectLevel.msg.setMsg(
													"恭喜获得1颗关卡评星!\n开启了本关的攻城战!",
													(byte) 1, (byte) 12);
											SelectLevel.isShowWinMsg = true;
										}
									}
								}
								if (DataManagement.LEVEL < 15) {
									if (DataManagement.LEVELDATA[DataManagement.LEVEL + 1] < 0) {
										DataManagement.LEVELDATA[DataManagement.LEVEL + 1] = 0;
									}
								} else {
									if (DataManagement.LEVEL_Difficulty == 2) {
										if (DataManagement.WUJIN[0] < 0) {
											DataManagement.WUJIN[0] = 0;
											SelectLevel.index = 16;
											isShowDiaoChan = true;
										}
									}
								}
							}
							winFree();
							// the treasure box comes last; it goes on to the hub (tutorial) or level select
							MainCanvas.needState = MainCanvas.SCREEN_OPENBOX;
							MainCanvas.saveData();
							mc.sound.start(0, 0);
						}
					}
				}
				break;
			case JINGYAN:
				// Same crediting and next-page choice as the center key in winKey, plus the click
				// sound.
				if (winTouchX > 490 && winTouchX < 790 && winTouchY > 550
						&& winTouchY < 680) {
					for (int i = 0; i < isGetProp.length; i++) {
						if (isGetProp[i]) {
							if (i == 0) {
								DataManagement.PROPNUM[0]++;// 水晶
							} else if (i == 1) {
								DataManagement.PROPNUM[3]++;// 力量宝石
							} else if (i == 2) {
								DataManagement.PROPNUM[2]++;// 体质宝石
							} else if (i == 3) {
								DataManagement.PROPNUM[4]++;// 敏捷宝石
							} else if (i == 4) {
								DataManagement.PROPNUM[5]++;// 高粱酒
							} else if (i == 5) {
								DataManagement.PROPNUM[6]++;// 杜康酒
							} else if (i == 6) {
								DataManagement.PROPNUM[1]++;// 强化宝石
							}
						}
					}
					if (noJianLi) {
						changeWinState = 0;
					} else {
						if (MainCanvas.GAME_TYPE == MainCanvas.GAME_EXIST) {
							changeWinState = WINFRAME;
						} else {
							if (DataManagement.LEVEL_Difficulty > 0) {
								changeWinState = ZHAOMUWUJIANG;
							} else {
								changeWinState = WINFRAME;
							}
						}
					}

					mc.sound.start(0, 0);
				}
				break;
			}

		}

	}

	/**
	 * Draws the win panel background: the draw2 variant for endless floor 99 or the last level on
	 * difficulty 2, otherwise draw1 with the title image. It then draws the current page.
	 */
	public void windraw(Graphics g) {
		if (MainCanvas.GAME_TYPE == MainCanvas.GAME_EXIST) {
			if (DataManagement.WUJIN[0] == 99) {
				gBg.draw2(g, null);
			} else {
				gBg.draw1(g, img_Title, 8);
			}
		} else {
			if (DataManagement.LEVEL == 15 && DataManagement.LEVEL_Difficulty == 2) {
				gBg.draw2(g, null);
			} else {
				gBg.draw1(g, img_Title, 8);
			}
		}
		switch (winState) {
		case HUODEDAOJU:
			if (noJianLi) {

				// s counts the icons drawn so far. Icons go two per row, 320 apart, with rows 95
				// apart; for example, the third icon (s=2) lands at (330, 383) with its label at
				// (425, 390). An icon whose s equals the last index goes beside the heading
				// instead.
				int s = 0;//记录图片下标
				Tools.drawString(g, "恭喜，获得道具:", 290, 210, 240, 45,
						0xFFFFFF, 0, false, 0);
				for (int i = 0; i < isGetProp.length; i++) {
					if (img_daoju[i] != null) {
						if (s == isGetProp.length - 1) {
							Tools.drawImage(g, img_daoju[i], 650, 193, 0);
							Tools.drawString(g, str_propName[i], 745, 210, 240,
									45, 0xFFFFFF, 0, false, 0);
						} else {
							Tools.drawImage(g, img_daoju[i], 330 + s % 2 * 320,
									300 - 12 + s / 2 * 95, 0);
							Tools
									.drawString(g, str_propName[i],
											330 + s % 2 * 320 + 90 + 5,
											300 + s / 2 * 90, 240, 45, 0xFFFFFF,
											0, false, 0);
						}
						s++;
					}
				}
				}
			Tools.drawImage(g, img_but, (1280 - img_but.getWidth()) / 2, 560, 0);
			Tools.drawImage(g, img_quedingjixu, (1280 - img_but.getWidth()) / 2
					+ (img_but.getWidth() - img_quedingjixu.getWidth()) / 2,
					(img_but.getHeight() - img_quedingjixu.getHeight()) / 2
							+ 560, 0);
			break;
		case ZHAOMUWUJIANG:
			// One star image per star level, each step its width plus one pixel.
			for (int i = 0; i < hd.getStarLevel(); i++) {
				Tools.drawImage(g, img_xingxing,
						650 + i * (img_xingxing.getWidth() + 1), 210, 0);
			}
			for (int i = 0; i < 2; i++) {
				if (shifouIndex == i) {
					if (isShan) {
						Tools.drawImage(g, butx1, shifouIndex * 550 + 300,
								590, 0);
					} else {
						Tools.drawImage(g, butx2, shifouIndex * 550 + 300,
								590, 0);
					}

				} else {
					Tools.drawImage(g, butx1, i * 550 + 300, 590, 0);
				}
			}
			Tools.drawImage(g, shi,
					(butx1.getWidth() - shi.getWidth()) / 2 + 300,
					(butx1.getHeight() - shi.getHeight()) / 2 + 570 + 20, 0);
			Tools.drawImage(g, fou,
					(butx1.getWidth() - shi.getWidth()) / 2 + 850,
					(butx1.getHeight() - shi.getHeight()) / 2 + 570 + 20, 0);

			Tools.drawString(g, "擒获敌方武将", 290, 210, 0xFFFFFF,
					0, false, 0, 0);
			// The name is coloured by the general's quality value.
			Tools.drawString(g, hd.getName(), 530, 210, hd.getQuality(),
					0, false, 0, 0);

			Tools.drawString(g, "体质 ", 290, 270, 0xFE0100, 0,
					false, 0, 0);
			Tools.drawString(g, "力量 ", 290, 325, 0xFFED02, 0,
					false, 0, 0);
			Tools.drawString(g, "敏捷 ", 290, 380, 0x00DBFF, 0,
					false, 0, 0);
			Tools.drawString(g, hd.getVit() + "", 380, 270, 0xFFFFFF,
					0, false, 0, 0);
			Tools.drawString(g, hd.getStr() + "", 380, 325, 0xFFFFFF,
					0, false, 0, 0);
			Tools.drawString(g, hd.getAgi() + "", 380, 380, 0xFFFFFF,
					0, false, 0, 0);

			Tools.drawString(g, "生命 ", 480, 270, 0xFE0100, 0,
					false, 0, 0);
			Tools.drawString(g, "攻击 ", 480, 325, 0xFFED02, 0,
					false, 0, 0);
			Tools.drawString(g, "闪避 ", 480, 380, 0x00DBFF, 0,
					false, 0, 0);
			Tools.drawString(g, "暴击 ", 480, 435, 0x00DBFF, 0,
					false, 0, 0);

			Tools.drawString(g, hd.hp + "", 570, 270, 0xFFFFFF, 0,
					false, 0, 0);
			Tools.drawString(g, hd.atk + "", 570, 325, 0xFFFFFF, 0,
					false, 0, 0);
			Tools.drawString(g, hd.dodge + "", 570, 380, 0xFFFFFF,
					0, false, 0, 0);
			Tools.drawString(g, hd.cri + "", 570, 435, 0xFFFFFF, 0,
					false, 0, 0);
			// The type icon and facing-set avatar come from zhaoMuWuJiang.
			Tools.drawImage(g, img_type, 860, 220, 0);
			dc_Avatar.paint(g, 835, 440);
			Tools.drawString(g, "是否花费" + hd.getStarLevel() + "水晶招募？", 380,
					520, 0xFFFFFF, 0, false, 0, 0);
			break;
		case WINFRAME:
			Tools.drawString(g, "武将剩余血量评分：", 450, 240, 0x00FF00, 16, false, 0,
					2);
			Tools.drawString(g, "武将战斗力评分：", 450, 290, 0x00FF00, 16, false, 0,
					2);
			Tools.drawString(g, "关卡奖励分：", 450, 340, 0x00FF00, 16, false, 0, 2);
			Tools.drawString(g, "总得分：", 450, 396, 0xFFFF00, 16, false, 0, 2);
			// After the player picks upload, the question and both buttons are hidden while the
			// result is awaited.
			if (!isNotShowUpload) {
				Tools.drawString(g, "成绩是否上传排行榜?", 550, 490, 0xFFFFFF, 16,
						false, 0, 2);
			}
			Tools.drawString(g, score[1] + "", 770, 240, 0x00FF00, 16, false, 0,
					0);
			Tools.drawString(g, score[2] + "", 770, 290, 0x00FF00, 16, false, 0,
					0);
			Tools.drawString(g, score[3] + "", 770, 340, 0x00FF00, 16, false, 0,
					0);
			Tools.drawString(g, scoreNum + "", 770, 396, 0xFFFF00, 16, false, 0,
					0);

			if (!isNotShowUpload) {
				for (int i = 0; i < 2; i++) {
					if (shifouIndex == i) {
						if (isShan) {
							Tools.drawImage(g, butx1, shifouIndex * 550 + 300,
									590, 0);
						} else {
							Tools.drawImage(g, butx2, shifouIndex * 550 + 300,
									590, 0);
						}

					} else {
						Tools.drawImage(g, butx1, i * 550 + 300, 590, 0);
					}
				}
				Tools.drawImage(g, shi,
						(butx1.getWidth() - shi.getWidth()) / 2 + 300,
						(butx1.getHeight() - shi.getHeight()) / 2 + 570 + 20, 0);
				Tools
						.drawImage(g, fou, (butx1.getWidth() - shi.getWidth())
								/ 2 + 850, (butx1.getHeight() - shi.getHeight())
								/ 2 + 570 + 20, 0);
			}
			break;
		case JINGYAN:
			// One line per row of addExp, with a level-up notice beside each row whose addLv is
			// positive.
			Tools.drawString(g, hero.hd.getName() + "获得" + addExp[0] + "经验",
					290, 210, 420, 30, 0xFFFFFF, 0, false, 0);
			Tools.drawString(g, "步兵获得" + addExp[1] + "经验", 290, 260, 420, 30,
					0xFFFFFF, 0, false, 0);
			Tools.drawString(g, "枪兵获得" + addExp[2] + "经验", 290, 310, 420, 30,
					0xFFFFFF, 0, false, 0);
			Tools.drawString(g, "骑兵获得" + addExp[3] + "经验", 290, 360, 420, 30,
					0xFFFFFF, 0, false, 0);
			Tools.drawString(g, "弓兵获得" + addExp[4] + "经验", 290, 410, 420, 30,
					0xFFFFFF, 0, false, 0);
			if (addLv[0] > 0) {
				Tools.drawString(g, hero.hd.getName() + "升级了！", 700, 210, 420, 30,
						0xFFFFFF, 0, false, 0);
			}
			if (addLv[1] > 0) {
				Tools.drawString(g, "步兵获升级了！", 700, 260, 420, 30, 0xFFFFFF,
						0, false, 0);
			}
			if (addLv[2] > 0) {
				Tools.drawString(g, "枪兵获升级了！", 700, 310, 420, 30, 0xFFFFFF,
						0, false, 0);
			}
			if (addLv[3] > 0) {
				Tools.drawString(g, "骑兵获升级了！", 700, 360, 420, 30, 0xFFFFFF,
						0, false, 0);
			}
			if (addLv[4] > 0) {
				Tools.drawString(g, "弓兵获升级了！", 700, 410, 420, 30, 0xFFFFFF,
						0, false, 0);
			}

			Tools.drawImage(g, img_but, (1280 - img_but.getWidth()) / 2, 560, 0);
			Tools.drawImage(g, img_quedingjixu, (1280 - img_but.getWidth()) / 2
					+ (img_but.getWidth() - img_quedingjixu.getWidth()) / 2,
					(img_but.getHeight() - img_quedingjixu.getHeight()) / 2
							+ 560, 0);

			break;

		}
	}

	/**
	 * 随机生成星级，并初始化被擒获敌将的属性和形象
	 */
	public void zhaoMuWuJiang() {
		// Rolls below 40 give 1 star, 40 to 64 give 2, 65 to 74 give 3, and 75 or more give 4. For
		// example, a roll of 70 gives 3 stars.
		int quality;
		int rand = Maths.nextInt(80);
		if (rand < 40) {
			quality = 1;
		} else if (rand < 65) {
			quality = 2;
		} else if (rand < 75) {
			quality = 3;
		} else if (rand < 79) {
			quality = 4;
		} else if (rand < 80) {
			quality = 4;
		} else {
			quality = 4;
		}
		hd.setStarLevel(quality);
		// Fills hd from the template whose id is GameUI.enemyHeroID. This also sets id, which
		// picks the role file below.
		initHeroPro(hd, GameUI.enemyHeroID);
		dc_Avatar = new DCharacter(
				ResManager.getDAnimat("/" + resName[id] + ".role", 1));
		dc_Avatar.setDire(5);
		// Hero type 1 to 5 selects the icon from str_qgb.
		img_type = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/" + str_qgb[hd.getType() - 1]));

	}

	/**
	 * Copies id, name, type and base vitality, strength and agility from the heroData template at
	 * the matching position. It then fixes level 1, horde 0 and difficulty 10, sets quality from
	 * the star level, and derives max HP, attack, dodge and crit from the stats, with both dodge
	 * and crit coming from agility. HP starts full.
	 */
	private void initHeroPro(HeroData hd, int id1) {
		for (int i = 0; i < DataManagement.heroData.size(); i++) {
			if (DataManagement.heroData.elementAt(i).getId() == id1) {
				id = i;
				break;
			}
		}

		hd.setId(DataManagement.heroData.elementAt(id).getId());
		hd.setName(DataManagement.heroData.elementAt(id).getName());
		hd.setType(DataManagement.heroData.elementAt(id).getType());
		hd.setHorde(0);
		hd.setHeroDifficulty(10);
		hd.setLevel(1);
		hd.setQualityByStarLevel(hd.starLevel);
		hd.setVit(DataManagement.heroData.elementAt(id).getVit(), 0);
		hd.setStr(DataManagement.heroData.elementAt(id).getStr(), 0);
		hd.setAgi(DataManagement.heroData.elementAt(id).getAgi(), 0);
		hd.setMaxHp(hd.vit, false);
		hd.setHp(hd.maxHp);
		hd.setAtk(hd.str, false);
		hd.setDodge(hd.agi, false);
		hd.setCri(hd.agi, false);
	}

	/**
	 * Loads the icon of a dropped item into the slot of the same index, in the index order of
	 * str_propName. img_daoju must already be allocated by winInit.
	 */
	private void initHuodedaoju(int i) {
		switch (i) {
		case 0:// 水晶
			img_daoju[i] = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/ui_233.png"));
			break;
		case 1:// 力量宝石
			img_daoju[i] = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/ui_229.png"));
			break;
		case 2:// 体质宝石
			img_daoju[i] = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/ui_337.png"));
			break;
		case 3:// 敏捷宝石
			img_daoju[i] = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/ui_228.png"));

			break;
		case 4:// 高粱酒
			img_daoju[i] = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/ui_255.png"));
			break;
		case 5:// 杜康酒
			img_daoju[i] = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/ui_244.png"));
			break;
		case 6:// 强化宝石
			img_daoju[i] = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/ui_266.png"));
			break;
		}
	}

}
