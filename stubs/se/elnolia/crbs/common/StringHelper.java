// Stand-in for the host's common library (not the real product): string helpers for XML attribute values.
package se.elnolia.crbs.common;

/**
 * Helpers for attribute values read from XML, where an empty value counts as absent.
 */
public final class StringHelper {

    private StringHelper() {
    }

    /**
     * @param value a value, possibly null or empty
     * @return null when the value is null or "", else the value unchanged (not trimmed)
     */
    public static String emptyStringToNull(final String value) {
        return emptyStringToDefault(value, null);
    }

    /**
     * @param value a value, possibly null or empty
     * @param defaultValue what to give for a null or "" value (may itself be null)
     * @return the default when the value is null or "", else the value unchanged (not trimmed)
     */
    public static String emptyStringToDefault(final String value, final String defaultValue) {
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        return value;
    }
}
