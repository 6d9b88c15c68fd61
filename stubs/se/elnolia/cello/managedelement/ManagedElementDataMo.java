// Stand-in for the host MO framework (not the real product): the ManagedElementData MO.
package se.elnolia.cello.managedelement;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

public interface ManagedElementDataMo {

    boolean getAutoConfigurationAllowed(Coordinator coordinator) throws MoAccessException;
}
