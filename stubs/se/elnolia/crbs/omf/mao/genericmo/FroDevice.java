// Stand-in for the host MO framework (not the real product): the device (FRO) side of action requests: records each request,
// answers with the reply set for that action (empty by default) or with the failure code the host was given for its next call.
package se.elnolia.crbs.omf.mao.genericmo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import se.elnolia.cello.moframework.FroRequestFailedException;

public final class FroDevice {

    private static final Map<String, Integer> nextFailures = new HashMap<String, Integer>();

    private static final Map<String, Map<String, Object>> replies = new HashMap<String, Map<String, Object>>();

    @SuppressWarnings("rawtypes")
    private static final Map<String, Map> lastRequests = new HashMap<String, Map>();

    private FroDevice() {
    }

    public static synchronized void reset() {
        nextFailures.clear();
        replies.clear();
        lastRequests.clear();
    }

    /** The next call of that action fails with that result code. */
    public static synchronized void failNext(final String action, final int resultCode) {
        nextFailures.put(action, Integer.valueOf(resultCode));
    }

    /** Every later call of that action answers with (a copy of) this reply. */
    public static synchronized void setReply(final String action, final Map<String, Object> reply) {
        replies.put(action, new LinkedHashMap<String, Object>(reply));
    }

    /** The Map the MAO sent with its last call of that action, or null. */
    @SuppressWarnings("rawtypes")
    public static synchronized Map getLastRequest(final String action) {
        return lastRequests.get(action);
    }

    @SuppressWarnings("rawtypes")
    static synchronized Map request(final String ldn, final String action, final Map parameters) throws FroRequestFailedException {
        lastRequests.put(action, parameters);
        final Integer failure = nextFailures.remove(action);
        if (failure != null) {
            throw new FroRequestFailedException(action, failure.intValue());
        }
        final Map<String, Object> reply = replies.get(action);
        return reply == null ? new LinkedHashMap<String, Object>() : new LinkedHashMap<String, Object>(reply);
    }
}
