// Stand-in for the host MO framework (not the real product): creates an application context.
package se.elnolia.crbs.omf.omfapplication;

import java.io.IOException;

public class OmfContextFactory {

    OmfContextFactory() {
    }

    public OmfContext createOmfContext(final OmfContextId id, final AttributeHandler attributeHandler,
            final MoMetaDataNames metaDataNames) throws IOException, OmfContextAlreadyExists, OmfContextCreateFailureException {
        if (id == null || metaDataNames == null) {
            throw new OmfContextCreateFailureException("An OmfContext needs an id and the MO metadata names");
        }
        final OmfContext context = new OmfContext(id, metaDataNames);
        OmfContextFactoryFactory.register(context);
        return context;
    }
}
