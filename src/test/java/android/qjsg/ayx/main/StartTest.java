/*
 * Checks the first run from launch: the logo screen comes first, the menu then shows the cover,
 * and a tap on it replaces the cover with the grid.
 */
package android.qjsg.ayx.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.qjsg.ayx.Host;
import android.qjsg.ayx.HostCase;
import android.qjsg.ayx.HostRunner;
import android.qjsg.ayx.DisplaySurface;
import android.qjsg.ayx.save.DataManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = DisplaySurface.class)
public class StartTest extends HostCase {

	@Before
	public void start() throws Exception {
		DataManagement.isNotShowAnykey = false; // a new app run shows the cover
		host = new Host().start();
	}

	@Test
	public void logoThenMenuCoverThenGrid() throws Exception {
		// Checked straight after start, before any pause advances the game's clock, so the logo
		// screen has not yet been left.
		assertEquals(MainCanvas.SCREEN_LOGO, MainCanvas.mc.screenIndex);
		host.waitScreen(MainCanvas.SCREEN_MENU, 15000);
		host.shot("test-cover");
		assertFalse(DataManagement.isNotShowAnykey);
		// The point is in design coordinates; Host.touch scales it by QJSGActivity.sx and sy.
		host.tap(640, 600);
		// Gives the game thread time to load the grid before the shot and the check.
		host.pause(1500);
		host.shot("test-grid");
		assertTrue(DataManagement.isNotShowAnykey); // the cover is gone, the grid is loaded
	}
}
