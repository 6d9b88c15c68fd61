/*
 * Checks how an EcPort accepts or refuses its hubPosition and ecBusRef, and what creating or
 * deleting a port does to its parent. Each test builds managed objects by LDN through the
 * NodeTestCase host. It then checks the results either with typed calls (create, set, get, lookup)
 * or with host.execute, whose text result begins with the name of the exception that refused the
 * command. The @Before step gives every test an EcBus=1 to refer to. Tests that need a second ESF
 * or a Cabinet build them first, because the port checks depend on which ESF the port's parent
 * belongs to.
 */
package se.elnolia.crbs.supsys.ecport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import se.elnolia.crbs.supsys.NodeTestCase;

public class EcPortTest extends NodeTestCase {

    private static final String EQ = "ManagedElement=1,Equipment=1";
    private static final String BUS = EQ + ",EcBus=1";
    private static final String ESF2 = "ManagedElement=1,EquipmentSupportFunction=2";

    /**
     * Runs a command line through host.execute and requires the returned text to start with the
     * given prefix. The prefix can hold the exception message as well as its name, so the message
     * text must match exactly, case included. Putting the command and the result into the
     * assertion message shows both when it fails.
     */
    private void fails(final String command, final String exception) {
        final String result = host.execute(command);
        assertTrue(command + " -> " + result, result.startsWith(exception));
    }

    @Before
    public void createBus() throws Exception {
        // Runs before each test: EcBus=1 is created with its connector ref pointing at
        // PlugInUnit=1 in Slot=1, so each test can refer to BUS without creating it.
        host.create(BUS, "ecBusConnectorRef", host.lookup(EQ + ",Subrack=1,Slot=1,PlugInUnit=1"));
    }

    @Test
    public void hubPositionAndEcBusRefAreChecked() throws Exception {
        final String port = EQ + ",Subrack=1,Slot=1,PlugInUnit=1,EcPort=1";
        host.create(port, "ecBusRef", host.lookup(BUS), "hubPosition", "A1");
        // "A1" was accepted at create but "a1" is refused, so the hubPosition check tells case
        // apart.
        fails("set " + port + " hubPosition a1", "ValueOutOfRangeException");
        host.set(port, "hubPosition", "SAU");
        assertEquals("SAU", host.get(port, "hubPosition"));
        // A Subrack is not an EcBus, so the ref is refused, and the next assert shows the failed
        // set left the earlier bus in place.
        fails("set " + port + " ecBusRef @" + EQ + ",Subrack=1", "ValueOutOfRangeException");
        assertEquals(host.lookup(BUS), host.get(port, "ecBusRef"));
    }

    @Test
    public void portUnderAuxPlugInUnitRejectsAPrimaryEsf() {
        // After the refusal the lookup returns null, which shows that a refused create leaves no
        // half-made EcPort behind.
        fails("create " + EQ + ",AuxPlugInUnit=XMU-1,EcPort=1 ecBusRef=@" + BUS,
                "SupportSystemConfigurationFailedException: Faulty EquipmentSupportFunction ref to AuxPlugInUnit");
        assertNull(host.lookup(EQ + ",AuxPlugInUnit=XMU-1,EcPort=1"));
    }

    @Test
    public void withTwoEsfsTheBusMustLeadToTheParentsEsf() throws Exception {
        // Builds a second ESF (supportSystemControl=false) whose Climate points at Cabinet=1, then
        // places PSU-1 in that cabinet, so a port under PSU-1 refers to a bus that does not lead
        // to its parent's ESF.
        host.execute("create " + EQ + ",Cabinet=1");
        host.execute("create " + ESF2 + " supportSystemControl=false");
        host.execute("create " + ESF2 + ",Climate=1 controlDomainRef=[@" + EQ + ",Cabinet=1]");
        host.execute("create " + EQ + ",HwUnit=PSU-1 piuType=@ManagedElement=1,SwManagement=1,PiuType=PSU");
        host.set(EQ + ",HwUnit=PSU-1", "positionRef", host.lookup(EQ + ",Cabinet=1"));
        fails("create " + EQ + ",HwUnit=PSU-1,EcPort=1 ecBusRef=@" + BUS,
                "SupportSystemConfigurationFailedException: ecBusRef is faulty");

        // ExternalNode=1 is tied to ESF2 explicitly; BUS was created without an
        // equipmentSupportFunctionRef. Note the message is spelled "EcBusRef" here but "ecBusRef"
        // above, and fails compares the text exactly.
        host.create(EQ + ",ExternalNode=1", "equipmentSupportFunctionRef", host.lookup(ESF2));
        host.create(EQ + ",ExternalNode=1,EcPort=1");
        fails("set " + EQ + ",ExternalNode=1,EcPort=1 ecBusRef @" + BUS,
                "SupportSystemConfigurationFailedException: EcBusRef is faulty");
        assertNull(host.get(EQ + ",ExternalNode=1,EcPort=1", "ecBusRef"));
    }

    @Test
    public void portUnderExternalNodeSetsAndClearsItsInciConnectorRef() throws Exception {
        host.create(EQ + ",ExternalNode=1");
        host.create(EQ + ",ExternalNode=1,EcPort=1", "ecBusRef", host.lookup(BUS));
        // Creating the port copies its bus into the parent ExternalNode's inciConnectorRef, and
        // deleting the port clears it again.
        assertEquals(host.lookup(BUS), host.get(EQ + ",ExternalNode=1", "inciConnectorRef"));
        host.delete(EQ + ",ExternalNode=1,EcPort=1");
        assertNull(host.get(EQ + ",ExternalNode=1", "inciConnectorRef"));
    }

    @Test
    public void portOnAPrimaryBusCreatesTheHwUnitsChildren() throws Exception {
        // Turning off autoConfigurationAllowed first keeps EnergyMeter=1 from existing after the
        // HwUnit create, so its later appearance can only come from creating the port on the bus.
        host.set("ManagedElement=1,ManagedElementData=1", "autoConfigurationAllowed", Boolean.FALSE);
        host.create(EQ + ",HwUnit=PSU-1", "piuType", host.lookup("ManagedElement=1,SwManagement=1,PiuType=PSU"));
        assertNull(host.lookup(EQ + ",HwUnit=PSU-1,EnergyMeter=1"));
        host.create(EQ + ",HwUnit=PSU-1,EcPort=1", "ecBusRef", host.lookup(BUS));
        assertNotNull(host.lookup(EQ + ",HwUnit=PSU-1,EnergyMeter=1"));
    }
}
