/*
 * Logs in with an email and password, then exchanges the returned auth token for a session, then
 * asks for the logged-in user's id. Each result is stored in static fields of FacebookUI, and the
 * profile is loaded last. The order is required: the session call needs the token, and the user
 * call needs the session key and secret.
 */
package unnamed;

import java.util.Hashtable;

import ui.FacebookUI;

public final class SessionLoginTask
  implements Task { private String email;
  private String password;
  private String loginUrl;

  public SessionLoginTask(String email, String password, String loginUrl) {
    this.email = email;
    this.password = password;
    this.loginUrl = loginUrl;
  }

  @Override
  public final void execute() throws Exception
  {
    LoginBase login = LoginFactory.create(this.loginUrl);
    login.email = this.email;
    login.password = this.password;
    login.login();
    String response = login.getResponse();
    // The cookies are stored before the response is checked, so they are kept even when login
    // fails.
    FacebookUI.sessionCookies = login.getAuthCookies();

    // a valid auth token is exactly 32 characters; anything else is an error message
    if (response == null) throw new Exception("Login failed: no auth_key");
    if (response.length() != 32) {
      throw new Exception(response);
    }
    FacebookRequest req = RequestFactory.create("Session");

    // Here the token and the API secret fill the two sign parameters.
    req.sign(response, LoginBase.API_SECRET);
    req.execute();

    Hashtable table = req.parseResponse();
    FacebookUI.sessionKey = ((String)table.get("session_key"));
    // A key missing from the table yields null. The session key is checked, but the secret is not.
    FacebookUI.sessionSecret = ((String)table.get("secret"));
    if (FacebookUI.sessionKey == null) throw new Exception("Login failed: no session [" + req.response + "]");
    req = RequestFactory.create("Logged-in user");
    req.sign(FacebookUI.sessionKey, FacebookUI.sessionSecret);
    req.execute();
    table = req.parseResponse();
    // Stays null if the reply could not be parsed, because parseResponse then returns an empty
    // table.
    FacebookUI.sessionUid = ((String)table.get(LoggedInUserRequest.responseKey));
    new ProfileLoader(FacebookUI.sessionKey, FacebookUI.sessionSecret).execute();
  }
}
