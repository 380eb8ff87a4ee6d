package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;

public final class SessionRequest extends FacebookRequest
{
  private static Hashtable parseSessionResponse(String response)
    throws IOException, XmlParseException
  {
    Hashtable sessionInfo = new Hashtable();

    ByteArrayInputStream stream = new ByteArrayInputStream(response.getBytes());

    XmlParser parser = new XmlParser();
    parser.parse(stream, null);
    parser.next();
    parser.expect(2, null, "result");
    parser.next();
    parser.expect(2, null, "session_key");
    sessionInfo.put("session_key", parser.getText());
    parser.next();
    parser.expect(2, null, "uid");
    sessionInfo.put("uid", parser.getText());
    parser.next();
    parser.expect(2, null, "secret");
    sessionInfo.put("secret", parser.getText());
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
  public final void setStatus(String authToken, String apiSecret)
  {
    ParamList list = new ParamList(15);

    list.add(FacebookRequest.API_KEY_PARAM);
    list.add(new StringBuffer().append("auth_token=").append(authToken).toString());
    list.add(new StringBuffer().append(FacebookRequest.METHOD_PARAM).append("auth.getSession").toString());
    list.sort();

    String base = list.concat();
    String post = new StringBuffer().append(list.joinWithSeparator()).append(FacebookRequest.PARAM_SEP).toString();

    Md5Hasher hasher = new Md5Hasher(new StringBuffer().append(base).append(apiSecret).toString().getBytes());

    String sig = Md5Hasher.toHex(hasher.digest());
    url = new StringBuffer().append(url).append(post).append(FacebookRequest.SIG_PARAM).append(sig).toString();
  }
}
