// Stand-in for the host MO framework (not the real product): handles the programs of one unit by printing each request.
package se.elnolia.cello.upgradepackage.main.interfaces;

import se.elnolia.cello.equipment.UpgradeablePlugInUnit;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.transaction.Coordinator;

public class ProgramMO_Handler {

    private final String unitName;

    ProgramMO_Handler(final UpgradeablePlugInUnit unit) {
        unitName = unit instanceof ManagedObject ? ((ManagedObject) unit).getLocalDistinguishedName() : String.valueOf(unit);
    }

    public void removeDisabledPrograms(final Coordinator coordinator) {
        System.out.println("ProgramMO_Handler: removeDisabledPrograms for " + unitName);
    }

    public void reconfigurePrograms(final Coordinator coordinator) {
        System.out.println("ProgramMO_Handler: reconfigurePrograms for " + unitName);
    }
}
