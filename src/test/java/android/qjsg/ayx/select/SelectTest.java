/*
 * These tests drive the hub, level select, hero select, the injured-hero cure prompt and the trial
 * tower from a fresh start, using taps and Android D-pad key codes. reset() runs before each test
 * and clears the statics a previous test may have left behind. save() builds SAVE_STRING with
 * 20-column hero rows and a roster count equal to the number of rows passed in. startToMenu and
 * startToHub bring the app to the menu or the hub. assertBattle then waits for the battle screen
 * and checks the hero, level, difficulty and game type it received.
 */
package android.qjsg.ayx.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.qjsg.ayx.DisplaySurface;
import android.qjsg.ayx.Host;
import android.qjsg.ayx.HostCase;
import android.qjsg.ayx.HostRunner;
import android.qjsg.ayx.game.GameUI;
import android.qjsg.ayx.game.MainGame;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.ui.Message;
import android.qjsg.ayx.ui.SelectLevel;
import android.qjsg.ayx.ui.SelectRole;

import java.time.Instant;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Hub, level select, hero select and the trial tower, driven from the start. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = DisplaySurface.class)
public class SelectTest extends HostCase {

	/**
	 * Twelve -1 entries; each save adds more values around them so that the level section always
	 * has 16 entries, e.g. "0" + these + ",-1,-1,-1".
	 */
	static final String LOCKED = ",-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1";

	@Before
	public void reset() {
		// @Before runs before every test, because these statics persist across tests in one JVM.
		SelectLevel.index = 0;
		SelectLevel.isWuJin = false;
		SelectLevel.isShowWinMsg = false;
		SelectLevel.msg.closeMsg();
		MainGame.isShowDiaoChan = false;
		DataManagement.isTeach = false;
		MainCanvas.GAME_TYPE = 0;
		GameUI.hero_own = null;
		GameUI.ownHeroID = 0;
	}

	/**
	 * SAVE_STRING with the given levels, yuanbao, hero rows (20 columns each), tower and tutorial
	 * flag; music off (the host's looping media player floods the main looper on long runs).
	 */
	static String save(String levels, int yuanbao, String wujin, int first, int[]... heroes) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			// Missing rows are {-1,-1,1}, and any row is padded to 20 columns with zeros; i + j ==
			// 0 drops the leading comma only.
			int[] r = i < heroes.length ? heroes[i] : new int[] { -1, -1, 1 };
			for (int j = 0; j < 20; j++) {
				rows.append(i + j == 0 ? "" : ",").append(j < r.length ? r[j] : 0);
			}
		}
		// heroes.length goes to index 7 of section 4, so the roster count matches the rows given;
		// wujin lands in section 8.
		return levels + ";" + yuanbao + ",0;-1,-1,-1,-1,-1;" + rows + ";0,0,0,0,0,0,0," + heroes.length
				+ ",0;0,0,0,0,0;0,0,0;1,0,1,0,1,0,1,0;" + wujin + ";0;" + first + ";-1,0";
	}

	/** Logo, menu cover, then the grid's start button. */
	void startToMenu(String save) {
		Host.pref("QJSG_SAVE", "SAVE_STRING", save);
		host = new Host().start();
		host.waitScreen(MainCanvas.SCREEN_MENU, 30000);
		host.tap(640, 600);
	}

	void startToHub(String save) {
		startToMenu(save);
		// Repeats the start tap, up to 40 times 300 ms apart, while needState is still -88 and the
		// screen index is still 0.
		for (int i = 0; i < 40 && MainCanvas.needState == -88 && MainCanvas.mc.screenIndex == 0; i++) {
			host.pause(300);
			host.tap(300, 200);
		}
		host.waitScreen(MainCanvas.SCREEN_SCENE, 30000);
	}

	void tapTo(int x, int y, int screen) {
		host.tap(x, y);
		host.waitScreen(screen, 30000);
	}

	SelectRole role() throws Exception {
		return field(MainCanvas.mc, "sltRole");
	}

	/** The battle screen is reached and its GameUI takes the chosen hero, level and difficulty. */
	void assertBattle(int heroId, int level, int difficulty, int gameType) {
		// One 60-second deadline covers both waits; if the first loop times out, the assert below
		// reports the wrong screen.
		long end = System.nanoTime() + 60_000_000_000L;
		while (MainCanvas.mc.screenIndex != MainCanvas.SCREEN_GAME && System.nanoTime() < end) {
			host.pause(100);
		}
		assertEquals(MainCanvas.SCREEN_GAME, MainCanvas.mc.screenIndex);
		assertEquals(gameType, MainCanvas.GAME_TYPE);
		// selectHeroID is a row index, so the chosen hero's id is read from its row.
		assertEquals(heroId, DataManagement.SAVEHERODATA[DataManagement.selectHeroID][0]);
		assertEquals(level, DataManagement.LEVEL);
		assertEquals(difficulty, DataManagement.LEVEL_Difficulty);
		while (GameUI.hero_own == null && System.nanoTime() < end) {
			host.pause(100);
		}
		// Game type 1 runs in mge, every other type in mg.
		assertTrue((gameType == 1 ? MainCanvas.mc.mge : MainCanvas.mc.mg) != null);
		assertEquals(heroId, GameUI.ownHeroID);
	}

	@Test
	public void hubOpensEveryBuildingAndButton() throws Exception {
		startToHub(save("0" + LOCKED + ",-1,-1,-1", 0, "-1,-1", 0, new int[] { 1, 1, 1 }));
		// Each entry is x, y and the screen that tap must open; needState then forces the hub back
		// before the next tap.
		int[][] labels = { { 510, 261, 3 }, { 825, 234, 13 }, { 1132, 308, 8 }, { 350, 476, 10 }, { 686, 480, 7 },
				{ 1114, 557, 17 }, { 477, 641, 15 }, { 68, 170, 6 }, { 68, 265, 20 }, { 190, 40, 21 } };
		for (int[] l : labels) {
			tapTo(l[0], l[1], l[2]);
			MainCanvas.needState = MainCanvas.SCREEN_SCENE;
			host.waitScreen(MainCanvas.SCREEN_SCENE, 30000);
		}
		// the starter pack is offered while not bought
		host.tap(316, 40);
		Message msg = MainCanvas.mc.scene.msg;
		assertTrue(msg.isShow());
		// Event -127 is the starter-pack offer; 815,512 is the dialog's 否, which closes it.
		assertEquals(-127, msg.getMsgEvent());
		host.tap(815, 512);
		assertFalse(msg.isShow());
		tapTo(1210, 60, MainCanvas.SCREEN_MENU);
	}

	@Test
	public void hubTutorialLeadsIntoTheTavern() {
		startToMenu(save("0" + LOCKED + ",-1,-1,-1", 0, "-1,-1", -1, new int[] { 1, 1, 1 }));
		// what the tutorial battle leaves behind when it is won
		DataManagement.isTeach = true;
		DataManagement.isGameWin = true;
		MainCanvas.needState = MainCanvas.SCREEN_SCENE;
		host.waitScreen(MainCanvas.SCREEN_SCENE, 30000);
		// Each tap advances teachState through these values; the last one opens the tavern with
		// isTeach still set.
		int[] steps = { 0, 3, 4, 5, 6, 7 };
		for (int step : steps) {
			assertEquals(step, MainCanvas.mc.scene.teachState);
			host.tap(1100, 680);
		}
		host.waitScreen(MainCanvas.SCREEN_PUB, 30000);
		assertTrue(DataManagement.isTeach);
	}

	@Test
	public void levelSelectTutorialPromptDifficultyBriefingAndBack() {
		// Level 0 is open (value 2), level 1 is open (1), the rest are locked; hero 2 has star 3
		// and hero 1 has star 1.
		startToHub(save("2,1" + LOCKED + ",-1,-1", 0, "-1,-1", 0, new int[] { 1, 1, 1 }, new int[] { 2, 3, 5 }));
		tapTo(1132, 308, MainCanvas.SCREEN_GUANKA);
		SelectLevel sl = MainCanvas.mc.slctLevel;
		// a locked level refuses
		host.tap(512, 311);
		assertEquals(0, SelectLevel.index);
		assertEquals(0, sl.state);
		assertFalse(SelectLevel.msg.isShow());
		// level 1 asks about the tutorial; 否 opens the difficulty box
		host.tap(885, 171);
		assertTrue(SelectLevel.msg.isShow());
		assertEquals(1, SelectLevel.msg.getMsgEvent());
		host.tap(815, 512);
		assertEquals(1, sl.state);
		// This difficulty choice yields LEVEL_Difficulty 2.
		host.tap(640, 445);
		host.pause(300);
		assertEquals(SelectLevel.ZQZB, sl.stateFrame);
		tapTo(198, 685, MainCanvas.SCREEN_SLTROLE);
		assertEquals(0, DataManagement.LEVEL);
		assertEquals(2, DataManagement.LEVEL_Difficulty);
		// hero select's back saves its order (strongest first)
		tapTo(1000, 680, MainCanvas.SCREEN_GUANKA);
		String saved = Host.context().getSharedPreferences("QJSG_SAVE", 0).getString("SAVE_STRING", "");
		// Section 3 now begins with hero 2's row, so the stronger hero was saved first.
		assertTrue(saved, saved.contains(";2,3,5,"));
		tapTo(1200, 685, MainCanvas.SCREEN_SCENE);
	}

	@Test
	public void heroSelectFightsWithTheChosenHero() throws Exception {
		startToHub(save("2,1" + LOCKED + ",-1,-1", 0, "-1,-1", 0, new int[] { 1, 1, 1 }, new int[] { 2, 3, 5 }));
		tapTo(1132, 308, MainCanvas.SCREEN_GUANKA);
		// These taps pick level 1 on difficulty 1, as assertBattle checks below.
		host.tap(373, 255);
		host.tap(640, 360);
		host.pause(300);
		tapTo(198, 685, MainCanvas.SCREEN_SLTROLE);
		SelectRole sr = role();
		// the stronger 关羽 is listed first; pick 刘备 in the second cell
		assertEquals(2, DataManagement.SAVEHERODATA[0][0]);
		host.tap(287, 162);
		assertEquals(1, sr.index);
		assertEquals("刘\n备", sr.tempName);
		// back by key, then the same cell by touch again
		host.key(21);
		host.tap(287, 162);
		assertEquals("刘\n备", sr.tempName);
		host.tap(198, 685);
		assertBattle(1, 1, 1, 0);
	}

	/**
	 * Injured row whose stored time is the cure check's own shifted "now" (+6900000 ms), so the
	 * hero stays injured for two hours at any time of day.
	 */
	static int[] injured(int id) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Instant.now().toEpochMilli() + 6900000L); // the game's clock reads today
		// Column 13 = 1 marks the hero injured; columns 14 to 19 hold the date and time, with
		// Calendar's 0-based month shifted by one.
		return new int[] { id, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND) };
	}

	void toInjuredPrompt(int yuanbao) throws Exception {
		startToHub(save("0" + LOCKED + ",-1,-1,-1", yuanbao, "-1,-1", 0, injured(1)));
		tapTo(1132, 308, MainCanvas.SCREEN_GUANKA);
		host.tap(885, 171);
		host.tap(815, 512);
		host.tap(640, 275);
		host.pause(300);
		tapTo(198, 685, MainCanvas.SCREEN_SLTROLE);
		host.tap(198, 685);
		Message msg = role().msg;
		// Type 1 is the injury notice; after OK, type 2 is the cure offer, which 463,512 accepts.
		assertTrue(msg.getStrMsg(), msg.isShow() && msg.getMsgType() == 1);
		host.tap(640, 516);
		assertEquals(2, msg.getMsgType());
		host.tap(463, 512);
	}

	@Test
	public void injuredHeroIsCuredFor20Yuanbao() throws Exception {
		toInjuredPrompt(25);
		assertFalse(role().msg.isShow());
		// 25 - 20 = 5, and the hero's injury flag is cleared.
		assertEquals(5, DataManagement.YUANBAO[0]);
		assertEquals(0, DataManagement.SAVEHERODATA[0][13]);
		String saved = Host.context().getSharedPreferences("QJSG_SAVE", 0).getString("SAVE_STRING", "");
		// The stored row has its flag and time columns zeroed, and yuanbao reads 5.
		assertTrue(saved, saved.contains(";5,0;-1,-1,-1,-1,-1;1,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,"));
	}

	@Test
	public void tooFewYuanbaoChangesNothingAndOffersRecharge() throws Exception {
		// 19 < 20, so the cure is refused and event 2 offers recharge instead.
		toInjuredPrompt(19);
		Message msg = role().msg;
		assertTrue(msg.isShow());
		assertEquals(2, msg.getMsgEvent());
		assertEquals(19, DataManagement.YUANBAO[0]);
		assertEquals(1, DataManagement.SAVEHERODATA[0][13]);
		// 否 closes the recharge prompt
		host.tap(815, 512);
		assertFalse(msg.isShow());
		assertEquals(MainCanvas.SCREEN_SLTROLE, MainCanvas.mc.screenIndex);
		// 是 leads to recharge
		host.tap(198, 685);
		host.tap(640, 516);
		host.tap(463, 512);
		tapTo(463, 512, MainCanvas.SCREEN_CHARGE);
	}

	@Test
	public void trialTowerStartsATowerBattle() {
		// Every level is at value 3; the tower value 4 is shown as floor 5.
		startToHub(save("3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3", 0, "4,-1", 0, new int[] { 1, 1, 1 }));
		tapTo(1132, 308, MainCanvas.SCREEN_GUANKA);
		SelectLevel sl = MainCanvas.mc.slctLevel;
		host.tap(82, 115);
		assertTrue(SelectLevel.isWuJin);
		assertTrue(SelectLevel.msg.getStrMsg(), SelectLevel.msg.getStrMsg().contains("第5层"));
		host.tap(640, 516);
		host.pause(300);
		assertEquals(SelectLevel.ZQZB, sl.stateFrame);
		// The tower battle draws its enemy from ids 10 to 28.
		assertTrue(GameUI.enemyHeroID >= 10 && GameUI.enemyHeroID <= 28);
		tapTo(198, 685, MainCanvas.SCREEN_SLTROLE);
		host.tap(198, 685);
		// A tower battle reports level 0 and difficulty 0 with type GAME_EXIST.
		assertBattle(1, 0, 0, MainCanvas.GAME_EXIST);
	}

	@Test
	public void keysLeaveTheTowerForTheLastLevel() {
		startToHub(save("3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3", 0, "0,-1", 0, new int[] { 1, 1, 1 }));
		// what winning level 16 on 噩梦 leaves behind
		SelectLevel.index = 16;
		MainGame.isShowDiaoChan = true;
		tapTo(1132, 308, MainCanvas.SCREEN_GUANKA);
		// Keys 23, 22 and 21 are Android's D-pad center, right and left; this sequence ends on
		// level index 15 with the difficulty box open.
		host.key(23);
		assertTrue(SelectLevel.isWuJin);
		host.key(22); // the right arrow on the tower keeps it selected
		assertTrue(SelectLevel.isWuJin);
		host.key(21);
		host.key(22);
		host.key(21);
		host.key(23);
		assertEquals(15, SelectLevel.index);
		assertEquals(1, MainCanvas.mc.slctLevel.state);
		host.pause(300);
		assertTrue(host.log.toString(), !host.log.toString().contains("exception"));
	}
}
