// Stand-in for the host MO framework (not the real product): finds the MO factory of a type.
package se.elnolia.crbs.omf.mao.wrappers;

import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

public class MoFactoryMgrWrapper {

    private final GenericMaoContext context;

    public MoFactoryMgrWrapper(final GenericMaoContext context) {
        this.context = context;
    }

    /** The factory of the type; a type this application does not serve gets the plain MO class. */
    public MoFactory lookup(final String moType) {
        return context.getFactory(moType);
    }
}
