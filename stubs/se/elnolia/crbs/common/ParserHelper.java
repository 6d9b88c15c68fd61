// Stand-in for the host's common library (not the real product): checks and converts XML attribute values.
package se.elnolia.crbs.common;

import java.io.IOException;

/**
 * Checks and conversions of attribute values read from XML. A value that fails gives an
 * IOException naming the attribute.
 */
public final class ParserHelper {

    private ParserHelper() {
    }

    /**
     * @param name the attribute name, for the message
     * @param value the value read, null when the attribute is absent
     * @throws IOException when the value is null
     */
    public static void checkMandatoryAttribute(final String name, final String value) throws IOException {
        if (value == null) {
            throw new IOException("Invalid XML file: mandatory attribute " + name + " is missing.");
        }
    }

    /**
     * @param name the attribute name, for the message
     * @param value "true" or "false" in any letter case
     * @return the boolean value
     * @throws IOException when the value is anything else, null included
     */
    public static Boolean convertOptionBoolean(final String name, final String value) throws IOException {
        if ("true".equalsIgnoreCase(value)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(value)) {
            return Boolean.FALSE;
        }
        throw new IOException("Invalid XML file: attribute " + name + " must be true or false, not " + value + ".");
    }

    /**
     * @param name the attribute name, for the message
     * @param value a decimal integer
     * @return the integer value
     * @throws IOException when the value is not a decimal integer, null included
     */
    public static Integer convertIntegerAttribute(final String name, final String value) throws IOException {
        try {
            return Integer.valueOf(value);
        } catch (final NumberFormatException e) {
            throw new IOException("Invalid XML file: attribute " + name + " must be an integer, not " + value + ".");
        }
    }
}
