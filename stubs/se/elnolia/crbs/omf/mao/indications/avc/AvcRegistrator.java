// Stand-in for the host MO framework (not the real product): attribute-value-change subscriptions per MO type and attribute.
package se.elnolia.crbs.omf.mao.indications.avc;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

public class AvcRegistrator {

    private final List<Object[]> subscriptions = new ArrayList<Object[]>();

    public synchronized void registerForUpdate(final AvcSubscriber subscriber, final String moType, final String attributeName) {
        subscriptions.add(new Object[] { subscriber, moType, attributeName });
    }

    public synchronized void unregisterForUpdate(final AvcSubscriber subscriber, final String moType, final String attributeName) {
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            final Object[] entry = subscriptions.get(i);
            if (entry[0] == subscriber && entry[1].equals(moType) && entry[2].equals(attributeName)) {
                subscriptions.remove(i);
            }
        }
    }

    /** Drops every subscription of an MO that has left the tree. */
    public synchronized void removeSubscriber(final Object subscriber) {
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            if (subscriptions.get(i)[0] == subscriber) {
                subscriptions.remove(i);
            }
        }
    }

    /** Called after an attribute of mo has been stored. */
    public void report(final ManagedObject mo, final String attributeName, final Object value, final Coordinator coordinator)
            throws MoAccessException {
        final List<AvcSubscriber> subscribers = new ArrayList<AvcSubscriber>();
        synchronized (this) {
            for (final Object[] entry : subscriptions) {
                if (entry[1].equals(mo.getType()) && entry[2].equals(attributeName)) {
                    subscribers.add((AvcSubscriber) entry[0]);
                }
            }
        }
        for (final AvcSubscriber subscriber : subscribers) {
            subscriber.reportAvc(mo.getLocalDistinguishedName(), attributeName, value, coordinator);
        }
    }
}
