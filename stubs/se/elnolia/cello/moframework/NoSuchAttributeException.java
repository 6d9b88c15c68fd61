// Stand-in for the host MO framework (not the real product): an attribute the MO does not have.
package se.elnolia.cello.moframework;

public class NoSuchAttributeException extends MoAccessException {

    private static final long serialVersionUID = 1L;

    public NoSuchAttributeException(final String attribute) {
        super("NoSuchAttributeException");
        addVariableValue("attribute", attribute);
    }
}
