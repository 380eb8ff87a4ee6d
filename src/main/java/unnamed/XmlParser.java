package unnamed;

import java.io.IOException;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * kXML2's pull parser with the step the requests read their replies with.
 */
public final class XmlParser extends KXmlParser {

    /**
     * Moves to the next event that is not whitespace and returns its type. The end of the
     * document is an error, so that a loop looking for a tag ends.
     */
    public final int nextEvent() throws IOException, XmlPullParserException {
        int event;
        do {
            // next() already skips comments and processing instructions. Only whitespace text
            // remains to skip here.
            event = next();
        } while (event == TEXT && isWhitespace());
        if (event == END_DOCUMENT) throw new XmlPullParserException("unexpected end of document", this, null);
        return event;
    }
}
