// Stand-in for the host MO framework (not the real product): a PiuType MO: product data and the child MOs its units get.
package se.elnolia.cello.equipment.intma;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;

public interface PiuTypeAccess {

    String getLocalDistinguishedName();

    String getProductName(Coordinator coordinator) throws MoAccessException;

    /** Struct members spSubParentLDN, moTypeName, identity. */
    Struct[] getMoConfiguration(Coordinator coordinator) throws MoAccessException;

    String getMoConfigurationHardwaresSubParentLDN(Struct hardware);

    String getMoConfigurationHardwareMoTypeName(Struct hardware);

    String getMoConfigurationMoIdentity(Struct hardware);
}
