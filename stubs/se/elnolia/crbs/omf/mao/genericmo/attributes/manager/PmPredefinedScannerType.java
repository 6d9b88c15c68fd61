// Stand-in for the host MO framework (not the real product): a predefined PM scanner type.
package se.elnolia.crbs.omf.mao.genericmo.attributes.manager;

public class PmPredefinedScannerType {

    private final String name;

    public PmPredefinedScannerType(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
