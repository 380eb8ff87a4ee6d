/*
 * Signs the users.getLoggedInUser call and parses its XML reply. The static parser expects the
 * root element to be named by responseKey and stores that element's text under the same key. The
 * instance parseResponse wraps it and returns an empty table on any error.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class LoggedInUserRequest extends FacebookRequest {
  public static String responseKey = "users_getLoggedInUser_response";
  private static String methodName = "users.getLoggedInUser";

  private static Hashtable parseResponse(String response) throws IOException, XmlPullParserException
  {
    Hashtable friendInfo = new Hashtable();

    ByteArrayInputStream stream = new ByteArrayInputStream(response.getBytes());

    KXmlParser parser = new KXmlParser();
    parser.setInput(stream, null);
    parser.nextTag();
    parser.require(XmlPullParser.START_TAG, null, responseKey);
    // nextText throws if the element holds child elements instead of plain text.
    friendInfo.put(responseKey, parser.nextText());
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
  public final void sign(String sessionKey, String sessionSecret) {
    // No extra parameters besides the method name are passed.
    super.signCall(sessionKey, methodName, sessionSecret, null);
  }
}
