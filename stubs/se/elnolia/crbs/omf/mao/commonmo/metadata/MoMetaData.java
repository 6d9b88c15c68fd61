// Stand-in for the host MO framework (not the real product): what the framework knows of one MO type: its MAO class, if any.
package se.elnolia.crbs.omf.mao.commonmo.metadata;

public class MoMetaData {

    private final String moType;

    private final String maoClassName;

    public MoMetaData(final String moType, final String maoClassName) {
        this.moType = moType;
        this.maoClassName = maoClassName;
    }

    public String getMoType() {
        return moType;
    }

    /** null for a type served by the plain MO class. */
    public String getMaoClassName() {
        return maoClassName;
    }
}
