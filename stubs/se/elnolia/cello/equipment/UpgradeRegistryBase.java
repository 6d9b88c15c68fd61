// Stand-in for the host MO framework (not the real product): the upgrade registry service; keeps the plug-in unit MO type names.
package se.elnolia.cello.equipment;

import java.util.ArrayList;
import java.util.List;

public class UpgradeRegistryBase {

    private final List<String> plugInUnitMoTypeNames = new ArrayList<String>();

    public synchronized void addPlugInUnitMoTypeName(final String moTypeName) {
        plugInUnitMoTypeNames.add(moTypeName);
    }

    public synchronized List<String> getPlugInUnitMoTypeNames() {
        return new ArrayList<String>(plugInUnitMoTypeNames);
    }
}
