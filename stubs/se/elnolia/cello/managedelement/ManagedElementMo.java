// Stand-in for the host MO framework (not the real product): the ManagedElement MO as read by other applications.
package se.elnolia.cello.managedelement;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

public interface ManagedElementMo {

    String getLogicalName(Coordinator coordinator) throws MoAccessException;

    String getProductName(Coordinator coordinator) throws MoAccessException;
}
