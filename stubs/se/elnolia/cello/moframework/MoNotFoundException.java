// Stand-in for the host MO framework (not the real product): an MO was not found.
package se.elnolia.cello.moframework;

public class MoNotFoundException extends MoAccessException {

    private static final long serialVersionUID = 1L;

    public MoNotFoundException(final String message) {
        super("MoNotFoundException");
        addVariableValue("message", message);
    }
}
