/*
 * Drives the whole game under Robolectric with taps and key presses on a 1280x720 landscape
 * screen, then checks the static state held in MainGame, GameUI and DataManagement. Each test
 * writes a save with save() before the game starts. open() goes from there to the menu's grid, and
 * toBattle() continues from a saved game through the level screens into a running battle. tapUntil
 * and until poll every 100 ms up to a deadline and fail with units()' dump of heroes and soldiers
 * plus the host log. Slow parts are shortened by writing statics directly (kill count, HP,
 * positions) or private fields through set() and field().
 */
package android.qjsg.ayx.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.qjsg.ayx.DisplaySurface;
import android.qjsg.ayx.Host;
import android.qjsg.ayx.HostCase;
import android.qjsg.ayx.HostRunner;
import android.qjsg.ayx.character.Hero;
import android.qjsg.ayx.character.Soldier;
import android.qjsg.ayx.data.StageData;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.map.Food;
import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.skill.SkillFather;
import android.qjsg.ayx.ui.SelectLevel;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Battles, each from the start: logo, menu, then a new save's tutorial or a saved game's level 1. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = DisplaySurface.class)
public class BattleTest extends HostCase {

	/**
	 * Sixteen level entries, 0 first and -1 for the rest; after the level-1 win the saved string
	 * starts with "1,0,-1" instead.
	 */
	static final String L0 = "0,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1";
	/** SAVE_STRING: levels, yuanbao, crystals, tutorial flag (-1 new); hero 1 (刘备) only, music off. */
	static String save(String levels, int yuanbao, int crystals, int first) {
		StringBuilder rows = new StringBuilder("1,1,1");
		// The loop runs i from 3 to 319, so with the first three values there are 320 numbers:
		// sixteen blocks of 20. Each block after the first opens with -1,-1,1 and then has
		// seventeen 0s; for example i=20 and i=21 give -1 and i=22 gives 1.
		for (int i = 3; i < 320; i++) {
			rows.append(i % 20 == 0 ? ",-1" : i % 20 == 1 ? ",-1" : i % 20 == 2 ? ",1" : ",0");
		}
		// Sections are joined by ';'. crystals opens the props section, and the tests read that
		// value back as DataManagement.PROPNUM[0]; first sits in the section before the last one.
		return levels + ";" + yuanbao + ",0;-1,-1,-1,-1,-1;" + rows + ";" + crystals
				+ ",0,0,0,0,0,0,1,0;0,0,0,0,0;0,0,0;1,0,1,0,1,0,1,0;-1,-1;0;" + first + ";-1,0";
	}

	/** Starts the game with a save, up to the menu's grid. */
	Host open(String save) {
		// The save has to be in SharedPreferences before Host starts, because the game reads it
		// when it loads.
		Host.pref("QJSG_SAVE", "SAVE_STRING", save);
		host = new Host().start();
		host.waitScreen(MainCanvas.SCREEN_MENU, 60000);
		host.tap(640, 600);
		// Taps the grid's start spot again on each poll until needState is no longer -88 or
		// screenIndex is no longer 0, because a single tap can arrive before the grid accepts
		// input.
		until("start", () -> {
			host.tap(300, 200);
			return MainCanvas.needState != -88 || MainCanvas.mc.screenIndex != 0;
		}, 20000);
		return host;
	}

	/** A saved game through hub, level 1, difficulty, briefing and hero select into the battle. */
	void toBattle(String levels, int difficulty, int yuanbao, int crystals) {
		// Both flags are static, so they are cleared before the game starts to keep a value left
		// by an earlier test from changing the path.
		DataManagement.isTeach = false;
		SelectLevel.isShowWinMsg = false;
		open(save(levels, yuanbao, crystals, 0));
		host.waitScreen(MainCanvas.SCREEN_SCENE, 60000);
		// tapUntil taps only while its condition is false, so a tap that already worked is not
		// repeated onto the next screen.
		tapUntil(1132, 308, MainCanvas.SCREEN_GUANKA);
		SelectLevel sl = MainCanvas.mc.slctLevel;
		tapUntil(885, 171, () -> SelectLevel.msg.isShow() && SelectLevel.msg.getMsgEvent() == 1);
		tapUntil(815, 512, () -> sl.state == 1);
		// The difficulty rows are 85 px apart: 0 taps y 275, 1 taps y 360 and 2 taps y 445.
		tapUntil(640, 275 + 85 * difficulty, () -> sl.stateFrame == SelectLevel.ZQZB);
		// The same spot is tapped twice: the first tap reaches hero select, and the second one
		// starts the battle.
		tapUntil(198, 685, MainCanvas.SCREEN_SLTROLE);
		tapUntil(198, 685, MainCanvas.SCREEN_GAME);
		// The intro is over once isPlayGame is set; until then the battle does not take input.
		until("intro", () -> ui() != null && ui().isPlayGame, 30000);
		assertEquals(difficulty, DataManagement.LEVEL_Difficulty);
	}

	/**
	 * The condition is checked before each tap and again after it, so a condition that already
	 * holds sends no tap; the limit is 20 s.
	 */
	void tapUntil(int x, int y, BooleanSupplier c) {
		until("tap " + x + "," + y, () -> {
			if (!c.getAsBoolean()) {
				host.tap(x, y);
			}
			return c.getAsBoolean();
		}, 20000);
	}

	/**
	 * Stops tapping as soon as the change is requested (needState) or done (screenIndex), then
	 * waits up to 60 s for the screen itself.
	 */
	void tapUntil(int x, int y, int screen) {
		tapUntil(x, y, () -> MainCanvas.needState == screen || MainCanvas.mc.screenIndex == screen);
		host.waitScreen(screen, 60000);
	}

	void until(String what, BooleanSupplier c, long ms) {
		// ms is a long, so 20000 ms becomes 20,000,000,000 ns without overflow.
		long end = System.nanoTime() + ms * 1000000;
		// The condition is tested before the deadline, so a condition that turns true on the last
		// poll still passes.
		while (!c.getAsBoolean()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("no " + what + " " + units() + "\n" + host.log);
			}
			host.pause(100);
		}
	}

	/**
	 * Builds one line such as "state 2 offX 0 hero 400/120 - o300/50 e900/40"; a missing hero
	 * prints " -" and a dead one gets a "d" after its HP.
	 */
	static String units() {
		StringBuilder b = new StringBuilder("state " + MainGame.state + " offX " + Hero.offX);
		for (Hero h : new Hero[] { GameUI.hero_own, GameUI.hero_enemy }) {
			b.append(h == null ? " -" : " hero " + h.hd.x + "/" + h.hd.hp + (h.hd.isDead() ? "d" : ""));
		}
		for (Object o : GameUI.vs_own_soldier) {
			b.append(" o" + ((Soldier) o).sd.x + "/" + ((Soldier) o).sd.hp);
		}
		for (Object o : GameUI.vs_enemy_soldier) {
			b.append(" e" + ((Soldier) o).sd.x + "/" + ((Soldier) o).sd.hp);
		}
		return b.toString();
	}

	static MainGame mg() {
		return MainCanvas.mc.mg;
	}

	/**
	 * Goes through mg(), so it can only be called once MainCanvas.mc has a MainGame.
	 */
	static GameUI ui() {
		return mg().gameUI;
	}

	/**
	 * getDeclaredField only looks at the object's own runtime class and not at its superclasses; a
	 * missing field becomes an IllegalStateException.
	 */
	static void set(Object o, String name, Object v) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			f.set(o, v);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static int food() {
		return (Integer) field(ui().food, "curFood");
	}

	/** An enemy soldier of the given type placed at x (the AI spawns them far right). */
	static Soldier enemyAt(int type, int x) {
		// The first argument is 1 for the enemy side, as the own soldier built with 0 shows. y
		// drops 5 px per type: type 0 stands at 545 and type 2 at 535. Adding the soldier to the
		// vector directly skips the AI's spawning.
		Soldier s = new Soldier(1, type, x, 550 - (type + 1) * 5);
		GameUI.vs_enemy_soldier.addElement(s);
		return s;
	}

	/**
	 * Waits up to 60 s for WIN on its JINGYAN page, advances to WINFRAME, then taps the exit
	 * button at exitX.
	 */
	void win(int exitX) {
		until("win", () -> MainGame.state == MainGame.WIN && mg().winState == MainGame.JINGYAN, 60000);
		host.tap(640, 615);
		until("score page", () -> mg().winState == MainGame.WINFRAME, 10000);
		host.tap(exitX, 620);
	}

	@Test
	public void tutorialPagesThenTenKillFightThenHubTutorial() throws Exception {
		// A tutorial flag of -1 sends a new save straight into the tutorial battle.
		open(save(L0, 0, 0, -1));
		host.waitScreen(MainCanvas.SCREEN_GAME, 60000);
		until("tutorial", () -> MainGame.state == MainGame.TEACH, 10000);
		assertTrue(DataManagement.isTeach);
		// Each tap must move teachState on by exactly one, from 1 to 7; the next tap after the
		// screenshot ends the pages.
		for (int page = 1; page < 8; page++) {
			host.tap(640, 515);
			assertEquals(page, mg().teachState);
		}
		host.shot("battle-teach");
		host.tap(640, 515);
		until("fight", () -> MainGame.state == MainGame.GAMING && ui().isPlayGame, 20000);
		assertEquals(10, StageData.needToKilledSoldierCount[DataManagement.LEVEL]);
		// The first soldier slot; the slots sit 125 px apart at x 267, 392, 517 and 642.
		host.tap(267, 655);
		assertEquals(1, GameUI.vs_own_soldier.size());
		host.shot("battle-fight");
		// Setting the kill count to the stage's target of 10 reaches the win without fighting.
		DataManagement.killed_SoldierCount = 10;
		win(900);
		host.waitScreen(MainCanvas.SCREEN_OPENBOX, 30000); // a won battle ends at the treasure box
		// Key 4 is Android's back key; here it leaves the treasure box.
		host.key(4);
		host.waitScreen(MainCanvas.SCREEN_SCENE, 30000);
		assertTrue(DataManagement.isTeach);
		assertEquals(1, DataManagement.LEVELDATA[0]);
		assertEquals(0, DataManagement.LEVELDATA[1]);
	}

	@Test
	public void soldiersCostFoodWalkMeetFightAndDie() throws Exception {
		toBattle(L0, 0, 0, 0);
		assertEquals(100, food());
		// Food starts at 100, and two soldiers leave less than 40 of it.
		host.tap(267, 655);
		host.tap(392, 655);
		assertEquals(2, GameUI.vs_own_soldier.size());
		assertTrue(food() < 40);
		// With too little food the third slot spawns nothing and shows the tip1 message.
		host.tap(517, 655);
		assertEquals(2, GameUI.vs_own_soldier.size());
		assertEquals("粮草不足请稍等~", field(ui().food, "tip1"));
		// Food refills over time; once it reaches 50, the fourth slot spawns a type-4 soldier.
		until("food refill", () -> food() >= 50, 30000);
		host.tap(642, 655);
		assertEquals(4, ((Soldier) GameUI.vs_own_soldier.lastElement()).sd.type);
		// Sums barLevel rows 0, 1 and 3 before any kill. After the first kill this sum plus
		// SAVEHERODATA[0][3] must be larger, so a gain in either place counts.
		int exp = DataManagement.barLevel[0][1] + DataManagement.barLevel[1][1] + DataManagement.barLevel[3][1];
		until("a kill", () -> DataManagement.killed_SoldierCount > 0, 120000);
		assertTrue(DataManagement.barLevel[0][1] + DataManagement.barLevel[1][1] + DataManagement.barLevel[3][1]
				+ DataManagement.SAVEHERODATA[0][3] > exp);
	}

	@Test
	public void heroWalksByKeysAndTouchAndFightsTheEnemyHero() throws Exception {
		toBattle("1,0,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1", 1, 0, 0);
		Hero h = GameUI.hero_own;
		int x = h.hd.x;
		// Key 22 is DPAD_RIGHT and key 21 is DPAD_LEFT. The hero must cover more than 20 px in 600
		// ms.
		host.key(22);
		host.pause(600);
		assertTrue(h.hd.x > x + 20);
		// One left press after walking right stops the hero; after 200 ms to settle, its position
		// must not change over the next 500 ms.
		host.key(21);
		host.pause(200);
		x = h.hd.x;
		host.pause(500);
		assertEquals(x, h.hd.x);
		host.key(21);
		host.pause(500);
		assertTrue(h.hd.x < x);
		host.key(22);
		// A touch held at the far right keeps the hero walking right until ACTION_UP.
		host.touch(MotionEvent.ACTION_DOWN, 1200, 300);
		x = h.hd.x;
		host.pause(600);
		assertTrue(h.hd.x > x);
		host.touch(MotionEvent.ACTION_UP, 1200, 300);
		// Reaching the kill target brings the enemy hero, announced by an alert that names it.
		DataManagement.killed_SoldierCount = 10;
		until("enemy hero", () -> GameUI.hero_enemy != null && GameUI.msg.isAlertMessage(), 10000);
		assertEquals("敌方武将出现：" + GameUI.hero_enemy.hd.name, GameUI.msg.getStr());
		host.tap(640, 516);
		Hero e = GameUI.hero_enemy;
		// Full HP and the enemy 300 px ahead make the fight start quickly and let the own hero
		// outlast the first hits.
		h.hd.hp = h.hd.maxHp;
		e.hd.x = h.hd.x + 300;
		until("hero fight", () -> e.hd.hp < e.hd.maxHp && !h.hd.isDead(), 60000);
	}

	@Test
	public void everySkillRunsAndEndsAndTheEnemyHeroCasts() throws Exception {
		toBattle("1,0,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1", 1, 0, 0);
		// Each pass puts a fresh hero with skill id 1 to 28 at half HP, with one enemy soldier of
		// type id % 4 (id 6 gives type 2) as a target.
		for (int id = 1; id <= 28; id++) {
			GameUI.ownHeroID = id;
			GameUI.vs_enemy_soldier.clear();
			Hero h = new Hero(0, id, 400, 550);
			GameUI.hero_own = h;
			ui().food.setH1(h);
			h.hd.hp = h.hd.maxHp / 2;
			enemyAt(id % 4, 1000 - Hero.offX);
			set(ui().food, "curFood", 100);
			((android.qjsg.ayx.time.Timer[]) field(ui().food, "timer"))[4].isCD = true;
			// Lets frames run; an enemy-hero alert may have come up, and it blocks input until
			// dismissed.
			host.pause(200);
			if (GameUI.msg.isAlertMessage()) {
				host.tap(640, 516);
			}
			// Even ids cast with key 8 (the 1 key) and odd ids with the skill button, so both
			// inputs are covered.
			if (id % 2 == 0) {
				host.key(8);
			} else {
				host.tap(920, 655);
			}
			final int n = id;
			// Each skill must start within 5 s and fully end (isRun and isBlack both false) within
			// 30 s without leaving GAMING.
			until("skill " + n, () -> SkillFather.isRun, 5000);
			if (id == 14) {
				host.pause(1500);
				host.shot("battle-skill");
			}
			until("end of skill " + n, () -> !SkillFather.isRun && !SkillFather.isBlack, 30000);
			assertEquals(MainGame.GAMING, MainGame.state);
			if (id == 10) {
				// 赵云's buff runs against an enemy 孟获 (24): his heal is not paid from 赵云's pool.
				int enemy = GameUI.enemyHeroID;
				// The ID is 24 only while this Soldier is built and is restored right after.
				GameUI.enemyHeroID = 24;
				Soldier own = new Soldier(0, 0, 300 - Hero.offX, 545);
				GameUI.enemyHeroID = enemy;
				own.sd.hp = 1;
				GameUI.vs_own_soldier.addElement(own);
				h.hd.setInjuredValue(50);
				host.pause(300);
				// After 50 damage the buff's durationCD must not be cooling down, and the 1-HP
				// soldier must gain nothing.
				assertTrue(!h.durationCD.isCD && own.sd.hp == 1);
				GameUI.vs_own_soldier.remove(own);
			}
		}
		// A rate of 100 makes the summoned enemy hero cast; the test waits until food holds a
		// skill_enemy and that skill ends.
		StageData.enemyHeroSkillRate[0] = 100;
		DataManagement.killed_SoldierCount = 10;
		until("enemy hero", () -> GameUI.hero_enemy != null, 10000);
		host.pause(300);
		if (GameUI.msg.isAlertMessage()) {
			host.tap(640, 516);
		}
		until("enemy skill", () -> field(ui().food, "skill_enemy") != null, 120000);
		until("end of enemy skill", () -> !SkillFather.isRun, 30000);
	}

	@Test
	public void crystalItemsAndReviveOffer() throws Exception {
		toBattle(L0, 0, 10, 2);
		Hero h = GameUI.hero_own;
		h.hd.hp = h.hd.maxHp / 2;
		// Key 9 (the 2 key) spends a crystal to heal to full: PROPNUM[0] goes from 2 to 1; the
		// button at 1166 then spends the last one on encRate.
		host.key(9);
		assertEquals(h.hd.maxHp, h.hd.hp);
		assertEquals(1, DataManagement.PROPNUM[0]);
		host.tap(1166, 655);
		assertEquals(2, Food.encRate);
		assertEquals(0, DataManagement.PROPNUM[0]);
		host.key(9);
		assertEquals("水晶不足，是否去商城购买？", GameUI.msg.getStr());
		// With no crystals left, 否 at 815 closes the buy offer; 是 at 463 opens the shop, and
		// coming back must not reopen the dialog.
		host.tap(815, 512);
		assertTrue(!GameUI.msg.isAlertMessage());
		// 是 visits the shop; back in the battle the dialog is closed
		host.key(9);
		host.tap(463, 512);
		host.waitScreen(MainCanvas.SCREEN_SHOP, 30000);
		host.tap(1078, 685);
		host.waitScreen(MainCanvas.SCREEN_GAME, 30000);
		assertTrue(!GameUI.msg.isAlertMessage());
		// At 1 HP the soldier at 420 kills the hero, and LOSE opens the revive offer (loseState
		// 0).
		h.hd.hp = 1;
		enemyAt(0, 420);
		until("revive offer", () -> MainGame.state == MainGame.LOSE && mg().db != null, 60000);
		assertEquals(0, mg().loseState);
		host.pause(300);
		host.shot("battle-revive");
		// Holding 10 yuanbao, reviving asks to recharge; after yuanbao is set to 20 on the charge
		// screen, reviving spends all 20 and brings in a new hero above half HP.
		host.tap(463, 512);
		assertEquals("元宝不足是否充值？", mg().db.getStr());
		host.tap(463, 512);
		host.waitScreen(MainCanvas.SCREEN_CHARGE, 30000);
		DataManagement.YUANBAO[0] = 20;
		host.tap(1068, 675);
		host.waitScreen(MainCanvas.SCREEN_GAME, 30000);
		host.tap(463, 512);
		assertEquals(MainGame.GAMING, MainGame.state);
		assertEquals(0, DataManagement.YUANBAO[0]);
		assertNotNull(GameUI.hero_own);
		assertTrue(GameUI.hero_own != h && GameUI.hero_own.hd.hp > GameUI.hero_own.hd.maxHp / 2);
	}

	@Test
	public void arrowTowerShootsAndBasesLoseHpAndFall() throws Exception {
		toBattle("2,0,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1", 2, 0, 0);
		// The soldier is hit while more than 150 px ahead of the own hero, so the damage comes
		// from the tower.
		Soldier s = enemyAt(0, 700);
		until("tower arrow", () -> s.sd.hp < s.sd.maxHp, 20000);
		assertTrue(s.sd.x > GameUI.hero_own.hd.x + 150);
		host.shot("battle-tower");
		// Moving the hero away lets the soldier at 240 reach and hit the own base.
		GameUI.hero_own.hd.x = 1000;
		enemyAt(0, 240);
		until("own base hit", () -> GameUI.base_own_HP < GameUI.base_own_HP_MAX, 30000);
		assertTrue(DataManagement.isAttackOwnBase);
		// At 1 HP, with the hero walked right to x 1600, the enemy base falls: the reference
		// becomes null and HP reads 0.
		GameUI.base_enemy_HP = 1;
		GameUI.hero_own.hd.x = 1600;
		host.key(22);
		until("enemy base falls", () -> GameUI.base_enemy == null, 60000);
		assertEquals(0, GameUI.base_enemy_HP);
		assertTrue(DataManagement.isAttackEnemyBase);
	}

	@Test
	public void winUploadsScoreSavesStarsAndUnlocksTheNextLevel() throws Exception {
		toBattle(L0, 0, 0, 0);
		// One kill short of the target, the battle stays in GAMING.
		DataManagement.killed_SoldierCount = 9;
		assertEquals(MainGame.GAMING, MainGame.state);
		DataManagement.killed_SoldierCount = 10;
		until("win", () -> MainGame.state == MainGame.WIN && mg().winState == MainGame.JINGYAN, 10000);
		host.tap(640, 615);
		until("score page", () -> mg().winState == MainGame.WINFRAME, 10000);
		// The total is score[1] + score[2] plus a fixed 100.
		assertEquals(mg().score[1] + mg().score[2] + 100, mg().scoreNum);
		host.shot("battle-score");
		// Uploads the score; the reply shows a message, and PASS_Result2 "0" is what a successful
		// reply leaves.
		host.tap(350, 620);
		until("upload reply", () -> MainCanvas.mc.msg.isShow(), 30000);
		assertEquals("0", MainCanvas.mc.gameData.PASS_Result2);
		host.tap(640, 360);
		host.waitScreen(MainCanvas.SCREEN_OPENBOX, 30000); // a won battle ends at the treasure box
		host.key(4);
		host.waitScreen(MainCanvas.SCREEN_GUANKA, 30000);
		assertEquals(1, DataManagement.LEVELDATA[0]);
		assertEquals(0, DataManagement.LEVELDATA[1]);
		String saved = Host.context().getSharedPreferences("QJSG_SAVE", 0).getString("SAVE_STRING", "");
		assertTrue(saved, saved.startsWith("1,0,-1"));
	}

	@Test
	public void heroBattleWinRecruitsByKeysThenLeaves() throws Exception {
		toBattle("1,0,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1", 1, 0, 5);
		DataManagement.killed_SoldierCount = 10;
		until("enemy hero", () -> GameUI.hero_enemy != null && GameUI.msg.isAlertMessage(), 10000);
		// Key 23 is DPAD_CENTER. The enemy hero at 1 HP, 150 px ahead, falls quickly.
		host.key(23);
		GameUI.hero_enemy.hd.hp = 1;
		GameUI.hero_enemy.hd.x = GameUI.hero_own.hd.x + 150;
		until("win", () -> MainGame.state == MainGame.WIN && mg().winState == MainGame.JINGYAN, 60000);
		host.key(23);
		until("recruit page", () -> {
			// Passes any HUODEDAOJU page on the way to the recruit page.
			if (mg().winState == MainGame.HUODEDAOJU) {
				host.key(23);
			}
			return mg().winState == MainGame.ZHAOMUWUJIANG;
		}, 10000);
		// Read before recruiting, because recruiting costs one crystal per star: 3 stars leave 5 -
		// 3 = 2.
		int stars = mg().hd.getStarLevel();
		host.shot("battle-recruit");
		host.key(23);
		assertEquals(2, DataManagement.PROPNUM[7]);
		assertEquals(11, DataManagement.SAVEHERODATA[1][0]);
		assertEquals(5 - stars, DataManagement.PROPNUM[0]);
		host.key(23);
		until("score page", () -> mg().winState == MainGame.WINFRAME, 10000);
		host.key(23);
		host.waitScreen(MainCanvas.SCREEN_OPENBOX, 30000); // a won battle ends at the treasure box
		host.key(4);
		host.waitScreen(MainCanvas.SCREEN_GUANKA, 30000);
		assertEquals(2, DataManagement.LEVELDATA[0]);
	}

	@Test
	public void ownBaseFallsToTheDefeatPage() throws Exception {
		toBattle(L0, 0, 0, 0);
		// The own base at 1 HP falls to a type-2 soldier at 260, which opens the defeat page
		// (loseState 1).
		GameUI.base_own_HP = 1;
		enemyAt(2, 260);
		until("defeat", () -> MainGame.state == MainGame.LOSE && mg().loseState == 1, 60000);
		assertTrue(DataManagement.isGameOver);
		host.pause(500);
		host.shot("battle-defeat");
		host.tap(720, 448);
		host.waitScreen(MainCanvas.SCREEN_SCENE, 30000);
	}

	@Test
	public void pauseResumesOrVisitsTheShopAndComesBack() throws Exception {
		toBattle(L0, 0, 0, 0);
		MainGame game = mg();
		// Back pauses, and the tap at y 230 resumes.
		host.key(4);
		assertEquals(MainGame.PAUSE, MainGame.state);
		host.shot("battle-pause");
		host.tap(640, 230);
		assertEquals(MainGame.GAMING, MainGame.state);
		host.key(4);
		host.touch(MotionEvent.ACTION_DOWN, 640, 325);
		host.touch(MotionEvent.ACTION_UP, 640, 325);
		host.waitScreen(MainCanvas.SCREEN_SHOP, 30000);
		host.tap(1078, 685);
		host.waitScreen(MainCanvas.SCREEN_GAME, 30000);
		// The shop trip must keep the same MainGame, so the battle resumes instead of restarting.
		assertSame(game, mg());
		until("battle again", () -> MainGame.state == MainGame.PAUSE || MainGame.state == MainGame.GAMING, 5000);
		host.key(4);
		// The pause menu opens on the last chosen entry: 1 here, one down press makes 2 for the
		// charge screen.
		assertEquals(1, mg().pauseIndex);
		host.key(20);
		host.key(23);
		host.waitScreen(MainCanvas.SCREEN_CHARGE, 30000);
		host.key(4);
		host.waitScreen(MainCanvas.SCREEN_GAME, 30000);
		assertSame(game, mg());
		host.key(4);
		host.key(20);
		// Reopened at 2, one more down press reaches 3, which leaves for the menu.
		assertEquals(3, mg().pauseIndex);
		host.key(23);
		host.waitScreen(MainCanvas.SCREEN_MENU, 30000);
	}
}
