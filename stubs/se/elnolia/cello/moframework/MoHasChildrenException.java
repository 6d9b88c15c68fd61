// Stand-in for the host MO framework (not the real product): an MO still has children and cannot be deleted.
package se.elnolia.cello.moframework;

public class MoHasChildrenException extends MoAccessException {

    private static final long serialVersionUID = 1L;

    public MoHasChildrenException(final String ldn) {
        super("MoHasChildrenException");
        addVariableValue("ldn", ldn);
    }
}
