/*
 * Exercises the BatteryBackup MO on a freshly started node. It covers creation limits and
 * controlDomainRef checks, validation of the test start time and of the day and months pair,
 * mirroring of disconnect levels to a PowerDistribution, and forwarding of actions to the device.
 * Device answers are scripted on the host with reply and fro, and lastRequest shows the parameters
 * an action sent. Every failure case asserts a specific exception class.
 */
package se.elnolia.crbs.supsys.batterybackup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.Collections;

import org.junit.Test;

import se.elnolia.cello.moframework.FroRequestFailedException;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.supsys.NodeTestCase;
import se.elnolia.crbs.supsys.commonifu.NoConnectionWithHwUnitException;

public class BatteryBackupTest extends NodeTestCase {

    private static final String ESF = "ManagedElement=1,EquipmentSupportFunction=1";
    private static final String BB = ESF + ",BatteryBackup=1";
    private static final String CABINET = "ManagedElement=1,Equipment=1,Cabinet=1";

    /**
     * Builds the shell's reference-array text and parses it with host.value; cabinets(CABINET,
     * CABINET) gives a two-element array naming Cabinet=1 twice.
     */
    private Object cabinets(final String... ldns) {
        return host.value("[@" + String.join(",@", ldns) + "]");
    }

    @Test
    public void createRefusesSecondaryEsfFourthInstanceAndBadControlDomainRef() throws Exception {
        host.create(CABINET);
        host.create(BB, "controlDomainRef", cabinets(CABINET));
        // Cabinet=1 is already held by BatteryBackup=1, so a second instance may not refer to it.
        assertThrows(ValueOutOfRangeException.class, () -> host.create(ESF + ",BatteryBackup=2", "controlDomainRef", cabinets(CABINET)));
        // The ESF is not a Cabinet, so referring to it is refused.
        assertThrows(ValueOutOfRangeException.class, () -> host.create(ESF + ",BatteryBackup=2", "controlDomainRef", cabinets(ESF)));
        // Two entries are refused even when both name the same cabinet.
        assertThrows(ValueOutOfRangeException.class,
                () -> host.create(ESF + ",BatteryBackup=2", "controlDomainRef", cabinets(CABINET, CABINET)));
        host.set(BB, "controlDomainRef", cabinets(CABINET)); // its own reservation does not block it
        // Without a controlDomainRef there is no reservation conflict, so the second and third
        // instances can be created.
        host.create(ESF + ",BatteryBackup=2");
        // The reservation check runs on set as well as on create.
        assertThrows(ValueOutOfRangeException.class, () -> host.set(ESF + ",BatteryBackup=2", "controlDomainRef", cabinets(CABINET)));
        host.create(ESF + ",BatteryBackup=3");
        // The fourth instance fails with ProcessingFailureException rather than a value error, and
        // the next assert shows no half-made MO was left behind.
        assertThrows(ProcessingFailureException.class, () -> host.create(ESF + ",BatteryBackup=4"));
        assertNull(host.lookup(ESF + ",BatteryBackup=4"));
        // With supportSystemControl false the ESF is secondary, and create must then throw
        // ProcessingFailureException.
        host.set(ESF, "supportSystemControl", false);
        assertThrows(ProcessingFailureException.class, () -> host.create(BB));
    }

    @Test
    public void testStartTimeMustBeHourColonMinute() throws Exception {
        host.create(BB);
        host.set(BB, "testStartTime", "07:30");
        // Each bad value breaks one rule: hour 24, minute 60, a dash in place of the colon,
        // non-digits, and a leading minus sign.
        for (final String bad : new String[] { "24:00", "12:60", "07-30", "ab:cd", "-0:15" }) {
            assertThrows(bad, ValueOutOfRangeException.class, () -> host.set(BB, "testStartTime", bad));
        }
        // Refused sets must leave the last accepted value in place.
        assertEquals("07:30", host.get(BB, "testStartTime"));
    }

    @Test
    public void testStartDayAndMonthsAreCheckedAsAPair() throws Exception {
        host.create(BB); // model defaults: day 25, months [3,9]
        // The day must exist in every listed month, so 31 fails against month 9, which has only 30
        // days.
        assertThrows(ValueOutOfRangeException.class, () -> host.set(BB, "testStartDay", 31));
        host.set(BB, "testStartMonths", new Integer[] { 1, 3 });
        // Months 1 and 3 both have 31 days, so day 31 is now accepted.
        host.set(BB, "testStartDay", 31);
        // Adding month 4, which has 30 days, is refused against the stored day 31.
        assertThrows(ValueOutOfRangeException.class, () -> host.set(BB, "testStartMonths", new Integer[] { 1, 4 }));
        // one request: each value is checked against the other's new value
        assertThrows(ValueOutOfRangeException.class,
                () -> host.set(BB, new String[] { "testStartDay", "testStartMonths" }, new Object[] { 30, new Integer[] { 2 } }));
        // Day and months change in one request, and the pair 30 and April passes.
        host.set(BB, new String[] { "testStartDay", "testStartMonths" }, new Object[] { 30, new Integer[] { 4 } });
        // February cannot hold day 30, so months [1,2] are refused.
        assertThrows(ValueOutOfRangeException.class, () -> host.set(BB, "testStartMonths", new Integer[] { 1, 2 }));
        assertEquals(30, host.get(BB, "testStartDay"));
        assertArrayEquals(new Integer[] { 4 }, (Object[]) host.get(BB, "testStartMonths"));
    }

    @Test
    public void testStartDayIsSetOnAConfiguredNode() throws Exception {
        // The set goes through the shell, so run fails the test if the reply contains any
        // exception text.
        run("action ManagedElement=1,SupportSystemConfiguration=1 configureSupportSystem examples/site-v2.xml",
                "set " + BB + " testStartDay 20"); // the configuration gave testStartMonths as int[]
        assertEquals(20, host.get(BB, "testStartDay"));
    }

    @Test
    public void disconnectLevelsAreMirroredToThePowerDistributionOfTheCabinet() throws Exception {
        host.create(CABINET);
        host.create(BB, "controlDomainRef", cabinets(CABINET), "mainLoadDisconnectLevel", 0, "batteryDisconnectLevel", 0);
        host.set(BB, "mainLoadDisconnectLevel", 5); // no PowerDistribution yet: nothing to mirror
        final String pd = ESF + ",PowerDistribution=1";
        // Both undervoltage values start at -440, so a mirrored level shows up as a changed value.
        host.create(pd, "controlDomainRef", cabinets(CABINET), "mainLoadUndervoltageDisconnect", -440,
                "priorityLoadUndervoltageDisconnect", -440);
        host.set(BB, "mainLoadDisconnectLevel", 6);
        host.set(BB, "batteryDisconnectLevel", 14);
        // Both PowerDistribution values have moved off -440, so each of the two level sets was
        // copied across.
        assertEquals(-450, host.get(pd, "mainLoadUndervoltageDisconnect"));
        assertEquals(-460, host.get(pd, "priorityLoadUndervoltageDisconnect"));
        // The BatteryBackup keeps its own value as well as passing it on.
        assertEquals(6, host.get(BB, "mainLoadDisconnectLevel"));
    }

    @Test
    public void actionsAreSentToTheDevice() throws Exception {
        host.create(BB);
        // reply scripts the struct that the device returns for readBatteryTestResult.
        host.reply("readBatteryTestResult", Collections.<String, Object>singletonMap("result", 1));
        final Struct result = (Struct) host.action(BB, "readBatteryTestResult", 1);
        assertEquals(1, result.getValue("result"));
        // The action's argument is sent to the device under the name testType.
        assertEquals(Collections.singletonMap("testType", 1), host.lastRequest("readBatteryTestResult"));
        // testType 2 is refused before it reaches the device, because the recorded request
        // afterwards is still the one from testType 1.
        assertThrows(ValueOutOfRangeException.class, () -> host.action(BB, "readBatteryTestResult", 2));
        assertEquals(Collections.singletonMap("testType", 1), host.lastRequest("readBatteryTestResult"));
        host.action(BB, "startBatteryTest", true);
        // The boolean argument of startBatteryTest goes out as forced.
        assertEquals(Collections.singletonMap("forced", true), host.lastRequest("startBatteryTest"));
        // These four actions take no arguments and send an empty parameter map.
        for (final String action : new String[] { "readBatteryTestStatus", "stopBatteryTest", "startEqualizeCharging",
                "stopEqualizeCharging" }) {
            host.action(BB, action);
            assertEquals(action, Collections.emptyMap(), host.lastRequest(action));
        }
    }

    @Test
    public void deviceResultCodesBecomeTheirExceptions() throws Exception {
        host.create(BB);
        // Each row holds an action, the result code that fro makes the device return, and the
        // exception the action must raise. One code maps to different exceptions for different
        // actions, and a code that belongs to another action falls back to
        // FroRequestFailedException.
        final Object[][] table = {
            { "readBatteryTestResult", 17039370, NoBatteryTestPerformedException.class },
            { "readBatteryTestResult", 17039369, FroRequestFailedException.class },
            { "readBatteryTestStatus", 17039369, BatteryTestNotOngoingException.class },
            { "readBatteryTestStatus", 17039370, FroRequestFailedException.class },
            { "startBatteryTest", 17039368, BatteryTestOngoingException.class },
            { "startBatteryTest", 17039367, NoBatteryBackupException.class },
            { "startBatteryTest", 17039362, NoConnectionWithHwUnitException.class },
            { "startBatteryTest", 17039366, NoMainsPowerException.class },
            { "startBatteryTest", 17039365, NoSupportSystemControlException.class },
            { "startBatteryTest", 17039372, PowerSystemAlarmRaisedException.class },
            { "startBatteryTest", 17039371, RunningOnBatteryException.class },
            { "startBatteryTest", 17039369, FroRequestFailedException.class },
            { "stopBatteryTest", 17039369, BatteryTestNotOngoingException.class },
            { "stopBatteryTest", 17039368, FroRequestFailedException.class },
            { "startEqualizeCharging", 17039364, NotPossibleToStartEqualizeChargingException.class },
            { "startEqualizeCharging", 17039363, FroRequestFailedException.class },
            { "stopEqualizeCharging", 17039363, EqualizeChargingIsNotActiveException.class },
            { "stopEqualizeCharging", 17039364, FroRequestFailedException.class },
        };
        for (final Object[] row : table) {
            final String action = (String) row[0];
            host.fro(action, (Integer) row[1]);
            // The arguments are valid values (testType 0, forced false), so the failure can only
            // come from the scripted code and not from argument checks.
            final Object[] arguments = action.equals("readBatteryTestResult") ? new Object[] { 0 }
                    : action.equals("startBatteryTest") ? new Object[] { false } : new Object[0];
            final MoAccessException e = assertThrows(MoAccessException.class, () -> host.action(BB, action, arguments));
            // Comparing getClass demands the exact class, so a subclass or a plain
            // MoAccessException would fail the row.
            assertEquals(action + " " + row[1], row[2], e.getClass());
        }
    }
}
