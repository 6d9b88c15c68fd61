// Stand-in for the host MO framework (not the real product): an MO could not be created.
package se.elnolia.cello.moframework;

public class MoCanNotBeCreatedException extends MoAccessException {

    private static final long serialVersionUID = 1L;

    public MoCanNotBeCreatedException(final String message) {
        super("MoCanNotBeCreatedException");
        addVariableValue("message", message);
    }
}
