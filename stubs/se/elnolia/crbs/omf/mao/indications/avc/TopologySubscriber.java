// Stand-in for the host MO framework (not the real product): told when an MO of a subscribed type is created or deleted.
package se.elnolia.crbs.omf.mao.indications.avc;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

public interface TopologySubscriber {

    void reportMoCreated(String ldn, Coordinator coordinator) throws MoAccessException;

    void reportMoDeleted(String ldn, Coordinator coordinator) throws MoAccessException;

    void reportSubscriptionProblem(Coordinator coordinator) throws MoAccessException;
}
