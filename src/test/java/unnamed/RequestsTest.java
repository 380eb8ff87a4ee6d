package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Hashtable;

import org.junit.Test;

/**
 * The signed REST calls and the reading of their replies, in the form Facebook's REST server
 * gives them.
 */
public class RequestsTest {

    /**
     * api_key sorts ahead of every other parameter name, so it always leads both the URL and the
     * signed string.
     */
    private static final String KEY = "api_key=" + LoginBase.API_KEY;

    /**
     * BigInteger drops leading zero digits, and %032x puts them back. For example, a digest
     * starting with byte 0x0a still gives 32 lowercase hex digits.
     */
    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /**
     * Sets the reply directly, so parsing is tested with no network.
     */
    private static Hashtable parse(FacebookRequest request, String reply) {
        request.response = reply;
        return request.parseResponse();
    }

    @Test
    public void sessionRequestSignsTheAuthTokenWithTheApiSecret() throws Exception {
        SessionRequest request = new SessionRequest();
        request.sign("0123456789abcdef0123456789abcdef", "app-secret");

        // Parameters sorted by name: api_key < auth_token < method. The signature is md5 of them
        // joined without "&", followed by the secret. The replace is valid only because no value
        // here contains "&".
        String sorted = KEY + "&auth_token=0123456789abcdef0123456789abcdef&method=auth.getSession";
        String sig = md5(sorted.replace("&", "") + "app-secret");
        assertTrue(request.url, request.url.endsWith("restserver.php?" + sorted + "&sig=" + sig));
    }

    @Test
    public void signedRequestSortsItsParametersAndSignsTheirPlainValues() throws Exception {
        SetStatusRequest request = new SetStatusRequest();
        request.value = "is at the caf\u00e9, sure";
        request.sign("session-1", "secret-1");

        // The values are signed as they are, while the URL carries them form-encoded: a space
        // becomes +, é becomes %C3%A9 (its UTF-8 bytes) and a comma becomes %2C. Signing the
        // encoded form would not match the server's check.
        String plain = KEY + "method=users.setStatussession_key=session-1status=is at the caf\u00e9, sure";
        assertTrue(request.url, request.url.endsWith("restserver.php?" + KEY
                + "&method=users.setStatus&session_key=session-1&status=is+at+the+caf%C3%A9%2C+sure&sig="
                + md5(plain + "secret-1")));
    }

    @Test
    public void readsTheSessionAndTheLoggedInUser() {
        Hashtable session = parse(new SessionRequest(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result>\n"
                + "  <session_key>abc-1001</session_key>\n  <uid>1001</uid>\n  <secret>s3cr3t</secret>\n</result>\n");
        assertEquals("abc-1001", session.get("session_key"));
        assertEquals("1001", session.get("uid"));
        assertEquals("s3cr3t", session.get("secret"));

        Hashtable user = parse(new LoggedInUserRequest(),
                "<?xml version=\"1.0\"?>\n<users_getLoggedInUser_response>1001</users_getLoggedInUser_response>");
        assertEquals("1001", user.get(LoggedInUserRequest.responseKey));
    }

    @Test
    public void readsUserInfoWithAndWithoutAStatus() {
        Hashtable info = parse(new MemberRequest(), "<users_getInfo_response list=\"true\">\n <user>\n"
                + "  <uid>1001</uid>\n  <name>Ann Example</name>\n"
                + "  <status>\n   <message>is reading</message>\n   <time>1200000000</time>\n  </status>\n"
                + "  <pic_square>http://pictures.example/1001.jpg</pic_square>\n </user>\n</users_getInfo_response>");
        assertEquals("Ann Example", info.get(MemberRequest.nameField));
        // The leading "is " of the message is dropped.
        assertEquals("reading", info.get(MemberRequest.statusField));
        assertEquals("http://pictures.example/1001.jpg", info.get(MemberRequest.picSquareField));

        Hashtable none = parse(new MemberRequest(), "<users_getInfo_response list=\"true\"><user>"
                + "<uid>1002</uid><name>Bob</name><status><message></message><time>0</time></status>"
                + "<pic_square></pic_square></user></users_getInfo_response>");
        assertEquals("Bob", none.get(MemberRequest.nameField));
        // An empty message or picture gives "" rather than a missing key.
        assertEquals("", none.get(MemberRequest.statusField));
        assertEquals("", none.get(MemberRequest.picSquareField));
    }

    @Test
    public void readsTheNotificationCounts() {
        Hashtable counts = parse(new NotificationsRequest(), "<notifications_get_response>\n"
                + " <messages><unread>3</unread><most_recent>0</most_recent></messages>\n"
                + " <pokes><unread>0</unread><most_recent>0</most_recent></pokes>\n"
                + " <shares><unread>1</unread><most_recent>0</most_recent></shares>\n"
                + " <friend_requests list=\"true\"><uid>7</uid><uid>8</uid></friend_requests>\n"
                + " <group_invites list=\"true\"/>\n"
                + " <event_invites list=\"true\"><eid>9</eid></event_invites>\n</notifications_get_response>");
        assertEquals("3", counts.get(NotificationsRequest.messages));
        assertEquals("0", counts.get(NotificationsRequest.pokes));
        assertEquals("1", counts.get(NotificationsRequest.shares));
        // List counts are the number of items: two uid elements give "2", and a self-closed empty
        // list gives "0".
        assertEquals("2", counts.get(NotificationsRequest.friendRequests));
        assertEquals("0", counts.get(NotificationsRequest.groupInvites));
        assertEquals("1", counts.get(NotificationsRequest.eventInvites));
    }

    /**
     * The timeout catches a parser that keeps looking for a tag that never comes. Both replies
     * lack expected tags, including an error reply, and both must give an empty table.
     */
    @Test(timeout = 5000)
    public void aReplyThatEndsTooSoonGivesNothingInsteadOfLoopingForever() {
        assertTrue(parse(new NotificationsRequest(), "<notifications_get_response><messages><unread>3</unread>"
                + "</messages></notifications_get_response>").isEmpty());
        assertTrue(parse(new MemberRequest(), "<error_response><error_code>102</error_code></error_response>").isEmpty());
    }

    @Test
    public void readsTheStatusReplyOrTheReasonForARefusal() {
        // Success ("1") and the refusal's error_msg come back under the same key, so callers tell
        // them apart by value.
        assertEquals("1", parse(new SetStatusRequest(),
                "<users_setStatus_response>1</users_setStatus_response>").get(SetStatusRequest.RESPONSE_TAG));
        assertEquals("Updating status requires the extended permission status_update", parse(new SetStatusRequest(),
                "<error_response><error_code>250</error_code><error_msg>Updating status requires the extended permission"
                        + " status_update</error_msg></error_response>").get(SetStatusRequest.RESPONSE_TAG));
    }

    @Test
    public void loginStateKeepsTheMessageOfAFailedTask() {
        LoginState state = new LoginState();
        // run catches the task's exception, sets failed and keeps its message.
        state.setTask(() -> { throw new Exception("Incorrect email or password"); });
        state.run();
        assertTrue(state.failed);
        assertEquals("Incorrect email or password", state.getMessage());

        // A later task that succeeds clears failed, so one state can be reused.
        state.setTask(() -> { });
        state.run();
        assertFalse(state.failed);
    }
}
