// Stand-in for the host MO framework (not the real product): one element of a parsed XML file.
package se.elnolia.crbs.omf.mao.xml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.helpers.AttributesImpl;

/**
 * An XML element: its name, attributes (qualified names, as written), element children in
 * document order and text.
 */
public class XMLElement {

    private final String type;
    private final AttributesImpl attributes;
    private final List<XMLElement> children = new ArrayList<>();
    private final StringBuilder text = new StringBuilder();

    XMLElement(final String type, final AttributesImpl attributes) {
        this.type = type;
        this.attributes = attributes;
    }

    /** @return the element name */
    public String getType() {
        return type;
    }

    /** @return the attributes, empty when there are none */
    public AttributesImpl getAttributes() {
        return attributes;
    }

    /** @return the element children in document order, empty for a leaf */
    public List<XMLElement> getChildren() {
        return children;
    }

    /** @return the character data directly inside this element, trimmed; "" when there is none */
    public String getText() {
        return text.toString().trim();
    }

    void addChild(final XMLElement child) {
        children.add(child);
    }

    void appendText(final char[] ch, final int start, final int length) {
        text.append(ch, start, length);
    }

    /** @return the element as a start tag with its attributes, its text and its number of children */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("<").append(type);
        for (int i = 0; i < attributes.getLength(); i++) {
            sb.append(' ').append(attributes.getQName(i)).append("=\"").append(attributes.getValue(i)).append('"');
        }
        sb.append('>');
        if (!getText().isEmpty()) {
            sb.append(" text=\"").append(getText()).append('"');
        }
        if (!children.isEmpty()) {
            sb.append(" children=").append(children.size());
        }
        return sb.toString();
    }
}
