// Stand-in for the host MO framework (not the real product): one application context: its GenericMaoContext and factory start-up.
package se.elnolia.crbs.omf.omfapplication;

import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class OmfContext {

    private final OmfContextId id;

    private final GenericMaoContext genericMaoContext = new GenericMaoContext();

    private final GenericFactoryInitializer initializer;

    OmfContext(final OmfContextId id, final MoMetaDataNames metaDataNames) {
        this.id = id;
        initializer = new GenericFactoryInitializer(id, metaDataNames, genericMaoContext);
    }

    public OmfContextId getId() {
        return id;
    }

    public GenericFactoryInitializer getGenericFactoryInitializer() {
        return initializer;
    }

    public MoRepositoryWrapper getMoRepositoryWrapper() {
        return genericMaoContext.getMoRepositoryWrapper();
    }

    /** The context's one GenericMaoContext, whatever the name. */
    public GenericMaoContext getGenericMaoContext(final String name) {
        return genericMaoContext;
    }

    /** Stops the context: keeps its MOs for the next context of the same id, and leaves the registry. */
    public void close() {
        OmfContextFactoryFactory.close(this, genericMaoContext.keepTree());
    }
}
