// Stand-in for the host MO framework (not the real product): the attribute list a MAO builds (also handed to addFroParametersAtCreate).
package se.elnolia.crbs.omf.mao.commonmo;

import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class AttrListImpl extends se.elnolia.cello.mao.AttrListImpl {

    public AttrListImpl(final MoRepositoryWrapper repository) {
    }

    public void addAttribute(final String name, final Object value) {
        addElement(name, value);
    }
}
