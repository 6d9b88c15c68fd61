// Stand-in for the host MO framework (not the real product): an UpgradePackage MO.
package se.elnolia.cello.upgradepackage.main.interfaces;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

public interface UpgradePackageMo {

    /** Never null. */
    ManagedObject[] getLoadModuleList(Coordinator coordinator) throws MoAccessException;

    String getRelativeDistinguishedName();
}
