package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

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
            p.parse(new ByteArrayInputStream(this.response.getBytes()), null);
            while (p.nextEvent() != 2 || !(RESPONSE_TAG.equals(p.tagName) || errorTag.equals(p.tagName))) {
            }
            result.put(RESPONSE_TAG, p.readValue());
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
    public final void setStatus(String sessionKey, String sessionSecret) {
        Hashtable params = new Hashtable();
        params.put("status", this.value);
        super.sendSignedRequest(sessionKey, methodName, sessionSecret, params);
    }
}
