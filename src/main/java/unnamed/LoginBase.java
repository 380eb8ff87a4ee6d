package unnamed;

/**
 * A way of signing in: login() takes the email and password to the url and leaves the auth
 * token (or, when it is not 32 characters long, the reason for the refusal) and the session
 * cookies.
 */
public abstract class LoginBase {

    public static final String APP_NAME = "Mobile Facebook";
    public static final String API_KEY = "YOUR_FACEBOOK_API_KEY";
    public static final String API_SECRET = "YOUR_FACEBOOK_API_SECRET";

    public static final String EMAIL_PARAM = "email=";
    public static final String PASS_PARAM = "pass=";
    public static final String PARAM_SEP = "&";

    /**
     * Set by the caller before login(). The subclasses read them from here.
     */
    public String email;
    public String password;
    public String url;

    /**
     * A JVM system property, or the default when it is not set: how each server address can be
     * pointed elsewhere.
     */
    public static String setting(String name, String defaultValue) {
        String value = System.getProperty(name);
        return value != null ? value : defaultValue;
    }

    /**
     * Fills what getResponse() and getAuthCookies() return, so read those only after it returns
     * normally.
     */
    public abstract void login() throws Exception;

    public abstract String getResponse();

    public abstract String getAuthCookies();
}
