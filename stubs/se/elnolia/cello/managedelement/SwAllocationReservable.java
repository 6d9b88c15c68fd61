// Stand-in for the host MO framework (not the real product): a unit that a software allocation can reserve.
package se.elnolia.cello.managedelement;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

public interface SwAllocationReservable {

    ManagedObject getSwAllocation(Coordinator coordinator) throws MoAccessException;
}
