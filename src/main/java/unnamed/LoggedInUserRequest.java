package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;

public final class LoggedInUserRequest extends FacebookRequest {
  public static String responseKey = "users_getLoggedInUser_response";
  private static String methodName = "users.getLoggedInUser";

  private static Hashtable parseResponse(String response) throws IOException, XmlParseException
  {
    Hashtable friendInfo = new Hashtable();

    ByteArrayInputStream stream = new ByteArrayInputStream(response.getBytes());

    XmlParser parser = new XmlParser();
    parser.parse(stream, null);
    parser.next();
    parser.expect(2, null, responseKey);
    friendInfo.put(responseKey, parser.getText());
    return friendInfo;
  }

  @Override
  public final Hashtable parseResponse()
  {
    Hashtable friendInfo;
    try
    {
      friendInfo = parseResponse(this.response);
    }
    catch (Exception e) {
      e.printStackTrace();
      friendInfo = new Hashtable();
    }
    return friendInfo;
  }

  @Override
  public final void setStatus(String sessionKey, String sessionSecret) {
    super.sendSignedRequest(sessionKey, methodName, sessionSecret, null);
  }
}
