// Stand-in for the host MO framework (not the real product): parses an XML file with the JDK's SAX parser.
package se.elnolia.crbs.omf.mao.xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Makes parsers. The file is read whole first (failing that, IOException), then parsed without
 * namespaces or validation; every external entity, such as a DOCTYPE's DTD, is read as empty.
 */
public class ParserFactory {

    public ParserFactory() {
    }

    /**
     * @param fileName the file name
     * @param dir the directory, with its trailing separator, or ""; the file read is dir + fileName
     * @return the parsed file; its element list is null when the file is not well-formed XML
     * @throws IOException when the file cannot be read
     */
    public Parser createParser(final String fileName, final String dir) throws IOException {
        final String path = dir + fileName;
        final byte[] content = Files.readAllBytes(Paths.get(path));
        final InputSource source = new InputSource(new ByteArrayInputStream(content));
        source.setSystemId(new File(path).toURI().toString());
        final TreeBuilder builder = new TreeBuilder();
        try {
            final SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(false);
            factory.setValidating(false);
            factory.newSAXParser().parse(source, builder);
        } catch (final SAXException e) {
            return new Parser(null);
        } catch (final ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
        return new Parser(builder.root.getChildren());
    }

    /** Builds the element tree from the SAX events. */
    private static final class TreeBuilder extends DefaultHandler {

        private final Deque<XMLElement> open = new ArrayDeque<>();
        private XMLElement root;

        @Override
        public InputSource resolveEntity(final String publicId, final String systemId) {
            return new InputSource(new StringReader(""));
        }

        @Override
        public void startElement(final String uri, final String localName, final String qName,
                final Attributes attributes) {
            final XMLElement element = new XMLElement(qName, new AttributesImpl(attributes));
            if (open.isEmpty()) {
                root = element;
            } else {
                open.peek().addChild(element);
            }
            open.push(element);
        }

        @Override
        public void endElement(final String uri, final String localName, final String qName) {
            open.pop();
        }

        @Override
        public void characters(final char[] ch, final int start, final int length) {
            open.peek().appendText(ch, start, length);
        }
    }
}
