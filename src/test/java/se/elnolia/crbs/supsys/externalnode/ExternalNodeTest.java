/*
 * Checks an ExternalNode's equipmentSupportFunctionRef, inciConnectorRef and informationOnly. The
 * ESF ref is filled in when there is one ESF, refused when empty once there are two, and otherwise
 * checked against the node's EcPort and EcBus. The inciConnectorRef rules differ between the
 * primary role and the secondary role, where informationOnly is derived from the ref. Refusals go
 * through fails, and the bus helper makes an EcBus tied to a given ESF so that port chains can be
 * built.
 */
package se.elnolia.crbs.supsys.externalnode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import se.elnolia.crbs.supsys.NodeTestCase;

public class ExternalNodeTest extends NodeTestCase {

    private static final String EQ = "ManagedElement=1,Equipment=1";
    private static final String NODE = EQ + ",ExternalNode=1";
    private static final String ESF1 = "ManagedElement=1,EquipmentSupportFunction=1";
    private static final String ESF2 = "ManagedElement=1,EquipmentSupportFunction=2";
    private static final String XMU = EQ + ",AuxPlugInUnit=XMU-1";

    /**
     * Same check as in the other node tests: the execute result must start with the given
     * exception text.
     */
    private void fails(final String command, final String exception) {
        final String result = host.execute(command);
        assertTrue(command + " -> " + result, result.startsWith(exception));
    }

    /**
     * Creates EcBus=id on PlugInUnit=1 with its equipmentSupportFunctionRef set to the given ESF,
     * so a port on that bus leads to that ESF.
     */
    private void bus(final String id, final String esf) throws Exception {
        host.create(EQ + ",EcBus=" + id, "ecBusConnectorRef", host.lookup(EQ + ",Subrack=1,Slot=1,PlugInUnit=1"),
                "equipmentSupportFunctionRef", host.lookup(esf));
    }

    @Test
    public void esfRefIsFilledCorrectedOrChecked() throws Exception {
        host.create(NODE);
        // With a single ESF the create fills in ESF=1. Setting a ref that is not an ESF is
        // corrected back to ESF=1 instead of being refused.
        assertEquals(host.lookup(ESF1), host.get(NODE, "equipmentSupportFunctionRef"));
        host.set(NODE, "equipmentSupportFunctionRef", host.lookup(EQ));
        assertEquals(host.lookup(ESF1), host.get(NODE, "equipmentSupportFunctionRef"));

        host.execute("create " + ESF2 + " supportSystemControl=false");
        // Once ESF=2 exists a create without the ref is refused, since there is no longer only one
        // ESF to choose.
        fails("create " + EQ + ",ExternalNode=2", "SupportSystemConfigurationFailedException: EquipmentSupportFunctionRef is empty");
        bus("2", ESF2);
        host.set(NODE, "equipmentSupportFunctionRef", host.lookup(ESF2));
        host.create(NODE + ",EcPort=1", "ecBusRef", host.lookup(EQ + ",EcBus=2"));
        // NODE's port now sits on EcBus=2, which leads to ESF=2, so pointing NODE at ESF=1 breaks
        // the chain and is refused.
        fails("set " + NODE + " equipmentSupportFunctionRef @" + ESF1,
                "SupportSystemConfigurationFailedException: equipmentSupportFunctionRef chain is faulty");
        // with two ESFs a null is corrected through EcPort -> EcBus
        host.set(NODE, "equipmentSupportFunctionRef", null);
        assertEquals(host.lookup(ESF2), host.get(NODE, "equipmentSupportFunctionRef"));
    }

    @Test
    public void inciConnectorRefRulesInPrimaryRole() throws Exception {
        // NODE takes XMU-1. A second node is then refused XMU-1, another ExternalNode and a
        // Subrack, and the final lookup shows that none of the three attempts created it.
        host.create(NODE, "inciConnectorRef", host.lookup(XMU));
        fails("create " + EQ + ",ExternalNode=2 inciConnectorRef=@" + XMU, "ValueOutOfRangeException");
        fails("create " + EQ + ",ExternalNode=2 inciConnectorRef=@" + NODE, "ValueOutOfRangeException");
        fails("create " + EQ + ",ExternalNode=2 inciConnectorRef=@" + EQ + ",Subrack=1", "ValueOutOfRangeException");
        assertNull(host.lookup(EQ + ",ExternalNode=2"));

        bus("1", ESF1);
        bus("2", ESF1);
        // Both nodes may share EcBus=1. Once ExternalNode=3 has a port on EcBus=1, changing its
        // ref to EcBus=2 or to null is refused and EcBus=1 stays.
        host.create(EQ + ",ExternalNode=2", "inciConnectorRef", host.lookup(EQ + ",EcBus=1"));
        host.create(EQ + ",ExternalNode=3", "inciConnectorRef", host.lookup(EQ + ",EcBus=1"));
        host.create(EQ + ",ExternalNode=3,EcPort=1", "ecBusRef", host.lookup(EQ + ",EcBus=1"));
        fails("set " + EQ + ",ExternalNode=3 inciConnectorRef @" + EQ + ",EcBus=2", "ValueOutOfRangeException");
        fails("set " + EQ + ",ExternalNode=3 inciConnectorRef null", "ValueOutOfRangeException");
        assertEquals(host.lookup(EQ + ",EcBus=1"), host.get(EQ + ",ExternalNode=3", "inciConnectorRef"));
    }

    @Test
    public void secondaryRoleSharesNoEcBusAndDerivesInformationOnly() throws Exception {
        host.create(NODE, "inciConnectorRef", host.lookup(XMU));
        assertEquals(Boolean.FALSE, host.get(NODE, "informationOnly"));
        bus("1", ESF1);
        host.create(EQ + ",ExternalNode=2", "inciConnectorRef", host.lookup(EQ + ",EcBus=1"));
        // Turning supportSystemControl off puts ESF=1 in the secondary role. The node on XMU-1
        // keeps informationOnly false, and the node on the EcBus becomes true.
        host.set(ESF1, "supportSystemControl", Boolean.FALSE);
        assertEquals(Boolean.FALSE, host.get(NODE, "informationOnly"));
        assertEquals(Boolean.TRUE, host.get(EQ + ",ExternalNode=2", "informationOnly"));

        // In the secondary role NODE cannot join the EcBus ExternalNode=2 uses. A null ref or a
        // ref to another ExternalNode makes NODE information only, and XMU-1 makes it false again.
        fails("set " + NODE + " inciConnectorRef @" + EQ + ",EcBus=1", "ValueOutOfRangeException");
        host.set(NODE, "inciConnectorRef", null);
        assertEquals(Boolean.TRUE, host.get(NODE, "informationOnly"));
        host.set(NODE, "inciConnectorRef", host.lookup(EQ + ",ExternalNode=2"));
        assertEquals(Boolean.TRUE, host.get(NODE, "informationOnly"));
        host.set(NODE, "inciConnectorRef", host.lookup(XMU));
        assertEquals(Boolean.FALSE, host.get(NODE, "informationOnly"));
    }
}
