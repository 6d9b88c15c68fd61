// Stand-in for the host MO framework (not the real product): the JVM-wide registry of application contexts, and what a closed
// context left for the next one of the same id.
package se.elnolia.crbs.omf.omfapplication;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

public final class OmfContextFactoryFactory {

    private static final Map<String, OmfContext> liveContexts = new LinkedHashMap<String, OmfContext>();

    private static final Map<String, List<MoDataWrapper>> leftBehind = new HashMap<String, List<MoDataWrapper>>();

    private static OmfContext latest;

    private OmfContextFactoryFactory() {
    }

    public static OmfContextFactory getOmfContextFactoryInstance(final String name) {
        return new OmfContextFactory();
    }

    /** The context created last (the one the host works on), or null. */
    public static synchronized OmfContext getLatestContext() {
        return latest;
    }

    /** Forgets every context and everything left behind. */
    public static synchronized void reset() {
        liveContexts.clear();
        leftBehind.clear();
        latest = null;
    }

    static synchronized void register(final OmfContext context) throws OmfContextAlreadyExists {
        final String id = context.getId().getName();
        if (liveContexts.containsKey(id)) {
            throw new OmfContextAlreadyExists("OmfContext " + id + " exists already");
        }
        liveContexts.put(id, context);
        latest = context;
    }

    static synchronized void close(final OmfContext context, final List<MoDataWrapper> kept) {
        final String id = context.getId().getName();
        if (liveContexts.get(id) == context) {
            liveContexts.remove(id);
        }
        leftBehind.put(id, kept);
        if (latest == context) {
            latest = null;
        }
    }

    static synchronized List<MoDataWrapper> takeLeftBehind(final OmfContextId id) {
        return leftBehind.remove(id.getName());
    }
}
