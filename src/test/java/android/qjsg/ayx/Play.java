package android.qjsg.ayx;

import android.qjsg.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * The start: runs the game in Robolectric and drives it with a script (see README).
 * mvn -q test -Dtest=Play -Dplay.script=FILE
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = DisplaySurface.class)
public class Play {

	@Test
	public void play() throws Exception {
		String file = System.getProperty("play.script", "");
		// With no play.script, the script waits 6000 ms and then saves a screenshot named start.
		List<String> lines = file.isEmpty()
				? Arrays.asList("wait 6000", "shot start")
				: Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
		GameServer server = Host.server();
		Host host = null;
		try {
			for (String raw : lines) {
				String line = raw.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				// The limit of 4 keeps the rest of a pref line, spaces included, as the value:
				// "pref F K a b" gives w[3] = "a b".
				String[] w = line.split("\\s+", 4);
				// pref lines do not start the host. Pref lines placed before any other command are
				// therefore written before the game reads its preferences.
				if (w[0].equals("pref")) {
					Host.pref(w[1], w[2], w[3]);
					continue;
				}
				// The host starts lazily, at the first line that is not a pref.
				if (host == null) {
					host = new Host().start();
				}
				switch (w[0]) {
				case "wait":
					host.pause(Long.parseLong(w[1]));
					break;
				case "tap":
					host.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
					break;
				case "down":
					// 0, 1 and 2 are MotionEvent's ACTION_DOWN, ACTION_UP and ACTION_MOVE.
					host.touch(0, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
					break;
				case "up":
					host.touch(1, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
					break;
				case "move":
					host.touch(2, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
					break;
				case "key":
					host.key(Integer.parseInt(w[1]));
					break;
				case "text":
					// After the trim, skipping five characters drops "text" and one separator, so
					// the rest of the line is typed as it stands.
					host.text(line.substring(5));
					break;
				case "button":
					host.button(Integer.parseInt(w[1]));
					break;
				case "shot":
					System.out.println("shot " + host.shot(w[1]));
					break;
				default:
					// An unknown command word stops the whole script.
					throw new IllegalArgumentException("unknown script line: " + line);
				}
			}
		} finally {
			if (host != null) {
				host.stop();
			}
			server.stop();
		}
	}
}
