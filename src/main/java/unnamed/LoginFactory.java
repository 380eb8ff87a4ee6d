package unnamed;

public final class LoginFactory {

    /**
     * Creates the login for one of the choices of the "Authentication" group.
     *
     * @throws IllegalArgumentException if the choice is unknown
     */
    public static LoginBase create(String type) {
        // Matches the exact choice labels, so a renamed label must change here too. A null type
        // throws NullPointerException.
        if (type.equals("Https (Secure)")) {
            return new FacebookLoginRequest();
        }
        ProxyLoginRequest proxy = new ProxyLoginRequest();
        if (type.equals("Proxy (GET)")) {
            // POST is the default; only the GET label sets this flag.
            proxy.get = true;
        }
        else if (!type.equals("Proxy (POST)")) throw new IllegalArgumentException("Unknown login type: " + type);
        return proxy;
    }
}
