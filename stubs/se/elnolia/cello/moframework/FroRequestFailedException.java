// Stand-in for the host MO framework (not the real product): the device refused an action request with a result code.
package se.elnolia.cello.moframework;

public class FroRequestFailedException extends MoAccessException {

    private static final long serialVersionUID = 1L;

    public FroRequestFailedException(final String action, final int resultCode) {
        super("FroRequestFailedException");
        addVariableValue("action", action);
        addVariableValue("result", Integer.toString(resultCode));
    }
}
