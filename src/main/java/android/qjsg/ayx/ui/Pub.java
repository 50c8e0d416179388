/*
 * Runs the tavern screen, where the player spends a bottle of one of two wines to roll two random
 * heroes and may recruit either of them into the saved roster. If that wine is out of stock, the
 * player pays its yuanbao price instead. refresh() rolls each hero's star level from the odds
 * table, fills the heroes from the DataManagement templates and loads their portraits and type
 * badges; draw() then paints wine counts, buttons, hero cards and dialogs each frame, and run()
 * animates the tutorial pointer. keyDown() and touchEvent() share the static focus pair
 * loop_col/loop_row and send input first to the tutorial dialog msg1, then to tutorial steps, then
 * to the alert dialog msg, and last to normal navigation. Static fields keep the current roll and
 * recruit flags across Pub instances, so the constructor can rebuild the screen from them.
 */
package android.qjsg.ayx.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.ayx.data.Bit;
import android.qjsg.ayx.data.HeroData;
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

public class Pub {
	int[] saveIndex = { 4, 5 };
	int[] teachIndex={11};
	MainCanvas mc;
	/**
	 * shanloop is the horizontal pixel offset of the tutorial pointer, and shanState is its
	 * direction (0 moving right, 1 moving left); run() advances both each frame.
	 */
	private int shanloop, shanState;
	/**
	 * Focus is a (column, row) pair looked up in loop. Column 0 holds the two wine buttons and the
	 * return button, and columns 1 and 2 are the first and second hero cards. tempLoop_col
	 * remembers which card a merge prompt refers to, because focus is reset to column 0 while that
	 * prompt is shown.
	 */
	public static int loop_col = 0, loop_row = 0, tempLoop_col;
	/**
	 * Maps a focus pair to a btn_point index. Every row of column 1 maps to button 3 and every row
	 * of column 2 to button 4, so only loop_row matters in column 0.
	 */
	private int[][] loop = { { 0, 1, 2 }, { 3, 3, 3 }, { 4, 4, 4 } };
	// 每种酒出 1~5 星武将的千分比
	int[][] odds = { { 600, 360, 30, 10, 0 }, { 0, 0, 950, 45, 5 } };
	/**
	 * Most recent 0..999 rolls for the left and right hero, compared in refresh() against
	 * cumulative sums of an odds row.
	 */
	int roll1;
	int roll2;
	private int offX = 10;
	/**
	 * Per-card flag, set by recruitHero(). A set card is hidden and skipped by focus movement;
	 * refresh() clears both flags.
	 */
	public static boolean[] isRecruit = new boolean[2];
	/**
	 * Indices into resName and DataManagement.heroData for the two rolled heroes; -1 means no roll
	 * has happened yet.
	 */
	public static int left = -1, right = -1;
	/**
	 * Static so that a roll survives leaving and rebuilding the tavern. refresh() writes into
	 * these existing objects rather than creating new ones.
	 */
	public static HeroData[] hero = new HeroData[2];
	/**
	 * Hero type of each card, in the range 1..5, used as a 1-based index into str_qgb to pick the
	 * badge image. -1 means no roll yet, so the constructor skips loading badges.
	 */
	public static int[] tempType = { -1, -1 };
	/**
	 * True once any roll has happened. It gates drawing of the hero cards, the recruit buttons and
	 * sideways focus movement.
	 */
	public static boolean isShowHero;
	String[] tip = { "宴请成功！", "宴请名将需消耗", "元宝不足，是否充值？","元宝不足，是否继续充值？" };
	String[] resName = { "liubei", "guanyu", "zhangfei", "huangzhong",
			"zugeliang", "pangtong", "weiyan", "jiangwei", "machao", "zhaoyun",
			"zhangjiao", "dongzhuo", "huaxiong", "lvbu", "zhangliao", "guojia",
			"yuanshao", "xuchu", "zhanghe", "caoren", "xiahoudun", "caocao",
			"xiahouyuan", "menghuo", "luxun", "lvmeng", "sunquan", "simayi",
			"diaochan" };
	/**
	 * Badge file names, indexed by hero type minus one.
	 */
	public String[] str_qgb = { "zi_bu.png", "zi_qiang.png", "zi_qi.png",
			"zi_gong.png", "zi_mou.png" };
	/**
	 * Badge bitmaps for the two cards, reloaded on each refresh() and recycled in free().
	 */
	private Bitmap img_type[];
	GeneralBG generalBackground;
	/**
	 * Top-left corners of the five buttons in layout coordinates: indices 0..2 are the first wine,
	 * second wine and return, and 3..4 are the recruit buttons under each card. The touch
	 * rectangles below use the same corners.
	 */
	int[][] btn_point = { { 884, 421 }, { 884, 530 }, { 884, 636 },
			{ 129, 566 }, { 496, 566 } };
	/**
	 * Last touch position, divided by the activity scale factors so it is in the same layout
	 * coordinates as btn_point.
	 */
	private int touchX;
	private int touchY;
	/**
	 * Hit tests for the fixed button rectangles. Each reads the last stored touch, so touchEvent()
	 * must set touchX/touchY before calling them.
	 */
	boolean isBack() {
		return touchX > 864 && touchX < 1140 && touchY > 636 && touchY < 711;
	}

	boolean isGaoTouched() {
		return touchX > 884 && touchX < 1120 && touchY > 421 && touchY < 484;
	}
	boolean isDuTouched() {
		return touchX > 884 && touchX < 1120 && touchY > 530 && touchY < 593;
	}
	/**
	 * Tests the dialog's confirm button and, on a hit, also records the choice: msg's selected
	 * option becomes 0 and msg1's command becomes 0. The handlers read those values right after
	 * this call.
	 */
	boolean isYes() {
		if(touchX > 408 && touchX < 518 
		        && touchY > 481 && touchY < 544)
		{
			// Only the dialog that is currently open gets the choice written into it.
			if (msg.isAlertMessage)
				msg.setLoop((byte) 0);
			if (msg1.isShow())
				msg1.setCmdID(0);
			return true;
		}
		return false;
	}
	/**
	 * Tests the dialog's cancel button and records option 1 in whichever of msg and msg1 is open,
	 * mirroring isYes().
	 */
	boolean isNoTouched() {
		if (touchX > 761 && touchX < 870 
		        && touchY > 481 && touchY < 544) 
		{			
			if (msg.isAlertMessage)
				msg.setLoop((byte) 1);
			if (msg1.isShow())
				msg1.setCmdID(1);
			return true;
		}
		return false;
	}
	/**
	 * Hit tests for the recruit buttons under the first and second card (btn_point 3 and 4).
	 */
	boolean isOneHd() {
		return touchX > 129 && touchX < 365 && touchY > 566 && touchY < 637;
	}
	boolean isTowHdTouched() {
		return touchX > 496 && touchX < 732 && touchY > 566 && touchY < 637;
	}
	/**
	 * Hit test for the single button of a tutorial message that has one button (msg1 type 1).
	 */
	boolean isOne() {
		return touchX > 522 && touchX < 758 
		        && touchY > 481 && touchY < 552;
	}
	/**
	 * Index 0 or 1 of the card being recruited, derived as loop_col - 1.
	 */
	private int sel_HeroID;
	/**
	 * Number of decimal digits, 1..4, in each wine's stock count, kept in step by getWineDigits()
	 * and used to lay out the counts in the title bar.
	 */
	private int digits_GL, digits_DK;
	Bitmap img_Title, img_wine_GL, img_wine_DK, img_x, img_num;
	Bitmap img_pubBG, img_focus_get, img_focus_lose;
	Bitmap img_btn_GL, img_btn_DK, img_btn_return, img_btn_recruit,
			img_border, img_star;
	Bitmap img_Hp, img_Atk, img_Dodge, img_Cri, img_Vit, img_Str,
			img_Agi;
	/**
	 * Animated portraits of the two rolled heroes, rebuilt from resName whenever left or right
	 * changes.
	 */
	DCharacter[] dc_Avatar;
	String p_Intro = "酒馆里可以宴请四方豪杰，如果遇到了名将，可以招募于麾下！其中杜康酒可以有更高几率宴请到高品质名将。";
	/**
	 * Yuanbao price of one bottle of each wine, indexed by loop_row (0 or 1). It is charged only
	 * when PROPNUM[5 + loop_row] is 0.
	 */
	private int[] priceWine = { 30, 50 };
	/**
	 * Alert dialog for normal play. Its event number selects the action taken on confirm: 1 merge
	 * with an owned hero, 2 roster full, 3 use or buy wine, 4 go to charge, 5 purchase done.
	 */
	DialogBox msg; // 提示框

	/**
	 * Loads all screen bitmaps, restores any previous roll from the static fields, then either
	 * completes a pending purchase or focuses the better hero, and finally starts the tutorial if
	 * it is active.
	 */
	public Pub(final MainCanvas mc) {
		this.mc = mc;
		generalBackground = new GeneralBG();
		msg = new DialogBox();
		dc_Avatar = new DCharacter[2];
		img_Title = BitmapFactory.decodeStream(ResManager
				.openFileStream("/title/b_3.png"));
		img_wine_GL = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_255.png"));
		img_wine_DK = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_244.png"));
		img_x = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_17.png"));
		img_num = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/m1.png"));
		img_pubBG = BitmapFactory.decodeStream(ResManager
				.openFileStream("/pub/ui_56.png"));
		img_focus_get = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_38.png"));
		img_focus_lose = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_39.png"));

		img_btn_GL = BitmapFactory.decodeStream(ResManager
				.openFileStream("/pub/zi_18.png"));
		img_btn_DK = BitmapFactory.decodeStream(ResManager
				.openFileStream("/pub/zi_19.png"));
		img_btn_return = BitmapFactory.decodeStream(ResManager
				.openFileStream("/pub/zi_20.png"));
		img_btn_recruit = BitmapFactory.decodeStream(ResManager
				.openFileStream("/pub/zi_21.png"));

		img_border = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_40.png"));
		img_star = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_21.png"));
		img_Hp = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_22.png"));
		img_Atk = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_23.png"));
		img_Dodge = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_24.png"));
		img_Cri = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_25.png"));
		img_Vit = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_26.png"));
		img_Str = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_27.png"));
		img_Agi = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_28.png"));

		img_type = new Bitmap[2];
		// Badges are loaded only if a roll exists; tempType[0] == -1 means no roll has happened
		// yet.
		if (tempType[0] != -1) {
			for (int i = 0; i < tempType.length; i++) {
				img_type[i] = BitmapFactory.decodeStream(ResManager
						.openFileStream("/common/" + str_qgb[tempType[i] - 1]));
			}
		}
		// pubInit() rebuilds only the portraits of cards that are still unrecruited, and it
		// refreshes the digit counts before the first draw.
		pubInit();
		
		//元宝购买酒
		if(MainCanvas.fromWhere == MainCanvas.SCREEN_CHARGE)
		{	
			// Coming back from the charge screen outside the tutorial, the wine chosen before
			// leaving (loop_row, which is static) is bought at once. For example, with loop_row 1
			// and 80 yuanbao, 50 is taken, a roll is made and a success alert is queued. With 40
			// yuanbao, a second "not enough, charge again?" alert is shown instead.
			if (!DataManagement.isTeach) 
			{	
				loop_col = 0;
				// Focus returns to column 0 before buying, so later input is handled in the wine
				// column where the alert is resolved.
				if(DataManagement.YUANBAO[0] >= priceWine[loop_row])
				{
					DataManagement.YUANBAO[0] -= priceWine[loop_row];
					refresh(loop_row, true);
					msg.setType((byte) 1);
					msg.setStr(tip[0]);
					msg.setEvent((byte) 5);
					msg.setAlertMessage(true);
				}
				else 
				{
					msg.setType((byte) 2);
					msg.setStr(tip[3]);
					msg.setEvent((byte) 4);
					msg.setAlertMessage(true);
				}
				
			}
		}
		else{
			// On any other entry, focus moves to the stronger unrecruited card of the stored roll,
			// if there is one.
			weizhi();
		}
		// Must run after the purchase branch. teachInit() reads the same fromWhere value to choose
		// tutorial step 3 instead of step 0.
		teachInit();
	}

	/**
	 * Rebuilds portraits only for cards that exist (index not -1) and have not been recruited, so
	 * a recruited hero does not reappear after re-entering.
	 */
	private void pubInit() {
		if (left != -1 && !isRecruit[0]) {
			dc_Avatar[0] = new DCharacter(ResManager.getDAnimat("/"
					+ resName[left] + ".role", 1));
			dc_Avatar[0].setDire(1);
		}
		if (right != -1 && !isRecruit[1]) {
			dc_Avatar[1] = new DCharacter(ResManager.getDAnimat("/"
					+ resName[right] + ".role", 1));
			dc_Avatar[1].setDire(1);
		}
		getWineDigits();
	}

	// 酒馆教学提示框
	public Message msg1 = new Message();
	/**
	 * The tutorial starts at step 0 only when FIRST[0] is -1; otherwise this field starts at 1.
	 */
	public int teachState = DataManagement.FIRST[0] == -1 ? 0 : 1;
	/**
	 * Pointer bitmap shown during the tutorial, loaded lazily by teachInit().
	 */
	public Bitmap jtDc;

	/**
	 * Moves the tutorial to a step and shows its msg1 text. The two bytes passed with the text are
	 * the message type (1 one button, 2 two buttons) and the event number, and
	 * keyMsg1()/touchEvent() branch on that pair. Steps 1 and 3 are not standalone: confirming
	 * step 1 leads on to step 2, and step 3 sets command 1 so cancel is preselected.
	 */
	public void changeTeachState(int teachState) {
		this.teachState = teachState;
		switch (this.teachState) {
		case 0:
			msg1.setMsg(
					"宴请英雄豪杰需要酒水哦，酒水品质越好，出现好武将的几率越高，主公请点击高粱酒！",
					(byte) 1, (byte) 0);
			msg1.setTop(190);
			msg1.showMsg();
			break;
		case 1:
			msg1.setMsg(
					"武将分为白、绿、蓝、紫、金五个品质，武将品质越好初始属性就越高，成长加成也高。",
					(byte) 1, (byte) 1);
			msg1.setTop(190);
			msg1.showMsg();
			break;
		case 2:
			msg1.setMsg("主公快看，居然有一位绿色武将，主公赶紧招募他吧！", (byte) 1, (byte) 2);
			msg1.setTop(200);
			msg1.showMsg();
			break;
		case 3:
			msg1.setMsg(
					"主公想不想继续宴请武将呢？此次需要花费20元宝购买一瓶高粱酒",
					(byte) 2, (byte) 1);
			msg1.setTop(190);
			msg1.setCmdID(1);
			msg1.showMsg();
			break;
		case 4:
			msg1.setMsg("主公有关羽相助，日后必定雄霸天下。小貂先告退了。",
					(byte) 1, (byte) 3);
			msg1.showMsg();
			break;
		case 5:
			msg1.setMsg("请主公把张飞也招募于帐下！", (byte) 1,
					(byte) 4);
			msg1.showMsg();
			break;
		case 6:
			msg1.setMsg("主公有关羽和张飞相助，日后必定雄霸天下。小貂先告退了~",
					(byte) 1, (byte) 5);
			msg1.showMsg();
			break;
		}
	}

	/**
	 * Paint order sets what covers what: the hero cards lie over the panel, the alert over the
	 * cards, and the tutorial dialog over everything. The pointer is drawn last so it can sit on a
	 * one-button tutorial message.
	 */
	public void draw(Graphics g) {
		generalBackground.draw(g, img_Title);
		drawWineCount(g);
		Tools.drawImage(g, img_pubBG, 50, 110, 0);
		Tools.drawString(g, p_Intro, 804, 138, 120, 43, 0xffffff, 24, 3, 0, 0);
		drawButton(g);
		// Cards are drawn 365 px apart, starting at x 60 for the border and x 30 for the contents;
		// a recruited or unfilled card is skipped.
		if (isShowHero) {
			for (int i = 0; i < hero.length; i++) {
				if (hero[i] == null || isRecruit[i])
					continue;
				Tools.drawSquares(g, img_border, 360, 415, 60 + i * 365, 134);
				Tools.drawImage(g, img_type[i], 60 + 165 + i * 365, 142, 0);
				drawHero(g, hero[i], 30 + i * 365, 202, i);
			}
		}
		drawMessage(g);
		if (DataManagement.isTeach) {
			drawTeachJianTou(g);
		}
		if (msg1.isShow()) {
			msg1.draw(g);
		}
		// While a one-button tutorial message is open, the pointer bobs over its button at x 640 +
		// shanloop.
		if (DataManagement.isTeach && msg1.isShow()
				&& msg1.getMsgType() == 1) {
			Tools.drawImage(g, jtDc, shanloop + 640, 500, 0);
		}
	}

	/**
	 * Points at the button the current tutorial step expects, but only while no tutorial message
	 * covers the screen. Steps 0 and 3 point at the first wine, step 2 at the first recruit button
	 * and step 5 at the second.
	 */
	public void drawTeachJianTou(Graphics g) {
		if (!msg1.isShow()) {
			switch (teachState) {
			case 0:
				Tools.drawImage(g, jtDc, shanloop + 980, 440, 0);
				break;
			case 2:
				Tools.drawImage(g, jtDc, shanloop + 240, 600, 0);
				break;
			case 3:
				Tools.drawImage(g, jtDc, shanloop + 980, 440, 0);
				break;
			case 5:
				Tools.drawImage(g, jtDc, shanloop + 600, 600, 0);
				break;
			}
		}
	}

	/**
	 * Draws the focus frame of every button, using the highlighted frame for the button that loop
	 * maps the focus pair to, then centres each label inside the frame.
	 */
	private void drawButton(Graphics g) {
		for (int i = 0; i < btn_point.length; i++) {
			// Buttons 3 and 4 belong to cards 0 and 1, so i - 3 indexes isRecruit; their frames
			// appear only for an unrecruited card that is being shown.
			if (i > 2) {
				if (isShowHero && !isRecruit[i - 3]) {
					if (i == loop[loop_col][loop_row]) {
						Tools.drawImage(g, img_focus_get, btn_point[loop[loop_col][loop_row]][0], btn_point[loop[loop_col][loop_row]][1],
								0);
					} else {
						Tools.drawImage(g, img_focus_lose, btn_point[i][0], btn_point[i][1], 0);
					}
				}
			} else {
				if (i == loop[loop_col][loop_row]) {
					Tools.drawImage(g, img_focus_get, btn_point[loop[loop_col][loop_row]][0], btn_point[loop[loop_col][loop_row]][1], 0);
				} else {
					Tools.drawImage(g, img_focus_lose, btn_point[i][0], btn_point[i][1], 0);
				}
			}
			// Wine buttons also draw the wine icon just right of the frame, vertically centred on
			// it.
			if (i == 0) {
				Tools.drawImage(g, img_btn_GL, btn_point[i][0] + (img_focus_lose.getWidth()-img_btn_GL.getWidth())/2, btn_point[i][1] + (img_focus_lose.getHeight() - img_btn_GL.getHeight())/2,0);
				Tools.drawImage(
						g,
						img_wine_GL,
						btn_point[0][0]
								+ img_focus_lose.getWidth(),
						btn_point[0][1]
								+ (img_focus_lose.getHeight() - img_wine_GL
										.getHeight()) / 2, 0);
			} else if (i == 1) {
				Tools.drawImage(g, img_btn_DK, btn_point[i][0] + (img_focus_lose.getWidth()-img_btn_DK.getWidth())/2, btn_point[i][1] + (img_focus_lose.getHeight() - img_btn_DK.getHeight())/2,0);
				Tools.drawImage(
						g,
						img_wine_DK,
						btn_point[1][0]
								+ img_focus_lose.getWidth(),
						btn_point[1][1]
								+ (img_focus_lose.getHeight() - img_wine_DK
										.getHeight()) / 2, 0);
			} else if (i == 2) {
				Tools.drawImage(g, img_btn_return, btn_point[i][0] + (img_focus_lose.getWidth()-img_btn_return.getWidth())/2, btn_point[i][1] + (img_focus_lose.getHeight() - img_btn_return.getHeight())/2,0);
			} else if (isShowHero && !isRecruit[i - 3]) {
				Tools.drawImage(g, img_btn_recruit, btn_point[i][0] + (img_focus_lose.getWidth()-img_btn_recruit.getWidth())/2, btn_point[i][1] + (img_focus_lose.getHeight() - img_btn_recruit.getHeight())/2,0);
			}
		}

	}

	/**
	 * Lays out one hero card relative to (x, y): the name coloured by quality, the portrait
	 * centred at x + 160, a star row, base stats Vit/Str/Agi on the left column and derived
	 * HP/ATK/dodge/crit on the right column.
	 */
	private void drawHero(Graphics g, HeroData hd, int x, int y, int heroId) {
		Tools.drawString(g, hd.getName(), x + 220, y + 45 + 10, 0, 24, hd.quality);
		dc_Avatar[heroId].paint(g, x + 160 - dc_Avatar[heroId].getColW() / 2, y
				+ dc_Avatar[heroId].getColH() / 2);
		// The star row is offset as if five stars filled a 180 px band, so fewer stars stay
		// left-aligned inside that band rather than being centred.
		for (int i = 0; i < hd.getStarLevel(); i++) {
			Tools.drawImage(g, img_star, x + 200
					+ (180 - img_star.getWidth() * 5) / 2 + img_star.getWidth()
					* i, y + (118 + img_star.getHeight()) / 2 + 20 + 10, 0);
		}
		Tools.drawImage(g, img_Vit, x + 40, y + 60 + img_star.getHeight() + 40+10, 0);
		Tools.drawString(g, hd.getVit() + "", x + img_Vit.getWidth() + 50, y + 60
				+ img_star.getHeight() + 35+10, 0, 24, 0xffffff);

		Tools.drawImage(g, img_Str, x + 40, y + 60 + img_star.getHeight() + img_Vit.getHeight() + 50+10, 0);
		Tools.drawString(g, hd.getStr() + "", x + img_Vit.getWidth() + 50, y + 60
				+ img_star.getHeight() + img_Vit.getHeight() + 45+10, 0, 24, 0xffffff);

		Tools.drawImage(g, img_Agi, x + 40, y + 60 + img_star.getHeight() + img_Vit.getHeight() * 2 + 70+10, 0);
		Tools.drawString(g, hd.getAgi() + "", x + img_Vit.getWidth() + 50, y + 60
				+ img_star.getHeight() + img_Vit.getHeight() * 2 + 65+10, 0, 24, 0xffffff);

		Tools.drawImage(g, img_Hp, x + 200, y + 60 + img_star.getHeight() + 40+10, 0);
		Tools.drawString(g, hd.hp + "", x + img_Hp.getWidth() + 210, y + 60
				+ img_star.getHeight() + 35+10, 0, 24, 0xffffff);

		Tools.drawImage(g, img_Atk, x + 200, y + 60 + img_star.getHeight() + img_Atk.getHeight() + 50+10, 0);
		Tools.drawString(g, hd.atk + "", x + img_Atk.getWidth() + 210, y + 60
				+ img_star.getHeight() + img_Atk.getHeight() + 45+10, 0, 24, 0xffffff);

		Tools.drawImage(g, img_Dodge, x + 200, y + 60 + img_star.getHeight() + img_Atk.getHeight() * 2 + 70+10,
				0);
		Tools.drawString(g, hd.dodge + "%", x + img_Dodge.getWidth() + 210, y + 60
				+ img_star.getHeight() + img_Atk.getHeight() * 2 + 65+10, 0, 24, 0xffffff);

		Tools.drawImage(g, img_Cri, x + 200, y + 60 + img_star.getHeight() + img_Atk.getHeight() * 3 + 80+10,
				0);
		Tools.drawString(g, hd.cri + "%", x + img_Cri.getWidth() + 210, y + 60
				+ img_star.getHeight() + img_Atk.getHeight() * 3 + 75+10, 0, 24, 0xffffff);

	}

	/**
	 * Key handling while a tutorial message is open; the centre key confirms with the message's
	 * current command and the back key acts as cancel on two-button messages.
	 */
	public void keyMsg1(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			// One-button messages: event 1 advances to step 2. Events 3 and 5 end the tutorial by
			// writing FIRST[0] = 0, calling mc.saveData() and clearing isTeach. The other events
			// just close the message.
			if (msg1.getMsgType() == 1) {
				if (msg1.getMsgEvent() == 0) {
					msg1.closeMsg();
					return;
				} else if (msg1.getMsgEvent() == 1) {
					changeTeachState(2);
					return;
				} else if (msg1.getMsgEvent() == 2) {
					msg1.closeMsg();
				} else if (msg1.getMsgEvent() == 3) {
					DataManagement.FIRST[0] = 0;
					mc.saveData();
					DataManagement.isTeach = false;
					msg1.closeMsg();
				} else if (msg1.getMsgEvent() == 4) {
					msg1.closeMsg();
				} else if (msg1.getMsgEvent() == 5) {
					DataManagement.FIRST[0] = 0;
					mc.saveData();
					DataManagement.isTeach = false;
					msg1.closeMsg();
				}
			} else if (msg1.getMsgType() == 2) {
				// Event 1 is the step-3 offer of another roll. Confirming uses stock if there is
				// any, otherwise it pays priceWine; if the yuanbao is short, it switches the
				// message to event 2, which offers charging.
				if (msg1.getMsgEvent() == 1) {
					if (msg1.getCmdID() == 0) {
						// PROPNUM[5] and PROPNUM[6] hold the stock of the two wines, so loop_row +
						// 5 selects the focused wine.
						if (DataManagement.PROPNUM[loop_row + 5] > 0) {
							refresh(loop_row, false);
							weizhi();
							changeTeachState(5);
						} else {
							if (DataManagement.YUANBAO[0] >= priceWine[loop_row]) {
								DataManagement.YUANBAO[0] -= priceWine[loop_row];
								refresh(loop_row, true);
								weizhi();
								if (msg1.isShow()) {
									changeTeachState(5);
								}
								mc.saveData();
							} else {
								// 弹框 充值
								msg1.setMsg("当前元宝不足，是否充值？", (byte) 2,
										(byte) 2);
								msg1.showMsg();
							}
						}
					} else {
						changeTeachState(4);
					}
				} else if (msg1.getMsgEvent() == 2) {
					if (msg1.getCmdID() == 0) {
						MainCanvas.needState = MainCanvas.SCREEN_CHARGE;
						msg1.closeMsg();
					} else {
						changeTeachState(3);
					}
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back on a two-button message follows the cancel path: from the offer to step 4, and
			// from the charge prompt back to the step-3 offer.
			if (msg1.getMsgType() == 2) {
				if (msg1.getMsgEvent() == 1) {
					changeTeachState(4);
				} else if (msg1.getMsgEvent() == 2) {
					changeTeachState(3);
				}

			}
		} else {
			// Other keys go to msg1, which presumably moves its command selection.
			msg1.key(keyCode);
		}
	}

	/**
	 * Turns a rolled hero into a fresh level-1 hero from template index left2. The star level must
	 * already be set, because quality and then the derived stats are computed from it and from the
	 * template base stats.
	 */
	private void initHeroPro(HeroData heroData, int left2) {
		heroData.setId(DataManagement.heroData.elementAt(left2)
				.getId());
		heroData.setName(DataManagement.heroData.elementAt(left2)
				.getName());	
		heroData.setType(DataManagement.heroData.elementAt(left2)
				.getType());
		heroData.setHorde(0);
		heroData.setHeroDifficulty(10);
		heroData.setLevel(1);
		heroData.setQualityByStarLevel(heroData.starLevel);
		heroData.setVit(
				DataManagement.heroData.elementAt(left2).getVit(),
				0);
		heroData.setStr(
				DataManagement.heroData.elementAt(left2).getStr(),
				0);
		heroData.setAgi(
				DataManagement.heroData.elementAt(left2).getAgi(),
				0);
		// Derived stats are computed from the base values just set: max HP from vit, attack from
		// str, and both dodge and crit from agi. HP starts full.
		heroData.setMaxHp(heroData.vit, false);
		heroData.setHp(heroData.maxHp);
		heroData.setAtk(heroData.str, false);
		heroData.setDodge(heroData.agi, false);
		heroData.setCri(heroData.agi, false);
	}

	/**
	 * Adds the chosen card's hero to the saved roster if fewer than 16 are owned; otherwise it
	 * raises the roster-full alert (event 2). Both paths reset focus to column 0, where keyDown()
	 * resolves alerts.
	 */
	private void recruitHero(int tempHero) {
		if (DataManagement.PROPNUM[7] < 16) {
			isRecruit[tempHero] = true;
			loop_row = 0;
			loop_col = 0;
			// PROPNUM[7] is the roster size. It is incremented first, so the new row is size - 1:
			// for example, with 3 owned, the count becomes 4 and row 3 gets the id and star level.
			DataManagement.PROPNUM[7]++;
			DataManagement.SAVEHERODATA[DataManagement.PROPNUM[7] - 1][0] = hero[tempHero]
					.getId();
			DataManagement.SAVEHERODATA[DataManagement.PROPNUM[7] - 1][1] = hero[tempHero]
					.getStarLevel();
		} else {
			msg.setType((byte) 2);
			msg.setStr("武将已满，是否前往武将营融合？");
			msg.setEvent((byte) 2);
			loop_row = 0;
			loop_col = 0;
			msg.setAlertMessage(true);
		}
	}

	/**
	 * Rolls a new pair of heroes using odds row typeIndex (0 or 1), loads their badges and
	 * portraits, marks both as unrecruited and shows the cards. btnBuy true means the bottle was
	 * paid for in yuanbao, so stock is left alone.
	 */
	public void refresh(int typeIndex, boolean btnBuy) {

		// Both sides are rolled independently, so the two cards can show the same hero.
		left = Maths.nextInt(28);
		right = Maths.nextInt(28);
		roll1 = Maths.nextInt(1000);
		roll2 = Maths.nextInt(1000);
		// The roll is compared with running sums of the odds row. For row 0 (600, 360, 30, 10, 0),
		// a roll of 700 is not below 600 but is below 960, so it gives 2 stars. For row 1 (0, 0,
		// 950, 45, 5), any roll from 0 to 949 gives 3 stars.
		if (roll1 < odds[typeIndex][0]) {
			hero[0].setStarLevel(1);
		} else if (roll1 >= odds[typeIndex][0]
				&& roll1 < odds[typeIndex][0] + odds[typeIndex][1]) {
			hero[0].setStarLevel(2);
		} else if (roll1 >= odds[typeIndex][0] + odds[typeIndex][1]
				&& roll1 < odds[typeIndex][0] + odds[typeIndex][1]
						+ odds[typeIndex][2]) {
			hero[0].setStarLevel(3);
		} else if (roll1 >= odds[typeIndex][0] + odds[typeIndex][1]
				+ odds[typeIndex][2]
				&& roll1 < odds[typeIndex][0] + odds[typeIndex][1]
						+ odds[typeIndex][2] + odds[typeIndex][3]) {
			hero[0].setStarLevel(4);
		} else if (roll1 >= odds[typeIndex][0] + odds[typeIndex][1]
				+ odds[typeIndex][2] + odds[typeIndex][3]
				&& roll1 < odds[typeIndex][0] + odds[typeIndex][1]
						+ odds[typeIndex][2] + odds[typeIndex][3]
						+ odds[typeIndex][4]) {
			hero[0].setStarLevel(5);
		}
		if (roll2 < odds[typeIndex][0]) {
			hero[1].setStarLevel(1);
		} else if (roll2 >= odds[typeIndex][0]
				&& roll2 < odds[typeIndex][0] + odds[typeIndex][1]) {
			hero[1].setStarLevel(2);
		} else if (roll2 >= odds[typeIndex][0] + odds[typeIndex][1]
				&& roll2 < odds[typeIndex][0] + odds[typeIndex][1]
						+ odds[typeIndex][2]) {
			hero[1].setStarLevel(3);
		} else if (roll2 >= odds[typeIndex][0] + odds[typeIndex][1]
				+ odds[typeIndex][2]
				&& roll2 < odds[typeIndex][0] + odds[typeIndex][1]
						+ odds[typeIndex][2] + odds[typeIndex][3]) {
			hero[1].setStarLevel(4);
		} else if (roll2 >= odds[typeIndex][0] + odds[typeIndex][1]
				+ odds[typeIndex][2] + odds[typeIndex][3]
				&& roll2 < odds[typeIndex][0] + odds[typeIndex][1]
						+ odds[typeIndex][2] + odds[typeIndex][3]
						+ odds[typeIndex][4]) {
			hero[1].setStarLevel(5);
		}
		// During tutorial steps 0 and 3 the roll is replaced by fixed template indices 1 and 2. In
		// step 0 the left hero gets 2 stars, and in step 3 the right one does; this matches the
		// step texts that refer to a specific hero to recruit.
		if (DataManagement.isTeach) {
			if (teachState == 0) {
				left = 1;
				right = 2;
				hero[0].setStarLevel(2);
				hero[1].setStarLevel(1);
			} else if (teachState == 3) {
				left = 1;
				right = 2;
				hero[0].setStarLevel(1);
				hero[1].setStarLevel(2);
			}
		}
		// Must come after the star levels are set, since initHeroPro() derives quality and stats
		// from them.
		initHeroPro(hero[0], left);
		initHeroPro(hero[1], right);
		// Badges are reloaded from each hero's type, which is 1..5 and indexes str_qgb with an
		// offset of -1.
		for (int i = 0; i < tempType.length; i++) {
			tempType[i] = hero[i].type;
			img_type[i] = BitmapFactory.decodeStream(ResManager
					.openFileStream("/common/" + str_qgb[tempType[i] - 1]));
		}
		// 设置立绘
		dc_Avatar[0] = new DCharacter(ResManager.getDAnimat("/"
				+ resName[left] + ".role", 1));
		// Portraits face direction 1, matching the portraits created in pubInit().
		dc_Avatar[0].setDire(1);
		dc_Avatar[1] = new DCharacter(ResManager.getDAnimat("/"
				+ resName[right] + ".role", 1));
		dc_Avatar[1].setDire(1);
		// A bottle from stock is consumed, except in tutorial step 0, where the first roll is
		// free. The digit counts are recomputed so the title bar matches the new stock.
		if (!btnBuy) {
			if (teachState != 0) {
				if (typeIndex == 0) {
					DataManagement.PROPNUM[5]--;
				} else if (typeIndex == 1) {
					DataManagement.PROPNUM[6]--;
				}
			}
			getWineDigits();
		}
		// A new roll makes both cards recruitable again, even if the previous pair was taken.
		for (int i = 0; i < isRecruit.length; ++i)
			isRecruit[i] = false;
		isShowHero = true;
	}

	/**
	 * Calls mc.saveData() before asking for the scene screen, so a roll or a recruit is not lost
	 * on leaving.
	 */
	private void pressBack() {
		mc.saveData();
		MainCanvas.needState = MainCanvas.SCREEN_SCENE;
	}

	/**
	 * Counts the decimal digits of each wine stock, capped at 4: 0..9 gives 1, 57 gives 2, 250
	 * gives 3, and anything from 1000 up gives 4.
	 */
	private void getWineDigits() {
		if (DataManagement.PROPNUM[5] < 1000) {
			if (DataManagement.PROPNUM[5] < 100) {
				if (DataManagement.PROPNUM[5] < 10) {
					digits_GL = 1;
				} else {
					digits_GL = 2;
				}
			} else {
				digits_GL = 3;
			}
		} else {
			digits_GL = 4;
		}
		if (DataManagement.PROPNUM[6] < 1000) {
			if (DataManagement.PROPNUM[6] < 100) {
				if (DataManagement.PROPNUM[6] < 10) {
					digits_DK = 1;
				} else {
					digits_DK = 2;
				}
			} else {
				digits_DK = 3;
			}
		} else {
			digits_DK = 4;
		}
	}

	/**
	 * Draws each wine stock as icon, "x" and digits, next to the title: the first wine on the
	 * title's left, right-aligned against it, and the second wine on its right, left-aligned.
	 * img_num is a strip of ten equal digit cells; each digit is drawn by clipping to one
	 * cell-wide window and shifting the strip left by digit × cell width.
	 */
	private void drawWineCount(Graphics g) {
		// The left group is pushed further left by one cell for each digit, so its last digit
		// always ends offX pixels before the title.
		Tools.drawImage(g, img_wine_GL,
				(Bit.SCREEN_WIDTH-generalBackground.getB_title().getWidth())/2 - (img_wine_GL.getWidth() + img_x.getWidth() + digits_GL
				* img_num.getWidth() / 10) - offX, generalBackground.getB_title().getHeight() + 14
				- img_wine_GL.getHeight()-3, 0);
		Tools.drawImage(g, img_x, (Bit.SCREEN_WIDTH-generalBackground.getB_title().getWidth())/2 - (img_x.getWidth() + digits_GL
				* img_num.getWidth() / 10) - offX, generalBackground.getB_title().getHeight() + 14
				- (img_x.getHeight() + img_wine_GL.getHeight()) / 2, 0);
		// Digits are drawn from thousands to units into windows that are 4, 3, 2 and 1 cells left
		// of the end point. For example, stock 57 draws the cell for 5 in the window 2 cells left
		// and the cell for 7 in the window 1 cell left.
		if (digits_GL > 3) {
			g.setClip(
					(Bit.SCREEN_WIDTH-generalBackground.getB_title().getWidth())/2 - img_num.getWidth()
					* 4 / 10 - offX,
					generalBackground.getB_title().getHeight() + 14 - (img_num.getHeight() + img_wine_GL
									.getHeight()) / 2,
							img_num.getWidth() / 10, img_num.getHeight());
			// Shifting by (stock / 1000 % 10) cells places that digit's cell under the clip
			// window; the same pattern repeats below for hundreds, tens and units.
			Tools.drawImage(
					g,
					img_num,
												(Bit.SCREEN_WIDTH-generalBackground.getB_title().getWidth())/2 - 
							img_num.getWidth() * 4 / 10 - 
							offX - DataManagement.PROPNUM[5] / 1000 % 10
							* img_num.getWidth() / 10, generalBackground
							.getB_title().getHeight()
							+ 14
							- (img_num.getHeight() + img_wine_GL.getHeight())
							/ 2, 0);
		}
		if (digits_GL > 2) {
			g.setClip(
					(Bit.SCREEN_WIDTH-generalBackground.getB_title()
							.getWidth()) / 2 - img_num.getWidth() * 3 / 10 - offX,
					generalBackground.getB_title().getHeight() + 14 - (img_num.getHeight() + img_wine_GL
									.getHeight()) / 2,
							img_num.getWidth() / 10, img_num.getHeight());
			Tools.drawImage(g, img_num,
					 (Bit.SCREEN_WIDTH-generalBackground.getB_title().getWidth())/2 - img_num.getWidth()
							* 3 / 10 
							- offX
							- DataManagement.PROPNUM[5] / 100 % 10
							* img_num.getWidth() / 10, generalBackground
							.getB_title().getHeight()
							+ 14
							- (img_num.getHeight() + img_wine_GL.getHeight())
							/ 2, 0);
		}
		if (digits_GL > 1) {
			g.setClip(
					(Bit.SCREEN_WIDTH
							-generalBackground.getB_title().getWidth())/2 - img_num.getWidth() * 2 / 10 - offX,
					generalBackground.getB_title().getHeight()
							+ 14
							- (img_num.getHeight() + img_wine_GL.getHeight())
							/ 2, img_num.getWidth() / 10, img_num.getHeight());
			Tools.drawImage(g, img_num,
					 (Bit.SCREEN_WIDTH-generalBackground.getB_title().getWidth())/2 - img_num.getWidth() * 2 / 10
							- offX
							- DataManagement.PROPNUM[5] / 10 % 10
							* img_num.getWidth() / 10, generalBackground
							.getB_title().getHeight()
							+ 14
							- (img_num.getHeight() + img_wine_GL.getHeight())
							/ 2, 0);
		}
		if (digits_GL > 0) {
			g.setClip(
					(Bit.SCREEN_WIDTH
							-generalBackground.getB_title().getWidth())/2 - img_num.getWidth() * 1 / 10 - offX,
					generalBackground.getB_title().getHeight()
							+ 14
							- (img_num.getHeight() + img_wine_GL.getHeight())
							/ 2, img_num.getWidth() / 10, img_num.getHeight());
			Tools.drawImage(g, img_num,
					 (Bit.SCREEN_WIDTH-generalBackground.getB_title().getWidth())/2 - img_num.getWidth() * 1 / 10
							- offX
							- DataManagement.PROPNUM[5] % 10
							* img_num.getWidth() / 10, generalBackground
							.getB_title().getHeight()
							+ 14
							- (img_num.getHeight() + img_wine_GL.getHeight())
							/ 2, 0);
		}
		// The clip must be reset before drawing the right group, or only the last digit window
		// would be visible.
		g.setClip(0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT);
		// The right group starts offX past the title's right edge, with its digits right after the
		// "x".
		Tools.drawImage(g, img_wine_DK,
				(Bit.SCREEN_WIDTH + generalBackground.getB_title().getWidth())/2 + offX, generalBackground.getB_title()
						.getHeight()
						+ 14
						- img_wine_DK.getHeight()-3, 0);
		Tools.drawImage(
				g,
				img_x,
								(Bit.SCREEN_WIDTH + generalBackground.getB_title()
						.getWidth())/2  
						+ img_wine_DK.getWidth()
						+ offX, 
						generalBackground.getB_title().getHeight()
						+ 14
						- (img_x.getHeight() + img_wine_DK
								.getHeight()) / 2, 0);
		
		// The (4 - digits_DK) term slides every window left by the unused digit places, so the
		// leading digit always sits next to the "x". For example, with 2 digits the tens window
		// starts at cell 0 and the units window at cell 1.
		if (digits_DK > 3) {
			g
					.setClip(
							(Bit.SCREEN_WIDTH + generalBackground.getB_title()
									.getWidth())/2 
									+ img_wine_DK.getWidth() 
									+ img_x.getWidth()
									+ offX - (4 - digits_DK)
									* img_num.getWidth() / 10,
							generalBackground.getB_title().getHeight()
									+ 14
									- (img_num.getHeight() + img_wine_DK
											.getHeight()) / 2,
							img_num.getWidth() / 10, img_num.getHeight());
			Tools 
					.drawImage(
							g,
							img_num,
							(Bit.SCREEN_WIDTH + generalBackground.getB_title().getWidth())/2
									+ img_wine_DK.getWidth() + img_x.getWidth()
									+ offX - (4 - digits_DK)
									* img_num.getWidth() / 10 - (DataManagement.PROPNUM[6] / 1000 % 10)
									* img_num.getWidth() / 10,
							generalBackground.getB_title().getHeight() + 14
									- (img_num.getHeight() + img_wine_DK
											.getHeight()) / 2, 0);
		}
		if (digits_DK > 2) {
			g
					.setClip(
							(Bit.SCREEN_WIDTH + generalBackground.getB_title().getWidth())/2
									+ img_wine_DK.getWidth() 
									+ img_x.getWidth()
									+ img_num.getWidth() * 1
									/ 10 + offX - (4 - digits_DK)
									* img_num.getWidth() / 10,
							generalBackground.getB_title().getHeight() + 14
									- (img_num.getHeight() + img_wine_DK
											.getHeight()) / 2,
							img_num.getWidth() / 10, img_num.getHeight());
			Tools.drawImage(
					g,
					img_num,
					(Bit.SCREEN_WIDTH + generalBackground.getB_title().getWidth())/2
							+ img_wine_DK.getWidth() + img_x.getWidth()
							+ img_num.getWidth()
							* 1 / 10 + offX - (4 - digits_DK)
							* img_num.getWidth() / 10
							- (DataManagement.PROPNUM[6] / 100 % 10)
							* img_num.getWidth() / 10, generalBackground
							.getB_title().getHeight()
							+ 14
							- (img_num.getHeight() + img_wine_DK.getHeight())
							/ 2, 0);
		}
		if (digits_DK > 1) {
			g
					.setClip(
							(Bit.SCREEN_WIDTH + generalBackground.getB_title().getWidth())/2 
							+ img_wine_DK.getWidth()
									+ img_x.getWidth()
									+ img_num.getWidth() * 2 / 10 + offX
									- (4 - digits_DK)
									* img_num.getWidth() / 10,
							generalBackground.getB_title().getHeight()
									+ 14
									- (img_num.getHeight() + img_wine_DK
											.getHeight()) / 2,
							img_num.getWidth() / 10, img_num.getHeight());
			Tools.drawImage(g, img_num,
					 (Bit.SCREEN_WIDTH + generalBackground.getB_title().getWidth())/2 
					 + img_wine_DK.getWidth()
							+ img_x.getWidth() + img_num.getWidth() * 2 / 10
							+ offX - (4 - digits_DK)
							* img_num.getWidth() / 10
							- (DataManagement.PROPNUM[6] / 10 % 10)
							* img_num.getWidth() / 10, generalBackground
							.getB_title().getHeight()
							+ 14
							- (img_num.getHeight() + img_wine_DK.getHeight())
							/ 2, 0);
		}
		if (digits_DK > 0) {
			g
					.setClip(
							(Bit.SCREEN_WIDTH + generalBackground.getB_title().getWidth())/2 
									+ img_wine_DK.getWidth() 
									+ img_x.getWidth()
									+ img_num.getWidth() * 3 / 10 + offX
									- (4 - digits_DK)
									* img_num.getWidth() / 10,
							generalBackground.getB_title().getHeight() + 14
							- (img_num.getHeight() + img_wine_DK.getHeight())/ 2,
									img_num.getWidth() / 10, img_num.getHeight());
			Tools.drawImage(g, img_num,  
					(Bit.SCREEN_WIDTH + generalBackground.getB_title().getWidth())/2 + img_wine_DK.getWidth()
							+ img_x.getWidth()
							+ img_num.getWidth()
							* 3 / 10 + offX - (4 - digits_DK)
							* img_num.getWidth() / 10
							- (DataManagement.PROPNUM[6] % 10)
							* img_num.getWidth() / 10, generalBackground
							.getB_title().getHeight()
							+ 14
							- (img_num.getHeight() + img_wine_DK.getHeight())
							/ 2, 0);
		}
		// Restoring the full-screen clip keeps the later drawing in draw() from being cut to the
		// last digit window.
		g.setClip(0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT);
	}

	/**
	 * Checks whether the focused card's hero id is already among the first PROPNUM[7] saved rows,
	 * ignoring rows whose id is not positive. It requires loop_col to be 1 or 2, because it
	 * indexes hero with loop_col - 1.
	 */
	public boolean isEqual() {
		boolean isEqual = false;
		for (int i = 0; i < DataManagement.PROPNUM[7]; i++) {
			if (DataManagement.SAVEHERODATA[i][0] > 0) {
				if (hero[loop_col - 1].getId() == DataManagement.SAVEHERODATA[i][0]) {
					isEqual = true;
					break;
				}
			}
		}
		return isEqual;
	}

	/**
	 * When the use-or-buy alert (event 3) is open and the focused wine is in stock, it adds the
	 * wine icon, an "x" and the number 1 to the dialog, to show the bottle that will be used.
	 */
	private void drawMessage(Graphics g) {
		msg.draw(g, 10);
		if (msg.isAlertMessage())
			if (DataManagement.PROPNUM[loop_row + 5] > 0
					&& msg.getEvent() == 3) {
				if (loop_row == 0) {
					Tools
							.drawImage(g, img_wine_GL,
									(Bit.SCREEN_WIDTH - img_wine_GL.getWidth()
											- img_x.getWidth() - img_num.getWidth() / 10) / 2,
									(Bit.SCREEN_HEIGHT - img_wine_GL.getHeight())/ 2, 0);
				} else if (loop_row == 1) {
					Tools
							.drawImage(g, img_wine_DK,
									(Bit.SCREEN_WIDTH - img_wine_DK.getWidth()
											- img_x.getWidth() - img_num.getWidth() / 10) / 2,
									(Bit.SCREEN_HEIGHT - img_wine_DK.getHeight())/ 2, 0);
				}
				Tools.drawImage(g, img_x,
						(Bit.SCREEN_WIDTH + img_star.getWidth()
								- img_x.getWidth() - img_num.getWidth() / 10) / 2 + 15,
						(Bit.SCREEN_HEIGHT + img_star.getHeight()) / 2
								- img_x.getHeight() + 5, 0);
				Tools.drawNum(true, g, img_num, 1,
						(Bit.SCREEN_WIDTH + img_star.getWidth()
								- img_x.getWidth() - img_num.getWidth() / 10) / 2 + 35,
						(Bit.SCREEN_HEIGHT + img_star.getHeight()) / 2
								- img_x.getHeight(), 0);
			}
	}

	/**
	 * Recycles every bitmap held by the screen, frees the portraits, nulls the arrays and clears
	 * ImageCreat's images. Drawing after this call would fail on the nulled fields.
	 */
	public void free() {
		generalBackground.free();
		msg.free();
		if (img_Title != null) {
			img_Title.recycle();
			img_Title = null;
		}
		if (img_wine_GL != null) {
			img_wine_GL.recycle();
			img_wine_GL = null;
		}
		if (img_wine_DK != null) {
			img_wine_DK.recycle();
			img_wine_DK = null;
		}
		if (img_x != null) {
			img_x.recycle();
			img_x = null;
		}
		if (img_num != null) {
			img_num.recycle();
			img_num = null;
		}
		if (img_pubBG != null) {
			img_pubBG.recycle();
			img_pubBG = null;
		}
		if (img_focus_get != null) {
			img_focus_get.recycle();
			img_focus_get = null;
		}
		if (img_focus_lose != null) {
			img_focus_lose.recycle();
			img_focus_lose = null;
		}
		if (img_btn_GL != null) {
			img_btn_GL.recycle();
			img_btn_GL = null;
		}
		if (img_btn_DK != null) {
			img_btn_DK.recycle();
			img_btn_DK = null;
		}
		if (img_btn_return != null) {
			img_btn_return.recycle();
			img_btn_return = null;
		}
		if (img_btn_recruit != null) {
			img_btn_recruit.recycle();
			img_btn_recruit = null;
		}
		if (img_border != null) {
			img_border.recycle();
			img_border = null;
		}
		if (img_star != null) {
			img_star.recycle();
			img_star = null;
		}
		if (img_Hp != null) {
			img_Hp.recycle();
			img_Hp = null;
		}
		if (img_Atk != null) {
			img_Atk.recycle();
			img_Atk = null;
		}
		if (img_Dodge != null) {
			img_Dodge.recycle();
			img_Dodge = null;
		}
		if (img_Cri != null) {
			img_Cri.recycle();
			img_Cri = null;
		}
		if (img_Vit != null) {
			img_Vit.recycle();
			img_Vit = null;
		}
		if (img_Str != null) {
			img_Str.recycle();
			img_Str = null;
		}
		if (img_Agi != null) {
			img_Agi.recycle();
			img_Agi = null;
		}
		if (jtDc != null) {
			jtDc.recycle();
			jtDc = null;
		}
		if(dc_Avatar != null){
			for(int i=0;i<dc_Avatar.length;i++){
				if(dc_Avatar[i]!=null){
					dc_Avatar[i].free();
				}
			}
			dc_Avatar = null;
		}
		if(img_type != null)
		{
			for (int i = 0; i < img_type.length; i++) 
			{
				if(img_type[i] != null)
				{
					img_type[i].recycle();
				}
			}
			img_type = null;
		}
		ImageCreat.removeAllImage();
		// Sets the focus of the Scene screen to column 0, row 1 before returning to it.
		Scene.loop_col = 0;
		Scene.loop_row = 1;
	}
		
	/**
	 * Routes a touch to the first layer that owns input: the tutorial message, then the tutorial
	 * steps, then the alert dialog, and last normal play. Actions fire on ACTION_UP; down and move
	 * only change focus.
	 */
	public void touchEvent(MotionEvent event) {
		touchX = (int) (event.getX() / QJSGActivity.sx);
		touchY = (int) (event.getY() / QJSGActivity.sy);
		// While a tutorial message is open, touches act only on its buttons, with the same effects
		// as keyMsg1().
		if (msg1.isShow()){
			if (event.getAction() == MotionEvent.ACTION_UP){				
				if(msg1.getMsgType() == 1){					
					if(isOne()){	
						if (msg1.getMsgEvent() == 0) {
							msg1.closeMsg();
							return;
						}else if (msg1.getMsgEvent() == 1) {
							changeTeachState(2);
							return;
						} else if (msg1.getMsgEvent() == 2) {
							msg1.closeMsg();
						} else if (msg1.getMsgEvent() == 3) {
							DataManagement.FIRST[0] = 0;
							mc.saveData();
							DataManagement.isTeach = false;
							msg1.closeMsg();
						} else if (msg1.getMsgEvent() == 4) {
							msg1.closeMsg();
						} else if (msg1.getMsgEvent() == 5) {
							DataManagement.FIRST[0] = 0;
							mc.saveData();
							DataManagement.isTeach = false;
							msg1.closeMsg();
						}						
					}					
				}else if(msg1.getMsgType() == 2){
					if (msg1.getMsgEvent() == 1) {
						// isYes() records command 0 as a side effect before getCmdID() is read, so
						// confirm and cancel are told apart by which button was hit.
						if(isYes()&& msg1.getCmdID() == 0){
							if (DataManagement.PROPNUM[loop_row + 5] > 0) {
								refresh(loop_row, false);
								weizhi();
								changeTeachState(5);
							} else {
								if (DataManagement.YUANBAO[0] >= priceWine[loop_row]) {
									DataManagement.YUANBAO[0] -= priceWine[loop_row];
									refresh(loop_row, true);
									weizhi();
									if (msg1.isShow()) {
										changeTeachState(5);
									}
									mc.saveData();
								} else {
									// 弹框 充值
									msg1.setMsg("当前元宝不足，是否充值？", (byte) 2,
											(byte) 2);
									msg1.showMsg();
								}
							}						
						} else{
							if(isNoTouched()&& msg1.getCmdID() == 1){
								changeTeachState(4);
							}
						}
					} else if (msg1.getMsgEvent() == 2) {
						if(isYes() && msg1.getCmdID() == 0){
							MainCanvas.needState = MainCanvas.SCREEN_CHARGE;
							msg1.closeMsg();
						}
						else{
							if(isNoTouched()&& msg1.getCmdID() == 1){
								changeTeachState(3);
							}
						}
					}	
				}									
			}
		}else if(DataManagement.isTeach){
			// In tutorial steps 2 and 5, pressing the expected recruit button moves focus to its
			// card. This lets the release handler below compute sel_HeroID from loop_col.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (teachState == 2) {
					if (isOneHd() && !isRecruit[0]) {
						loop_col = 1;
						loop_row = 0;
					}
				}
				if (teachState == 5) {
					if (isTowHdTouched() && !isRecruit[1]) {
						loop_col = 2;
						loop_row = 0;
					}
				}
			}
			// Only the button the current step expects is acted on; every other touch is ignored
			// while the tutorial runs.
			if (event.getAction() == MotionEvent.ACTION_UP){					
				if(teachState == 0){						
					if(isGaoTouched()){										
						refresh(loop_row, false);
						weizhi();
						changeTeachState(1);
						mc.sound.start(0,0);
					}
				}else if(teachState == 2){							
					if(isOneHd()){
						sel_HeroID = loop_col - 1;
						recruitHero(sel_HeroID);
						changeTeachState(5);
						mc.sound.start(0,0);
					}
				}else if(teachState == 5){							
					if(isTowHdTouched()){
						sel_HeroID = loop_col - 1;
						recruitHero(sel_HeroID);
						changeTeachState(6);
						mc.sound.start(0,0);
					}
				}
			}						
		}else if (msg.isAlertMessage()) {
			// isYes() or isNoTouched() stores the choice in msg, so getLoop() reads 0 for confirm
			// and 1 for cancel. A touch outside both buttons leaves the alert open.
			if(event.getAction() == MotionEvent.ACTION_UP){
				if(isYes()||isNoTouched())
				{
					// For a merge, the hero on the card remembered in tempLoop_col is placed into
					// mc.hd and mc.isPub is set before the screen switches.
					if (msg.getEvent() == 1) {
						if (msg.getLoop() == 0) {
							mc.isPub = true;
							if(tempLoop_col == 1){
								mc.hd = hero[0];			
							}else if(tempLoop_col == 2)
							{
								mc.hd = hero[1];	
							}							
							MainCanvas.needState = MainCanvas.SCREEN_WUJIANGYING;
						}
						msg.setAlertMessage(false);

					} else if (msg.getEvent() == 2) {
						if (msg.getLoop() == 0) {
							MainCanvas.needState = MainCanvas.SCREEN_WUJIANGYING;							
						}
						msg.setAlertMessage(false);
					} else if (msg.getEvent() == 3) {
						// For a confirmed wine, a bottle from stock is used if there is one;
						// otherwise priceWine[loop_row] yuanbao is paid. If the yuanbao is short,
						// this alert becomes the charge prompt (event 4).
						if (msg.getLoop() == 0) {
							msg.setAlertMessage(false);
							if (DataManagement.PROPNUM[loop_row + 5] > 0) {
								refresh(loop_row, false);
								weizhi();
							} else {
								if (DataManagement.YUANBAO[0] >= priceWine[loop_row]) {
									DataManagement.YUANBAO[0] -= priceWine[loop_row];
									refresh(loop_row, true);
									weizhi();
									if (msg1.isShow()) {
										changeTeachState(5);
									}
									mc.saveData();
								} else {
									// 弹框 充值
									msg.setStr(tip[2]);
									msg.setEvent((byte) 4);
									msg.setAlertMessage(true);
								}
							}
						} else { // 取消					
							msg.setAlertMessage(false);								
						}
					} else if (msg.getEvent() == 4) {
						if(msg.getLoop() == 0){
							MainCanvas.needState = MainCanvas.SCREEN_CHARGE;
						}
						msg.setAlertMessage(false);													
					}else if(msg.getEvent() == 5)
					{
						// Event 5 follows the purchase made in the constructor; closing it moves
						// focus to the stronger card.
						weizhi();
						msg.setAlertMessage(false);
					}else {			
						msg.setAlertMessage(false);
					}
				}
			}					
		}else{
			// Press or drag moves focus to the button under the finger. Card buttons take focus
			// only when their card is shown and still unrecruited.
			if(event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN)
			{
				if(isGaoTouched()){
					loop_col = 0;
					loop_row = 0;
				}else if(isDuTouched()){
					loop_col = 0;
					loop_row = 1;
				}else if(isBack()){
					loop_col = 0;
					loop_row = 2;
				}else{
					if(isOneHd()){
						if(!isRecruit[0] && isShowHero)
						{
							loop_col = 1;
							loop_row = 0;		
						}
					}else if(isTowHdTouched()){
						if(!isRecruit[1] && isShowHero)
						{
							loop_col = 2;
							loop_row = 0;							
						}
					}			
				}			
			}		
			// On release in the wine column, a wine button opens the use-or-buy alert, and its
			// text depends on whether that wine is in stock. The return button saves and leaves.
			if(loop_col == 0)
			{						
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					if(isGaoTouched()||isDuTouched()){
						if (loop_row == 0) {
							if (DataManagement.PROPNUM[5] > 0) {
								msg.setStr(tip[1]);
							} else {
								msg.setStr("道具不足，是否花"
										+ priceWine[0]
										+ "元宝购买并直接使用？");
							}
						} else if (loop_row == 1) {
							if (DataManagement.PROPNUM[6] > 0) {
								msg.setStr(tip[1]);
							} else {
								msg.setStr("道具不足，是否花" + priceWine[1] + "元宝购买并直接使用？");
							}
						}
						msg.setType((byte) 2);					
						msg.setEvent((byte) 3);
						msg.setAlertMessage(true);					
						mc.sound.start(0, 0);
					}
					if(isBack()){							
						pressBack();
						mc.sound.start(0, 0);
					}						
				}
			}
			else {							
				if(event.getAction() == MotionEvent.ACTION_UP)
				{						
					// On release over a recruit button, an owned duplicate opens the merge alert
					// and resets focus to column 0; otherwise the card is recruited directly.
					if(isOneHd()||isTowHdTouched()){
						if (isEqual()) {
							msg.setType((byte) 2);
							msg.setStr("已拥有同名武将" + hero[loop_col-1].getName()+"，是否进行融合？（融合可以提高武将品质或属性）");
							tempLoop_col = loop_col;
							msg.setEvent((byte) 1);
							msg.setAlertMessage(true);
							loop_row = 0;
							loop_col = 0;									
						}
						else{
							sel_HeroID = loop_col - 1;
							recruitHero(sel_HeroID);
						}	
						mc.sound.start(0, 0);
					}								
				}
			}				
		}
	}

	long blinkTime;

	/**
	 * Focuses the card whose hero has the larger Agi + Str + Vit when both are unrecruited, or the
	 * only unrecruited one. For example, sums 30 and 45 give column 2. When the sums are equal, it
	 * falls through to the first unrecruited card. If both are recruited, focus is left unchanged.
	 */
	public void weizhi() {
		if (!isShowHero)
			return;
		if (hero[0].getAgi() + hero[0].getStr() + hero[0].getVit() > hero[1]
				.getAgi()
				+ hero[1].getStr() + hero[1].getVit()
				&& !isRecruit[1]&& !isRecruit[0]) {
			loop_col = 1;
		}else if (hero[0].getAgi() + hero[0].getStr() + hero[0].getVit() < hero[1]
				.getAgi()
				+ hero[1].getStr() + hero[1].getVit()
				&& !isRecruit[1] && !isRecruit[0]) {
			loop_col = 2;
		} else if (!isRecruit[0]) {
			loop_col = 1;
		} else if (!isRecruit[1]) {
			loop_col = 2;
		}
	}

	/**
	 * Called each frame. It blinks the alert's buttons and bounces shanloop: it rises to 6, then
	 * falls to -1, then rises again, so the pointer moves about 7 px back and forth.
	 */
	public void run() {
		msg.blinkButton();
		switch (shanState) {
		case 0:
			shanloop++;
			if (shanloop > 5) {
				shanState = 1;
			}
			break;
		case 1:
			shanloop--;
			if (shanloop < 0) {
				shanState = 0;
			}
			break;	
		}
	}

	/**
	 * Starts the tutorial when it is active. Entering from the charge screen resumes at the step-3
	 * offer; any other entry starts at step 0.
	 */
	public void teachInit() {
		if (DataManagement.isTeach) {
			if (jtDc == null)
				jtDc = BitmapFactory.decodeStream(ResManager
						.openFileStream("/common/shou1.png"));
			if (MainCanvas.fromWhere == MainCanvas.SCREEN_CHARGE) {// 商城获得元宝后进入酒馆
				changeTeachState(3);
			} else {
				changeTeachState(0);
			}
		}

	}
	/**
	 * Key counterpart of touchEvent(), with the same order of layers: the tutorial message,
	 * tutorial steps, then normal play with the alert.
	 */
	public void keyDown(int keyCode) {
		if (msg1.isShow()) {
			keyMsg1(keyCode);
		} else if (DataManagement.isTeach) {
			// In tutorial mode, the centre key acts on the current step as touching the expected
			// button would.
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				if (teachState == 0) {
					refresh(loop_row, false);
					weizhi();
					changeTeachState(1);
				} else if (teachState == 2) {
					// Unlike the touch path, recruiting the first hero by key moves to step 3
					// rather than step 5.
					sel_HeroID = loop_col-1;
					recruitHero(sel_HeroID);
					changeTeachState(3);
				}else if(teachState == 5){
					sel_HeroID = loop_col-1;
					recruitHero(sel_HeroID);
					changeTeachState(6);
				}
			}
		} else {
			// In normal play, back closes an open alert or else saves and leaves. The direction
			// keys move focus only while no alert is open; otherwise left and right go to the
			// alert.
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (msg.isAlertMessage()) {
					msg.keyDown(keyCode);
				} else {
					mc.saveData();
					MainCanvas.needState = MainCanvas.SCREEN_SCENE;
				}
				break;
			// Up and down wrap within the 3 rows of the current column, so in column 0 they cycle
			// through first wine, second wine and return.
			case KeyEvent.KEYCODE_DPAD_UP:
				if (!msg.isAlertMessage()) {
					loop_row--;
					loop_row = loop_row < 0 ? loop[loop_col].length - 1
							: loop_row;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (!msg.isAlertMessage()) {
					loop_row++;
					loop_row = loop_row > loop[loop_col].length - 1 ? 0
							: loop_row;
				}
				break;
			// Left wraps from column 0 to 2 and skips recruited cards. For example, from column 0
			// with card 2 recruited, focus goes to 1; if card 1 is also recruited, it goes back to
			// 0.
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (!msg.isAlertMessage()) {
					if (isShowHero) {

						loop_col--;
						loop_row = 0;
						loop_col = loop_col < 0 ? loop.length - 1 : loop_col;
						if (loop_col == 2 && isRecruit[1]) {
							loop_col = 1;
						}
						if (loop_col == 1 && isRecruit[0]) {
							loop_col = 0;
						}

					}

				} else {
					msg.keyDown(keyCode);
				}
				break;
			// Right wraps from column 2 to 0 and skips recruited cards: from 0 it goes to 1, or to
			// 2 if card 1 is recruited, or back to 0 if card 2 is recruited as well.
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (!msg.isAlertMessage()) {
					if (isShowHero) {
						loop_col++;
						loop_row = 0;
						loop_col = loop_col > loop.length - 1 ? 0 : loop_col;
						if (loop_col == 1 && isRecruit[0]) {
							loop_col = 2;
						}
						if (loop_col == 2 && isRecruit[1]) {
							loop_col = 0;
						}

					}
				} else {
					msg.keyDown(keyCode);
				}
				break;
			// Alerts are resolved only when focus is in column 0. Every path that opens an alert
			// either starts there or resets focus there first (merge, roster full, constructor
			// purchase).
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// Row 2 of column 0 is the return button, which leaves before any alert check.
				if (loop_col == 0) {
					if (loop_row == 2) {
						pressBack();
					} else {
						// While an alert is open, centre confirms it with the option selected in
						// msg, using the same event handling as the touch path.
						if (msg.isAlertMessage()) {
							if (msg.getEvent() == 1) {
								if (msg.getLoop() == 0) {
									mc.isPub = true;
									if(tempLoop_col == 1){
										mc.hd = hero[0];			
									}else if(tempLoop_col == 2)
									{
										mc.hd = hero[1];	
									}									
									MainCanvas.needState = MainCanvas.SCREEN_WUJIANGYING;
								}
								msg.setAlertMessage(false);
							} else if (msg.getEvent() == 2) {
								if (msg.getLoop() == 0) {
									MainCanvas.needState = MainCanvas.SCREEN_WUJIANGYING;
								}
								msg.setAlertMessage(false);
							} else if (msg.getEvent() == 3) {
								if (msg.getLoop() == 0) {
									msg.setAlertMessage(false);
									if (DataManagement.PROPNUM[loop_row + 5] > 0) {
										refresh(loop_row, false);
										weizhi();
									} else {
										if (DataManagement.YUANBAO[0] >= priceWine[loop_row]) {
											DataManagement.YUANBAO[0] -= priceWine[loop_row];
											refresh(loop_row, true);
											weizhi();
											if (msg1.isShow()) {
												changeTeachState(5);
											}
											mc.saveData();
										} else {
											// 弹框 充值
											msg.setStr(tip[2]);
											msg.setEvent((byte) 4);
											msg.setAlertMessage(true);
										}
									}
								} else { // 取消					
									msg.setAlertMessage(false);								
								}
							} else if (msg.getEvent() == 4) {
								if(msg.getLoop() == 0){
									MainCanvas.needState = MainCanvas.SCREEN_CHARGE;
								}
								msg.setAlertMessage(false);													
							}else if(msg.getEvent() == 5)
							{
								weizhi();
								msg.setAlertMessage(false);
							} else {
								msg.setAlertMessage(false);
							}
						} else {
							if (loop_row == 0) {
								if (DataManagement.PROPNUM[5] > 0) {
									msg.setStr(tip[1]);
								} else {
									msg.setStr("道具不足，是否花"
											+ priceWine[0]
											+ "元宝购买并直接使用？");
								}
							} else if (loop_row == 1) {
								if (DataManagement.PROPNUM[6] > 0) {
									msg.setStr(tip[1]);
								} else {
									msg.setStr("道具不足，是否花" + priceWine[1]
											+ "元宝购买并直接使用？");
								}
							}
							msg.setType((byte) 2);
							msg.setEvent((byte) 3);
							msg.setAlertMessage(true);

						}
					}
				} else {
					// With a card focused, an owned duplicate opens the merge prompt and remembers
					// the card in tempLoop_col before focus resets; otherwise the card is
					// recruited directly.
					if (isEqual()) {
						msg.setType((byte) 2);
						msg.setStr("已拥有同名武将" + hero[loop_col-1].getName()+"，是否进行融合？（融合可以提高武将品质或属性）");
						tempLoop_col = loop_col;
						msg.setEvent((byte) 1);
						msg.setAlertMessage(true);
						loop_row = 0;
						loop_col = 0;
												
					}
					else{
						sel_HeroID = loop_col - 1;
						recruitHero(sel_HeroID);
					}
				}
				break;
			}
		}
	}
}
