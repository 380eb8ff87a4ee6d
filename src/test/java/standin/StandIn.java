package standin;

import java.io.IOException;

/**
 * The stand-in server the tests run against: one per class loader, on a port found free at its
 * first start, with every address the two programs name pointed at it.
 */
public final class StandIn {

    private static StandInServer server;
    /**
     * 0 lets the first start pick a free port; after that the same port is reused, so addresses
     * built from the first base keep working after a stop and restart.
     */
    private static int port = 0;

    /**
     * Returns the running server, starting one only if none is running.
     */
    public static synchronized StandInServer server() throws IOException {
        if (server == null) {
            server = new StandInServer(port);
            server.start();
            // The port is taken from the text after the last ':' in base; a base ending in
            // ":43817" gives 43817.
            port = Integer.parseInt(server.base.substring(server.base.lastIndexOf(':') + 1));
            String base = server.base;
            System.setProperty("fb.login.url", base + "/login.php");
            System.setProperty("fb.tos.url", base + "/tos.php");
            System.setProperty("fb.proxy.url", base + "/proxy/login.php");
            System.setProperty("fb.rest.url", base + "/restserver.php");
            System.setProperty("fb.permission.url", base + "/authorize.php");
            System.setProperty("graph.albums.url", base + "/graph/YOUR_FACEBOOK_PAGE_ID/albums");
            System.setProperty("graph.url", base + "/graph/");
            System.setProperty("podcast.feed.url", base + "/podcast/rss.xml");
            System.setProperty("twitter4j.oauth.requestTokenURL", base + "/twitter/oauth/request_token");
            System.setProperty("twitter4j.oauth.authorizationURL", base + "/twitter/oauth/authorize");
            System.setProperty("twitter4j.oauth.accessTokenURL", base + "/twitter/oauth/access_token");
            System.setProperty("twitter4j.restBaseURL", base + "/twitter/1.1/");
        }
        return server;
    }

    /** Stops the server; the next server() starts a new one, with the data files' contents, on the same port. */
    public static synchronized void stop() {
        if (server != null) server.stop();
        // Cleared even if no server was running, so the next server() always starts a new one.
        server = null;
    }
}
