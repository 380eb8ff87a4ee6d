package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A call to the REST server: sign builds its signed url, execute() fetches the reply into
 * response and parseResponse() reads it.
 */
public abstract class FacebookRequest {

    public static final String API_KEY_PARAM = "api_key=" + LoginBase.API_KEY;
    public static final String METHOD_PARAM = "method=";
    public static final String SIG_PARAM = "sig=";
    public static final String PARAM_SEP = "&";
    private static final String SESSION_KEY_PARAM = "session_key=";

    /**
     * Read when each request object is made, so a changed fb.rest.url affects only later requests.
     * The trailing "?" lets signCall append the query directly.
     */
    public String url = LoginBase.setting("fb.rest.url", "http://api.facebook.com/restserver.php") + "?";
    public String response = "";
    public String uid;
    public String value;

    public abstract void sign(String sessionKey, String sessionSecret);

    public abstract Hashtable parseResponse();

    /**
     * Appends the method's parameters to the url, sorted, with their md5 signature made with
     * the session secret.
     */
    public final void signCall(String sessionKey, String method, String sessionSecret, Hashtable params) {
        ParamList list = new ParamList(15);
        list.add(API_KEY_PARAM);
        list.add(SESSION_KEY_PARAM + sessionKey);
        list.add(METHOD_PARAM + method);
        if (params != null) {
            for (Enumeration keys = params.keys(); keys.hasMoreElements();) {
                String key = (String) keys.nextElement();
                list.add(key + "=" + params.get(key));
            }
        }
        // The signature and the query use the same sorted order. The signature covers the pairs
        // joined without separators, with the secret appended.
        list.sort();

        Md5Hasher hasher = new Md5Hasher((list.concat() + sessionSecret).getBytes());
        // Only the parameter list is URL-encoded. The sig value is lowercase hex, which needs no
        // escaping.
        url = url + UrlEncoder.encode(list.joinWithSeparator()) + PARAM_SEP + SIG_PARAM + Md5Hasher.toHex(hasher.digest());
    }

    public void execute() throws Exception {
        this.response = new HttpClient2(this.url).get().toString();
    }
}
