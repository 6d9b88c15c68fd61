// Stand-in for the host MO framework (not the real product): finds the metadata of an MO type.
package se.elnolia.crbs.omf.mao.genericmo;

import se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData;

public class MoMetaDataFinder {

    private final GenericMaoContext context;

    MoMetaDataFinder(final GenericMaoContext context) {
        this.context = context;
    }

    public MoMetaData getMoData(final String moType) {
        return context.getFactory(moType).getMoMetaData();
    }
}
