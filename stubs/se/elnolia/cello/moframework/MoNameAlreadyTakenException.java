// Stand-in for the host MO framework (not the real product): the LDN of a new MO is taken.
package se.elnolia.cello.moframework;

public class MoNameAlreadyTakenException extends MoAccessException {

    private static final long serialVersionUID = 1L;

    public MoNameAlreadyTakenException(final String ldn) {
        super("MoNameAlreadyTakenException");
        addVariableValue("ldn", ldn);
    }
}
