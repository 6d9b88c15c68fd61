// Stand-in for the host MO framework (not the real product): a plug-in unit MO of the equipment application.
package se.elnolia.cello.equipment;

public interface PlugInUnitMo {

    String getFullDistinguishedName();
}
