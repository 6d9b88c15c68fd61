// Stand-in for the host MO framework (not the real product): create/delete subscriptions per MO type.
package se.elnolia.crbs.omf.mao.indications.avc;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

public class TopologyRegistrator {

    private final List<Object[]> subscriptions = new ArrayList<Object[]>();

    public synchronized void registerForTopologyUpdate(final TopologySubscriber subscriber, final String moType) {
        subscriptions.add(new Object[] { subscriber, moType });
    }

    /** Drops every subscription of an MO that has left the tree. */
    public synchronized void removeSubscriber(final Object subscriber) {
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            if (subscriptions.get(i)[0] == subscriber) {
                subscriptions.remove(i);
            }
        }
    }

    public void reportCreated(final ManagedObject mo, final Coordinator coordinator) throws MoAccessException {
        for (final TopologySubscriber subscriber : subscribersOf(mo.getType())) {
            subscriber.reportMoCreated(mo.getLocalDistinguishedName(), coordinator);
        }
    }

    public void reportDeleted(final ManagedObject mo, final Coordinator coordinator) throws MoAccessException {
        for (final TopologySubscriber subscriber : subscribersOf(mo.getType())) {
            subscriber.reportMoDeleted(mo.getLocalDistinguishedName(), coordinator);
        }
    }

    private synchronized List<TopologySubscriber> subscribersOf(final String moType) {
        final List<TopologySubscriber> found = new ArrayList<TopologySubscriber>();
        for (final Object[] entry : subscriptions) {
            if (entry[1].equals(moType)) {
                found.add((TopologySubscriber) entry[0]);
            }
        }
        return found;
    }
}
