package unnamed;

import java.io.UnsupportedEncodingException;

public final class UrlEncoder {

    private static final String HEX = "0123456789ABCDEF";
    // kept as they are: the query's own separators and escapes that are already there
    private static final String KEPT = "-_.*=&%";

    /**
     * Encodes a whole query string as UTF-8: a space becomes '+', and every character but
     * letters, digits and KEPT becomes its %XX escapes.
     */
    public static String encode(String s) {
        byte[] bytes;
        try {
            // Falls back to the platform encoding if UTF-8 is unsupported.
            bytes = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = s.getBytes();
        }
        StringBuffer encoded = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            // Works byte by byte, so a multibyte character is escaped as several bytes; "é"
            // becomes %C3%A9.
            char c = (char) b;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || KEPT.indexOf(c) != -1) {
                encoded.append(c);
            } else if (c == ' ') {
                encoded.append('+');
            } else {
                // b is 0 to 255 after the mask, so both hex indexes are in range.
                encoded.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 0x0f));
            }
        }
        return encoded.toString();
    }
}
