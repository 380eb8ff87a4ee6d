package standin;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for Twitter's API under /twitter/: the OAuth request and access tokens, the
 * authorisation page (which lets the account of data/twitter.tsv in and answers with the
 * callback), and statuses/update, which keeps each tweet.
 */
public final class TwitterApi {

    /** The tweets sent, oldest first. */
    public final List<String> tweets = Collections.synchronizedList(new ArrayList<String>());

    private final Map<String, String> consumers = new HashMap<>();
    private final String userId, screenName;
    /** request token to its callback, then to its verifier once authorised */
    private final Map<String, String> callbacks = Collections.synchronizedMap(new HashMap<String, String>());
    private final Map<String, String> verifiers = Collections.synchronizedMap(new HashMap<String, String>());
    private final Map<String, String> accessTokens = Collections.synchronizedMap(new HashMap<String, String>());

    TwitterApi(StandInServer server) throws IOException {
        String[] user = null;
        for (String[] row : StandInServer.rows("twitter.tsv")) {
            if (row[0].equals("app")) consumers.put(row[1], row[2]);
            else user = row;
        }
        userId = user[1];
        screenName = user[2];
        server.handle("/twitter/oauth/request_token", this::requestToken);
        server.handle("/twitter/oauth/authorize", this::authorize);
        server.handle("/twitter/oauth/access_token", this::accessToken);
        server.handle("/twitter/1.1/statuses/update.json", this::update);
    }

    /** The request's parameters and the oauth_* parameters of its Authorization header. */
    private static Map<String, String> oauth(StandInServer.Request request) throws IOException {
        Map<String, String> oauth = new HashMap<>(request.params);
        String header = request.exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.startsWith("OAuth ")) {
            for (String pair : header.substring(6).split(",")) {
                String[] keyValue = pair.trim().split("=", 2);
                if (keyValue.length == 2) oauth.put(keyValue[0], URLDecoder.decode(keyValue[1].replace("\"", ""), "UTF-8"));
            }
        }
        return oauth;
    }

    private boolean refused(StandInServer.Request request, Map<String, String> oauth) throws IOException {
        // Only the consumer key is looked up and the OAuth signature is never checked, unlike
        // Twitter, which rejects a request whose signature does not match.
        if (consumers.containsKey(oauth.get("oauth_consumer_key"))) return false;
        request.reply(401, "application/json", "{\"errors\":[{\"code\":32,\"message\":\"Could not authenticate you.\"}]}");
        return true;
    }

    private void requestToken(StandInServer.Request request) throws IOException {
        Map<String, String> oauth = oauth(request);
        if (refused(request, oauth)) return;
        String token = StandInServer.token();
        callbacks.put(token, oauth.get("oauth_callback"));
        request.reply(200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + StandInServer.token() + "&oauth_callback_confirmed=true");
    }

    private void authorize(StandInServer.Request request) throws IOException {
        String token = request.param("oauth_token");
        String callback = callbacks.remove(token);
        if (callback == null) {
            request.reply(404, "text/html", "<html><body><p>This page is no longer valid.</p></body></html>");
            return;
        }
        // No sign-in page is shown and the token is authorised at once, where Twitter first asks
        // the user to log in and allow the app.
        String verifier = StandInServer.token();
        verifiers.put(token, verifier);
        request.redirect(callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + verifier);
    }

    private void accessToken(StandInServer.Request request) throws IOException {
        Map<String, String> oauth = oauth(request);
        if (refused(request, oauth)) return;
        String verifier = verifiers.remove(oauth.get("oauth_token"));
        if (verifier == null || !verifier.equals(oauth.get("oauth_verifier"))) {
            request.reply(401, "text/plain", "Invalid request token.");
            return;
        }
        String token = userId + "-" + StandInServer.token(), secret = StandInServer.token();
        accessTokens.put(token, secret);
        request.reply(200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + secret + "&user_id=" + userId + "&screen_name=" + screenName);
    }

    private void update(StandInServer.Request request) throws IOException {
        Map<String, String> oauth = oauth(request);
        if (refused(request, oauth)) return;
        String status = request.param("status");
        if (!accessTokens.containsKey(oauth.get("oauth_token")) || status == null) {
            request.reply(401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
            return;
        }
        tweets.add(status);
        String createdAt = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date());
        request.reply(200, "application/json", "{\"id\":" + tweets.size() + ",\"id_str\":\"" + tweets.size() + "\",\"text\":"
                + GraphApi.quote(status) + ",\"created_at\":\"" + createdAt + "\",\"user\":{\"id\":" + userId
                + ",\"screen_name\":\"" + screenName + "\"}}");
    }
}
