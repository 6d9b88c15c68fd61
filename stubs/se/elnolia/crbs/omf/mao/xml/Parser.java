// Stand-in for the host MO framework (not the real product): the result of parsing one XML file.
package se.elnolia.crbs.omf.mao.xml;

import java.util.List;

/**
 * A parsed XML file, made by {@link ParserFactory}.
 */
public class Parser {

    private final List<XMLElement> elements;

    Parser(final List<XMLElement> elements) {
        this.elements = elements;
    }

    /** @return the root's element children in document order, or null when the file is not well-formed XML */
    public List<XMLElement> getXMLelements() {
        return elements;
    }
}
