// Stand-in for the host MO framework (not the real product): an MO that others reserve explicitly (shown in its reservedBy).
package se.elnolia.cello.mao;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

public interface Reservable {

    void reserve(ManagedObject reservingMo, Coordinator coordinator) throws MoAccessException;
}
