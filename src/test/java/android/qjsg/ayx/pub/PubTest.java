/*
 * These tests drive the running app by tapping a 1280x720 landscape surface and check the tavern
 * and the generals camp against a seeded save. Each test calls toHub first, because it writes the
 * save, resets Pub's statics and creates the shared host that every other helper uses. Taps then
 * go through the menu to the hub and into a building. The results are checked in two places:
 * DataManagement's static arrays, and the preference sections that saved() parses back out of
 * SAVE_STRING. The polling helpers wait for the screen's state fields to settle after a tap before
 * the test asserts.
 */
package android.qjsg.ayx.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.qjsg.ayx.DisplaySurface;
import android.qjsg.ayx.Host;
import android.qjsg.ayx.HostCase;
import android.qjsg.ayx.HostRunner;
import android.qjsg.ayx.data.HeroData;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.ui.DialogBox;
import android.qjsg.ayx.ui.Menu;
import android.qjsg.ayx.ui.Pub;
import android.qjsg.ayx.ui.WuJiangYing;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Tavern (Pub, screen 10) and generals camp (WuJiangYing, screen 17), each reached from the start:
 * logo, menu, 开始 with a saved game, the hub, then the building.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = DisplaySurface.class)
public class PubTest extends HostCase {

	/**
	 * Tap points on the 1280x720 layout: two feast items at one x, the card row, the yes and no
	 * buttons of the dialog, its single OK button, and the camp's bottom bar.
	 */
	static final int SORGHUM_X = 1000, SORGHUM_Y = 452, DUKANG_Y = 561, CARD_Y = 600, YES_X = 460, NO_X = 815,
			DLG_Y = 512, OK_X = 640, OK_Y = 516, BAR_Y = 666;
	/**
	 * The x of the two offer cards, indexed by the same c that indexes Pub.hero and Pub.isRecruit.
	 */
	static final int[] CARD_X = { 247, 614 };

	/** A saved game: yuanbao, PROPNUM, FIRST, heroes as {id, star}; sound off. */
	static String save(int yuanbao, String propnum, int first, int[]... heroes) {
		// Always writes 16 hero rows of 20 columns: id, star, then 1 and seventeen zeros. Slots
		// past the given heroes become -1,-1, and heroes beyond the sixteenth are dropped.
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			rows.append(i == 0 ? "" : ",").append(i < heroes.length ? heroes[i][0] + "," + heroes[i][1] : "-1,-1")
					.append(",1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0");
		}
		// Sections are joined by ';', and saved() reads them back by index: 1 holds yuanbao, 3 the
		// rows, 4 the propnum list and 10 the first flag. For example, save(80, ...) puts "80,0"
		// in section 1.
		return "0,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1;" + yuanbao + ",0;-1,-1,-1,-1,-1;" + rows + ";"
				+ propnum + ";0,0,0,0,0;0,0,0;1,0,1,0,1,0,1,0;-1,-1;0;" + first + ";-1,-1";
	}

	/** Starts the app with the save and goes logo -> menu -> 开始 -> hub. */
	void toHub(String save, boolean teach) throws Exception {
		// The preference must be written before Host.start so that the app loads this save at
		// launch.
		Host.pref("QJSG_SAVE", "SAVE_STRING", save);
		// These statics outlive a test in the same JVM, so each is reset here; otherwise a
		// previous test's isShowHero, offers or recruit marks would carry over into this one.
		DataManagement.isNotShowAnykey = false;
		DataManagement.isTeach = false;
		Pub.isShowHero = false;
		Pub.left = Pub.right = -1;
		Pub.isRecruit = new boolean[2];
		Pub.tempType = new int[] { -1, -1 };
		Pub.loop_col = Pub.loop_row = 0;
		host = new Host().start();
		host.waitScreen(MainCanvas.SCREEN_MENU, 60000);
		host.tap(640, 600);
		// The start tap is only sent once the grid is up and its menu has stopped moving; a tap
		// sent during the animation could miss.
		until("menu grid", () -> DataManagement.isNotShowAnykey && !((Menu) field(MainCanvas.mc, "menu")).isMoveMenu);
		// the tutorial battle (another area) ends with isTeach set before the hub opens
		DataManagement.isTeach = teach;
		// The grid's start button, which leads on to the hub (screen SCENE).
		host.tap(300, 200);
		host.waitScreen(MainCanvas.SCREEN_SCENE, 60000);
	}

	void until(String what, BooleanSupplier c) {
		// A 60-second deadline measured with nanoTime, polled every 50 ms. On timeout the error
		// carries host.log so the cause is visible.
		long end = System.nanoTime() + 60_000_000_000L;
		while (!c.getAsBoolean()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("waiting for " + what + "\n" + host.log);
			}
			host.pause(50);
		}
	}

	static DialogBox dialog() {
		// Reads the tavern's private msg dialog through HostCase's field helper.
		return (DialogBox) field(MainCanvas.mc.pub, "msg");
	}

	static WuJiangYing camp() {
		return MainCanvas.mc.wujiang;
	}

	/** Section s of the stored save, as ints. */
	static int[] saved(int s) {
		// Splits the whole stored string on ';' to pick section s, then on ',' into ints. For
		// example, saved(3)[20] is the id in hero row 1, because each row is 20 columns wide.
		String[] v = Host.context().getSharedPreferences("QJSG_SAVE", Context.MODE_PRIVATE)
				.getString("SAVE_STRING", "").split(";")[s].split(",");
		int[] r = new int[v.length];
		for (int i = 0; i < v.length; i++) {
			r[i] = Integer.parseInt(v[i]);
		}
		return r;
	}

	/**
	 * Scans only the first PROPNUM[7] rows, the roster count these tests assert, and returns the
	 * row holding id, or -1 when the hero is not owned.
	 */
	static int row(int id) {
		for (int i = 0; i < DataManagement.PROPNUM[7]; i++) {
			if (DataManagement.SAVEHERODATA[i][0] == id) {
				return i;
			}
		}
		return -1;
	}

	void enterPub() {
		// The same hub point opens screen 10 in SelectTest's sweep of the buildings.
		host.tap(350, 476);
		host.waitScreen(MainCanvas.SCREEN_PUB, 60000);
	}

	void enterCamp() {
		host.tap(1100, 557);
		host.waitScreen(MainCanvas.SCREEN_WUJIANGYING, 60000);
		// Camp taps are only sent after changeState reaches -11, the value every camp wait here
		// treats as settled.
		until("camp stage", () -> camp().changeState == -11);
	}

	/**
	 * Each call asserts that a confirm dialog came up and answers yes, so it spends one of the
	 * feast item when one is in stock.
	 */
	void feast(int y) {
		host.tap(SORGHUM_X, y);
		assertTrue(dialog().isAlertMessage());
		host.tap(YES_X, DLG_Y);
	}

	/** Card of the offer the roster has (owned) or lacks, or -1. */
	static int card(boolean owned) {
		// Skips offers already recruited and returns the first card whose ownership matches.
		// Example: if hero[0] is owned and hero[1] is not, card(false) gives 1 and card(true)
		// gives 0.
		for (int c = 0; c < 2; c++) {
			if (!Pub.isRecruit[c] && (row(Pub.hero[c].getId()) >= 0) == owned) {
				return c;
			}
		}
		return -1;
	}

	void tapCamp(int x, int y) {
		host.tap(x, y);
		// Also waits for isPaixu to clear, so a re-sort started by the tap has finished before
		// rows are read.
		until("camp stage", () -> camp().changeState == -11 && !(Boolean) field(camp(), "isPaixu"));
	}

	@Test
	public void tavernFeastsRecruitsAndSavesOnReturn() throws Exception {
		// 80 yuanbao, PROPNUM[5] = 3 feast items, PROPNUM[7] = 1 with a single 1-star hero 1.
		toHub(save(80, "0,0,0,0,0,3,0,1,0", 0, new int[] { 1, 1 }), false);
		enterPub();
		// before any feast the recruit buttons are not drawn and take no taps
		host.tap(CARD_X[0], CARD_Y);
		assertFalse(dialog().isAlertMessage());
		assertEquals(1, DataManagement.PROPNUM[7]);

		host.tap(SORGHUM_X, SORGHUM_Y);
		assertEquals("宴请名将需消耗", dialog().getStr());
		host.tap(YES_X, DLG_Y);
		// One feast took the stock from 3 to 2.
		assertEquals(2, DataManagement.PROPNUM[5]);
		assertTrue(Pub.isShowHero);
		// The offers are random, so the test feasts again until an unowned offer appears.
		while (card(false) < 0) {
			feast(SORGHUM_Y);
		}
		int c = card(false), id = Pub.hero[c].getId(), star = Pub.hero[c].getStarLevel();
		host.tap(CARD_X[c], CARD_Y);
		assertEquals(2, DataManagement.PROPNUM[7]);
		// The recruit is appended after the only existing row, at row 1.
		assertEquals(id, DataManagement.SAVEHERODATA[1][0]);
		assertEquals(star, DataManagement.SAVEHERODATA[1][1]);
		assertTrue(Pub.isRecruit[c]);

		// no Dukang in stock: 50 yuanbao buy it, and that is saved at once
		host.tap(SORGHUM_X, DUKANG_Y);
		assertEquals("道具不足，是否花50元宝购买并直接使用？", dialog().getStr());
		host.tap(YES_X, DLG_Y);
		// 80 - 50 = 30, and section 1 already holds 30 while the test is still in the tavern.
		assertEquals(30, DataManagement.YUANBAO[0]);
		assertEquals(30, saved(1)[0]);
		// A second purchase with 30 < 50 turns into the recharge prompt; 否 closes it and changes
		// nothing.
		host.tap(SORGHUM_X, DUKANG_Y);
		host.tap(YES_X, DLG_Y);
		assertEquals("元宝不足，是否充值？", dialog().getStr());
		host.tap(NO_X, DLG_Y);
		assertFalse(dialog().isAlertMessage());
		assertEquals(30, DataManagement.YUANBAO[0]);

		// Leaving the tavern saves: the stored roster count is 2, and row 1's id (column 20) is
		// the recruit.
		host.tap(1000, 673);
		host.waitScreen(MainCanvas.SCREEN_SCENE, 60000);
		assertEquals(2, saved(4)[7]);
		assertEquals(id, saved(3)[20]);
		enterCamp();
		// The camp builds one role image per owned hero.
		assertEquals(2, camp().img_role.length);
		assertFalse(host.log.toString(), host.log.toString().contains("exception"));
	}

	@Test
	public void tavernTutorialRecruitsGuanyuAndZhangfei() throws Exception {
		// No yuanbao and no feast items; teach is set so the hub opens in tutorial mode.
		toHub(save(0, "0,0,0,0,0,0,0,1,0", 0, new int[] { 1, 1 }), true);
		// the hub tutorial leads on to the tavern only on a first run
		DataManagement.FIRST[0] = -1;
		// Each tap advances the hub tutorial by one step, 200 ms apart, until the tavern opens.
		while (MainCanvas.mc.screenIndex != MainCanvas.SCREEN_PUB) {
			host.tap(1100, 680);
			host.pause(200);
		}
		host.waitScreen(MainCanvas.SCREEN_PUB, 60000);
		Pub pub = MainCanvas.mc.pub;
		assertTrue(pub.msg1.isShow());
		host.tap(OK_X, OK_Y);
		host.tap(SORGHUM_X, SORGHUM_Y);
		// The tutorial feast always offers heroes 2 and 3, whatever the random offers would be.
		assertEquals(2, Pub.hero[0].getId());
		assertEquals(3, Pub.hero[1].getId());
		host.tap(OK_X, OK_Y);
		host.tap(OK_X, OK_Y);
		host.tap(CARD_X[0], CARD_Y);
		host.tap(OK_X, OK_Y);
		host.tap(CARD_X[1], CARD_Y);
		assertEquals(5, pub.msg1.getMsgEvent());
		host.tap(OK_X, OK_Y);
		assertFalse(DataManagement.isTeach);
		// The feast item count stays at its seeded 0 through the tutorial feast.
		assertEquals(0, DataManagement.PROPNUM[5]);
		// Three heroes are stored, and section 10 ends with 0 even though FIRST[0] was set to -1
		// above.
		assertEquals(3, saved(4)[7]);
		assertEquals(0, saved(10)[0]);
		// Rows 1 and 2 start at offsets 20 and 40: hero 2 is stored with star 2, hero 3 with star
		// 1.
		int[] heroes = saved(3);
		assertEquals(2, heroes[20]);
		assertEquals(2, heroes[21]);
		assertEquals(3, heroes[40]);
		assertEquals(1, heroes[41]);

		host.tap(1000, 673);
		host.waitScreen(MainCanvas.SCREEN_SCENE, 60000);
		enterCamp();
		assertEquals(3, camp().img_role.length);
	}

	@Test
	public void campShowsStatsBuysExpUsesGemEnhancesAndSaves() throws Exception {
		// PROPNUM[0] = 1, [1] = 2, [3] = 1; hero 2 has star 3, so the list is sorted and row 1's
		// id is read rather than assumed.
		toHub(save(0, "1,2,0,1,0,0,0,2,0", 0, new int[] { 1, 1 }, new int[] { 2, 3 }), false);
		enterCamp();
		WuJiangYing w = camp();
		tapCamp(287, 162);
		assertEquals(1, w.index);
		int id = DataManagement.SAVEHERODATA[1][0];
		assertEquals(w.str_roleName1[id - 1], w.tempName1);

		// 1000 exp from level 1: 200 to level 2, 600 to level 3, 200 left
		tapCamp(397, BAR_Y);
		assertTrue(w.msg.isShow());
		// Spends the one PROPNUM[0] item; the row's columns 2 and 3 hold the level and leftover
		// exp from the worked example above.
		host.tap(YES_X, DLG_Y);
		assertEquals(0, DataManagement.PROPNUM[0]);
		assertEquals(3, DataManagement.SAVEHERODATA[1][2]);
		assertEquals(200, DataManagement.SAVEHERODATA[1][3]);

		// The gem page; yes spends PROPNUM[3] and column 11 rises to 1, matching the "+1" message.
		tapCamp(879, BAR_Y);
		assertEquals(WuJiangYing.BAOSHIZENGQIANG, w.stage);
		host.tap(450, 310);
		host.tap(YES_X, DLG_Y);
		assertEquals(0, DataManagement.PROPNUM[3]);
		assertEquals(1, DataManagement.SAVEHERODATA[1][11]);
		assertEquals("武将增强了！力量+1！", w.msg.getStrMsg());
		host.tap(OK_X, OK_Y);
		// 否 on the follow-up dialog returns to the role panel.
		tapCamp(NO_X, DLG_Y);
		assertEquals(WuJiangYing.ROLE, w.stage);

		tapCamp(156, BAR_Y);
		assertEquals(WuJiangYing.QIANGHUA, w.stage);
		assertNotNull(w.img_Title);
		// Each roll spends one PROPNUM[1] and fills rdmShuxing; the tap at 400 keeps the roll in
		// columns 4 to 6.
		host.tap(609, 670);
		host.tap(YES_X, DLG_Y);
		assertEquals(1, DataManagement.PROPNUM[1]);
		// Cloned because the next roll overwrites the same array.
		int[] roll = ((int[]) field(w, "rdmShuxing")).clone();
		host.tap(400, 670);
		for (int k = 0; k < 3; k++) {
			assertEquals(roll[k], DataManagement.SAVEHERODATA[1][4 + k]);
		}
		host.tap(609, 670);
		host.tap(YES_X, DLG_Y);
		assertEquals(0, DataManagement.PROPNUM[1]);
		// The roster may re-sort here, so the row is looked up again by id; it still holds the
		// first roll, so the second roll was not applied.
		tapCamp(1040, 670);
		int r = row(id);
		for (int k = 0; k < 3; k++) {
			assertEquals(roll[k], DataManagement.SAVEHERODATA[r][4 + k]);
		}
		tapCamp(1040, 670);
		assertEquals(WuJiangYing.ROLE, w.stage);
		// after the re-sort the panel follows the tapped hero
		tapCamp(287, 162);
		assertEquals(w.str_roleName1[DataManagement.SAVEHERODATA[1][0] - 1], w.tempName1);

		host.tap(1120, BAR_Y);
		host.waitScreen(MainCanvas.SCREEN_SCENE, 60000);
		int[] heroes = saved(3);
		// The enhanced hero is stored in row 0 or row 1, so its offset is 0 or 20.
		r = heroes[0] == id ? 0 : 20;
		assertEquals(3, heroes[r + 2]);
		assertEquals(roll[0], heroes[r + 4]);
		assertEquals(1, heroes[r + 11]);
		assertEquals(0, saved(4)[0]);
	}

	@Test
	public void campFusesTwoHeroesAndACapturedOne() throws Exception {
		// Four 1-star heroes with 3 PROPNUM[0] items.
		toHub(save(0, "3,0,0,0,0,0,0,4,0", 0, new int[] { 1, 1 }, new int[] { 2, 1 }, new int[] { 3, 1 },
				new int[] { 4, 1 }), false);
		enterCamp();
		WuJiangYing w = camp();
		int main = DataManagement.SAVEHERODATA[0][0], partner = DataManagement.SAVEHERODATA[1][0];
		// leaving the fusion page without fusing shows the main hero again, not the partner
		tapCamp(638, BAR_Y);
		tapCamp(YES_X, DLG_Y);
		assertEquals(WuJiangYing.RONGHE, w.stage);
		tapCamp(1078, 685);
		assertEquals(w.str_roleName1[main - 1], w.tempName1);
		tapCamp(638, BAR_Y);
		tapCamp(YES_X, DLG_Y);
		tapCamp(198, 685);
		// Fusing removes the partner (4 to 3 heroes). Either the main hero reaches star 2 or its
		// column 7 becomes 1; both outcomes are accepted.
		assertEquals(3, DataManagement.PROPNUM[7]);
		assertEquals(-1, row(partner));
		int m = row(main);
		assertTrue(DataManagement.SAVEHERODATA[m][1] == 2 || DataManagement.SAVEHERODATA[m][7] == 1);
		host.tap(OK_X, OK_Y);
		until("list", () -> w.stage == WuJiangYing.ROLE);
		host.tap(1120, BAR_Y);
		host.waitScreen(MainCanvas.SCREEN_SCENE, 60000);
		assertEquals(3, saved(4)[7]);

		// a battle capture offers a 2-star copy of an owned 1-star hero (MainGame event 3)
		int id = DataManagement.SAVEHERODATA[2][1] == 1 ? DataManagement.SAVEHERODATA[2][0]
				: DataManagement.SAVEHERODATA[1][0];
		HeroData captured = new HeroData();
		captured.setId(id);
		captured.setStarLevel(2);
		// Sets the capture state that MainGame leaves behind and asks for the camp screen
		// directly.
		MainCanvas.mc.hd = captured;
		MainCanvas.mc.isQinHuo = true;
		MainCanvas.needState = MainCanvas.SCREEN_WUJIANGYING;
		host.waitScreen(MainCanvas.SCREEN_WUJIANGYING, 60000);
		until("capture stage", () -> camp().stage == WuJiangYing.RONGHE);
		host.tap(198, 685);
		assertEquals(2, DataManagement.SAVEHERODATA[row(id)][1]);
		assertEquals(1, DataManagement.PROPNUM[0]);
		assertEquals(3, camp().msg.getMsgEvent());
		// Cleared here because the static would leak into later tests.
		MainCanvas.mc.isQinHuo = false;
	}

	@Test
	public void fullRosterRefusesRecruitAndDuplicateFusesInCamp() throws Exception {
		// Ids 1 to 16 fill every row; PROPNUM[5] = 30 leaves enough feasts for both loops.
		int[][] heroes = new int[16][];
		for (int i = 0; i < 16; i++) {
			heroes[i] = new int[] { i + 1, 1 };
		}
		toHub(save(0, "0,0,0,0,0,30,0,16,0", 0, heroes), false);
		enterPub();
		do {
			feast(SORGHUM_Y);
		} while (card(false) < 0);
		host.tap(CARD_X[card(false)], CARD_Y);
		// With the roster full, an unowned offer only prompts a trip to fusion; 否 keeps the count
		// at 16.
		assertEquals("武将已满，是否前往武将营融合？", dialog().getStr());
		assertEquals(16, DataManagement.PROPNUM[7]);
		host.tap(NO_X, DLG_Y);
		assertFalse(dialog().isAlertMessage());

		while (card(true) < 0) {
			feast(SORGHUM_Y);
		}
		int c = card(true);
		HeroData offer = Pub.hero[c];
		host.tap(CARD_X[c], CARD_Y);
		assertEquals(1, dialog().getEvent());
		// Event 1's yes jumps straight to the camp's fusion stage with the offered hero.
		host.tap(YES_X, DLG_Y);
		host.waitScreen(MainCanvas.SCREEN_WUJIANGYING, 60000);
		until("tavern fusion stage", () -> camp().stage == WuJiangYing.RONGHE);
		// opening the camp re-sorts the roster
		int r = row(offer.getId());
		host.tap(198, 685);
		// An offer above star 1 sets the owned hero's star to the offer's star; a 1-star offer
		// gives either star 2 or column 7 = 1.
		if (offer.getStarLevel() > 1) {
			assertEquals(offer.getStarLevel(), DataManagement.SAVEHERODATA[r][1]);
		} else {
			assertTrue(DataManagement.SAVEHERODATA[r][1] == 2 || DataManagement.SAVEHERODATA[r][7] == 1);
		}
		host.tap(OK_X, OK_Y);
		// OK returns to the tavern with the card marked recruited, and the roster stays at 16.
		host.waitScreen(MainCanvas.SCREEN_PUB, 60000);
		assertTrue(Pub.isRecruit[c]);
		assertEquals(16, DataManagement.PROPNUM[7]);

		host.tap(1000, 673);
		host.waitScreen(MainCanvas.SCREEN_SCENE, 60000);
		int[] stored = saved(3);
		// r*20 is the fused hero's row offset within section 3.
		assertTrue(stored[r * 20 + 1] > 1 || stored[r * 20 + 7] == 1);
		enterCamp();
		assertEquals(16, camp().img_role.length);
	}
}
