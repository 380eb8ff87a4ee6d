package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * kXML2's pull parser with the helpers the requests read their replies with. Event types:
 * 1 end of document, 2 start tag, 3 end tag, 4 text.
 */
public final class XmlParser {

    /** The name of the tag the last nextEvent() or advance() stopped on. */
    public String tagName;

    private final KXmlParser parser = new KXmlParser();

    public final void parse(InputStream in, String encoding) throws XmlParseException {
        try {
            this.parser.setInput(in, encoding);
        } catch (XmlPullParserException e) {
            throw new XmlParseException(null, this, e);
        }
    }

    /** Moves to the next start or end tag, past whitespace. */
    public final int next() throws IOException, XmlParseException {
        try {
            return this.parser.nextTag();
        } catch (XmlPullParserException e) {
            throw new XmlParseException(null, this, e);
        }
    }

    /** Fails unless the parser stands on the given event (a null namespace or name matches any). */
    public final void expect(int type, String namespace, String name) throws IOException, XmlParseException {
        try {
            this.parser.require(type, namespace, name);
        } catch (XmlPullParserException e) {
            throw new XmlParseException(null, this, e);
        }
    }

    /** Reads the text of the element whose start tag the parser stands on, and stops on its end tag. */
    public final String getText() throws IOException, XmlParseException {
        try {
            return this.parser.nextText();
        } catch (XmlPullParserException e) {
            throw new XmlParseException(null, this, e);
        }
    }

    /**
     * Moves to the next event that is not whitespace and returns its type. The end of the
     * document is an error, so that a loop looking for a tag ends.
     */
    public final int nextEvent() throws IOException, XmlParseException {
        int event;
        try {
            do {
                event = this.parser.next();
            } while (event == 4 && this.parser.isWhitespace());
        } catch (XmlPullParserException e) {
            throw new XmlParseException(null, this, e);
        }
        if (event == 1) throw new XmlParseException("unexpected end of document", this, null);
        this.tagName = this.parser.getName();
        return event;
    }

    public final void advance() throws IOException, XmlParseException {
        nextEvent();
    }

    /** The text the parser stands on. */
    public final String readText() {
        return this.parser.getText();
    }

    /** Reads the text of the element whose start tag the parser stands on. */
    public final String readValue() throws IOException, XmlParseException {
        return getText();
    }

    public final String getPosition() {
        return this.parser.getPositionDescription();
    }
}
