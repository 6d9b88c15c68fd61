/*
 * Tests PowerSupply MOs under EquipmentSupportFunction=1. The tests cover the controlDomainRef
 * checks on create and set, how alarm levels are copied to the PowerDistribution of the same
 * Cabinet, and the rule that limits smartLoadSharingConfig. The reference and mirroring cases
 * match those of the PowerDistribution tests, with the roles swapped.
 */
package se.elnolia.crbs.supsys.powersupply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.supsys.NodeTestCase;
import se.elnolia.crbs.supsys.supportsystemconfiguration.SupportSystemConfigurationFailedException;

public class PowerSupplyTest extends NodeTestCase {

    private static final String ESF = "ManagedElement=1,EquipmentSupportFunction=1";
    private static final String PS = ESF + ",PowerSupply=1";
    private static final String CABINET = "ManagedElement=1,Equipment=1,Cabinet=1";

    @Test
    public void createAndControlDomainRefChecks() throws Exception {
        host.create(CABINET);
        final Object cabinet = host.value("[@" + CABINET + "]");
        host.create(PS, "controlDomainRef", cabinet);
        host.set(PS, "controlDomainRef", cabinet); // its own reservation does not block it
        final String ps2 = ESF + ",PowerSupply=2";
        // Cabinet=1 is already reserved by PowerSupply=1, so a second PowerSupply naming it is
        // refused.
        assertThrows(ValueOutOfRangeException.class, () -> host.create(ps2, "controlDomainRef", cabinet));
        assertThrows(ValueOutOfRangeException.class, () -> host.create(ps2, "controlDomainRef", host.value("[@" + ESF + "]")));
        assertThrows(ValueOutOfRangeException.class,
                () -> host.create(ps2, "controlDomainRef", host.value("[@" + CABINET + ",@" + CABINET + "]")));
        // An empty list is accepted, but setting it to the reserved cabinet afterwards is refused.
        host.create(ps2, "controlDomainRef", host.value("[]"));
        assertThrows(ValueOutOfRangeException.class, () -> host.set(ps2, "controlDomainRef", cabinet));
        // double role: a functional MO of the other EquipmentSupportFunction already controls Cabinet=2
        host.create("ManagedElement=1,Equipment=1,Cabinet=2");
        host.create("ManagedElement=1,EquipmentSupportFunction=2", "supportSystemControl", false);
        host.create("ManagedElement=1,EquipmentSupportFunction=2,Climate=1", "controlDomainRef",
                host.value("[@ManagedElement=1,Equipment=1,Cabinet=2]"));
        assertThrows(SupportSystemConfigurationFailedException.class,
                () -> host.set(ps2, "controlDomainRef", host.value("[@ManagedElement=1,Equipment=1,Cabinet=2]")));
        final String secondary = "ManagedElement=1,EquipmentSupportFunction=2,PowerSupply=1";
        // Creating a PowerSupply under EquipmentSupportFunction=2, which has supportSystemControl
        // false, fails without leaving an MO.
        assertThrows(ProcessingFailureException.class, () -> host.create(secondary));
        assertNull(host.lookup(secondary));
    }

    @Test
    public void alarmLevelsAreMirroredToThePowerDistributionOfTheCabinet() throws Exception {
        host.create(CABINET);
        final Object cabinet = host.value("[@" + CABINET + "]");
        host.create(PS, "controlDomainRef", cabinet);
        host.set(PS, "systemOvervoltageAlarmLevel", -575); // no PowerDistribution yet: nothing to mirror
        final String pd = ESF + ",PowerDistribution=1";
        // The PowerDistribution starts with its own levels, so the asserts below show values that
        // the PowerSupply sets copied over.
        host.create(pd, "controlDomainRef", cabinet, "systemOvervoltageAlarmLevel", -580, "systemUndervoltageAlarmLevel", -470);
        host.set(PS, "systemOvervoltageAlarmLevel", -570);
        host.set(PS, "systemUndervoltageAlarmLevel", -460);
        assertEquals(-570, host.get(pd, "systemOvervoltageAlarmLevel"));
        assertEquals(-460, host.get(pd, "systemUndervoltageAlarmLevel"));
    }

    @Test
    public void smartLoadSharingConfigNeedsHighAtLeastTwiceLowPlusFive() throws Exception {
        host.create(PS);
        // With low 10, high must be at least 2 × 10 + 5 = 25, so 25 is accepted and 24 is refused.
        host.set(PS, "smartLoadSharingConfig", host.value("{lowLoadLevelThreshold=10,highLoadLevelThreshold=25}"));
        assertThrows(ValueOutOfRangeException.class,
                () -> host.set(PS, "smartLoadSharingConfig", host.value("{lowLoadLevelThreshold=10,highLoadLevelThreshold=24}")));
        // The refused set leaves the stored struct at 25.
        assertEquals(25, ((Struct) host.get(PS, "smartLoadSharingConfig")).getValue("highLoadLevelThreshold"));
    }
}
