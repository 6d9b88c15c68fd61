/*
 * Runs the configureSupportSystem action on files of each version and checks the MO tree it
 * builds: Cabinets, FanGroups, Climate and power MOs, HwUnits with their ports, EcBus and
 * ExternalNode links, the dual role and the refusals. Each test configures one file through the
 * ConfigurationTestCase helpers, and then reads attributes and references back from the host. The
 * refusal test collects the messages of the exception chain and checks that nothing was created.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * The branches of actionConfigureSupportSystem: file versions 1, 2 and 3, dual role, supportSystemControl false, radio
 * unit alarm ports, and the refusals.
 */
public class SupportSystemConfigurationTest extends ConfigurationTestCase {

    private static final String CAB1 = EQ + ",Cabinet=1";
    private static final String CAB2 = EQ + ",Cabinet=2";

    /** The README example: version 2, one cabinet, support system control on. */
    @Test
    public void version2ReadmeExampleBuildsTheSingleCabinetTree() throws Exception {
        // This file sits under examples/, not the configuration resource folder, so the action is
        // called directly instead of through configure.
        host.action(SSC, "configureSupportSystem", "examples/site-v2.xml");
        assertEquals(1, host.get(CAB1, "climateRegulationSystem"));
        assertEquals(2, host.list("FanGroup").size()); // DAC profile of the cabinet parameters file
        // Climate=1 references exactly Cabinet=1, as a one-element array.
        assertArrayEquals(new Object[] {host.lookup(CAB1)},
                (Object[]) host.get(ESF1 + ",Climate=1", "controlDomainRef"));
        for (final String mo : new String[] {"PowerSupply=1", "PowerDistribution=1", "BatteryBackup=1"}) {
            assertTrue(mo, exists(ESF1 + "," + mo));
        }
        for (final String unit : new String[] {"PSU-1", "PDU-1", "BFU-1"}) {
            // Each power unit is unlocked (administrativeState 1) and positioned in Cabinet=1.
            assertEquals(unit, 1, host.get(EQ + ",HwUnit=" + unit, "administrativeState"));
            assertSame(unit, host.lookup(CAB1), host.get(EQ + ",HwUnit=" + unit, "positionRef"));
        }
        // PSU-1 gets the PiuType whose product name matches its unit type.
        assertSame(host.lookup("ManagedElement=1,SwManagement=1,PiuType=PSU"), host.get(EQ + ",HwUnit=PSU-1", "piuType"));
        assertEquals("A2", host.get(EQ + ",HwUnit=PDU-1,EcPort=1", "hubPosition"));
        assertEquals("Battery fuse", host.get(EQ + ",HwUnit=BFU-1,AlarmPort=1", "alarmSlogan"));
        assertEquals(1, host.get(EQ + ",HwUnit=BFU-1,AlarmPort=1", "administrativeState"));
        assertEquals("A", host.get(PIU1 + ",EcPort=1", "hubPosition"));
        assertFalse("EcPort=1 is prepared for version 1 only", exists(PIU2 + ",EcPort=1"));
        assertSame(host.lookup(CAB1), host.get(PIU2, "positionRef"));
        assertEquals("B0", host.get(EQ + ",ExternalNode=1,EcPort=1", "hubPosition"));
        // The configuration also sets the ManagedElement's productName.
        assertEquals("RBS6201", host.get("ManagedElement=1", "productName"));
    }

    /** Version 1: units from the counts, EcPortConnection and ExternalAlarms, EcPort=1 on every PlugInUnit. */
    @Test
    public void version1BuildsUnitsFromCounts() throws Exception {
        configure("site-v1.xml");
        // On failure the message lists every MO on the host, to show which units were made.
        assertEquals(host.list(null).toString(), 4, host.list("HwUnit").size()); // PSU-1, BFU-1, SCU, SAU
        assertTrue(exists(EQ + ",HwUnit=BFU-1") && exists(EQ + ",HwUnit=SCU") && exists(EQ + ",HwUnit=SAU"));
        assertTrue(exists(ESF1 + ",BatteryBackup=1") && exists(ESF1 + ",PowerDistribution=1"));
        assertEquals("A0", host.get(EQ + ",HwUnit=PSU-1,EcPort=1", "hubPosition"));
        assertEquals("A", host.get(PIU1 + ",EcPort=1", "hubPosition"));
        // Unlike version 2, version 1 gives PlugInUnit=2 an EcPort too.
        assertTrue(exists(PIU2 + ",EcPort=1"));
        assertTrue(exists(EQ + ",ExternalNode=1"));
        assertEquals("B0", host.get(EQ + ",ExternalNode=2,EcPort=1", "hubPosition"));
        assertEquals("Door", host.get(EQ + ",HwUnit=SAU,AlarmPort=3", "alarmSlogan"));
    }

    /** A unit with two EcPorts gets both; the second does not update the first. */
    @Test
    public void eachEcPortOfAUnitIsCreated() throws Exception {
        configure("two-ports.xml");
        assertEquals("A0", host.get(EQ + ",HwUnit=PSU-1,EcPort=1", "hubPosition"));
        // A second EcPort gets its own hub position, A1, and leaves A0 on EcPort=1.
        assertEquals("A1", host.get(EQ + ",HwUnit=PSU-1,EcPort=2", "hubPosition"));
    }

    /** Version 3 with two cabinets: per-cabinet Cabinet, Climate and power MOs on one EcBus. */
    @Test
    public void version3BuildsTwoCabinets() throws Exception {
        configure("site-v3-two-cabinets.xml");
        assertEquals("Cab A", host.get(CAB1, "userLabel"));
        assertEquals(true, host.get(CAB1, "smokeDetector"));
        assertEquals(3, host.get(CAB1, "climateRegulationSystem"));
        assertEquals(1, host.get(CAB2, "climateSystem"));
        assertEquals(1, host.get(CAB2, "climateRegulationSystem"));
        final String climate2 = ESF1 + ",Climate=2";
        assertArrayEquals(new Object[] {host.lookup(CAB2)}, (Object[]) host.get(climate2, "controlDomainRef"));
        // Climate=2 gets control mode 1 while Climate=1 keeps 0.
        assertEquals(1, host.get(climate2, "climateControlMode"));
        assertEquals(0, host.get(ESF1 + ",Climate=1", "climateControlMode"));
        // Both cabinets share a single EcBus, connected to PlugInUnit=1.
        assertEquals(1, host.list("EcBus").size());
        assertSame(host.lookup(PIU1), host.get(EQ + ",EcBus=1", "ecBusConnectorRef"));
        assertSame(host.lookup(EQ + ",EcBus=1"), host.get(PIU2 + ",EcPort=1", "ecBusRef"));
        assertTrue(exists(ESF1 + ",PowerSupply=1"));
        // Cabinet=2's battery backup is numbered 2; no BatteryBackup=1 is created.
        assertFalse(exists(ESF1 + ",BatteryBackup=1"));
        assertArrayEquals(new Object[] {host.lookup(CAB2)},
                (Object[]) host.get(ESF1 + ",BatteryBackup=2", "controlDomainRef"));
        assertTrue(exists(ESF1 + ",PowerDistribution=2"));
        assertSame(host.lookup(CAB2), host.get(EQ + ",HwUnit=BFU-2", "positionRef"));
        assertSame(host.lookup(CAB1), host.get(PIU1, "positionRef"));
        assertSame(host.lookup(CAB2), host.get(PIU2, "positionRef"));
    }

    /** A "SECOND" reference: EquipmentSupportFunction=2 takes the inverse role and the MOs that name it. */
    @Test
    public void secondReferenceGivesDualRole() throws Exception {
        // In this file a unit refers to the SECOND support function, so EquipmentSupportFunction=2
        // becomes the controlling one.
        configure("site-dual-role.xml");
        final String esf2 = "ManagedElement=1,EquipmentSupportFunction=2";
        assertEquals(false, host.get(ESF1, "supportSystemControl"));
        assertEquals(true, host.get(esf2, "supportSystemControl"));
        assertTrue(exists(esf2 + ",Climate=1") && exists(esf2 + ",PowerSupply=1"));
        assertFalse(exists(ESF1 + ",Climate=1"));
        // The EcBus points to EquipmentSupportFunction=2, which owns the functional MOs.
        assertSame(host.lookup(esf2), host.get(EQ + ",EcBus=1", "equipmentSupportFunctionRef"));
        assertTrue(exists(EQ + ",HwUnit=PSU-1,EcPort=1"));
    }

    /** Dual role with two cabinets: the primary role's cabinet gets the FanGroups of its cabinet parameters. */
    @Test
    public void dualRoleGivesThePrimaryCabinetItsFanGroups() throws Exception {
        configure("dual-role-two-cabinets.xml");
        // DAC profile of the cabinet parameters file; Cabinet=2 belongs to the secondary role
        assertEquals(Arrays.asList(CAB1 + ",FanGroup=1", CAB1 + ",FanGroup=2"), host.list("FanGroup"));
    }

    /** supportSystemControl false: no power system, only the ports; radio unit alarm ports in every case. */
    @Test
    public void withoutSupportSystemControlOnlyPortsAreConfigured() throws Exception {
        configure("site-no-control.xml");
        assertEquals(false, host.get(ESF1, "supportSystemControl"));
        // With supportSystemControl false, no HwUnit or power MO is created, but ports and
        // external nodes still are.
        assertTrue(host.list("HwUnit").isEmpty());
        assertTrue(host.list("PowerSupply").isEmpty());
        assertEquals("B", host.get(PIU2 + ",EcPort=1", "hubPosition"));
        assertSame(host.lookup(EQ + ",AuxPlugInUnit=XMU-1"), host.get(EQ + ",ExternalNode=1", "inciConnectorRef"));
        final String rruPort = EQ + ",AuxPlugInUnit=RRU-1,DeviceGroup=1,AlarmPort=1";
        assertEquals("RRU door", host.get(rruPort, "alarmSlogan"));
        // The radio unit alarm port takes its slogan and severity from the file.
        assertEquals(5, host.get(rruPort, "perceivedSeverity"));
    }

    @Test
    public void faultyFilesAreRefused() throws Exception {
        // A missing file gives an outer failure message followed by the parse error as its cause.
        final String absent = refused("absent.xml");
        assertTrue(absent, absent.startsWith("Support system configuration failed: Not able to configure the support system.\n"
                + "Error parsing file: Could not parse Support System XML file.\n"));
        final String noUnitType = refused("missing-unit-type.xml");
        assertTrue(noUnitType, noUnitType.contains("\nInvalid XML file: mandatory attribute unitType is missing.\n"));
        final String oneClimate = refused("two-cabinets-one-climate.xml");
        assertTrue(oneClimate, oneClimate.contains("\nWrong number of climate systems for cabinets\n"));
        // A refused file creates nothing, because the cabinet and climate counts are checked
        // before any MO is made.
        assertNull("checked before anything is created", host.lookup(CAB1));
        assertEquals(true, host.get(ESF1, "supportSystemControl")); // the file says false
    }
}
