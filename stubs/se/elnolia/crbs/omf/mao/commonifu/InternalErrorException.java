// Stand-in for the host MO framework (not the real product): the unit reported an internal error.
package se.elnolia.crbs.omf.mao.commonifu;

import se.elnolia.cello.moframework.MoAccessException;

public class InternalErrorException extends MoAccessException {

    private static final long serialVersionUID = 1L;

    public InternalErrorException(final String moType, final String message) {
        super("InternalErrorException");
        addVariableValue("moType", moType);
        addVariableValue("message", message);
    }
}
