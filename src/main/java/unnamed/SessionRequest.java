/*
 * Builds and parses the auth.getSession call, which trades an auth token for a session. sign
 * collects the API key, token and method name and sorts them. It hashes their concatenation plus
 * the secret with MD5 and appends the parameters and the hex signature to url. parseResponse reads
 * the session key, uid and secret from the XML reply.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class SessionRequest extends FacebookRequest
{
  /**
   * Expects a result element whose first three children are session_key, uid and secret in exactly
   * that order. Any other order or name makes require throw.
   */
  private static Hashtable parseSessionResponse(String response)
    throws IOException, XmlPullParserException
  {
    Hashtable sessionInfo = new Hashtable();

    ByteArrayInputStream stream = new ByteArrayInputStream(response.getBytes());

    KXmlParser parser = new KXmlParser();
    parser.setInput(stream, null);
    parser.nextTag();
    parser.require(XmlPullParser.START_TAG, null, "result");
    parser.nextTag();
    parser.require(XmlPullParser.START_TAG, null, "session_key");
    sessionInfo.put("session_key", parser.nextText());
    parser.nextTag();
    parser.require(XmlPullParser.START_TAG, null, "uid");
    sessionInfo.put("uid", parser.nextText());
    parser.nextTag();
    parser.require(XmlPullParser.START_TAG, null, "secret");
    sessionInfo.put("secret", parser.nextText());
    return sessionInfo;
  }

  @Override
  public final Hashtable parseResponse() {
    Hashtable sessionInfo;
    try {
      sessionInfo = parseSessionResponse(this.response);
    }
    catch (Exception e) {
      e.printStackTrace();
      sessionInfo = new Hashtable();
    }
    return sessionInfo;
  }

  // builds a signed auth.getSession call from the auth token and appends it to the request url
  @Override
  public final void sign(String authToken, String apiSecret)
  {
    ParamList list = new ParamList(15);

    list.add(FacebookRequest.API_KEY_PARAM);
    list.add("auth_token=" + authToken);
    list.add(FacebookRequest.METHOD_PARAM + "auth.getSession");
    // Sorting first makes both the hashed string and the appended parameters follow the same
    // sorted order.
    list.sort();

    String base = list.concat();
    // The trailing separator lets the signature parameter follow directly.
    String post = list.joinWithSeparator() + FacebookRequest.PARAM_SEP;

    // The secret goes after all the concatenated parameters before hashing.
    Md5Hasher hasher = new Md5Hasher((base + apiSecret).getBytes());

    String sig = Md5Hasher.toHex(hasher.digest());
    url = url + post + FacebookRequest.SIG_PARAM + sig;
  }
}
