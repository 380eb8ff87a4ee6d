package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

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
    FacebookUI.sessionCookies = login.getAuthCookies();

    // a valid auth token is exactly 32 characters; anything else is an error message
    if (response.length() != 32) {
      throw new Exception(response);
    }
    FacebookRequest req = RequestFactory.create("Session");

    req.setStatus(response, LoginBase.API_SECRET);
    req.execute();

    Hashtable table = req.parseResponse();
    FacebookUI.sessionKey = ((String)table.get("session_key"));
    FacebookUI.sessionSecret = ((String)table.get("secret"));
    req = RequestFactory.create("Logged-in user");
    req.setStatus(FacebookUI.sessionKey, FacebookUI.sessionSecret);
    req.execute();
    table = req.parseResponse();
    FacebookUI.sessionUid = ((String)table.get(LoggedInUserRequest.responseKey));
    req = RequestFactory.create("Member");
    req.uid = FacebookUI.sessionUid;
    req.setStatus(FacebookUI.sessionKey, FacebookUI.sessionSecret);
    req.execute();
    table = req.parseResponse();
    FacebookUI.sessionName = ((String)table.get(MemberRequest.nameField));
    FacebookUI.sessionStatus = ((String)table.get(MemberRequest.statusField)).trim();
    String picUrl = (String)table.get(MemberRequest.picSquareField);
    if (!picUrl.equals(""))
    {
      ImageLoader2 img = new ImageLoader2(picUrl);
      img.load();
      FacebookUI.sessionImage = img.image;
    }
    else
    {
      FacebookUI.sessionImage = Image.createImage("/images/noImage.jpg"); } 
    req = RequestFactory.create("Notifications");
    req.setStatus(FacebookUI.sessionKey, FacebookUI.sessionSecret);
    req.execute();
    table = req.parseResponse();
    FacebookUI.sessionMessages = ((String)table.get(NotificationsRequest.messages));
    FacebookUI.sessionPokes = ((String)table.get(NotificationsRequest.pokes));
    FacebookUI.sessionShares = ((String)table.get(NotificationsRequest.shares));
    FacebookUI.sessionRequests = ((String)table.get(NotificationsRequest.friendRequests));
    FacebookUI.sessionGroups = ((String)table.get(NotificationsRequest.groupInvites));
    FacebookUI.sessionEvents = ((String)table.get(NotificationsRequest.eventInvites));
  }
}
