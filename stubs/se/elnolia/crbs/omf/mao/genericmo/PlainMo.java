// Stand-in for the host MO framework (not the real product): the one plain class for the MOs of other applications (and for this
// application's types without a MAO class); it answers the cello interfaces the code casts to from its own attributes.
package se.elnolia.crbs.omf.mao.genericmo;

import se.elnolia.cello.equipment.PlugInUnitMo;
import se.elnolia.cello.equipment.intma.PiuTypeAccess;
import se.elnolia.cello.managedelement.ManagedElementDataMo;
import se.elnolia.cello.managedelement.ManagedElementMo;
import se.elnolia.cello.managedelement.mom.ManagedElement;
import se.elnolia.cello.mao.Reservable;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.swmanagement.ConfigurationVersionMo;
import se.elnolia.cello.swmanagement.LoadModuleMo;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.upgradepackage.main.interfaces.UpgradePackageMo;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

public class PlainMo extends GenericMao implements PlugInUnitMo, ManagedElementMo, ManagedElement, ManagedElementDataMo,
        PiuTypeAccess, Reservable, ConfigurationVersionMo, UpgradePackageMo, LoadModuleMo {

    public PlainMo(final ManagedObject parent, final AttrList attrList, final String ldn, final String moType,
            final GenericMaoContext maoContext, final Integer handle, final Coordinator coordinator,
            final InitialMaoContext initialMaoContext) throws MoAccessException {
        super(parent, attrList, ldn, moType, maoContext, handle, coordinator, initialMaoContext);
    }

    public PlainMo(final MoDataWrapper moData, final String ldn, final GenericMaoContext maoContext,
            final InitialMaoContext initialMaoContext) throws MoNameAlreadyTakenException, MoAccessException {
        super(moData, ldn, maoContext, initialMaoContext);
    }

    // ManagedElement

    public String getLogicalName(final Coordinator coordinator) throws MoAccessException {
        return (String) getAttribute("logicalName", coordinator);
    }

    /** productName, or else productData's member productName (a PiuType). */
    public String getProductName(final Coordinator coordinator) throws MoAccessException {
        final Object productName = getAttribute("productName", coordinator);
        if (productName != null) {
            return String.valueOf(productName);
        }
        final Object productData = getAttribute("productData", coordinator);
        return productData instanceof Struct ? (String) ((Struct) productData).getValue("productName") : null;
    }

    public void setProductName(final String productName, final Coordinator coordinator) throws MoAccessException {
        setAttribute("productName", productName, coordinator);
    }

    // ManagedElementData

    public boolean getAutoConfigurationAllowed(final Coordinator coordinator) throws MoAccessException {
        return Boolean.TRUE.equals(getAttribute("autoConfigurationAllowed", coordinator));
    }

    // PiuType

    public Struct[] getMoConfiguration(final Coordinator coordinator) throws MoAccessException {
        final Object value = getAttribute("moConfiguration", coordinator);
        if (!(value instanceof Object[])) {
            return null;
        }
        final Object[] elements = (Object[]) value;
        final Struct[] structs = new Struct[elements.length];
        for (int i = 0; i < elements.length; i++) {
            structs[i] = (Struct) elements[i];
        }
        return structs;
    }

    public String getMoConfigurationHardwaresSubParentLDN(final Struct hardware) {
        return member(hardware, "spSubParentLDN");
    }

    public String getMoConfigurationHardwareMoTypeName(final Struct hardware) {
        return member(hardware, "moTypeName");
    }

    public String getMoConfigurationMoIdentity(final Struct hardware) {
        return member(hardware, "identity");
    }

    private static String member(final Struct hardware, final String name) {
        final Object value = hardware.getValue(name);
        return value == null ? null : String.valueOf(value);
    }

    public void reserve(final ManagedObject reservingMo, final Coordinator coordinator) {
        addReserver(reservingMo);
    }

    // ConfigurationVersion, UpgradePackage, LoadModule

    public ManagedObject getCurrentUpgradePackage(final Coordinator coordinator) throws MoAccessException {
        return (ManagedObject) getAttribute("currentUpgradePackage", coordinator);
    }

    public ManagedObject[] getLoadModuleList(final Coordinator coordinator) throws MoAccessException {
        final Object value = getAttribute("loadModuleList", coordinator);
        if (!(value instanceof Object[])) {
            return new ManagedObject[0];
        }
        final Object[] elements = (Object[]) value;
        final ManagedObject[] loadModules = new ManagedObject[elements.length];
        for (int i = 0; i < elements.length; i++) {
            loadModules[i] = (ManagedObject) elements[i];
        }
        return loadModules;
    }

    public String getLoadModuleFilePath(final Coordinator coordinator) throws MoAccessException {
        return (String) getAttribute("loadModuleFilePath", coordinator);
    }
}
