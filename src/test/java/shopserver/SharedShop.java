package shopserver;

import java.io.IOException;

/**
 * The shop-server stand-in that the tests talk to: one per test JVM, started in-process on a free
 * port with fresh state, before the first app starts. The app is pointed at it by the
 * "superoutlet.server" setting. Loaded outside Robolectric's sandboxes (see ShopTestRunner), so
 * every test sees the same instance.
 */
public final class SharedShop {

    private static ShopServer server;

    private SharedShop() {
    }

    public static synchronized ShopServer server() {
        if (server == null) {
            try {
                server = ShopServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("superoutlet.server", server.base() + "api/mobile/");
        }
        return server;
    }
}
