// Stand-in for the host MO framework (not the real product): an attribute value outside what it accepts.
package se.elnolia.cello.moframework;

public class ValueOutOfRangeException extends MoAccessException {

    private static final long serialVersionUID = 1L;

    public ValueOutOfRangeException(final String attribute, final String moType, final String message) {
        super("ValueOutOfRangeException");
        addVariableValue("attribute", attribute);
        addVariableValue("moType", moType);
        addVariableValue("message", message);
    }

    public ValueOutOfRangeException(final String attribute, final String message) {
        super("ValueOutOfRangeException");
        addVariableValue("attribute", attribute);
        addVariableValue("message", message);
    }
}
