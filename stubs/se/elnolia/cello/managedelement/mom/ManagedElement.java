// Stand-in for the host MO framework (not the real product): the ManagedElement MO as written by other applications.
package se.elnolia.cello.managedelement.mom;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

public interface ManagedElement {

    void setProductName(String productName, Coordinator coordinator) throws MoAccessException;
}
