// Stand-in for the host MO framework (not the real product): a resource the request needs is unavailable.
package se.elnolia.crbs.omf.mao.commonmo;

import se.elnolia.cello.moframework.MoAccessException;

public class ResourceUnavailableException extends MoAccessException {

    private static final long serialVersionUID = 1L;

    public ResourceUnavailableException(final String message) {
        super("ResourceUnavailableException");
        addVariableValue("message", message);
    }
}
