// Stand-in for the host MO framework (not the real product): one PM counter definition.
package se.elnolia.crbs.omf.mao.genericmo.attributes.manager;

public class PmCounter {

    private final String name;

    private final int type;

    private final boolean flag;

    public PmCounter(final String name, final int type) {
        this(name, type, false);
    }

    public PmCounter(final String name, final int type, final boolean flag) {
        this.name = name;
        this.type = type;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + "(" + type + (flag ? ",true" : "") + ")";
    }
}
