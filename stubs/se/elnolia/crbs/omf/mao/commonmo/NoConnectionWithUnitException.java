// Stand-in for the host MO framework (not the real product): there is no connection with the unit.
package se.elnolia.crbs.omf.mao.commonmo;

import se.elnolia.cello.moframework.MoAccessException;

public class NoConnectionWithUnitException extends MoAccessException {

    private static final long serialVersionUID = 1L;

    public NoConnectionWithUnitException(final String moType, final String message) {
        super("NoConnectionWithUnitException");
        addVariableValue("moType", moType);
        addVariableValue("message", message);
    }
}
