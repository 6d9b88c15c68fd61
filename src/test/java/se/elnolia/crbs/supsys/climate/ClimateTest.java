/*
 * Works on Climate MOs through the shell and directly, against two cabinets made before each test.
 * A Climate's controlDomainRef may name at most one Cabinet, and only one that no other Climate
 * already claims. climateControlMode is copied from a Climate to its Cabinet, both on create and
 * when the reference is set later. On a secondary node the mode change is refused and the Cabinet
 * keeps its old mode.
 */
package se.elnolia.crbs.supsys.climate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.crbs.supsys.NodeTestCase;

/** The operator's jobs on a Climate: create, controlDomainRef and climateControlMode, with two cabinets of 2 FanGroups. */
public class ClimateTest extends NodeTestCase {

    private static final String CABINET_1 = "ManagedElement=1,Equipment=1,Cabinet=1";

    private static final String CABINET_2 = "ManagedElement=1,Equipment=1,Cabinet=2";

    private static final String ESF = "ManagedElement=1,EquipmentSupportFunction=1";

    private static final String CLIMATE = ESF + ",Climate=1";

    private static final String OTHER_CLIMATE = ESF + ",Climate=2";

    /**
     * The shell reports failures as text, so the line must start with the exception's simple name
     * and contain the given message.
     */
    private void refused(final String line, final String message) {
        final String result = host.execute(line);
        assertTrue(result, result.startsWith("ValueOutOfRangeException") && result.contains(message));
    }

    /**
     * Both cabinets are the same product with regulation system 1 and get two FanGroups each, as
     * the later listing shows.
     */
    @Before
    public void createCabinets() {
        run("create " + CABINET_1 + " productData={productName=\"RBS 6201\"} climateRegulationSystem=1",
                "create " + CABINET_2 + " productData={productName=\"RBS 6201\"} climateRegulationSystem=1");
    }

    @Test
    public void createChecksTheCabinetAndMirrorsTheMode() throws MoAccessException {
        run("create " + CLIMATE + " controlDomainRef=[@" + CABINET_1 + "] climateControlMode=2");
        assertTrue(host.lookup(CLIMATE) instanceof ClimateMaoImpl);
        // The mode given on create is copied to the referenced cabinet.
        assertEquals(2, host.get(CABINET_1, "climateControlMode"));
        final String create = "create " + OTHER_CLIMATE + " controlDomainRef=";
        refused(create + "[@" + CABINET_1 + "]", "already referred to from another Climate MO");
        refused(create + "[@" + CABINET_1 + ",@" + CABINET_2 + "]", "cannot refer to more than one MO");
        refused(create + "[@ManagedElement=1,Equipment=1]", "can only refer to MO of type Cabinet");
        // None of the three refused creates left a Climate=2 behind.
        assertNull(host.lookup(OTHER_CLIMATE));
    }

    @Test
    public void setControlDomainRefIsCheckedAndCreatesTheCabinetsFanGroups() throws MoAccessException {
        // Climate=2 starts with mode 3 but no cabinet, and FanGroup=2 of Cabinet=2 is removed so
        // its return can be seen.
        run("create " + CLIMATE + " controlDomainRef=[@" + CABINET_1 + "]", "create " + OTHER_CLIMATE + " climateControlMode=3",
                "delete " + CABINET_2 + ",FanGroup=2");
        refused("set " + OTHER_CLIMATE + " controlDomainRef [@" + CABINET_1 + "]", "already referred to from another Climate MO");
        // Linking Climate=2 to Cabinet=2 copies mode 3 there and recreates the missing FanGroup.
        host.set(OTHER_CLIMATE, "controlDomainRef", host.value("[@" + CABINET_2 + "]"));
        assertEquals(3, host.get(CABINET_2, "climateControlMode"));
        assertEquals(Arrays.asList(CABINET_1 + ",FanGroup=1", CABINET_1 + ",FanGroup=2", CABINET_2 + ",FanGroup=1",
                CABINET_2 + ",FanGroup=2"), host.list("FanGroup"));
        // the same Cabinet again is no conflict with itself
        host.set(CLIMATE, "controlDomainRef", host.value("[@" + CABINET_1 + "]"));
    }

    @Test
    public void climateControlModeIsMirroredAndRefusedOnASecondaryNode() throws MoAccessException {
        run("create " + CLIMATE + " controlDomainRef=[@" + CABINET_1 + "]");
        host.set(CLIMATE, "climateControlMode", 1);
        assertEquals(1, host.get(CABINET_1, "climateControlMode"));
        run("set " + ESF + " supportSystemControl false");
        final ValueOutOfRangeException e = assertThrows(ValueOutOfRangeException.class,
                () -> host.set(CLIMATE, "climateControlMode", 2));
        assertTrue(e.getMessage(), e.getMessage().contains("cannot be set in a Secondary Node"));
        // The refused set did not reach the cabinet, which keeps mode 1.
        assertEquals(1, host.get(CABINET_1, "climateControlMode"));
    }
}
