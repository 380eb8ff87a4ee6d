package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Facebook servers the MIDlet signs in to: the login page with its permission
 * form, the login proxy, the REST server (restserver.php) with its md5 signatures, the extended
 * permission page and the users' square pictures. Users and the application come from
 * data/users.tsv and data/apps.tsv.
 */
public final class FacebookSite {

    public static final class User {
        public String uid, email, password, name, status, picture;
        public String messages, pokes, shares;
        public List<String> friendRequests, groupInvites, eventInvites;
        /** The api keys of the applications the user has let in. */
        public final Set<String> apps = Collections.synchronizedSet(new HashSet<String>());
        /** Extended permissions granted, such as status_update. */
        public final Set<String> permissions = Collections.synchronizedSet(new HashSet<String>());
    }

    private static final class Session {
        final User user;
        final String secret = StandInServer.token();

        Session(User user) {
            this.user = user;
        }
    }

    private final StandInServer server;
    public final Map<String, User> users = new HashMap<>();
    /** api key to secret */
    private final Map<String, String> apps = new HashMap<>();
    private final String proxyApiKey;
    private final Map<String, User> signedIn = Collections.synchronizedMap(new HashMap<String, User>());
    private final Map<String, User> authTokens = Collections.synchronizedMap(new HashMap<String, User>());
    private final Map<String, User> postForms = Collections.synchronizedMap(new HashMap<String, User>());
    private final Map<String, Session> sessions = Collections.synchronizedMap(new HashMap<String, Session>());

    FacebookSite(StandInServer server) throws IOException {
        this.server = server;
        List<String[]> appRows = StandInServer.rows("apps.tsv");
        for (String[] row : appRows) apps.put(row[0], row[1]);
        proxyApiKey = appRows.get(0)[0];
        for (String[] row : StandInServer.rows("users.tsv")) {
            User user = new User();
            user.uid = row[0];
            user.email = row[1];
            user.password = row[2];
            user.name = row[3];
            user.status = row[4];
            user.picture = row[5];
            user.messages = row[6];
            user.pokes = row[7];
            user.shares = row[8];
            user.friendRequests = list(row[9]);
            user.groupInvites = list(row[10]);
            user.eventInvites = list(row[11]);
            user.permissions.addAll(list(row[12]));
            users.put(user.email, user);
        }
        server.handle("/login.php", this::login);
        server.handle("/www/login.php", this::permissionForm);
        server.handle("/m/login.php", this::permissionForm);
        server.handle("/tos.php", this::grant);
        server.handle("/proxy/login.php", this::proxyLogin);
        server.handle("/restserver.php", this::rest);
        server.handle("/authorize.php", this::extendedPermission);
        server.handle("/pictures/", this::picture);
    }

    private static List<String> list(String field) {
        return field.isEmpty() ? new ArrayList<String>() : Arrays.asList(field.split(","));
    }

    private User user(StandInServer.Request request) {
        User user = users.get(request.param("email"));
        return user != null && user.password.equals(request.param("pass")) ? user : null;
    }

    private String authToken(User user) {
        String token = StandInServer.token();
        authTokens.put(token, user);
        return token;
    }

    /** Checks the password and sets the cookies; an application not let in yet goes to the permission form first. */
    private void login(StandInServer.Request request) throws IOException {
        User user = user(request);
        String apiKey = request.param("api_key");
        if (user == null || !apps.containsKey(apiKey)) {
            request.redirect(server.base + "/login.php?login_attempt=1");
            return;
        }
        String session = StandInServer.token();
        signedIn.put(session, user);
        String[] cookies = { "c_user=" + user.uid + "; path=/", "xs=" + session + "; path=/" };
        if (user.apps.contains(apiKey)) {
            request.redirect(server.base + "/login_success.php?auth_token=" + authToken(user), cookies);
        } else {
            request.redirect(server.base + "/www/login.php?api_key=" + apiKey + "&next=", cookies);
        }
    }

    private void permissionForm(StandInServer.Request request) throws IOException {
        User user = signedIn.get(request.cookies.get("xs"));
        if (user == null) {
            request.reply(403, "text/html", "<html><body><p>Please log in.</p></body></html>");
            return;
        }
        String formId = StandInServer.token();
        postForms.put(formId, user);
        request.reply(200, "text/html", "<html><body><form method=\"post\" action=\"/tos.php?v=0.9\">"
                + "<input type=\"hidden\" name=\"post_form_id\" value=\"" + formId + "\" />"
                + "<input type=\"hidden\" name=\"api_key\" value=\"" + StandInServer.xml(request.param("api_key")) + "\" />"
                + "<p>Allow this application to know who you are?</p>"
                + "<input type=\"submit\" name=\"grant_perm\" value=\"Allow\" /></form></body></html>");
    }

    private void grant(StandInServer.Request request) throws IOException {
        User user = signedIn.get(request.cookies.get("xs"));
        if (user == null || user != postForms.remove(request.param("post_form_id")) || !"1".equals(request.param("grant_perm"))) {
            request.reply(403, "text/html", "<html><body><p>The application was not allowed.</p></body></html>");
            return;
        }
        user.apps.add(request.param("api_key"));
        request.redirect(server.base + "/login_success.php?auth_token=" + authToken(user));
    }

    /** Signs in for the phone: the auth token and the session cookies, or the reason for a refusal in auth_key. */
    private void proxyLogin(StandInServer.Request request) throws IOException {
        User user = user(request);
        String key, cookies = "";
        if (user == null) {
            key = "Incorrect email or password";
        } else {
            user.apps.add(proxyApiKey);
            String session = StandInServer.token();
            signedIn.put(session, user);
            key = authToken(user);
            cookies = "c_user=" + user.uid + "; xs=" + session;
        }
        request.reply(200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<login><auth_key>" + StandInServer.xml(key)
                + "</auth_key><auth_cookies>" + StandInServer.xml(cookies) + "</auth_cookies></login>");
    }

    private void extendedPermission(StandInServer.Request request) throws IOException {
        User user = signedIn.get(request.cookies.get("xs"));
        if (user == null || !"1".equals(request.param("grant_perm")) || !apps.containsKey(request.param("api_key"))) {
            request.reply(403, "text/html", "<html><body><p>Please log in.</p></body></html>");
            return;
        }
        user.permissions.add(request.param("ext_perm"));
        request.reply(200, "text/html", "<html><body><p>Permission granted.</p></body></html>");
    }

    private void picture(StandInServer.Request request) throws IOException {
        byte[] picture = StandInServer.data("pictures/" + request.path.substring("/pictures/".length()));
        if (picture == null) request.reply(404, "text/plain", "");
        else request.reply(200, "image/jpeg", picture);
    }

    /** The REST server: checks the api key, the session and the signature, then runs the method. */
    private void rest(StandInServer.Request request) throws IOException {
        String secret = apps.get(request.param("api_key"));
        String method = request.param("method");
        Session session = null;
        if (secret == null) {
            error(request, 101, "Invalid API key");
            return;
        }
        if (!"auth.getSession".equals(method)) {
            session = sessions.get(request.param("session_key"));
            if (session == null) {
                error(request, 102, "Session key invalid or no longer valid");
                return;
            }
            secret = session.secret;
        }
        List<String> signed = new ArrayList<>();
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            if (!param.getKey().equals("sig")) signed.add(param.getKey() + "=" + param.getValue());
        }
        Collections.sort(signed);
        if (!StandInServer.md5(String.join("", signed) + secret).equals(request.param("sig"))) {
            error(request, 104, "Incorrect signature");
            return;
        }
        StringBuilder reply = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        if ("auth.getSession".equals(method)) {
            User user = authTokens.remove(request.param("auth_token"));
            if (user == null) {
                error(request, 100, "Invalid parameter");
                return;
            }
            session = new Session(user);
            String key = StandInServer.token() + "-" + user.uid;
            sessions.put(key, session);
            reply.append("<result>\n  <session_key>").append(key).append("</session_key>\n  <uid>").append(user.uid)
                    .append("</uid>\n  <secret>").append(session.secret).append("</secret>\n</result>\n");
        } else if ("users.getLoggedInUser".equals(method)) {
            reply.append("<users_getLoggedInUser_response>").append(session.user.uid).append("</users_getLoggedInUser_response>\n");
        } else if ("users.getInfo".equals(method)) {
            // Every user gets name, status and pic_square whatever the fields parameter asks for,
            // and the status has no time element. Facebook returns just the fields asked for.
            reply.append("<users_getInfo_response list=\"true\">\n");
            for (String uid : request.param("uids").split(",")) {
                for (User user : users.values()) {
                    if (!user.uid.equals(uid)) continue;
                    reply.append("  <user>\n    <uid>").append(uid).append("</uid>\n    <name>").append(StandInServer.xml(user.name))
                            .append("</name>\n    <status>\n      <message>").append(user.status.isEmpty() ? "" : "is " + StandInServer.xml(user.status))
                            .append("</message>\n    </status>\n    <pic_square>")
                            .append(user.picture.isEmpty() ? "" : server.base + "/pictures/" + user.picture).append("</pic_square>\n  </user>\n");
                }
            }
            reply.append("</users_getInfo_response>\n");
        } else if ("notifications.get".equals(method)) {
            User user = session.user;
            reply.append("<notifications_get_response>\n").append(counted("messages", user.messages)).append(counted("pokes", user.pokes))
                    .append(counted("shares", user.shares)).append(listed("friend_requests", "uid", user.friendRequests))
                    .append(listed("group_invites", "gid", user.groupInvites)).append(listed("event_invites", "eid", user.eventInvites))
                    .append("</notifications_get_response>\n");
        } else if ("users.setStatus".equals(method)) {
            if (!session.user.permissions.contains("status_update")) {
                error(request, 250, "Updating status requires the extended permission status_update");
                return;
            }
            session.user.status = request.param("status");
            reply.append("<users_setStatus_response>1</users_setStatus_response>\n");
        } else {
            error(request, 3, "Unknown method");
            return;
        }
        request.reply(200, "text/xml", reply.toString());
    }

    private static String counted(String tag, String unread) {
        return "  <" + tag + ">\n    <unread>" + unread + "</unread>\n    <most_recent>0</most_recent>\n  </" + tag + ">\n";
    }

    private static String listed(String tag, String item, List<String> ids) {
        StringBuilder xml = new StringBuilder("  <" + tag + " list=\"true\">\n");
        for (String id : ids) xml.append("    <").append(item).append(">").append(id).append("</").append(item).append(">\n");
        return xml.append("  </").append(tag).append(">\n").toString();
    }

    /**
     * Only the code and message are given. Facebook's error_response also lists the request_args.
     */
    private static void error(StandInServer.Request request, int code, String message) throws IOException {
        request.reply(200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<error_response>\n  <error_code>" + code
                + "</error_code>\n  <error_msg>" + message + "</error_msg>\n</error_response>\n");
    }
}
