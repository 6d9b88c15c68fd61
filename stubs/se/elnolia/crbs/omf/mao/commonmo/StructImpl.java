// Stand-in for the host MO framework (not the real product): a struct value a MAO fills member by member.
package se.elnolia.crbs.omf.mao.commonmo;

public class StructImpl extends se.elnolia.cello.moframework.StructImpl {

    public StructImpl() {
    }

    public void addElement(final String name, final Object value) {
        putMember(name, value);
    }
}
