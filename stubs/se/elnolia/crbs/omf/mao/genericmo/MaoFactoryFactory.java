// Stand-in for the host MO framework (not the real product): gives the factory of an MO type's metadata.
package se.elnolia.crbs.omf.mao.genericmo;

import se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData;

public class MaoFactoryFactory {

    private final GenericMaoContext context;

    MaoFactoryFactory(final GenericMaoContext context) {
        this.context = context;
    }

    public MaoFactory getMoFactory(final MoMetaData metaData) {
        return context.getFactory(metaData.getMoType());
    }
}
