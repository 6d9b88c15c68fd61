/*
 * Drives the checks on an EcBus's attributes. A PlugInUnit or an AuxPlugInUnit is accepted as the
 * connector, while Equipment and a Subrack are refused. connectionType accepts "EC", "AUX" and
 * empty but refuses lower case. equipmentSupportFunctionRef is filled in when left empty and is
 * checked against the EcPorts that refer to the bus. Shell failures come back as text, which fails
 * matches by prefix.
 */
package se.elnolia.crbs.supsys.ecbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import se.elnolia.crbs.supsys.NodeTestCase;

public class EcBusTest extends NodeTestCase {

    private static final String BUS = "ManagedElement=1,Equipment=1,EcBus=1";
    private static final String PIU = "@ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1";
    private static final String ESF1 = "ManagedElement=1,EquipmentSupportFunction=1";
    private static final String ESF2 = "ManagedElement=1,EquipmentSupportFunction=2";

    /**
     * Runs the command through the shell, where an exception shows up as text beginning with its
     * simple class name and, for some cases, its message.
     */
    private void fails(final String command, final String exception) {
        final String result = host.execute(command);
        assertTrue(command + " -> " + result, result.startsWith(exception));
    }

    @Test
    public void createFillsTheOnlyEsf() throws Exception {
        host.create(BUS, "ecBusConnectorRef", host.value(PIU), "connectionType", "EC");
        // With a single ESF on the node, create fills equipmentSupportFunctionRef with it.
        assertEquals(host.lookup(ESF1), host.get(BUS, "equipmentSupportFunctionRef"));

        fails("create ManagedElement=1,Equipment=1,EcBus=2 ecBusConnectorRef=@ManagedElement=1,Equipment=1",
                "ValueOutOfRangeException");
        // The refused create leaves no EcBus=2 behind.
        assertNull(host.lookup("ManagedElement=1,Equipment=1,EcBus=2"));
    }

    @Test
    public void connectionTypeAndConnectorAreChecked() throws Exception {
        host.create(BUS, "ecBusConnectorRef", host.value(PIU), "connectionType", "EC");
        // Lower-case "ec" is refused and the value stays "EC"; "AUX" and the empty string are then
        // accepted.
        fails("set " + BUS + " connectionType ec", "ValueOutOfRangeException");
        assertEquals("EC", host.get(BUS, "connectionType"));
        host.set(BUS, "connectionType", "AUX");
        host.set(BUS, "connectionType", "");
        assertEquals("", host.get(BUS, "connectionType"));

        // Executed rather than run, so success is shown by reading the reference back.
        host.execute("set " + BUS + " ecBusConnectorRef @ManagedElement=1,Equipment=1,AuxPlugInUnit=XMU-1");
        assertEquals(host.lookup("ManagedElement=1,Equipment=1,AuxPlugInUnit=XMU-1"), host.get(BUS, "ecBusConnectorRef"));
        fails("set " + BUS + " ecBusConnectorRef @ManagedElement=1,Equipment=1,Subrack=1", "ValueOutOfRangeException");
    }

    @Test
    public void esfRefIsCheckedAgainstThePortsChain() throws Exception {
        host.create(BUS, "ecBusConnectorRef", host.value(PIU));
        fails("set " + BUS + " equipmentSupportFunctionRef @ManagedElement=1,Equipment=1", "ValueOutOfRangeException");
        // Setting null makes the bus choose its ESF again, which here is ESF=1.
        host.set(BUS, "equipmentSupportFunctionRef", null);
        assertEquals(host.lookup(ESF1), host.get(BUS, "equipmentSupportFunctionRef"));

        host.execute("create " + ESF2 + " supportSystemControl=false");
        // Once a second ESF exists, a new bus with no port chain cannot choose one, and its create
        // fails with the empty-reference message.
        fails("create ManagedElement=1,Equipment=1,EcBus=2 ecBusConnectorRef=" + PIU,
                "SupportSystemConfigurationFailedException: EquipmentSupportFunctionRef is empty");
        // an EcPort under an ExternalNode of ESF=2 makes ESF=2 the only ESF the chain allows
        host.set(BUS, "equipmentSupportFunctionRef", host.lookup(ESF2));
        host.create("ManagedElement=1,Equipment=1,ExternalNode=1", "equipmentSupportFunctionRef", host.lookup(ESF2));
        host.create("ManagedElement=1,Equipment=1,ExternalNode=1,EcPort=1", "ecBusRef", host.lookup(BUS));
        // The ExternalNode's EcPort ties the bus to ESF=2, so ESF=1 is refused and a null set
        // chooses ESF=2 again.
        fails("set " + BUS + " equipmentSupportFunctionRef @" + ESF1,
                "SupportSystemConfigurationFailedException: Faulty equipmentSupportFunctionRef");
        host.set(BUS, "equipmentSupportFunctionRef", null);
        assertEquals(host.lookup(ESF2), host.get(BUS, "equipmentSupportFunctionRef"));

        // an EcPort under an AuxPlugInUnit forbids an ESF with supportSystemControl
        host.create("ManagedElement=1,Equipment=1,AuxPlugInUnit=XMU-1,EcPort=1", "ecBusRef", host.lookup(BUS));
        // With the ExternalNode's port gone, only the AuxPlugInUnit port is left to decide, and it
        // rejects ESF=1 with its own message.
        host.delete("ManagedElement=1,Equipment=1,ExternalNode=1,EcPort=1");
        fails("set " + BUS + " equipmentSupportFunctionRef @" + ESF1,
                "SupportSystemConfigurationFailedException: Faulty EquipmentSupportFunction ref to AuxPlugInUnit");
        // The refused set leaves ESF=2 in place.
        assertEquals(host.lookup(ESF2), host.get(BUS, "equipmentSupportFunctionRef"));
    }
}
