package backend;

/**
 * Holds the one backend stand-in of the test JVM (this package is loaded outside Robolectric's
 * sandbox, so every test class sees the same server).
 */
public final class TestBackend {

	private static BackendServer server;

	/** A server with the seed loaded fresh, on the port of the app's base-address setting. */
	public static synchronized BackendServer fresh(int port) {
		if (server != null) {
			server.stop();
		}
		server = BackendServer.start(port);
		return server;
	}
}
