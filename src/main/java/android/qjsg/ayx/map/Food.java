/*
 * Runs the player's side of the battle HUD. Food regenerates over time and is spent to send
 * soldiers of four types and to fire the hero's skill, while crystals pay for a full heal and a
 * temporary boost. It also draws the slot icons, cooldown masks, counts, hero HP bar, tips, goal
 * text and minimap. The owner calls run() and draw() each frame and forwards keyDown() and
 * touchEvent(); run() updates food, cooldown masks, tips and minimap widths before draw() paints
 * them. State is shared through static fields on GameUI and DataManagement and through the public
 * static encRate and dc_enc here, and free() releases bitmaps and timers and resets the per-battle
 * flags and counters.
 */
package android.qjsg.ayx.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.ayx.character.AI;
import android.qjsg.ayx.character.Hero;
import android.qjsg.ayx.character.Soldier;
import android.qjsg.ayx.data.StageData;
import android.qjsg.ayx.game.GameUI;
import android.qjsg.ayx.game.MainGame;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.main.QJSGActivity;
import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.scene.DCharacter;
import android.qjsg.ayx.scene.ResManager;
import android.qjsg.ayx.skill.Skill;
import android.qjsg.ayx.skill.SkillFather;
import android.qjsg.ayx.time.Timer;
import android.qjsg.ayx.time.TimerFactory;
import android.qjsg.ayx.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Food {
	/**
	 * Set to 2 when the boost skill starts and back to 1 when timer[7] is ready again or on
	 * free(); being static, it outlives this object, so free() must reset it or a new battle would
	 * inherit a running boost.
	 */
	public static int encRate = 1;
	/**
	 * Boost animation, created when a boost starts and released in updateCD when it ends; static
	 * like encRate, so free() clears it as well.
	 */
	public static DCharacter dc_enc;

	Skill skill, skill_enemy;
	DCharacter dc_kuang, dc_hero, dc_texiao1, dc_texiao2;
	Timer timer_say, timer_addFood;
	Hero h1;

	public int useCount1;// 收费技能1使用次数
	public int useCount2;// 收费技能2使用次数

	/**
	 * Floating heal numbers (Damage objects) spawned by the heal skill; runAddHp advances them and
	 * draw paints them until each reports isOver.
	 */
	Vector v_addHP;
	/**
	 * Vertical clip offsets for the cooldown overlays, indexed like timer: 0-3 the soldier slots,
	 * 4-6 the pay-skill slots; written in updateCD, read by the icon draw methods.
	 */
	int[] offY;
	/**
	 * Food costs indexed like timer: 0-3 the four soldier types, 4 the hero skill in pay slot 0;
	 * the cost numbers drawn on the icons (40, 50, 80) are written out separately and match these.
	 */
	private int[] needFood = { 40, 40, 40, 50, 80 };
	Timer[] timer;// 0-3：步兵枪兵骑兵弓兵的cd，4-6：收费技能cd，7：鼓舞持续时间，8：敌方武将技能cd
	Random r;

	Bitmap[][] img_Soldier, img_paySkill;// 兵图标, 收费技能
	Bitmap img_num, img_hpback, img_hp;
	private Bitmap img_xiegang;
	Bitmap img_food, img_crystal, img_x;
	private Bitmap img_food2;
	Bitmap img_star_player, img_star_enemy;
	String[] res_SoldierIcon = { "bu", "qiang", "qi", "gong" };
	String[] sayWord;
	/**
	 * curFood stays within 0..maxFood, because spending checks the balance first and regeneration
	 * clamps at maxFood.
	 */
	private int curFood, maxFood;
	/**
	 * Minimap geometry: w_all is the world span mapped onto the 900-pixel strip, while w_blue and
	 * w_red are the lengths of the own and enemy front lines in strip pixels.
	 */
	private int w_all, w_blue, w_red;
	private int offX;

	private int touchX, touchY;
	MainGame mg;
	private int digits_Cry;
	private int loop;// 兵选择光标位置
	private int loop_say = -1;// 当前提示词
	public boolean isSayTip1, isShowStar1;
	public boolean isSayTip2, isShowStar2;

	Timer timer_tip1, timer_tip2;// 出兵提示、技能无法释放提示的Timer
	String tip1, tip2;

	Soldier s;

	public Food(MainGame mg, Hero h1) {
		this.mg = mg;
		this.h1 = h1;

		// h1 is assigned first because initSayWord reads the hero's own line and init picks the
		// portrait animation by the hero id.
		initSayWord();
		init();

		offY = new int[7];
		timer = new Timer[9];
		r = new Random();
		v_addHP = new Vector();

		for (int i = 0; i < timer.length; i++)
			timer[i] = TimerFactory.createTimer();

		timer_say = TimerFactory.createTimer();
		timer_addFood = new Timer();
		timer_tip1 = TimerFactory.createTimer();
		timer_tip2 = TimerFactory.createTimer();

		// Example: upgrade level 3 in tsflevel[0] gives maxFood = 100 + 30 = 130, and the battle
		// starts with full food.
		maxFood = 100 + DataManagement.tsflevel[0] * 10;
		curFood = maxFood;
		offX = 250;
		// World span from x = 100 up to AI.initX + 1280; getThumbsnailW recomputes it each frame.
		w_all = AI.initX + 1280 - 100;
	}

	// 回复粮草
	private void addFood() {
		// Regeneration pauses while an alert message is up or a skill animation runs.
		if (GameUI.msg.isAlertMessage() || SkillFather.isRun)
			return;

		if (curFood < maxFood && timer_addFood.isCD) {
			// Integer division means the gain only rises every ten levels: levels 0 to 9 give 1
			// per tick, level 10 gives (20 + 20) / 20 = 2. The timer restarts only after a gain,
			// so the 0.25 interval counts from the last gain.
			curFood += (20 + DataManagement.tsflevel[1] * 2) / 20;
			curFood = curFood > maxFood ? maxFood : curFood;
			timer_addFood.start(0.25f);
		}

		timer_addFood.run();
	}

	/** 切换提示词 */
	private void changeSayWord() {
		// Every 10 units the rotating tip advances through sayWord 0-3; loop_say starts at -1, so
		// no tip shows before the first rotation. After an alert tip (4 or 5), the next rotation
		// wraps back to 0.
		if (timer_say.isCD) {// 轮流显示提示词
			loop_say++;
			loop_say = loop_say > 3 ? 0 : loop_say;
			timer_say.start(10);
		}

		// One-shot alert: the first time hero HP drops below a fifth of max (e.g. under 40 of
		// 200), tip 4 shows and a star effect appears that paySkill(1) removes. isSayTip1 stays
		// true until free(), so the alert never repeats within a battle.
		if (!isSayTip1 && h1.hd.hp < h1.hd.maxHp / 5) {
			isSayTip1 = true;
			isShowStar1 = true;
			loop_say = 4;
			timer_say.start(10);
			dc_texiao1 = new DCharacter(ResManager.getDAnimat("/texiao.role", 1));
		}
		// Same for an attack on the own base, with tip 5 and a star that paySkill(2) removes; if
		// both alerts trigger in one frame, tip 5 is the one shown.
		if (!isSayTip2 && DataManagement.isAttackOwnBase) {
			isSayTip2 = true;
			isShowStar2 = true;
			loop_say = 5;
			timer_say.start(10);
			dc_texiao2 = new DCharacter(ResManager.getDAnimat("/texiao.role", 1));
		}
	}

	// 检测是否有敌人
	private boolean checkExistEnemy() {
		// A unit counts as on screen when its world x plus the camera offset Hero.offX is left of
		// the 1280-pixel screen edge; the enemy hero is checked first, then each enemy soldier.
		if (GameUI.hero_enemy != null && GameUI.hero_enemy.hd.x + Hero.offX < 1280) {
			return true;
		} else {
			for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++)
				if (((Soldier) GameUI.vs_enemy_soldier.elementAt(i)).sd.x + Hero.offX < 1280)
					return true;

			return false;
		}
	}

	/** 水晶数量 */
	private void drawCrystalCount(Graphics g) {
		// Crystal icon, multiply sign and the count from PROPNUM[0] are laid out left to right
		// from x = 980.
		Tools.drawImage(g, img_crystal, 980, 15, 0);
		Tools.drawImage(g, img_x, 980 + img_crystal.getWidth() + 5, 30,
				0);
		Tools.drawNumber(g, DataManagement.PROPNUM[0] + "", img_num,
				"0123456789", 980 + img_crystal.getWidth() + 5
						+ img_x.getWidth() + 5, 30, 0, 0);
	}

	private void drawFood(Graphics g) {
		Tools.drawImage(g, img_food, 57, 575, 0);
		// Numbers come from the digit strip img_num, where "0123456789" gives the glyph order used
		// to pick each digit.
		Tools.drawNumber(g, curFood + "", img_num, "0123456789", 10, 670,
				0, 0);

		Tools.drawImage(g, img_xiegang, 85, 668, 0);
		Tools.drawNumber(g, maxFood + "", img_num, "0123456789", 100,
				670, 0, 0);

		drawCrystalCount(g);
	}

	private void drawHeroIcon(Graphics g) {
		dc_hero.paint(g, 70, 120);
		Tools.drawNumber(g, h1.hd.hp + "", img_num, "0123456789", 560,
				25, 0, 1);
		Tools.drawImage(g, img_xiegang, 600, 20, 0);
		Tools.drawNumber(g, h1.hd.maxHp + "", img_num, "0123456789", 620,
				25, 0, 0);

		// loop_say is -1 until the first rotation; this guard keeps the index inside sayWord.
		if (loop_say >= 0)
			Tools.drawString(g, sayWord[loop_say], 130, 75, 185, 40, 0xffffff,
					24, 3, 0, 0);

		Tools.drawImage(g, img_hpback, 140, 30, 0);

		// The clip is shifted left by the missing HP width so only the left hp/maxHp part of the
		// bar shows. For example, a 200-pixel bar at 50/100 HP gives clip x = 140 - 100 = 40,
		// revealing pixels 140 to 240.
		g.setClip(
				140 - (img_hpback.getWidth() - img_hpback.getWidth() * h1.hd.hp
						/ h1.hd.maxHp), 30, img_hpback.getWidth(),
				img_hpback.getHeight());
		Tools.drawImage(g, img_hp, 140, 30, 0);
		// Resets the clip to the full 1280x720 design screen so later drawing is not cut off.
		g.setClip(0, 0, 1280, 720);

		drawPaySkill(g);
	}

	/** 绘制游戏目标 */
	private void drawPassGoal(Graphics g) {
		// GAME_EXIST mode aims at the enemy hero, then at 30 kills once it is gone. Otherwise
		// LEVEL_Difficulty decides: 0 is the stage's kill count, 1 the enemy hero and then the
		// kill count, and anything else destroying the enemy camp. Nothing is shown once the game
		// is won or over.
		if (MainCanvas.GAME_TYPE == MainCanvas.GAME_EXIST) {
			if (!DataManagement.isGameWin && !DataManagement.isGameOver)
				if (GameUI.hero_enemy != null)
					Tools.drawString(g, "目标：击败敌方武将", 750, 75,
							0, 24, 0xffffff);
				else
					Tools.drawString(g, "目标：击杀敌方士兵"
							+ DataManagement.killed_SoldierCount + "/30", 750,
							75, 0, 24, 0xffffff);
		} else {
			if (!DataManagement.isGameWin && !DataManagement.isGameOver)
				if (DataManagement.LEVEL_Difficulty == 0)
					Tools.drawString(g, "目标：击杀敌方士兵"
							+ DataManagement.killed_SoldierCount + "/"
							+ StageData.needToKilledSoldierCount[DataManagement.LEVEL],
							750, 75, 0, 24, 0xffffff);
				else if (DataManagement.LEVEL_Difficulty == 1) {
					if (GameUI.hero_enemy != null)
						Tools.drawString(g, "目标：击败敌方武将", 750, 75,
								0, 24, 0xffffff);
					else
						Tools.drawString(g, "目标：击杀敌方士兵"
								+ DataManagement.killed_SoldierCount
								+ "/"
								+ StageData.needToKilledSoldierCount[DataManagement.LEVEL],
								750, 75, 0, 24,
								0xffffff);
				} else
					Tools.drawString(g, "目标：摧毁敌营", 750, 75, 0, 24, 0xffffff);
		}
	}

	/** 收费技能 */
	private void drawPaySkill(Graphics g) {
		// Three slots spaced icon width + 13 apart from x = 865; the overlay clip reads offY[i +
		// 4] because the pay skills use timers 4-6.
		for (int i = 0; i < img_paySkill.length; i++) {
			Tools.drawImage(g, img_paySkill[i][0],
					(img_paySkill[i][0].getWidth() + 13) * i + 865, 600,
					0);// 收费技能外框

			g.setClip((img_paySkill[i][0].getWidth() + 13) * i + 865, 600
					- offY[i + 4], img_paySkill[i][0].getWidth(),
					img_paySkill[i][0].getHeight());
			Tools.drawImage(g, img_paySkill[i][1],
					(img_paySkill[i][0].getWidth() + 13) * i + 865, 600,
					0);// 收费技能cd区域
			g.setClip(0, 0, 1280, 720);

			// Slot 0 shows the 80-food cost of needFood[4]; slots 1 and 2 show one crystal each,
			// matching the single PROPNUM[0] decrement in paySkill.
			if (i == 0) {
				Tools.drawImage(g, img_food2, (img_paySkill[i][0].getWidth() + 13)
						* i + 865, 600 + img_food.getHeight() - 10,
						0);// 粮草图标
				Tools.drawNumber(g, "80", img_num, "0123456789",
						(img_paySkill[i][0].getWidth() + 13) * i + 865 + img_food2.getWidth() + 3,
						600 + img_food.getHeight(), 0, 0);
			} else if (i == 1) {
				Tools.drawImage(g, img_crystal, (img_paySkill[i][0].getWidth() + 13)
						* i + 865, 600 + img_food.getHeight() - 10,
						0);// 水晶图标

				Tools.drawImage(g, img_x, (img_paySkill[i][0].getWidth() + 13)
						* i + 865 + img_crystal.getWidth() + 3, 600 + img_food.getHeight()
						+ (img_num.getHeight() - img_x.getHeight()) / 2, 0);// 乘号

				Tools.drawNumber(g, "1", img_num, "0123456789",
						(img_paySkill[i][0].getWidth() + 13) * i + 865 + img_crystal.getWidth() + 3 + img_x.getWidth() + 3,
						600 + img_food.getHeight(), 0, 0);
			} else if (i == 2) {
				Tools.drawImage(g, img_crystal, (img_paySkill[i][0].getWidth() + 13)
						* i + 865, 600 + img_food.getHeight() - 10,
						0);// 水晶图标

				Tools.drawImage(g, img_x, (img_paySkill[i][0].getWidth() + 13)
						* i + 865 + img_crystal.getWidth() + 3, 600 + img_food.getHeight()
						+ (img_num.getHeight() - img_x.getHeight()) / 2, 0);// 乘号

				Tools.drawNumber(g, "1", img_num, "0123456789",
						(img_paySkill[i][0].getWidth() + 13) * i + 865 + img_crystal.getWidth() + 3 + img_x.getWidth() + 3,
						600 + img_food.getHeight(), 0, 0);
			}

			g.setClip(0, 0, 1280, 720);

			// dc_texiao1 and dc_texiao2 exist exactly while isShowStar1 and isShowStar2 are true,
			// since changeSayWord sets both together and paySkill and free clear both together.
			if (isShowStar1)
				dc_texiao1.paint(g, 1040, 660 + img_paySkill[i][0].getHeight() / 2);

			if (isShowStar2)
				dc_texiao2.paint(g, 1160, 660 + img_paySkill[i][0].getHeight() / 2);
		}
	}

	private void drawSoldierIcon(Graphics g) {
		// Four slots spaced icon width + 10 apart from x = 210; offY[i] clips the cooldown overlay
		// the same way as for the pay skills.
		for (int i = 0; i < img_Soldier.length; i++) {
			Tools.drawImage(g, img_Soldier[i][0],
					(img_Soldier[0][0].getWidth() + 10) * i + 210, 600,
					0);// 兵外框
			g.setClip((img_Soldier[0][0].getWidth() + 10) * i + 210, 600
					- offY[i], img_Soldier[i][0].getWidth(),
					img_Soldier[i][0].getHeight());
			Tools.drawImage(g, img_Soldier[i][1],
					(img_Soldier[0][0].getWidth() + 10) * i + 210, 600,
					0);// 兵cd区域
			g.setClip(0, 0, 1280, 720);

			// Type 3 costs 50 food and the others 40, as in needFood.
			if (i == 3)
				Tools.drawNumber(g, "50", img_num, "0123456789",
						(img_Soldier[0][0].getWidth() + 10) * i + 260, 685,
						0, 0);
			else
				Tools.drawNumber(g, "40", img_num, "0123456789",
						(img_Soldier[0][0].getWidth() + 10) * i + 260, 685,
						0, 0);
		}

		// The selection frame follows loop and is painted half its image size in from the slot's
		// top-left corner.
		dc_kuang.paint(g, (img_Soldier[0][0].getWidth() + 10) * loop + 207
				+ dc_kuang.images[0].getWidth() / 2, 600
				+ dc_kuang.images[0].getHeight() / 2);
	}

	/** 小地图 */
	private void drawThumbnail(Graphics g) {
		// Bases are squares at the strip ends, own blue at 200 and enemy red at 1100; the lines
		// beneath show how far each side reaches.
		if (GameUI.base_own != null)
			Tools.fillRect(g, 200, 560, 30, 30, 0x0000ff);
		Tools.fillRect(g, 200, 590, w_blue, 2, 0x0000ff);
		if (GameUI.base_enemy != null)
			Tools.fillRect(g, 1100, 560, 30, 30, 0xff0000);
		Tools.fillRect(g, 1100 - w_red, 590, w_red, 2, 0xff0000);

		// 敌方士兵红点
		g.setColor(0xff0000);
		// World x maps to the strip as 200 + (x - 100) * 900 / w_all; with w_all = 1800, a soldier
		// at x = 1000 is drawn at 200 + 900 * 900 / 1800 = 650.
		for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {
			s = (Soldier) GameUI.vs_enemy_soldier.elementAt(i);
			if (!s.sd.isDead())
				g.fillArc(
						200 + (s.sd.x - 100) * 900 / w_all, 570,
						15, 15, 0, 360);
		}

		// 己方士兵蓝点
		g.setColor(0x0000ff);
		for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {
			s = (Soldier) GameUI.vs_own_soldier.elementAt(i);
			if (!s.sd.isDead())
				g.fillArc(
						200 + (s.sd.x - 100) * 900 / w_all, 570,
						15, 15, 0, 360);
		}

		// Hero markers use the same mapping, centred horizontally on the position and raised above
		// the dots.
		if (GameUI.hero_own != null && !GameUI.hero_own.hd.isDead())
			Tools.drawImage(
					g,
					img_star_player,
					200 - img_star_player.getWidth() / 2 + (GameUI.hero_own.hd.x - 100)
							* 900 / w_all,
					580 - img_star_player.getHeight() * 3 / 4,
					0);
		if (GameUI.hero_enemy != null && !GameUI.hero_enemy.hd.isDead())
			Tools.drawImage(
					g,
					img_star_enemy,
					200 - img_star_enemy.getWidth() / 2 + (GameUI.hero_enemy.hd.x - 100)
							* 900 / w_all,
					580 - img_star_enemy.getHeight() * 3 / 4,
					0);

	}

	/** 水晶数量的位数 */
	private void getCrystalDigits() {
		// Counts the decimal digits of the crystal count, capped at 4: 7 gives 1, 45 gives 2, 999
		// gives 3, and 1000 or more gives 4.
		if (DataManagement.PROPNUM[0] < 1e3) {
			if (DataManagement.PROPNUM[0] < 1e2) {
				if (DataManagement.PROPNUM[0] < 1e1)
					digits_Cry = 1;
				else
					digits_Cry = 2;
			} else
				digits_Cry = 3;
		} else
			digits_Cry = 4;
	}

	/** 获取小地图长度 */
	private void getThumbsnailW() {
		// w_blue becomes the farthest reach of any living own unit (x + attack range + collision
		// width), converted to strip pixels.
		w_all = AI.initX + 1280 - 100;
		w_blue = 0;

		if (GameUI.hero_own != null && !GameUI.hero_own.hd.isDead()
				&& w_blue < GameUI.hero_own.hd.x + GameUI.hero_own.hd.range
				+ GameUI.hero_own.character.getColW())
			w_blue = GameUI.hero_own.hd.x + GameUI.hero_own.hd.range
					+ GameUI.hero_own.character.getColW();
		for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {
			s = (Soldier) GameUI.vs_own_soldier.elementAt(i);
			if (!s.sd.isDead()
					&& w_blue < s.sd.x + s.sd.range
							+ s.character.getColW())
				w_blue = s.sd.x + s.sd.range
						+ s.character.getColW();
		}
		// With w_all = 1800, a reach of 700 gives (700 - 100) * 900 / 1800 = 300 pixels of blue
		// line.
		w_blue = (w_blue - 100) * 900 / w_all;

		// w_red starts at the far world edge and drops to the leftmost living enemy's x. It is
		// measured back from the right end, so with no enemies it becomes 900 - w_all * 900 /
		// w_all = 0.
		w_red = AI.initX + 1280;
		if (GameUI.hero_enemy != null && !GameUI.hero_enemy.hd.isDead()
				&& w_red > GameUI.hero_enemy.hd.x)
			w_red = GameUI.hero_enemy.hd.x;
		for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {
			s = (Soldier) GameUI.vs_enemy_soldier.elementAt(i);
			if (!s.sd.isDead() && w_red > s.sd.x)
				w_red = s.sd.x;
		}
		w_red = 900 - (w_red - 100) * 900 / w_all;
	}

	/** 初始化提示词 */
	private void initSayWord() {
		// Six tips: 0-3 rotate in changeSayWord (3 is the hero's own line), while 4 and 5 are the
		// one-shot low-HP and base-attack alerts.
		sayWord = new String[6];
		sayWord[0] = "选择克制兵种，可提升战斗力";
		sayWord[1] = "步兵克制枪兵、枪兵克制骑兵";
		sayWord[2] = "骑兵克制弓兵、弓兵克制步兵";
		sayWord[3] = h1.hd.getSayWord();
		sayWord[4] = "生命值过低，主公快给弟兄们回血！";
		sayWord[5] = "营寨受到攻击！主公快给弟兄们鼓舞士气！";
	}

	// 是否可使用技能
	private boolean isCanUseSkill(Hero h1) {
		// Skills of the listed hero ids need an enemy on screen, id 1 refuses at full HP, and any
		// other id is allowed. On refusal tip2 holds the reason, which paySkill shows through
		// timer_tip2.
		boolean isCan = true;
		switch (h1.hd.getId()) {
		case 8:
		case 17:
		case 13:
		case 11:
		case 22:
		case 21:
		case 16:
		case 25:
		case 28:
			if (!checkExistEnemy()) {
				isCan = false;
				tip2 = "视野内没有敌人，无法释放技能！";
			}
			break;
		case 1:
			if (h1.hd.hp >= h1.hd.maxHp) {
				isCan = false;
				tip2 = "无需加血！";
			}
			break;
		}

		return isCan;
	}

	// 使用收费技能
	private void paySkill(int loop) {
		// Slot 0 is the hero skill. Every refusal plays sound 10: no hero, dead, isXuanyun or
		// frozen, cooldown running, too little food, or isCanUseSkill false. Success spends 80
		// food, starts timer[4] with the hero's skill cooldown, creates the Skill and plays sound
		// 9.
		if (loop == 0)
			if (h1 != null) {
				if (h1.hd.isDead() || h1.hd.isXuanyun() || h1.hd.isFrozen()) {
					MainCanvas.mc.sound.start(10, 0);
				} else {
					if (timer[4].isCD) {
						if (curFood - needFood[4] >= 0) {
							if (isCanUseSkill(h1)) {
								curFood -= needFood[4];
								timer[4].start(h1.hd.getSkillCD());
								skill = new Skill(mg, h1);
								MainCanvas.mc.sound.start(9, 0);
							} else {
								MainCanvas.mc.sound.start(10, 0);
								timer_tip2.start(2);
							}
						} else {
							MainCanvas.mc.sound.start(10, 0);
						}
					} else {
						MainCanvas.mc.sound.start(10, 0);
					}
				}
			} else
				MainCanvas.mc.sound.start(10, 0);
		else if (loop == 1)
			if (DataManagement.PROPNUM[0] > 0)
				if (timer[5].isCD) {
					// Slot 1 is a full heal for one crystal, at most five uses per battle.
					// useCount1 counts every attempt made while the cooldown is ready, refused
					// sixth and later ones included.
					if (useCount1 < 5) {
						// The crystal comes from the shared PROPNUM[0], and the 15-unit cooldown
						// starts before healing.
						DataManagement.PROPNUM[0]--;
						timer[5].start(15);

						if (GameUI.hero_own != null && !GameUI.hero_own.hd.isDead()) {
							// A heal number is spawned only when HP is missing, but HP is set to
							// max either way; the number shows the exact amount restored, e.g. 120
							// of 200 gives 80.
							if (GameUI.hero_own.hd.maxHp - GameUI.hero_own.hd.hp > 0)
								v_addHP.addElement(new Damage(
										GameUI.hero_own.character,
										GameUI.hero_own.getColX() - GameUI.hero_own.getColW() / 2,
										GameUI.hero_own.getColY() - 20,
										GameUI.hero_own.hd.maxHp - GameUI.hero_own.hd.hp, 0, 0, false,
										false));
							GameUI.hero_own.hd.setHp(GameUI.hero_own.hd.maxHp);
						}

						for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {
							Soldier s = (Soldier) GameUI.vs_own_soldier.elementAt(i);
							if (!s.sd.isDead()) {
								if (s.sd.maxHp - s.sd.hp > 0)
									v_addHP.addElement(new Damage(s.character,
											s.getColX() - s.getColW() / 2,
											s.getColY() - 20, s.sd.maxHp - s.sd.hp, 0, 0,
											false, false));
								s.sd.setHp(s.sd.maxHp);
							}
						}

						// The own base keeps its HP in GameUI's separate base_own_HP fields rather
						// than in unit data.
						if (GameUI.base_own != null) {
							if (GameUI.base_own_HP_MAX - GameUI.base_own_HP > 0)
								v_addHP.addElement(new Damage(GameUI.base_own,
										GameUI.base_own.getColX() + GameUI.base_own.getColW()
												/ 4, GameUI.base_own.getColY() - 20,
										GameUI.base_own_HP_MAX - GameUI.base_own_HP, 0, 0,
										false, false));
							GameUI.base_own_HP = GameUI.base_own_HP_MAX;
						}

						// Healing clears the low-HP star, but isSayTip1 stays true, so the alert
						// does not come back.
						if (isSayTip1 && isShowStar1) {
							dc_texiao1.removeAllImage();
							dc_texiao1 = null;
							isShowStar1 = false;
						}
						MainCanvas.mc.sound.start(9, 0);
					} else
						MainCanvas.mc.sound.start(10, 0);

					useCount1++;
				} else
					MainCanvas.mc.sound.start(10, 0);
			else {
				MainCanvas.mc.sound.start(10, 0);
				// With no crystals, alert type 2 offers the shop, and addFood pauses while it is
				// up.
				GameUI.msg.setType((byte) 2);
				GameUI.msg.setStr("水晶不足，是否去商城购买？");
				GameUI.msg.setAlertMessage(true);
			}
		else if (loop == 2)
			if (DataManagement.PROPNUM[0] > 0)
				if (timer[6].isCD) {
					// Slot 2 is the boost for one crystal, with the same five-use limit and
					// counting as slot 1.
					if (useCount2 < 5) {
						DataManagement.PROPNUM[0]--;
						timer[6].start(15);

						// If a boost is already running, the crystal and cooldown are still spent,
						// but the 10-unit duration is not restarted.
						if (timer[7].isCD) {
							encRate = 2;
							timer[7].start(10);

							if (isSayTip2 && isShowStar2) {
								dc_texiao2.removeAllImage();
								dc_texiao2 = null;
								isShowStar2 = false;
							}

							dc_enc = new DCharacter(ResManager.getDAnimat("/jinu.role", 1));
						}
						MainCanvas.mc.sound.start(9, 0);
					} else
						MainCanvas.mc.sound.start(10, 0);

					useCount2++;
				} else
					MainCanvas.mc.sound.start(10, 0);
			else {
				MainCanvas.mc.sound.start(10, 0);
				GameUI.msg.setType((byte) 2);
				GameUI.msg.setStr("水晶不足，是否去商城购买？");
				GameUI.msg.setAlertMessage(true);
			}
	}

	private void runAddHp() {// run函数下调用
		// Each entry advances one step; finished ones are removed and i steps back so the element
		// shifted into slot i is not skipped.
		for (int i = 0; i < v_addHP.size(); i++) {
			((Damage) v_addHP.elementAt(i)).run();

			if (((Damage) v_addHP.elementAt(i)).isOver) {
				v_addHP.removeElementAt(i);
				i--;
			}
		}
	}

	// 刷新兵的CD和收费技能的CD
	private void updateCD() {
		// One pass over all nine timers, split by index as listed at the timer field.
		for (int i = 0; i < timer.length; i++) {
			if (i < 4)// 兵的CD
			if (timer[i].isCD)
				offY[i] = img_Soldier[0][0].getHeight();
			else
				offY[i] = (int) (img_Soldier[0][0].getHeight()
						* timer[i].time / timer[i].maxTime);
			else if (i == 7) {// 鼓舞结束
				// Ends the boost once timer[7] is ready again; checking encRate == 2 means dc_enc
				// is released only once.
				if (encRate == 2 && timer[i].isCD) {
					encRate = 1;
					dc_enc.removeAllImage();
					dc_enc = null;
				}
			} else if (i == 8) {// 敌方武将释放技能开关
				// The enemy hero only tries its skill while alive, attacking, not isXuanyun or
				// frozen, and with a non-zero collision x. timer[8] restarts with its skillCD
				// whether or not the roll succeeds, so a failed roll waits a full cooldown.
				if (GameUI.hero_enemy != null && !GameUI.hero_enemy.hd.isDead()
						&& GameUI.hero_enemy.character.getColX() != 0
						&& GameUI.hero_enemy.hd.isAttacking
						&& !GameUI.hero_enemy.hd.isXuanyun()
						&& !GameUI.hero_enemy.hd.isFrozen())
					if (timer[8].isCD) {
						// rand runs 0..99, so rand < 80 fires 80% of the time; stage modes use the
						// level's enemyHeroSkillRate as a percentage in the same way.
						int rand = r.nextInt(100);
						if (MainCanvas.GAME_TYPE == MainCanvas.GAME_EXIST) {
							if (rand < 80)
								skill_enemy = new Skill(mg, GameUI.hero_enemy);
						} else {
							if (rand < StageData.enemyHeroSkillRate[DataManagement.LEVEL])
								skill_enemy = new Skill(mg, GameUI.hero_enemy);
						}

						timer[8].start(GameUI.hero_enemy.hd.skillCD);
					}
			} else// 技能CD
			if (timer[i].isCD)
				offY[i] = img_paySkill[0][0].getHeight();
			else
				offY[i] = (int) (img_paySkill[0][0].getHeight()
						* timer[i].time / timer[i].maxTime);
		}
	}

	/**
	 * The HUD is skipped while SkillFather.isBlack is set, but both skills are still drawn.
	 */
	public void draw(Graphics g) {
		if (!SkillFather.isBlack) {
			drawSoldierIcon(g);
			drawFood(g);
			drawHeroIcon(g);

			for (int i = 0; i < v_addHP.size(); i++)
				((Damage) v_addHP.elementAt(i)).drawValue(g);

			drawThumbnail(g);

			if (encRate == 2)
				Tools.drawString(g,
						"己方小兵受到鼓舞，属性得到临时加强！", 350, 540,
						0, 24, 16777215);

			drawPassGoal(g);

			// Each tip stays on screen for the 2 units after its timer starts, i.e. while that
			// timer is not ready.
			if (!timer_tip1.isCD)
				Tools.drawString(g, tip1, 530, 170, 0,
						24, 0xffffff);

			if (!timer_tip2.isCD)
				Tools.drawString(g, tip2, 530, 540, 0,
						24, 0xffffff);
		}

		if (skill != null)
			skill.draw(g);

		if (skill_enemy != null)
			skill_enemy.draw(g);
	}

	/**
	 * Releases every bitmap and animation, marks all timers free, and resets the static boost
	 * state and the per-battle flags and use counters.
	 */
	public void free() {
		if (img_Soldier != null) {
			for (int i = 0; i < img_Soldier.length; i++) {
				for (int j = 0; j < img_Soldier[i].length; j++) {
					if (img_Soldier[i][j] != null)
						img_Soldier[i][j].recycle();
				}
			}

			img_Soldier = null;
		}

		if (img_paySkill != null) {
			for (int i = 0; i < img_paySkill.length; i++) {
				for (int j = 0; j < img_paySkill[i].length; j++) {
					if (img_paySkill[i][j] != null)
						img_paySkill[i][j].recycle();
				}
			}

			img_paySkill = null;
		}

		if (img_hp != null)
			img_hp.recycle();
		if (img_hpback != null)
			img_hpback.recycle();
		img_hp = null;
		img_hpback = null;

		if (img_num != null) {
			img_num.recycle();
			img_num = null;
		}

		if (img_food != null) {
			img_food.recycle();
			img_food = null;
		}
		if (img_food2 != null) {
			img_food2.recycle();
			img_food2 = null;
		}

		if (img_crystal != null) {
			img_crystal.recycle();
			img_crystal = null;
		}

		if (img_xiegang != null) {
			img_xiegang.recycle();
			img_xiegang = null;
		}

		if (img_x != null) {
			img_x.recycle();
			img_x = null;
		}

		if (img_star_player != null) {
			img_star_player.recycle();
			img_star_player = null;
		}
		if (img_star_enemy != null) {
			img_star_enemy.recycle();
			img_star_enemy = null;
		}

		if (dc_texiao1 != null) {
			dc_texiao1.removeAllImage();
			dc_texiao1 = null;
		}

		if (dc_texiao2 != null) {
			dc_texiao2.removeAllImage();
			dc_texiao2 = null;
		}

		if (dc_kuang != null) {
			dc_kuang.removeAllImage();
			dc_kuang = null;
		}
		if (dc_hero != null) {
			dc_hero.removeAllImage();
			dc_hero = null;
		}

		for (int i = 0; i < timer.length; i++)
			timer[i].isFree = true;
		timer_say.isFree = true;
		timer_addFood.isFree = true;
		timer_tip1.isFree = true;
		timer_tip2.isFree = true;

		encRate = 1;
		isShowStar1 = isShowStar2 = isSayTip1 = isSayTip2 = false;
		useCount1 = useCount2 = 0;
		if (dc_enc != null) {
			dc_enc.removeAllImage();
			dc_enc = null;
		}

		// Each heal number is freed before the vector is emptied.
		for (int i = 0; i < v_addHP.size(); i++)
			((Damage) v_addHP.elementAt(i)).free();

		v_addHP.removeAllElements();
	}

	public Hero getH1() {
		return h1;
	}

	/**
	 * Soldier slot i loads ui_<type>1 as the frame and ui_<type>2 as the cooldown overlay. Pay
	 * slot i loads ui_fufei<i+1>_1 and _2 plus a third image, and the portrait animation is picked
	 * by hero id.
	 */
	public void init() {
		img_Soldier = new Bitmap[4][2];
		img_paySkill = new Bitmap[3][3];

		for (int i = 0; i < img_Soldier.length; i++)
			for (int j = 0; j < img_Soldier[i].length; j++)
				img_Soldier[i][j] = BitmapFactory.decodeStream(ResManager
						.openFileStream("/game/ui_" + res_SoldierIcon[i]
								+ (j + 1) + ".png"));// 1：兵外框，2：兵cd区域

		for (int i = 0; i < img_paySkill.length; i++) {
			img_paySkill[i][0] = BitmapFactory.decodeStream(ResManager
					.openFileStream("/game/ui_fufei" + (i + 1) + "_1.png"));
			img_paySkill[i][1] = BitmapFactory.decodeStream(ResManager
					.openFileStream("/game/ui_fufei" + (i + 1) + "_2.png"));
			img_paySkill[i][2] = BitmapFactory.decodeStream(ResManager
					.openFileStream("/game/fufei" + (i + 1) + "_1.png"));
		}

		img_hp = BitmapFactory.decodeStream(ResManager.openFileStream("/game/blood2.png"));
		img_hpback = BitmapFactory.decodeStream(ResManager.openFileStream("/game/blood1.png"));
		img_num = BitmapFactory.decodeStream(ResManager.openFileStream("/common/num3.png"));
		img_food = BitmapFactory.decodeStream(ResManager.openFileStream("/game/ui_gu.png"));
		img_food2 = BitmapFactory.decodeStream(ResManager.openFileStream("/game/ui_gu2.png"));
		img_xiegang = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_38.png"));
		img_crystal = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_17.png"));
		img_x = BitmapFactory.decodeStream(ResManager.openFileStream("/game/ui_x.png"));
		img_star_player = BitmapFactory.decodeStream(ResManager.openFileStream("/game/ui_player.png"));
		img_star_enemy = BitmapFactory.decodeStream(ResManager.openFileStream("/game/ui_enemy.png"));

		dc_kuang = new DCharacter(ResManager.getDAnimat("/xuankuang1.role", 3));
		dc_hero = new DCharacter(ResManager.getDAnimat("/y_0" + h1.hd.getId() + ".role", 9));
	}

	public void keyDown(int keyCode) {
		switch (keyCode) {
		// The cursor wraps over the four soldier slots.
		case KeyEvent.KEYCODE_DPAD_DOWN:// 下
			loop++;
			loop = loop > 3 ? 0 : loop;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:// 上
			loop--;
			loop = loop >= 0 ? loop : 3;
			break;

		// Confirm sends a soldier of the selected type when its timer is ready: food is checked
		// and spent, the slot gets a 0.5 cooldown, and the soldier joins vs_own_soldier at x =
		// 200, with y stepped by type (type 0 at 545, type 3 at 530). Either outcome shows tip1
		// for 2 units, while a slot on cooldown does nothing.
		case KeyEvent.KEYCODE_DPAD_CENTER:// 确定
			if (timer[loop].isCD) {
				if (curFood - needFood[loop] >= 0) {
					curFood -= needFood[loop];
					timer[loop].start(0.5f);
					Soldier s = new Soldier(0, loop, 200, 550 - (loop + 1) * 5);
					GameUI.vs_own_soldier.addElement(s);
					tip1 = "一个" + s.sd.name + "加入了战斗~";
					MainCanvas.mc.sound.start(9, 0);
				} else {
					MainCanvas.mc.sound.start(10, 0);
					tip1 = "粮草不足请稍等~";
				}
				timer_tip1.start(2);
			}
			break;
		// Keys 1-3 map to the three pay-skill slots.
		case KeyEvent.KEYCODE_1:
			paySkill(0);
			break;
		case KeyEvent.KEYCODE_2:
			paySkill(1);
			break;
		case KeyEvent.KEYCODE_3:
			paySkill(2);
			break;
		}
	}

	public void run() {
		// offX scales 0..250 with the food fraction, e.g. 60 of 120 food gives 125.
		offX = 250 * curFood / maxFood;
		// Food is handled every frame; addFood does its own pause check.
		addFood();

		// Cooldowns, heal numbers, tips and the minimap freeze while a skill animation runs; the
		// skills themselves keep running below.
		if (!SkillFather.isRun) {
			updateCD();
			runAddHp();
			changeSayWord();
			getThumbsnailW();
		}

		getCrystalDigits();// 水晶数量位数
		if (skill_enemy != null)
			skill_enemy.run();
		if (skill != null)
			skill.run();
	}

	public void setH1(Hero h1) {
		this.h1 = h1;
	}

	public void touchEvent(MotionEvent event) {
		// Dividing by the activity's scale factors turns screen pixels into 1280x720 design
		// coordinates, the space every hit box uses.
		touchX = (int) (event.getX() / QJSGActivity.sx);
		touchY = (int) (event.getY() / QJSGActivity.sy);

		// Down or move inside the soldier strip moves the cursor to the slot under the finger; the
		// 10-pixel gaps between slots leave it unchanged.
		if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
				&& touchX > (img_Soldier[0][0].getWidth() + 10) * 0 + 210
				&& touchX < (img_Soldier[0][0].getWidth() + 10) * 3 + 210
						+ img_Soldier[0][0].getWidth() && touchY > 600
				&& touchY < img_Soldier[0][0].getHeight() + 600) {// 按下兵
			for (int i = 0; i < 4; i++)
				if (touchX > (img_Soldier[0][0].getWidth() + 10) * i + 210
						&& touchX < (img_Soldier[0][0].getWidth() + 10) * i
								+ 210 + img_Soldier[0][0].getWidth()
						&& touchY > 600
						&& touchY < img_Soldier[0][0].getHeight() + 600)
					loop = i;
		}
		// Release over a slot sends a soldier of type loop, set by the preceding down or move,
		// with the same checks as the confirm key. Unlike the key, a slot on cooldown plays the
		// refusal sound.
		if (event.getAction() == MotionEvent.ACTION_UP
				&& touchX > (img_Soldier[0][0].getWidth() + 10) * 0 + 210
				&& touchX < (img_Soldier[0][0].getWidth() + 10) * 3 + 210
						+ img_Soldier[0][0].getWidth() && touchY > 600
				&& touchY < img_Soldier[0][0].getHeight() + 600) {// 弹起兵
			for (int i = 0; i < 4; i++)
				if (touchX > (img_Soldier[0][0].getWidth() + 10) * i + 210
						&& touchX < (img_Soldier[0][0].getWidth() + 10) * i
								+ 210 + img_Soldier[0][0].getWidth()
						&& touchY > 600
						&& touchY < img_Soldier[0][0].getHeight() + 600)
					if (timer[loop].isCD) {
						if (curFood - needFood[loop] >= 0) {
							curFood -= needFood[loop];
							timer[loop].start(0.5f);
							Soldier s = new Soldier(0, loop, 200, 550 - (loop + 1) * 5);
							GameUI.vs_own_soldier.addElement(s);
							tip1 = "一个" + s.sd.name + "加入了战斗~";
							MainCanvas.mc.sound.start(9, 0);
						} else {
							tip1 = "粮草不足请稍等~";
							MainCanvas.mc.sound.start(10, 0);
						}
						timer_tip1.start(2);
					} else {
						MainCanvas.mc.sound.start(10, 0);
					}
		}

		// Release over a pay-skill slot triggers that skill; the outer strip test uses slot 0's
		// width for all three slots.
		if (event.getAction() == MotionEvent.ACTION_UP
				&& touchX > (img_paySkill[0][0].getWidth() + 13) * 0 + 865
				&& touchX < (img_paySkill[0][0].getWidth() + 13) * 2 + 865
						+ img_paySkill[0][0].getWidth() && touchY > 600
				&& touchY < img_paySkill[0][0].getHeight() + 600) {// 弹起技能
			for (int i = 0; i < 3; i++)
				if (touchX > (img_paySkill[i][0].getWidth() + 13) * i + 865
						&& touchX < (img_paySkill[i][0].getWidth() + 13) * i
								+ 865 + img_paySkill[i][0].getWidth()
						&& touchY > 600
						&& touchY < img_paySkill[i][0].getHeight() + 600) {
					if (i == 0)
						paySkill(0);
					else if (i == 1)
						paySkill(1);
					else if (i == 2)
						paySkill(2);
				}
		}
	}
}
