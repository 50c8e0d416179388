package android.qjsg.ayx;

import android.qjsg.server.GameServer;

import java.lang.reflect.Field;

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
		// Host.server waits until the address is free.
		server = Host.server();
	}

	@After
	public void stopHost() {
		// null when the test never started a host.
		if (host != null) {
			host.stop();
		}
		// Stopped after the host, so the game thread ends while its server is still up.
		server.stop();
	}

	/** Reads the field of that name that the object's own class declares, private ones too. */
	@SuppressWarnings("unchecked")
	protected static <T> T field(Object o, String name) {
		try {
			// Only fields declared by the object's own class, not inherited ones.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
