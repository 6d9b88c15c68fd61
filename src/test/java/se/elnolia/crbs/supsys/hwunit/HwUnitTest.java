/*
 * Checks HwUnit create, its checks and the children it gets, placement in the cabinet, the stored
 * administrativeState, the device actions and the upgrade service. The unit helper makes a HwUnit
 * whose PiuType is taken from the first three letters of its id. Refusals go through fails, which
 * compares the start of host.execute's text result, and device failures are armed with host.fro
 * before the action runs.
 */
package se.elnolia.crbs.supsys.hwunit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import se.elnolia.crbs.supsys.NodeTestCase;

public class HwUnitTest extends NodeTestCase {

    private static final String EQ = "ManagedElement=1,Equipment=1";
    private static final String PIU_TYPE = "@ManagedElement=1,SwManagement=1,PiuType=";

    private void fails(final String command, final String exception) {
        final String result = host.execute(command);
        assertTrue(command + " -> " + result, result.startsWith(exception));
    }

    /**
     * "PDU-1".substring(0, 3) gives "PDU", so the unit refers to PiuType=PDU. host.value turns the
     * "@..." text into the referenced object, as the command line does.
     */
    private String unit(final String id) throws Exception {
        host.create(EQ + ",HwUnit=" + id, "piuType", host.value(PIU_TYPE + id.substring(0, 3)));
        return EQ + ",HwUnit=" + id;
    }

    @Test
    public void pduGets24EFusesAndDeleteRemovesThem() throws Exception {
        final String pdu = unit("PDU-1");
        assertEquals("PDU", host.get(pdu, "unitType"));
        // The PiuType's reservedBy lists exactly the new unit.
        assertArrayEquals(new Object[] { host.lookup(pdu) },
                (Object[]) host.get("ManagedElement=1,SwManagement=1,PiuType=PDU", "reservedBy"));
        // A PDU gets 24 EFuses numbered up to 24, and deleting the PDU removes all of them.
        assertEquals(24, host.list("EFuse").size());
        assertNotNull(host.lookup(pdu + ",EFuse=24"));
        host.delete(pdu);
        assertNull(host.lookup(pdu));
        assertTrue(host.list("EFuse").isEmpty());
    }

    @Test
    public void createIsRefusedWithoutCabinetPrimaryEsfOrManagedElementData() throws Exception {
        // Each refusal keeps the condition set before it: first a Subrack position, then
        // supportSystemControl off, then no ManagedElementData as well. Each step gives a
        // different exception, and in the end no HwUnit exists.
        fails("create " + EQ + ",HwUnit=PSU-1 piuType=" + PIU_TYPE + "PSU positionRef=@" + EQ + ",Subrack=1",
                "ValueOutOfRangeException");
        host.set("ManagedElement=1,EquipmentSupportFunction=1", "supportSystemControl", Boolean.FALSE);
        fails("create " + EQ + ",HwUnit=PSU-1 piuType=" + PIU_TYPE + "PSU", "ProcessingFailureException");
        host.delete("ManagedElement=1,ManagedElementData=1");
        fails("create " + EQ + ",HwUnit=PSU-1 piuType=" + PIU_TYPE + "PSU", "MoCanNotBeCreatedException");
        assertTrue(host.list("HwUnit").isEmpty());
    }

    @Test
    public void supAndScuArePlacedInTheCabinetUnlessItIsARack() throws Exception {
        host.create(EQ + ",Cabinet=1");
        // With a plain cabinet, SUP and SCU are placed in Cabinet=1 at create and SAU is not, and
        // SAU cannot be placed in a Subrack.
        assertEquals(host.lookup(EQ + ",Cabinet=1"), host.get(unit("SUP-1"), "positionRef"));
        assertEquals(host.lookup(EQ + ",Cabinet=1"), host.get(unit("SCU-1"), "positionRef"));
        assertNull(host.get(unit("SAU-1"), "positionRef"));
        fails("set " + EQ + ",HwUnit=SAU-1 positionRef @" + EQ + ",Subrack=1", "ValueOutOfRangeException");

        // The units go before the cabinet. The cabinet is then recreated with productName RACK19,
        // and a new SUP gets no positionRef in it.
        host.delete(EQ + ",HwUnit=SUP-1");
        host.delete(EQ + ",HwUnit=SCU-1");
        host.delete(EQ + ",Cabinet=1");
        host.create(EQ + ",Cabinet=1", "productData", host.value("{productName=RACK19}"));
        assertNull(host.get(unit("SUP-1"), "positionRef"));
    }

    @Test
    public void shuttingDownIsStoredAsLocked() throws Exception {
        final String sau = unit("SAU-1");
        // 1 is stored as it is, but 2 reads back as 0.
        host.set(sau, "administrativeState", 1);
        assertEquals(1, host.get(sau, "administrativeState"));
        host.set(sau, "administrativeState", 2);
        assertEquals(0, host.get(sau, "administrativeState"));
    }

    @Test
    public void restartUnitMapsTheDevicesFailures() throws Exception {
        final String sau = unit("SAU-1");
        host.action(sau, "restartUnit");
        assertNotNull(host.lastRequest("restartUnit"));
        // 17039362 gives NoConnectionWithUnitException and 17039361 gives InternalErrorException.
        // 17039363 has no exception of its own, so it stays a FroRequestFailedException.
        host.fro("restartUnit", 17039362);
        fails("action " + sau + " restartUnit", "NoConnectionWithUnitException");
        host.fro("restartUnit", 17039361);
        fails("action " + sau + " restartUnit", "InternalErrorException");
        host.fro("restartUnit", 17039363);
        fails("action " + sau + " restartUnit", "FroRequestFailedException");
    }

    @Test
    public void programActionsGoToTheProgramHandler() throws Exception {
        final String sau = unit("SAU-1");
        // System.out is redirected so the program handler's lines can be compared, and the finally
        // block restores it even when an action throws. reconfigureProgramPrepare prints
        // "reconfigurePrograms".
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            host.action(sau, "removeDisabledPrograms");
            host.action(sau, "reconfigureProgramPrepare");
        } finally {
            System.setOut(out);
        }
        assertEquals("ProgramMO_Handler: removeDisabledPrograms for " + sau + System.lineSeparator()
                + "ProgramMO_Handler: reconfigurePrograms for " + sau + System.lineSeparator(), printed.toString());
    }

    /** The host's upgrade service locks, reads and retypes the unit (a new PiuType adds the children it lists). */
    @Test
    public void upgradeServiceLocksReadsAndRetypesTheUnit() throws Exception {
        final String psu = unit("PSU-1");
        final String upgrade = "upgrade " + psu + " ";
        // The arguments "1 2" leave the state reading 1 and "2 1" leave it 0. "1 3" is refused and
        // does not change the 0.
        run(upgrade + "setAdministrativeStateSwitch 1 2");
        assertEquals("1", host.execute(upgrade + "getAdministrativeState"));
        run(upgrade + "setAdministrativeStateSwitch 2 1");
        fails(upgrade + "setAdministrativeStateSwitch 1 3", "ValueOutOfRangeException");
        assertEquals("0", host.execute(upgrade + "getAdministrativeState"));
        assertEquals("0", host.execute(upgrade + "getOperationalState"));
        // Retyping the PSU to PiuType BFU adds BatteryUnit=1, and EnergyMeter=1 is still there.
        run(upgrade + "setPiuTypeForSwUpgrade " + PIU_TYPE + "BFU");
        assertNotNull(host.lookup(psu + ",BatteryUnit=1"));
        assertNotNull(host.lookup(psu + ",EnergyMeter=1"));
        run(upgrade + "setPiuTypeForSwUpgrade null"); // stored as it is
        assertNull(host.get(psu, "piuType"));
    }
}
