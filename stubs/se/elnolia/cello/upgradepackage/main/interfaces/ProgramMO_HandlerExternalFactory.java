// Stand-in for the host MO framework (not the real product): the program handler service; its handlers print what they are asked.
package se.elnolia.cello.upgradepackage.main.interfaces;

import se.elnolia.cello.equipment.UpgradeablePlugInUnit;

public class ProgramMO_HandlerExternalFactory {

    public ProgramMO_Handler getProgramMO_Handler(final UpgradeablePlugInUnit unit) {
        return new ProgramMO_Handler(unit);
    }
}
