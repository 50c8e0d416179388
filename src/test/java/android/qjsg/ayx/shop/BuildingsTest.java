/*
 * These tests check the treasure box, council, barracks and governor's office, starting from a hub
 * reached through ShopTest's static start, save and saved helpers. Each test seeds yuanbao and
 * crystals, taps through a building's dialogs and asserts both DataManagement's statics and the
 * stored sections after the screen is left. waitFor polls for state that changes over time, and
 * dialog() returns an alert's text, or null when none is showing.
 */
package android.qjsg.ayx.shop;

import static android.qjsg.ayx.shop.ShopTest.save;
import static android.qjsg.ayx.shop.ShopTest.saved;
import static android.qjsg.ayx.shop.ShopTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.qjsg.ayx.DisplaySurface;
import android.qjsg.ayx.Host;
import android.qjsg.ayx.HostCase;
import android.qjsg.ayx.HostRunner;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.ui.Box;
import android.qjsg.ayx.ui.DialogBox;
import android.qjsg.ayx.ui.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/** Treasure box, council, barracks and governor's office, from the hub of a saved game. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = DisplaySurface.class)
public class BuildingsTest extends HostCase {

	void hub(int yuanbao, int crystals) {
		host = start(save(yuanbao, crystals));
		// The start tap on the menu grid, after which the hub opens.
		host.tap(300, 200); // menu 开始
		host.waitScreen(MainCanvas.SCREEN_SCENE, 10000);
	}

	void waitFor(Callable<Boolean> c, long ms) throws Exception {
		// Converts ms to ns; once past the deadline the assert fails with host.log attached.
		long end = System.nanoTime() + ms * 1000000;
		while (!c.call()) {
			assertTrue("timed out\n" + host.log, System.nanoTime() < end);
			host.pause(50);
		}
	}

	/** Opens the treasure box as a won battle's last page does (MainGame, on leaving the win pages). */
	Box box() throws Exception {
		// Sets needState directly rather than playing a battle.
		MainCanvas.needState = MainCanvas.SCREEN_OPENBOX;
		host.waitScreen(MainCanvas.SCREEN_OPENBOX, 10000);
		return field(MainCanvas.mc, "box");
	}

	static String dialog(Object screen) throws Exception {
		DialogBox d = field(screen, "msg");
		return d.isAlertMessage() ? d.getStr() : null;
	}

	@Test
	public void boxBuysKeyOpensChestAndLeaves() throws Exception {
		hub(30, 0);
		Box box = box();
		host.tap(237, 661); // 是: a golden key for 20 yuanbao
		// 30 - 20 = 10 yuanbao after the key.
		assertEquals(10, DataManagement.YUANBAO[0]);
		waitFor(() -> box.state == Box.NORMAL, 20000);
		// after the shuffle the chest under the cursor (0) is lit, the others not
		assertEquals(0, box.dcBox[0].direCur);
		for (int i = 1; i < 9; i++) {
			assertEquals(1, box.dcBox[i].direCur);
		}
		int[] before = DataManagement.PROPNUM.clone();
		host.tap(624, 413); // chest 4
		host.tap(603, 668); // 选取
		assertEquals(4, box.index);
		assertTrue(box.isOpen);
		// Maps the chest's prize type to its PROPNUM slot; the expected array is the snapshot with
		// only that slot raised by the prize count.
		int slot = new int[] { 6, 5, 0, 1, 3, 2, 4 }[box.propType[4]];
		before[slot] += box.propNum[4];
		assertArrayEquals(before, DataManagement.PROPNUM);
		// Once a chest is open, tapping another leaves the index on the opened one.
		host.tap(400, 250); // chest 0: the banner stays on the opened chest
		assertEquals(4, box.index);
		host.shot("shop-box-prize");
		waitFor(() -> box.isAllOpen, 10000);
		host.tap(603, 668); // 确定: back to the key offer
		assertEquals(Box.GOUMAI, box.state);
		host.tap(977, 661); // 否: leave, saving
		host.waitScreen(MainCanvas.SCREEN_GUANKA, 10000);
		// Leaving saves: section 1 starts with the remaining 10 yuanbao, and the prize slot in
		// section 4 holds its new count.
		assertTrue(saved(1).startsWith("10,"));
		assertEquals(before[slot], Integer.parseInt(saved(4).split(",")[slot]));
	}

	@Test
	public void boxWithTooFewYuanbaoChangesNothingAndOffersRecharge() throws Exception {
		hub(10, 0);
		Box box = box();
		Message msg = field(box, "msg");
		host.tap(237, 661); // 是
		// 10 < 20 for the key, so only the recharge prompt appears.
		assertEquals("元宝不足是否充值？", msg.getStrMsg());
		assertTrue(msg.isShow());
		host.tap(815, 512); // 否
		assertFalse(msg.isShow());
		assertEquals(10, DataManagement.YUANBAO[0]);
		assertEquals(Box.GOUMAI, box.state);
		host.tap(237, 661);
		host.tap(463, 512); // 是: recharge
		host.waitScreen(MainCanvas.SCREEN_CHARGE, 10000);
		// Back from recharge returns to the box, not to the hub.
		host.tap(1068, 675); // recharge 返回 -> the box
		host.waitScreen(MainCanvas.SCREEN_OPENBOX, 10000);
	}

	@Test
	public void councilActivatesInOrderResetsAndSaves() throws Exception {
		hub(60, 0); // 6 stars
		host.tap(824, 234); // hub 军机处
		host.waitScreen(MainCanvas.SCREEN_COUNCIL, 10000);
		host.tap(144, 432); // 步兵 level 1 before level 0
		assertEquals("未达到条件，请先解锁前置技能。", dialog(MainCanvas.mc.cl));
		assertEquals(0, DataManagement.COUNCIL_SKILL_Levels[0]);
		host.tap(420, 516); // 确定
		host.tap(144, 562); // level 0
		// Level 0 has no prerequisite, so it goes straight to the cost prompt.
		assertEquals("激活当前技能需消耗", dialog(MainCanvas.mc.cl));
		host.tap(463, 512); // 是
		host.tap(144, 432); // level 1
		host.tap(463, 512);
		// Two activations: skill 0 is at level 2, and PROPNUM[8] ends at 3.
		assertEquals(2, DataManagement.COUNCIL_SKILL_Levels[0]);
		assertEquals(3, DataManagement.PROPNUM[8]);
		host.shot("shop-council");
		host.tap(998, 690); // 返回, saving
		host.waitScreen(MainCanvas.SCREEN_SCENE, 10000);
		assertEquals("2,0,0,0,0", saved(5));
		// Section 5 holds the skill levels, and section 4 ends with PROPNUM[8].
		assertTrue(saved(4).endsWith(",3"));

		host.tap(824, 234);
		host.waitScreen(MainCanvas.SCREEN_COUNCIL, 10000);
		host.tap(998, 585); // 洗点
		assertEquals("是否花费50元宝进行洗点？", dialog(MainCanvas.mc.cl));
		host.tap(463, 512);
		assertEquals("洗点成功！", dialog(MainCanvas.mc.cl));
		// 60 - 50 = 10; the reset zeroes the levels and PROPNUM[8], and is stored before leaving.
		assertEquals(10, DataManagement.YUANBAO[0]);
		assertEquals(0, DataManagement.COUNCIL_SKILL_Levels[0]);
		assertEquals(0, DataManagement.PROPNUM[8]);
		assertEquals("0,0,0,0,0", saved(5));
		host.tap(420, 516);
		host.tap(998, 585); // 洗点 with 10 yuanbao
		host.tap(463, 512);
		// 10 < 50, so the reset is refused and the recharge prompt appears instead.
		assertEquals("元宝不足，是否充值？", dialog(MainCanvas.mc.cl));
		assertEquals(10, DataManagement.YUANBAO[0]);
		host.tap(463, 512); // 是: recharge
		host.waitScreen(MainCanvas.SCREEN_CHARGE, 10000);
		host.tap(1068, 675);
		host.waitScreen(MainCanvas.SCREEN_COUNCIL, 10000);
	}

	@Test
	public void barracksFeedsCrystalAndSaves() throws Exception {
		hub(0, 1);
		host.tap(476, 641); // hub 军营
		host.waitScreen(MainCanvas.SCREEN_BARRACKS, 10000);
		host.tap(1063, 178); // 步兵 升级
		assertEquals("提升步兵经验值需消耗", dialog(MainCanvas.mc.bar));
		host.tap(463, 512); // 是
		assertEquals(0, DataManagement.PROPNUM[0]);
		// The barracks level rises over time after the crystal is spent, so this polls until level
		// 3 with 200 exp.
		waitFor(() -> DataManagement.barLevel[0][0] == 3 && DataManagement.barLevel[0][1] == 200, 10000);
		host.pause(200);
		host.shot("shop-barracks");
		host.tap(1067, 672); // 返回, saving
		host.waitScreen(MainCanvas.SCREEN_SCENE, 10000);
		// Section 7 starts with the infantry's level and exp; section 4 shows PROPNUM[0] spent.
		assertTrue(saved(7).startsWith("3,200,1,0"));
		assertTrue(saved(4).startsWith("0,"));
	}

	@Test
	public void governorUpgradesWithCrystalsThenSendsToShop() throws Exception {
		hub(0, 1);
		host.tap(685, 480); // hub 太守府
		host.waitScreen(MainCanvas.SCREEN_TAISHOUFU, 10000);
		host.tap(1083, 211); // 粮草上限 升级
		assertEquals("提升粮草上限需消耗", dialog(MainCanvas.mc.tsf));
		host.tap(463, 512); // 是
		// The first upgrade raises tsflevel[0] by one and spends the only crystal.
		assertArrayEquals(new int[] { 1, 0, 0 }, DataManagement.tsflevel);
		assertEquals(0, DataManagement.PROPNUM[0]);
		host.shot("shop-governor");
		host.tap(1083, 381); // 粮草恢复, no crystal left
		assertEquals("水晶数量不足，是否去商场购买？", dialog(MainCanvas.mc.tsf));
		host.tap(463, 512);
		host.waitScreen(MainCanvas.SCREEN_SHOP, 10000);
		host.tap(1078, 685);
		host.waitScreen(MainCanvas.SCREEN_TAISHOUFU, 10000);
		// The detour through the shop changes no level, and leaving stores "1,0,0" in section 6.
		assertArrayEquals(new int[] { 1, 0, 0 }, DataManagement.tsflevel);
		host.tap(1067, 680); // 返回, saving
		host.waitScreen(MainCanvas.SCREEN_SCENE, 10000);
		assertEquals("1,0,0", saved(6));
	}
}
