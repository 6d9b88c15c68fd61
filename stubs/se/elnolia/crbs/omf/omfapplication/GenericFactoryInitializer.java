// Stand-in for the host MO framework (not the real product): builds the application's factories, opens creation, and restores
// what an earlier context of the same id left.
package se.elnolia.crbs.omf.omfapplication;

import java.util.List;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

public class GenericFactoryInitializer {

    private final OmfContextId id;

    private final MoMetaDataNames metaDataNames;

    private final GenericMaoContext genericMaoContext;

    GenericFactoryInitializer(final OmfContextId id, final MoMetaDataNames metaDataNames, final GenericMaoContext genericMaoContext) {
        this.id = id;
        this.metaDataNames = metaDataNames;
        this.genericMaoContext = genericMaoContext;
    }

    /** One factory per listed type, with its MAO class (types not listed get the plain class). */
    public void initializeFactories() {
        for (final String moType : metaDataNames.getMoTypes()) {
            genericMaoContext.defineType(moType, metaDataNames.getMaoClassName(moType));
        }
    }

    public void startFactories() {
        genericMaoContext.openCreation();
    }

    /** Rebuilds the MOs an earlier context of the same id left, if any. */
    public void synch() {
        final List<MoDataWrapper> kept = OmfContextFactoryFactory.takeLeftBehind(id);
        if (kept != null) {
            try {
                genericMaoContext.restoreTree(kept);
            } catch (final MoAccessException e) {
                throw new IllegalStateException("Restore failed: " + e.getMessage(), e);
            }
        }
    }
}
