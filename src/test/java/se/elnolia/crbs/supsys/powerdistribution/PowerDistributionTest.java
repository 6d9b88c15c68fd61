/*
 * Tests PowerDistribution MOs under EquipmentSupportFunction=1. The tests check which
 * controlDomainRef values are accepted or refused, and how its alarm and disconnect levels are
 * copied to the PowerSupply and BatteryBackup that share the same Cabinet. Most tests first create
 * Cabinet=1 and a PowerDistribution that references it. Mirroring happens only when the target MO
 * already exists.
 */
package se.elnolia.crbs.supsys.powerdistribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.supsys.NodeTestCase;
import se.elnolia.crbs.supsys.supportsystemconfiguration.SupportSystemConfigurationFailedException;

public class PowerDistributionTest extends NodeTestCase {

    private static final String ESF = "ManagedElement=1,EquipmentSupportFunction=1";
    private static final String PD = ESF + ",PowerDistribution=1";
    private static final String CABINET = "ManagedElement=1,Equipment=1,Cabinet=1";

    @Test
    public void createAndControlDomainRefChecks() throws Exception {
        host.create(CABINET);
        // host.value turns the bracketed text into a reference list with one entry, Cabinet=1.
        final Object cabinet = host.value("[@" + CABINET + "]");
        host.create(PD, "controlDomainRef", cabinet);
        host.set(PD, "controlDomainRef", cabinet); // its own reservation does not block it
        final String pd2 = ESF + ",PowerDistribution=2";
        // A second PowerDistribution cannot reserve a cabinet already held by the first.
        assertThrows(ValueOutOfRangeException.class, () -> host.create(pd2, "controlDomainRef", cabinet));
        // A reference to something other than a Cabinet (here the EquipmentSupportFunction) is
        // refused.
        assertThrows(ValueOutOfRangeException.class, () -> host.create(pd2, "controlDomainRef", host.value("[@" + ESF + "]")));
        assertThrows(ValueOutOfRangeException.class,
                () -> host.create(pd2, "controlDomainRef", host.value("[@" + CABINET + ",@" + CABINET + "]")));
        // An empty reference list is accepted, and later setting it to the reserved Cabinet=1 is
        // refused.
        host.create(pd2, "controlDomainRef", host.value("[]"));
        assertThrows(ValueOutOfRangeException.class, () -> host.set(pd2, "controlDomainRef", cabinet));
        // double role: a functional MO of the other EquipmentSupportFunction already controls Cabinet=2
        host.create("ManagedElement=1,Equipment=1,Cabinet=2");
        host.create("ManagedElement=1,EquipmentSupportFunction=2", "supportSystemControl", false);
        host.create("ManagedElement=1,EquipmentSupportFunction=2,Climate=1", "controlDomainRef",
                host.value("[@ManagedElement=1,Equipment=1,Cabinet=2]"));
        assertThrows(SupportSystemConfigurationFailedException.class,
                () -> host.set(pd2, "controlDomainRef", host.value("[@ManagedElement=1,Equipment=1,Cabinet=2]")));
        final String secondary = "ManagedElement=1,EquipmentSupportFunction=2,PowerDistribution=1";
        // Creating a PowerDistribution under EquipmentSupportFunction=2, which was created with
        // supportSystemControl false, fails, and no MO is left behind.
        assertThrows(ProcessingFailureException.class, () -> host.create(secondary));
        assertNull(host.lookup(secondary));
    }

    @Test
    public void alarmLevelsAreMirroredToThePowerSupplyOfTheCabinet() throws Exception {
        host.create(CABINET);
        final Object cabinet = host.value("[@" + CABINET + "]");
        host.create(PD, "controlDomainRef", cabinet);
        host.set(PD, "systemOvervoltageAlarmLevel", -575); // no PowerSupply yet: nothing to mirror
        final String ps = ESF + ",PowerSupply=1";
        // The PowerSupply starts with its own levels (-580 and -470), so the asserts below show
        // values that came from the PowerDistribution.
        host.create(ps, "controlDomainRef", cabinet, "systemOvervoltageAlarmLevel", -580, "systemUndervoltageAlarmLevel", -470);
        host.set(PD, "systemOvervoltageAlarmLevel", -570);
        host.set(PD, "systemUndervoltageAlarmLevel", -460);
        assertEquals(-570, host.get(ps, "systemOvervoltageAlarmLevel"));
        assertEquals(-460, host.get(ps, "systemUndervoltageAlarmLevel"));
    }

    @Test
    public void undervoltageDisconnectsAreMirroredToTheBatteryBackupAsLevels() throws Exception {
        host.create(CABINET);
        final Object cabinet = host.value("[@" + CABINET + "]");
        host.create(PD, "controlDomainRef", cabinet);
        host.set(PD, "mainLoadUndervoltageDisconnect", -450); // no BatteryBackup yet: nothing to mirror
        final String bb = ESF + ",BatteryBackup=1";
        // The BatteryBackup starts at levels 6 and 80; a voltage set on the PowerDistribution is
        // stored on it as a level.
        host.create(bb, "controlDomainRef", cabinet, "mainLoadDisconnectLevel", 6, "batteryDisconnectLevel", 80);
        host.set(PD, "mainLoadUndervoltageDisconnect", -460);
        host.set(PD, "priorityLoadUndervoltageDisconnect", -480);
        // A main load disconnect of -460 becomes level 14, replacing the initial 6.
        assertEquals(14, host.get(bb, "mainLoadDisconnectLevel"));
        // level 80 already gives -480 (the lowest voltage allowed): it is kept
        assertEquals(80, host.get(bb, "batteryDisconnectLevel"));
        host.set(PD, "priorityLoadUndervoltageDisconnect", -470);
        // A priority load disconnect of -470 becomes level 28.
        assertEquals(28, host.get(bb, "batteryDisconnectLevel"));
    }

    @Test
    public void firstSetsOnAConfiguredNodeAreMirrored() throws Exception {
        final String ps = ESF + ",PowerSupply=1";
        final String bb = ESF + ",BatteryBackup=1";
        // Configures the node from the README example, then sets the PowerSupply, the
        // PowerDistribution and the BatteryBackup once each.
        run("action ManagedElement=1,SupportSystemConfiguration=1 configureSupportSystem examples/site-v2.xml",
                "set " + ps + " systemOvervoltageAlarmLevel -580", "set " + PD + " mainLoadUndervoltageDisconnect -450",
                "set " + bb + " batteryDisconnectLevel 14");
        // The PowerSupply's -580 is mirrored onto the PowerDistribution.
        assertEquals(-580, host.get(PD, "systemOvervoltageAlarmLevel"));
        // A main load disconnect of -450 maps to level 6.
        assertEquals(6, host.get(bb, "mainLoadDisconnectLevel"));
        // The mapping also works backwards: battery disconnect level 14 becomes a priority load
        // disconnect of -460.
        assertEquals(-460, host.get(PD, "priorityLoadUndervoltageDisconnect"));
    }
}
