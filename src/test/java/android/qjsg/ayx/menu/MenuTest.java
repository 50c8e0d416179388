package android.qjsg.ayx.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Process;
import android.qjsg.ayx.DisplaySurface;
import android.qjsg.ayx.Host;
import android.qjsg.ayx.HostCase;
import android.qjsg.ayx.HostRunner;
import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.ui.GameSet;
import android.qjsg.ayx.ui.Message;
import android.qjsg.ayx.ui.Ranklist;
import android.qjsg.ayx.ui.ViewEffect;
import android.view.MotionEvent;

import com.hj.qjsg_mm_mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

import javax.microedition.lcdui.Graphics;


/** The menu and its pages, each reached from the start (logo, cover, grid). */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = DisplaySurface.class)
public class MenuTest extends HostCase {

	static final String NEW_LEVELS = "0,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1";
	/** Three levels of three stars each: 9 stars, the star task (8) is done. */
	static final String STAR_LEVELS = "3,3,3,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1";

	/** A save string: 12 sections, heroes at level 1, no props but one revive. */
	static String save(String levels, int first, String music) {
		StringBuilder heroes = new StringBuilder("1,1,1");
		for (int i = 0; i < 16; i++) {
			heroes.append(i == 0 ? "" : ",-1,-1,1");
			for (int j = 3; j < 20; j++) {
				heroes.append(",0");
			}
		}
		return levels + ";0,0;-1,-1,-1,-1,-1;" + heroes + ";0,0,0,0,0,0,0,1,0;0,0,0,0,0;0,0,0;"
				+ "1,0,1,0,1,0,1,0;-1,-1;0;" + first + ";" + music;
	}

	static String pref(String key) {
		return Host.context().getSharedPreferences("QJSG_SAVE", Context.MODE_PRIVATE).getString(key, null);
	}

	/** Starts with the given save, dismisses the cover and waits for the grid. */
	void start(String save) throws Exception {
		Host.pref("QJSG_SAVE", "SAVE_STRING", save);
		Host.pref("QJSG_SAVE", "SAVE_RENWU", "0,8,1,2,0,50,0,2");
		DataManagement.isNotShowAnykey = false;
		DataManagement.isTeach = false;
		host = new Host().start();
		host.waitScreen(MainCanvas.SCREEN_MENU, 20000);
		host.tap(640, 600);
		for (int i = 0; i < 200 && !(DataManagement.isNotShowAnykey && !menu().isMoveMenu); i++) {
			host.pause(50);
		}
		host.pause(200);
	}

	android.qjsg.ayx.ui.Menu menu() throws Exception {
		return field(MainCanvas.mc, "menu");
	}

	void swipe(int fromX, int toX) {
		host.touch(MotionEvent.ACTION_DOWN, fromX, 300);
		host.touch(MotionEvent.ACTION_MOVE, toX, 300);
		host.touch(MotionEvent.ACTION_UP, toX, 300);
	}

	@Test
	public void menuPagesFromANewSave() throws Exception {
		start(save(NEW_LEVELS, -1, "-1,-1"));
		MainCanvas mc = MainCanvas.mc;

		// each drifting leaf is drawn at its own place, though the leaves share three animations
		Bitmap leaves = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		int shown = 0;
		synchronized (mc.surfaceHolder) {
			menu().viewEffectGroup.draw(new Graphics(new Canvas(leaves), new Paint()));
			for (Object o : menu().viewEffectGroup.effectVector) {
				ViewEffect leaf = (ViewEffect) o;
				if (leaf.x >= 0 && leaf.x < 1280 && leaf.y >= 0 && leaf.y < 720) {
					assertTrue(leaf.x + "," + leaf.y, Color.alpha(leaves.getPixel(leaf.x, leaf.y)) > 0);
					shown++;
				}
			}
		}
		assertTrue(shown > 1);

		// settings switches; music saved off plays from the first tap
		host.tap(880, 340);
		host.waitScreen(MainCanvas.SCREEN_SET, 15000);
		host.tap(600, 255);
		assertTrue(GameSet.isMusic && mc.music.player.isPlaying());
		host.tap(600, 405);
		assertTrue(GameSet.isSoud);
		assertArrayEquals(new int[] {0, 0}, DataManagement.MUSIC);
		host.tap(600, 255);
		host.tap(600, 405);
		assertFalse(GameSet.isMusic || GameSet.isSoud || mc.music.player.isPlaying());
		assertArrayEquals(new int[] {-1, -1}, DataManagement.MUSIC);
		host.tap(530, 530);
		host.waitScreen(MainCanvas.SCREEN_MENU, 15000);

		// the speaker unmutes and mutes; MUSIC follows
		host.tap(60, 60);
		assertArrayEquals(new int[] {0, 0}, DataManagement.MUSIC);
		assertTrue(GameSet.isMusic && GameSet.isSoud && mc.music.player.isPlaying());
		host.tap(60, 60);
		assertArrayEquals(new int[] {-1, -1}, DataManagement.MUSIC);
		assertFalse(GameSet.isMusic || GameSet.isSoud || mc.music.player.isPlaying());

		// help pages by key, swipe and arrow, no further than the 4th
		host.tap(400, 480);
		host.waitScreen(MainCanvas.SCREEN_HELP, 15000);
		host.key(22);
		swipe(900, 700);
		host.tap(730, 690);
		host.key(22);
		assertEquals(3, (int) field(mc.help, "index"));
		host.tap(530, 690);
		host.key(21);
		swipe(500, 700);
		host.key(21);
		assertEquals(0, (int) field(mc.help, "index"));
		host.tap(730, 640); // the arrow's upper part, inside the swipe area
		assertEquals(1, (int) field(mc.help, "index"));
		host.key(4);
		host.waitScreen(MainCanvas.SCREEN_MENU, 15000);

		// about shows the version of the string resource
		host.tap(400, 620);
		host.waitScreen(MainCanvas.SCREEN_ABOUT, 15000);
		assertEquals("游戏版本：" + Host.context().getString(R.string.version), mc.about.help[4]);
		host.tap(1000, 670);
		host.waitScreen(MainCanvas.SCREEN_MENU, 15000);

		// ranking with no rows goes back to the menu
		host.tap(880, 480);
		host.waitScreen(MainCanvas.SCREEN_RANKLIST, 15000);
		host.key(22);
		assertEquals(0, ((Ranklist) field(mc, "rl")).index);
		host.tap(1000, 670);
		host.waitScreen(MainCanvas.SCREEN_MENU, 15000);

		// the back key opens the exit dialog, 否 closes it
		host.key(4);
		Message msg = field(menu(), "msg");
		assertTrue(msg.isShow() && msg.getMsgEvent() == 88);
		host.tap(815, 510);
		assertFalse(msg.isShow() || ShadowProcess.wasKilled(Process.myPid()));

		// start on a new save leads to the tutorial battle
		host.tap(400, 200);
		host.waitScreen(MainCanvas.SCREEN_GAME, 30000);
		assertTrue(DataManagement.isTeach);
		assertEquals(0, DataManagement.LEVEL);
	}

	@Test
	public void hubPagesFromASavedGame() throws Exception {
		start(save(STAR_LEVELS, 0, "-1,-1"));
		MainCanvas mc = MainCanvas.mc;

		// the saved progress came back
		assertEquals(3, DataManagement.LEVELDATA[2]);
		assertFalse(GameSet.isMusic || GameSet.isSoud);

		// start on a saved game leads to the hub
		host.tap(400, 200);
		host.waitScreen(MainCanvas.SCREEN_SCENE, 20000);

		// the hub's speaker
		host.tap(60, 60);
		assertArrayEquals(new int[] {0, 0}, DataManagement.MUSIC);
		assertTrue(GameSet.isMusic && GameSet.isSoud);

		// ranking rows from the hub: 8 rows make 2 pages; back to the hub
		String[][] rows = new String[40][];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new String[] {"" + (i + 1), "86000000000" + i, "2024-1-1", "" + (900 - i)};
		}
		mc.gameData.PASS_RankList = java.util.Arrays.copyOf(rows, 8);
		host.tap(60, 170);
		host.waitScreen(MainCanvas.SCREEN_RANKLIST, 15000);
		Ranklist rl = field(mc, "rl");
		host.key(22);
		host.key(22);
		assertEquals(6, rl.index);
		host.key(21);
		assertEquals(0, rl.index);
		host.tap(750, 640); // the arrow's upper part, inside the swipe area
		assertEquals(6, rl.index);
		// 40 rows: paging stops at the fifth page, the last that is drawn
		mc.gameData.PASS_RankList = rows;
		for (int i = 0; i < 6; i++) {
			host.key(22);
		}
		assertEquals(24, rl.index);
		host.tap(1000, 670);
		host.waitScreen(MainCanvas.SCREEN_SCENE, 15000);

		// tasks: the star task (9/8) is claimed once; the level task (1/2) cannot be
		host.tap(60, 265);
		host.waitScreen(MainCanvas.SCREEN_RENWU, 15000);
		assertEquals(9, DataManagement.renWu[0][0]);
		host.tap(1060, 180);
		assertEquals(1, DataManagement.PROPNUM[5]);
		assertEquals(16, DataManagement.renWu[0][1]);
		host.tap(640, 400);
		host.tap(1060, 180);
		host.tap(1060, 310);
		assertEquals(1, DataManagement.PROPNUM[5]);
		assertEquals(0, DataManagement.PROPNUM[4]);
		assertEquals(2, DataManagement.renWu[1][1]);
		host.tap(1060, 670);
		host.waitScreen(MainCanvas.SCREEN_SCENE, 15000);
		assertEquals("9,16,1,2,0,50,0,2", pref("SAVE_RENWU"));
		assertEquals("0,0,0,0,0,1,0,1,0", pref("SAVE_STRING").split(";")[4]);

		// feedback page and the feedback stand-in; back leads to the menu
		host.tap(180, 40);
		host.waitScreen(MainCanvas.SCREEN_FANKUI, 15000);
		host.tap(200, 670);
		assertEquals("意见反馈", shadowOf(host.dialog()).getTitle());
		host.button(-1);
		host.tap(1000, 670);
		host.waitScreen(MainCanvas.SCREEN_MENU, 15000);

		// 是 in the exit dialog saves the game (MUSIC too) and kills the process
		host.key(4);
		host.tap(460, 510);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(pref("SAVE_STRING").endsWith(";0;0;0,0"));
	}

	/** The save string carries changed values through SharedPreferences and back. */
	@Test
	public void saveStringRoundTrip() throws Exception {
		Host.pref("QJSG_SAVE", "SAVE_STRING", save(STAR_LEVELS, 0, "0,-1"));
		host = new Host().start();
		assertEquals(-1, DataManagement.MUSIC[1]);
		DataManagement.SAVEHERODATA[15][1] = 7;
		DataManagement.barLevel[3][1] = 4;
		DataManagement.PROPNUM[8] = 5;
		MainCanvas.saveData();
		String saved = pref("SAVE_STRING");
		DataManagement.SAVEHERODATA[15][1] = -1;
		DataManagement.barLevel[3][1] = 0;
		DataManagement.PROPNUM[8] = 0;
		DataManagement.MUSIC[1] = 0;
		MainCanvas.mc.loadData();
		assertEquals(7, DataManagement.SAVEHERODATA[15][1]);
		assertEquals(4, DataManagement.barLevel[3][1]);
		assertEquals(5, DataManagement.PROPNUM[8]);
		assertEquals(-1, DataManagement.MUSIC[1]);
		assertEquals(saved, MainCanvas.save.getAllStringMake());
	}
}
