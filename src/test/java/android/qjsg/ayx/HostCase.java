package android.qjsg.ayx;

import android.qjsg.server.GameServer;

import org.junit.After;
import org.junit.Before;

/**
 * What every test class shares: the game-server stand-in started before each test, and the host
 * (when the test started one) and the server stopped after it.
 */
public abstract class HostCase {

	protected GameServer server;
	protected Host host;

	@Before
	public void startServer() throws Exception {
		server = Host.server();
	}

	@After
	public void stopHost() {
		if (host != null) {
			host.stop();
		}
		server.stop();
	}
}
