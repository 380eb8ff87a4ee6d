package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;

public final class SetStatusRequest extends FacebookRequest {

    public static String RESPONSE_TAG = "users_setStatus_response";
    private static String methodName = "users.setStatus";
    private static String errorTag = "error_msg";

    /**
     * The reply holds "1" under RESPONSE_TAG, or the error's message when the server refused.
     */
    @Override
    public final Hashtable parseResponse() {
        Hashtable result = new Hashtable();
        try {
            XmlParser p = new XmlParser();
            p.setInput(new ByteArrayInputStream(this.response.getBytes()), null);
            // Skips every event until the first start tag named RESPONSE_TAG or errorTag.
            // nextEvent() throws at end of document, which ends the loop.
            while (p.nextEvent() != XmlPullParser.START_TAG || !(RESPONSE_TAG.equals(p.getName()) || errorTag.equals(p.getName()))) {
            }
            // An error message is also stored under RESPONSE_TAG. If parsing fails, the table is
            // returned empty.
            result.put(RESPONSE_TAG, p.nextText());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Prepares a users.setStatus request for the status held in value.
     */
    @Override
    public final void sign(String sessionKey, String sessionSecret) {
        Hashtable params = new Hashtable();
        // value must be set first, because Hashtable.put throws NullPointerException on null.
        params.put("status", this.value);
        super.signCall(sessionKey, methodName, sessionSecret, params);
    }
}
