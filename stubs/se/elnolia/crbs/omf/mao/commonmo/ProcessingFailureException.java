// Stand-in for the host MO framework (not the real product): the request could not be processed.
package se.elnolia.crbs.omf.mao.commonmo;

import se.elnolia.cello.moframework.MoAccessException;

public class ProcessingFailureException extends MoAccessException {

    private static final long serialVersionUID = 1L;

    public ProcessingFailureException(final String message) {
        super("ProcessingFailureException");
        addVariableValue("message", message);
    }
}
