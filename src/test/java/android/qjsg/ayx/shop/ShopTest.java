package android.qjsg.ayx.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.qjsg.ayx.DisplaySurface;
import android.qjsg.ayx.Host;
import android.qjsg.ayx.HostCase;
import android.qjsg.ayx.HostRunner;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.ui.Charge;
import android.qjsg.ayx.ui.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** Shop and recharge, from the start with a saved game that holds yuanbao and crystals. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = DisplaySurface.class)
public class ShopTest extends HostCase {

	/**
	 * A saved game past the tutorial: levels 0 and 1 cleared on the hardest difficulty (6 stars),
	 * the given yuanbao and crystals. Music is off (sound effects on).
	 */
	static String save(int yuanbao, int crystals) {
		// Levels 0 and 1 on 3, then 14 locked levels, for 16 in all.
		StringBuilder s = new StringBuilder("3,3");
		for (int i = 2; i < 16; i++) {
			s.append(",-1");
		}
		s.append(';').append(yuanbao).append(",0;-1,-1,-1,-1,-1;1,1,1");
		// The only owned hero row is 1,1,1, padded to 20 columns.
		for (int i = 3; i < 20; i++) {
			s.append(",0");
		}
		// 15 empty rows follow, for 16 rows in all.
		for (int r = 1; r < 16; r++) {
			s.append(",-1,-1,1");
			for (int i = 3; i < 20; i++) {
				s.append(",0");
			}
		}
		// crystals is the first props value. The 1 in eighth place matches the single hero row, as
		// SelectTest.save writes heroes.length there.
		s.append(';').append(crystals).append(",0,0,0,0,0,0,1,0;0,0,0,0,0;0,0,0;1,0,1,0,1,0,1,0;-1,-1;0;0;-1,0");
		return s.toString();
	}

	/** Starts the game on the given save and goes past the logo and the menu cover. */
	static Host start(String save) {
		Host.pref("QJSG_SAVE", "SAVE_STRING", save);
		Host host = new Host().start();
		host.waitScreen(MainCanvas.SCREEN_MENU, 20000);
		// Taps the cover, then waits a fixed 2 s because callers tap the menu at once.
		host.tap(640, 600);
		host.pause(2000);
		return host;
	}

	/** The saved section i of SAVE_STRING. */
	static String saved(int i) {
		// With no save stored, the split gives one empty section and any i above 0 throws.
		return Host.context().getSharedPreferences("QJSG_SAVE", 0).getString("SAVE_STRING", "").split(";")[i];
	}

	static Message shopMsg() throws Exception {
		return field(MainCanvas.mc.shop, "msg");
	}

	@Test
	public void shopBuysForYuanbaoAndReturnsToMenu() throws Exception {
		host = start(save(1000, 10));
		host.tap(404, 362); // menu 商城
		host.waitScreen(MainCanvas.SCREEN_SHOP, 10000);
		// The first tap only selects the slot; the second opens the confirm.
		host.tap(677, 387); // slot 5, 水晶 x1 for 30: select
		host.tap(677, 387); // and again: the purchase confirm
		assertEquals("是否花费30元宝购买\n水晶", shopMsg().getStrMsg());
		host.tap(463, 512); // 是
		// 1000 - 30 = 970 yuanbao and 10 + 1 = 11 crystals.
		assertEquals(970, DataManagement.YUANBAO[0]);
		assertEquals(11, DataManagement.PROPNUM[0]);
		assertEquals("购买成功，恭喜获得\n水晶", shopMsg().getStrMsg());
		// The save is written already, before the confirm is closed.
		assertTrue(saved(1).startsWith("970,"));
		assertTrue(saved(4).startsWith("11,"));
		host.shot("shop-bought");
		host.tap(640, 516); // 确定
		assertFalse(shopMsg().isShow());
		host.tap(1078, 685); // 返回
		host.waitScreen(MainCanvas.SCREEN_MENU, 10000);
	}

	@Test
	public void shopWithTooFewYuanbaoChangesNothingAndOffersRecharge() throws Exception {
		host = start(save(20, 0));
		host.tap(300, 200); // menu 开始 -> hub
		host.waitScreen(MainCanvas.SCREEN_SCENE, 10000);
		// Opening the shop from the barracks first sets a return target. The later shop opened
		// from the hub must return to the hub instead, as checked below.
		host.tap(476, 641); // hub 军营
		host.waitScreen(MainCanvas.SCREEN_BARRACKS, 10000);
		host.tap(1063, 178); // 升级 with no crystal: 是 -> shop
		host.tap(463, 512);
		host.waitScreen(MainCanvas.SCREEN_SHOP, 10000);
		host.tap(1078, 685); // 返回 -> barracks
		host.waitScreen(MainCanvas.SCREEN_BARRACKS, 10000);
		host.tap(1067, 672); // 返回 -> hub
		host.waitScreen(MainCanvas.SCREEN_SCENE, 10000);
		host.tap(509, 261); // hub 商城
		host.waitScreen(MainCanvas.SCREEN_SHOP, 10000);
		host.tap(197, 564); // slot 6, 水晶 x12 for 300
		host.tap(198, 685); // 购买
		host.tap(463, 512); // 是
		// 20 yuanbao is below the price of 300, so nothing is bought.
		assertEquals("元宝不足是否充值？", shopMsg().getStrMsg());
		assertEquals(20, DataManagement.YUANBAO[0]);
		assertEquals(0, DataManagement.PROPNUM[0]);
		host.tap(463, 512); // 是: recharge
		host.waitScreen(MainCanvas.SCREEN_CHARGE, 10000);
		host.tap(1068, 675); // recharge 返回 -> shop
		host.waitScreen(MainCanvas.SCREEN_SHOP, 10000);
		host.tap(1078, 685); // shop 返回 -> the hub it was opened from, not the barracks
		host.waitScreen(MainCanvas.SCREEN_SCENE, 10000);
		assertEquals(20, DataManagement.YUANBAO[0]);
	}

	@Test
	public void chargeOrdersGoToBillingAndAnswerUnpaid() throws Exception {
		host = start(save(100, 0));
		host.tap(883, 224); // menu 充值
		host.waitScreen(MainCanvas.SCREEN_CHARGE, 10000);
		Charge charge = field(MainCanvas.mc, "charge");
		// the CD-key button expired on 2014-06-30: none is drawn, and its place opens no dialog
		assertFalse((Boolean) field(charge, "isShowVipButton"));
		host.tap(420, 415);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		host.tap(815, 512); // 否 on the package prompt that the tap opened
		// This count is taken after the stray tap, so only orders below add toasts.
		int toasts = ShadowToast.shownToastCount();
		// Centre opens the prompt, right moves to 否, and centre closes it without ordering, so no
		// toast follows.
		host.key(23); // keys: the prompt, then 否
		assertTrue(charge.msg.isShow());
		host.key(22);
		host.key(23);
		assertFalse(charge.msg.isShow());
		host.pause(300);
		assertEquals(toasts, ShadowToast.shownToastCount());
		host.tap(600, 310); // package 1: 20 yuanbao for 2 yuan
		assertEquals("是否花费2元，购买20元宝？", charge.msg.getStrMsg());
		host.tap(463, 512); // 是: the order
		host.pause(300);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("购买失败，未扣费。", ShadowToast.getTextOfLatestToast());
		assertFalse(charge.msg.isShow());
		// Both YUANBAO values stay as they were after an unpaid order.
		assertEquals(100, DataManagement.YUANBAO[0]);
		assertEquals(0, DataManagement.YUANBAO[1]);

		assertTrue(Charge.showBox);
		host.tap(1190, 60); // starter pack
		assertEquals(Message.TYPE_REPLY, charge.msg.getMsgType());
		assertTrue(charge.msg.getStrMsg().startsWith("购买新手礼包"));
		host.tap(463, 512); // 是
		host.pause(300);
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertEquals("购买失败，未扣费。", ShadowToast.getTextOfLatestToast());
		assertEquals(0, DataManagement.PROPNUM[0]);
		assertEquals(0, DataManagement.PROPNUM[5]);
		// The starter pack stays on offer when it is not paid.
		assertTrue(Charge.showBox);
		host.tap(1068, 675); // 返回
		host.waitScreen(MainCanvas.SCREEN_MENU, 10000);
	}
}
