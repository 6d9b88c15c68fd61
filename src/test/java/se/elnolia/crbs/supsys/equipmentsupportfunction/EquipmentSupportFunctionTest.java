/*
 * Covers the operator's jobs on the EquipmentSupportFunction. Turning supportSystemControl off
 * deletes the MOs it governs, and turning it on brings the cabinet's FanGroups back. A second ESF
 * must take the role the first does not have, only the second ESF can be deleted, and the node's
 * names are copied into the ESF. To check the order of deletions, the first test subscribes to the
 * topology notices of the ESF's MAO context. Tests that need fans call createCabinet, whose
 * climateRegulationSystem=1 cabinet ends up with FanGroup=1 and FanGroup=2.
 */
package se.elnolia.crbs.supsys.equipmentsupportfunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.indications.avc.TopologyRegistrator;
import se.elnolia.crbs.omf.mao.indications.avc.TopologySubscriber;
import se.elnolia.crbs.supsys.NodeTestCase;
import se.elnolia.crbs.supsys.supportsystemconfiguration.SupportSystemConfigurationFailedException;

/** The operator's jobs on the EquipmentSupportFunction: supportSystemControl, a second ESF, delete, and the AVC copies. */
public class EquipmentSupportFunctionTest extends NodeTestCase {

    private static final String ESF = "ManagedElement=1,EquipmentSupportFunction=1";

    private static final String ESF_2 = "ManagedElement=1,EquipmentSupportFunction=2";

    private static final String CABINET = "ManagedElement=1,Equipment=1,Cabinet=1";

    private static final String SS = "supportSystemControl";

    /**
     * After this create, FanGroup=1 and FanGroup=2 exist under the cabinet: the tests below check
     * for both and delete FanGroup=2.
     */
    private void createCabinet() {
        run("create " + CABINET + " productData={productName=\"RBS 6201\"} climateRegulationSystem=1");
    }

    @Test
    public void supportSystemControlFalseRemovesThePowerSystemAndTrueBringsTheFanGroupsBack() throws MoAccessException {
        createCabinet();
        final String ref = " controlDomainRef=[@" + CABINET + "]";
        // Every kind of child under ESF=1, a PSU metered by an EnergyMeasurement, and two
        // ExternalNodes. Only ExternalNode=2 has an inciConnectorRef (to XMU-1), and that
        // difference shows in informationOnly later.
        run("create " + ESF + ",Climate=1" + ref, "create " + ESF + ",PowerSupply=1" + ref,
                "create " + ESF + ",PowerDistribution=1" + ref, "create " + ESF + ",BatteryBackup=1" + ref,
                "create " + ESF + ",ExternalPower=1",
                "create ManagedElement=1,Equipment=1,HwUnit=PSU-1 piuType=@ManagedElement=1,SwManagement=1,PiuType=PSU",
                "create " + ESF + ",EnergyMeasurement=1 energyMeterListRef=[@ManagedElement=1,Equipment=1,HwUnit=PSU-1]"
                        + " startTime=\"\" stopTime=\"\"",
                "create ManagedElement=1,Equipment=1,ExternalNode=1",
                "create ManagedElement=1,Equipment=1,ExternalNode=2 inciConnectorRef=@ManagedElement=1,Equipment=1,AuxPlugInUnit=XMU-1");
        // the order of the deletions, as the node reports them: no HwUnit goes while an EnergyMeasurement refers to it
        final List<String> deleted = new ArrayList<String>();
        // Only the ldn of each deletion is recorded; created notices and subscription problems are
        // ignored.
        final TopologySubscriber recorder = new TopologySubscriber() {
            public void reportMoCreated(final String ldn, final Coordinator coordinator) {
            }

            public void reportMoDeleted(final String ldn, final Coordinator coordinator) {
                deleted.add(ldn);
            }

            public void reportSubscriptionProblem(final Coordinator coordinator) {
            }
        };
        final TopologyRegistrator topology = ((GenericMao) host.lookup(ESF)).getMaoContext().getAvcRegistratorFactory()
                .getTopologyRegistrator();
        // Only EnergyMeasurement and HwUnit deletions are recorded, so the removal of the other
        // children does not show up in the deleted list.
        topology.registerForTopologyUpdate(recorder, "EnergyMeasurement");
        topology.registerForTopologyUpdate(recorder, "HwUnit");

        host.set(ESF, SS, false);
        // Exactly two deletions are reported, the EnergyMeasurement before the PSU it refers to.
        assertEquals(Arrays.asList(ESF + ",EnergyMeasurement=1", "ManagedElement=1,Equipment=1,HwUnit=PSU-1"), deleted);
        final List<String> children = new ArrayList<String>();
        // host.list(null) gives every LDN. The "," suffix keeps ESF=1's children and drops ESF=1
        // itself. Climate and ExternalPower are the only children left, in that order.
        for (final String ldn : host.list(null)) {
            if (ldn.startsWith(ESF + ",")) {
                children.add(ldn);
            }
        }
        assertEquals(Arrays.asList(ESF + ",Climate=1", ESF + ",ExternalPower=1"), children);
        for (final String type : new String[] { "HwUnit", "EnergyMeter", "FanGroup" }) {
            assertEquals(type, Arrays.asList(), host.list(type));
        }
        // Without support system control the node with no inciConnectorRef becomes information
        // only, and ExternalNode=2, which has one, does not.
        assertEquals(true, host.get("ManagedElement=1,Equipment=1,ExternalNode=1", "informationOnly"));
        assertEquals(false, host.get("ManagedElement=1,Equipment=1,ExternalNode=2", "informationOnly"));

        // Setting true recreates both FanGroups without an explicit create, and ExternalNode=1
        // stops being information only.
        host.set(ESF, SS, true);
        assertEquals(Arrays.asList(CABINET + ",FanGroup=1", CABINET + ",FanGroup=2"), host.list("FanGroup"));
        assertEquals(false, host.get("ManagedElement=1,Equipment=1,ExternalNode=1", "informationOnly"));
    }

    @Test
    public void supportSystemControlTrueAddsOnlyTheMissingFanGroups() throws MoAccessException {
        createCabinet();
        run("delete " + CABINET + ",FanGroup=2");
        // ESF=1 is already true, yet setting true again recreates FanGroup=2. FanGroup=1 is not
        // doubled, since the list holds each group once.
        host.set(ESF, SS, true);
        assertEquals(Arrays.asList(CABINET + ",FanGroup=1", CABINET + ",FanGroup=2"), host.list("FanGroup"));
    }

    @Test
    public void aSecondEsfMustTakeTheOtherRole() throws MoAccessException {
        // ESF=1 already holds supportSystemControl=true, so a second true is refused both at
        // create and at set. Afterwards the refused create leaves no ESF=2, and the refused set
        // leaves the value false.
        SupportSystemConfigurationFailedException e = assertThrows(SupportSystemConfigurationFailedException.class,
                () -> host.create(ESF_2, SS, true));
        assertTrue(e.getMessage(), e.getMessage().contains("Double primary or secondary roles"));
        assertNull(host.lookup(ESF_2));
        host.create(ESF_2, SS, false);
        e = assertThrows(SupportSystemConfigurationFailedException.class, () -> host.set(ESF_2, SS, true));
        assertTrue(e.getMessage(), e.getMessage().contains("Double primary or secondary roles"));
        assertEquals(false, host.get(ESF_2, SS));
    }

    @Test
    public void onlyTheSecondEsfCanBeDeleted() throws MoAccessException {
        host.create(ESF_2, SS, false);
        // With a second ESF present, deleting ESF=1 is still refused, while ESF=2 can be deleted
        // and ESF=1 remains.
        final ProcessingFailureException e = assertThrows(ProcessingFailureException.class, () -> host.delete(ESF));
        assertTrue(e.getMessage(), e.getMessage().contains("Not possible to delete EquipmentSupportFunction=1"));
        host.delete(ESF_2);
        assertNull(host.lookup(ESF_2));
        assertNotNull(host.lookup(ESF));
    }

    @Test
    public void theNodesNamesReachTheEsf() throws MoAccessException {
        // The ESF's logicalName and productNameME follow ManagedElement's logicalName and
        // productName, both at start and after each set.
        assertEquals("node1", host.get(ESF, "logicalName"));
        assertEquals("RBS 6201", host.get(ESF, "productNameME"));
        host.set("ManagedElement=1", "logicalName", "node7");
        host.set("ManagedElement=1", "productName", "RBS 6102");
        assertEquals("node7", host.get(ESF, "logicalName"));
        assertEquals("RBS 6102", host.get(ESF, "productNameME"));
    }
}
