// Stand-in for the host MO framework (not the real product): the PM counters of one MO class.
package se.elnolia.crbs.omf.mao.genericmo.attributes.manager;

public class PmMoClassCounterType {

    private final String moClass;

    private final PmCounter[] counters;

    public PmMoClassCounterType(final String moClass, final PmCounter[] counters) {
        this.moClass = moClass;
        this.counters = counters;
    }

    public String getMoClass() {
        return moClass;
    }

    public PmCounter[] getCounters() {
        return counters;
    }
}
