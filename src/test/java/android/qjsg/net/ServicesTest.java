/*
 * Checks billing through MainCanvas.mc.mmPay and the GameData server client inside a running game
 * started to the menu before each test. Purchase's paid setting decides how orders are answered;
 * it is cleared before and after every test. Results are read from DataManagement statics, toasts,
 * Bit's network flags and the SAVE_STRING preference, and GameData requests go to HostCase's
 * server. until() polls up to 200 times at 50 ms, about 10 s, and then asserts the condition.
 */
package android.qjsg.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.qjsg.ayx.DisplaySurface;
import android.qjsg.ayx.Host;
import android.qjsg.ayx.HostCase;
import android.qjsg.ayx.HostRunner;
import android.qjsg.ayx.data.Bit;
import android.qjsg.ayx.game.MainGame;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.main.QJSGActivity;
import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.ui.Charge;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Billing (MMpay with the billing stand-in) and the game-server client (GameData). */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = DisplaySurface.class)
public class ServicesTest extends HostCase {

	@Before
	public void start() throws Exception {
		Purchase.setPaidForTest(false);
		host = new Host().start();
		host.waitScreen(MainCanvas.SCREEN_MENU, 15000);
	}

	@After
	public void unpaid() {
		// The paid setting is set through a static call, so it is cleared here to keep it from
		// carrying into the next test.
		Purchase.setPaidForTest(false);
	}

	private void until(BooleanSupplier condition) {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			host.pause(50);
		}
		// Checking once more after the loop turns a timeout into an assertion failure.
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void packageOrderedFromChargeIsAnsweredUnpaidAndCreditsNothing() {
		int before = DataManagement.YUANBAO[0];
		host.tap(640, 600); // cover
		host.pause(1500);
		host.tap(880, 200); // 充值
		host.waitScreen(MainCanvas.SCREEN_CHARGE, 10000);
		// With orders unpaid, confirming answers with the failure toast and credits no yuanbao.
		host.tap(400, 310); // 20 yuanbao: asks to buy
		host.tap(463, 512); // 是
		until(() -> "购买失败，未扣费。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, DataManagement.YUANBAO[0]);
	}

	@Test
	public void paidOrdersCreditThePackageAndTheStarterPackAndSave() {
		// Both yuanbao entries start at 5, so the 60 from package 2 makes 65 in each.
		DataManagement.YUANBAO[0] = 5;
		DataManagement.YUANBAO[1] = 5;
		DataManagement.PROPNUM[0] = 0;
		DataManagement.PROPNUM[5] = 0;
		Purchase.setPaidForTest(true);
		MainCanvas.mc.mmPay.order(2);
		until(() -> DataManagement.YUANBAO[0] == 65);
		assertEquals(65, DataManagement.YUANBAO[1]);
		// Order 4 adds one PROPNUM[5] and two PROPNUM[0]; the save must then show "2," in section
		// 5 and "65,65" in section 2.
		MainCanvas.mc.mmPay.order(4);
		until(() -> DataManagement.PROPNUM[5] == 1);
		assertEquals(2, DataManagement.PROPNUM[0]);
		until(() -> !Charge.showBox);
		until(() -> save().split(";")[4].startsWith("2,"));
		assertEquals("65,65", save().split(";")[1]);
	}

	private static String save() {
		return QJSGActivity.DEFAULT_ACTIVITY.getSharedPreferences("QJSG_SAVE", Context.MODE_PRIVATE)
				.getString("SAVE_STRING", "");
	}

	@Test
	public void uploadedScoreComesBackRankedAndClosingTheBoxEndsTheWait() {
		GameData data = MainCanvas.mc.gameData;
		// Sets the flags as a game does before uploading; closing the result box must flip both.
		MainGame.isUploadOK = false;
		MainGame.isUploading = true;
		data.PASS_send(4321);
		until(() -> MainCanvas.mc.msg.isShow());
		// A score of 4321 comes back in first place under this device's IMEI, and NETING is
		// cleared.
		assertEquals("0", data.PASS_Result2);
		assertEquals("1", data.PASS_MyRankNo);
		assertEquals(QJSGActivity.IMEI, data.PASS_RankList[0][1]);
		assertEquals("4321", data.PASS_RankList[0][3]);
		assertFalse(Bit.NETING);
		host.tap(50, 700);
		assertTrue(MainGame.isUploadOK);
		assertFalse(MainGame.isUploading);
	}

	@Test
	public void cdKeyIsGivenOnceAndRedeemedOnceThenUsed() {
		GameData data = MainCanvas.mc.gameData;
		data.getCDKey_over = false;
		data.send_getCDKey();
		// The first request gives a key and the second reports it as already given; redeeming
		// gives Success then Used, and an unknown code fails.
		until(() -> data.getCDKey_over);
		assertEquals(GameData.getCDKey_Success, GameData.getCDKey_Result);
		String code = GameData.getCDKey_CDKey;
		data.getCDKey_over = false;
		data.send_getCDKey();
		until(() -> data.getCDKey_over);
		assertEquals(GameData.getCDKey_GIVED, GameData.getCDKey_Result);

		String[] expected = {GameData.cdKey_Success, GameData.cdKey_Used};
		for (String result : expected) {
			data.cdKey_over = false;
			data.send_cdkey(code);
			until(() -> data.cdKey_over);
			assertEquals(result, GameData.cdKey_Result);
		}
		data.cdKey_over = false;
		data.send_cdkey("WRONG");
		until(() -> data.cdKey_over);
		assertEquals(GameData.cdKey_Failed, GameData.cdKey_Result);
	}

	@Test
	public void failedRequestClearsNetingAndSetsNeterror() {
		// With the server stopped, the request fails.
		server.stop();
		host.controller.pause(); // the frame loop clears NETERROR after a frame
		GameData data = MainCanvas.mc.gameData;
		data.cdKey_over = false;
		data.send_cdkey("ANY");
		// NETING is already set when send returns, so the request finishes after it; afterwards
		// NETING is cleared and NETERROR is set.
		assertTrue(Bit.NETING);
		until(() -> data.cdKey_over);
		host.pause(100);
		assertFalse(Bit.NETING);
		assertTrue(Bit.NETERROR);
		assertEquals(GameData.cdKey_Failed, GameData.cdKey_Result);
		host.controller.resume();
	}
}
