// Stand-in for the host MO framework (not the real product): the ConfigurationVersion MO.
package se.elnolia.cello.swmanagement;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

public interface ConfigurationVersionMo {

    ManagedObject getCurrentUpgradePackage(Coordinator coordinator) throws MoAccessException;
}
