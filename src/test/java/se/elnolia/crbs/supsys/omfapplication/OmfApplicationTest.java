/*
 * Checks the OMF application's start-up through the Host: the PM counters it registers, the
 * creation and deletion reports for an AuxPlugInUnit, and the background thread that fills
 * radioAccessTechnology and fullDistinguishedName on EquipmentSupportFunction=1. The stderrOf
 * helper captures System.err around a piece of work, so the tests can assert on log lines. The
 * update-thread tests poll through awaitFullDistinguishedName, because the thread writes
 * asynchronously.
 */
package se.elnolia.crbs.supsys.omfapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import se.elnolia.cello.support.servloc.ServiceLocatorFacade;
import se.elnolia.crbs.omf.host.Host;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmCounterRegistration;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmMoClassCounterType;
import se.elnolia.crbs.supsys.NodeTestCase;

public class OmfApplicationTest extends NodeTestCase {

    private static final String ESF = "ManagedElement=1,EquipmentSupportFunction=1";

    /** Runs the work with System.err captured (and the stand-in logger's trace lines on when trace is true). */
    private static String stderrOf(final boolean trace, final Runnable work) {
        // The original stream is kept so the finally block can put it back even when the work
        // throws; otherwise later tests would print into a dead buffer.
        final PrintStream original = System.err;
        final ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        if (trace) {
            System.setProperty("trace", "true");
        }
        try {
            work.run();
        } finally {
            // The trace property is cleared on every exit so trace lines do not leak into tests
            // that run afterwards.
            System.clearProperty("trace");
            System.setErr(original);
        }
        return captured.toString();
    }

    @Test
    public void startRegistersThePmCountersOfEightMoClasses() {
        // A one-element array lets the lambda hand the started Host back, since a lambda cannot
        // assign a local variable.
        final Host[] started = new Host[1];
        final String log = stderrOf(false, () -> started[0] = Host.start("stubs/node.mo"));
        assertTrue(log, log.contains("LM Started - soamLm"));
        assertTrue(log, log.contains("Successfully registered PM counters."));

        final List<String> classes = new ArrayList<String>();
        int counters = 0;
        for (final PmMoClassCounterType moClass : ((PmCounterRegistration) started[0].service(PmCounterRegistration.class))
                .getRegistered()) {
            classes.add(moClass.getMoClass());
            counters += moClass.getCounters().length;
        }
        assertEquals(Arrays.asList("EnergyMeasurement", "BatteryBackup", "EnergyMeter", "Climate", "PowerSupply",
                "PowerDistribution", "ConsumedEnergy", "BatteryUnit"), classes);
        // The eight classes above carry 32 counters between them, summed from each class's counter
        // array.
        assertEquals(32, counters);

        // Without the registration service the start still completes; only the counters are missing.
        ServiceLocatorFacade.getRepository().clear();
        // The restart runs after the repository has been emptied, so the lookup of
        // PmCounterRegistration fails; the log must show that failure and still the LM start line.
        final String restartLog = stderrOf(false, started[0]::restart);
        assertTrue(restartLog, restartLog.contains("Could not locate PmCounterRegistration interface."));
        assertTrue(restartLog, restartLog.contains("LM Started - soamLm"));
    }

    @Test
    public void auxPlugInUnitCreationAndDeletionAreReported() {
        final String ldn = "ManagedElement=1,Equipment=1,AuxPlugInUnit=9";
        // Trace is on here because the reportMoCreated and reportMoDeleted lines are written only
        // as trace output.
        final String log = stderrOf(true, () -> {
            try {
                host.create(ldn);
                host.delete(ldn);
            } catch (final Exception e) {
                // Runnable cannot throw checked exceptions, so any failure is rethrown as an
                // AssertionError and fails the test.
                throw new AssertionError(e);
            }
        });
        assertTrue(log, log.contains("OmfApplication: reportMoCreated: " + ldn));
        assertTrue(log, log.contains("OmfApplication: reportMoDeleted: " + ldn));
    }

    /** Waits (at most a little over the thread's 10 s period) until the thread has written fullDistinguishedName. */
    private void awaitFullDistinguishedName() throws Exception {
        final long deadline = System.currentTimeMillis() + 11000;
        // Polls every 100 ms; if the 11 s deadline passes first, the loop simply ends and the
        // caller's assertions report the failure.
        while ("".equals(host.get(ESF, "fullDistinguishedName")) && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
    }

    @Test
    public void updateThreadFillsRatAndFdnOnceAnENodeBFunctionExists() throws Exception {
        // Before any ENodeBFunction exists the attribute reads 0; after one is created the thread
        // sets it to 3.
        assertEquals(0, host.get(ESF, "radioAccessTechnology"));
        host.create("ManagedElement=1,ENodeBFunction=1");
        awaitFullDistinguishedName();
        assertEquals(3, host.get(ESF, "radioAccessTechnology"));
        assertEquals(host.lookup("ManagedElement=1").getFullDistinguishedName(), host.get(ESF, "fullDistinguishedName"));
    }

    @Test
    public void updateThreadPrefersNodeBFunctionOnItsFirstPassAfterARestart() throws Exception {
        host.create("ManagedElement=1,ENodeBFunction=1");
        host.create("ManagedElement=1,NodeBFunction=1");
        // Both functions exist before the restart, yet the first pass after it gives 2, the
        // NodeBFunction value, rather than 3.
        host.restart();
        awaitFullDistinguishedName();
        assertEquals(2, host.get(ESF, "radioAccessTechnology"));
    }
}
