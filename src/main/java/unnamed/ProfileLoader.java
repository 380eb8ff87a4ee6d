package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import ui.FacebookUI;

/**
 * Loads the signed-in user's name, status, picture and notification counts into FacebookUI.
 */
public final class ProfileLoader implements Task {
  private String sessionKey;
  private String sessionSecret;

  public ProfileLoader(String sessionKey, String sessionSecret) {
    this.sessionKey = sessionKey;
    this.sessionSecret = sessionSecret;
  }

  @Override
  public final void execute() throws Exception
  {
    FacebookRequest req = RequestFactory.create("Member");
    // Set before sign(), which builds the url from the request's fields.
    req.uid = FacebookUI.sessionUid;
    req.sign(this.sessionKey, this.sessionSecret);
    req.execute();
    Hashtable table = req.parseResponse();
    // The reply must hold the name, status and picture fields. A missing status or picture throws
    // NullPointerException and fails the task.
    FacebookUI.sessionName = ((String)table.get(MemberRequest.nameField));
    FacebookUI.sessionStatus = ((String)table.get(MemberRequest.statusField)).trim();
    String picUrl = (String)table.get(MemberRequest.picSquareField);
    // An empty picture url uses the bundled image, with no network fetch.
    if (!picUrl.equals(""))
    {
      ImageLoader img = new ImageLoader(picUrl);
      img.load();
      FacebookUI.sessionImage = img.image;
    }
    else
    {
      FacebookUI.sessionImage = Image.createImage("/images/noImage.jpg"); } 
    // Uses the same session as the first request. The counts are stored as the strings the reply
    // holds.
    req = RequestFactory.create("Notifications");
    req.sign(this.sessionKey, this.sessionSecret);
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
