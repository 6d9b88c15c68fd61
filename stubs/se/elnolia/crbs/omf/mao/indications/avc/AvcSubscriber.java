// Stand-in for the host MO framework (not the real product): told when a subscribed attribute has been stored.
package se.elnolia.crbs.omf.mao.indications.avc;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

public interface AvcSubscriber {

    void reportAvc(String ldn, String attributeName, Object attributeValue, Coordinator coordinator) throws MoAccessException;

    void reportSubscriptionProblem(Coordinator coordinator) throws MoAccessException;
}
