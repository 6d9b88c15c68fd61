/*
 * Each test creates Cabinet=1 through the shell, then changes one input by a set, by a device
 * report (param) or by delete. It checks the effect on the cabinetParameters arrays and on the
 * FanGroup children. In every check the number of FanGroups equals the second entry of
 * cabinetParameters, and in these tests the first entry follows climateRegulationSystem. Climate
 * sets are also checked against the node's role.
 */
package se.elnolia.crbs.supsys.cabinet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.crbs.supsys.NodeTestCase;

/**
 * The operator's jobs on a Cabinet: create, the sets its MAO checks and follows up, and delete. The profiles come from
 * the cabinet parameters file that stubs/node.mo's LoadModule points at (index 1 is the number of FanGroups).
 */
public class CabinetTest extends NodeTestCase {

    private static final String CABINET = "ManagedElement=1,Equipment=1,Cabinet=1";

    private static final String ESF = "ManagedElement=1,EquipmentSupportFunction=1";

    private static final String CLIMATE = ESF + ",Climate=1";

    /**
     * Keeps only the first two entries; a 100-entry cabinetParameters array becomes, for example,
     * [1,3].
     */
    private Integer[] profile(final String attribute) throws MoAccessException {
        return Arrays.copyOf((Integer[]) host.get(CABINET, attribute), 2);
    }

    /**
     * Expected LDNs in creation order; fanGroups(3) gives FanGroup=1, 2 and 3 under Cabinet=1.
     */
    private List<String> fanGroups(final int count) {
        final String[] ldns = new String[count];
        for (int i = 0; i < count; i++) {
            ldns[i] = CABINET + ",FanGroup=" + (i + 1);
        }
        return Arrays.asList(ldns);
    }

    /**
     * Uses a direct set, so the refusal arrives as a ValueOutOfRangeException whose message must
     * contain the given text.
     */
    private void refused(final String attribute, final Object value, final String message) {
        final ValueOutOfRangeException e = assertThrows(ValueOutOfRangeException.class, () -> host.set(CABINET, attribute, value));
        assertTrue(e.getMessage(), e.getMessage().contains(message));
    }

    @Test
    public void createComputesTheProfilesAndMakesTheFanGroups() throws MoAccessException {
        // climateSystem=1 makes cabinetParameters take the extended profile [1,3] instead of the
        // standard [1,2], so three FanGroups are made.
        run("create " + CABINET + " productData={productName=\"RBS 6201\"} climateRegulationSystem=1 climateSystem=1");
        assertTrue(host.lookup(CABINET) instanceof CabinetMaoImpl);
        assertArrayEquals(new Integer[] { 1, 2 }, profile("cabinetParametersProfileStandard"));
        assertArrayEquals(new Integer[] { 1, 3 }, profile("cabinetParametersProfileExtended"));
        // The full array has 100 entries, but only the first two are compared.
        assertEquals(100, ((Integer[]) host.get(CABINET, "cabinetParameters")).length);
        assertArrayEquals(new Integer[] { 1, 3 }, profile("cabinetParameters"));
        assertEquals(fanGroups(3), host.list("FanGroup"));
    }

    @Test
    public void createWithAnUnknownProductNameTakesTheNodesProductName() throws MoAccessException {
        // The unknown product name does not stop the create; the node's product name chooses the
        // profile, which gives one FanGroup.
        run("set ManagedElement=1 productName \"RBS 6102\"",
                "create " + CABINET + " productData={productName=XYZ} climateRegulationSystem=1");
        assertArrayEquals(new Integer[] { 1, 1 }, profile("cabinetParameters"));
        assertEquals(fanGroups(1), host.list("FanGroup"));
    }

    @Test
    public void climateSystemAndRegulationSystemChooseTheProfile() throws MoAccessException {
        run("create " + CABINET + " productData={productName=\"RBS 6201\"} climateRegulationSystem=1");
        // Setting climateSystem after the create switches to the extended profile and grows the
        // FanGroups from 2 to 3.
        host.set(CABINET, "climateSystem", 1);
        assertArrayEquals(new Integer[] { 1, 3 }, profile("cabinetParameters"));
        assertEquals(fanGroups(3), host.list("FanGroup"));
        // The new regulation system picks another profile row: standard becomes [3,1], and the
        // active value [3,2] differs from it because climateSystem is still 1.
        host.set(CABINET, "climateRegulationSystem", 3);
        assertArrayEquals(new Integer[] { 3, 1 }, profile("cabinetParametersProfileStandard"));
        assertArrayEquals(new Integer[] { 3, 2 }, profile("cabinetParameters"));
        assertEquals(fanGroups(2), host.list("FanGroup"));
    }

    @Test
    public void anotherClimateSystemFromTheDeviceChoosesTheProfile() throws MoAccessException {
        // param feeds a value as if the device reported it, and this reselects the profile just as
        // a set does.
        run("create " + CABINET + " productData={productName=\"RBS 6201\"} climateRegulationSystem=1",
                "param " + CABINET + " climateSystem 1");
        assertEquals(1, host.get(CABINET, "climateSystem"));
        assertArrayEquals(new Integer[] { 1, 3 }, profile("cabinetParameters"));
        assertEquals(fanGroups(3), host.list("FanGroup"));
    }

    @Test
    public void productDataIsCheckedAndChoosesTheCabinetType() throws MoAccessException {
        run("create " + CABINET + " productData={productName=\"RBS 6201\"} climateRegulationSystem=1");
        // A new productData re-derives the cabinet type, and the other product gives one FanGroup.
        host.set(CABINET, "productData", host.value("{productName=\"RBS 6102\"}"));
        assertArrayEquals(new Integer[] { 1, 1 }, profile("cabinetParameters"));
        assertEquals(fanGroups(1), host.list("FanGroup"));
        // A blank name, a 13-character name against a limit of 12, and an unknown name are each
        // refused, and the last accepted name stays.
        refused("productData", host.value("{productName=\"  \"}"), "cannot contain an empty productName");
        refused("productData", host.value("{productName=\"RBS 6201 ABCD\"}"), "limited to 12 characters");
        refused("productData", host.value("{productName=XYZ}"), "[XYZ] in attribute productData is not supported");
        assertEquals("RBS 6102", ((Struct) host.get(CABINET, "productData")).getValue("productName"));
    }

    @Test
    public void cabinetParametersSetTheNumberOfFanGroups() throws MoAccessException {
        // Deleting FanGroup=1 first shows that a raised count refills missing groups as well as
        // adding new ones.
        run("create " + CABINET + " productData={productName=\"RBS 6201\"} climateRegulationSystem=1",
                "delete " + CABINET + ",FanGroup=1");
        host.set(CABINET, "cabinetParameters", host.value("[1,4]"));
        // Only FanGroup=2 survived the delete, so it lists first, ahead of the recreated
        // FanGroup=1 and the new FanGroup=3 and 4.
        assertEquals(Arrays.asList(CABINET + ",FanGroup=2", CABINET + ",FanGroup=1", CABINET + ",FanGroup=3",
                CABINET + ",FanGroup=4"), host.list("FanGroup"));
        // Lowering the count to 1 removes every group except FanGroup=1.
        host.set(CABINET, "cabinetParameters", host.value("[1,1]"));
        assertEquals(fanGroups(1), host.list("FanGroup"));
    }

    @Test
    public void climateControlModeIsMirroredToTheClimate() throws MoAccessException {
        run("create " + CABINET + " productData={productName=\"RBS 6201\"} climateRegulationSystem=1",
                "create " + CLIMATE + " controlDomainRef=[@" + CABINET + "]");
        // A set on the Cabinet is copied to the Climate whose controlDomainRef names it.
        host.set(CABINET, "climateControlMode", 2);
        assertEquals(2, host.get(CLIMATE, "climateControlMode"));
    }

    @Test
    public void aSecondaryNodeOrAnUnknownRoleRefusesTheClimateSets() throws MoAccessException {
        run("create " + CABINET + " productData={productName=\"RBS 6201\"} climateRegulationSystem=1",
                "set " + ESF + " supportSystemControl false");
        host.execute("param " + CABINET + " climateRegulationSystem 7"); // the device's change fails: no such profile
        // With supportSystemControl false, each climate-related set, productData included, is
        // refused with the secondary-node message.
        refused("climateSystem", 1, "cannot be set in a Secondary Node");
        refused("climateRegulationSystem", 2, "cannot be set in a Secondary Node");
        refused("climateControlMode", 1, "cannot be set in a Secondary Node");
        refused("productData", host.value("{productName=\"RBS 6102\"}"), "cannot be set in a Secondary Node");
        // double role: allowed only through a Climate under the primary EquipmentSupportFunction
        run("create ManagedElement=1,EquipmentSupportFunction=2 supportSystemControl=true");
        // A second ESF that has control leaves this cabinet's role undetermined, and the set is
        // refused with a different message.
        refused("climateSystem", 1, "Cannot determine role");
        // A Climate under the ESF with control that points at the cabinet settles the role, so the
        // same set now goes through.
        run("create ManagedElement=1,EquipmentSupportFunction=2,Climate=1 controlDomainRef=[@" + CABINET + "]");
        host.set(CABINET, "climateSystem", 1);
        assertArrayEquals(new Integer[] { 1, 3 }, profile("cabinetParameters"));
    }

    @Test
    public void deleteRemovesTheFanGroupsFirst() throws MoAccessException {
        run("create " + CABINET + " productData={productName=\"RBS 6201\"} climateRegulationSystem=1 climateSystem=1");
        // Deleting the Cabinet also removes its FanGroups, leaving none in the listing.
        host.delete(CABINET);
        assertNull(host.lookup(CABINET));
        assertEquals(Arrays.asList(), host.list("FanGroup"));
    }
}
