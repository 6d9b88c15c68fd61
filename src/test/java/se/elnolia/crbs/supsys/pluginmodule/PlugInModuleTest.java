/*
 * Tests PlugInModule=1 through the Host. One test covers how administrativeState values are
 * stored, one checks that program actions are printed by the program handler, and one drives the
 * module through the upgrade command interface. Each test creates the module first.
 */
package se.elnolia.crbs.supsys.pluginmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import se.elnolia.crbs.supsys.NodeTestCase;

public class PlugInModuleTest extends NodeTestCase {

    private static final String PIM = "ManagedElement=1,Equipment=1,PlugInModule=1";

    @Test
    public void shuttingDownIsStoredAsLocked() throws Exception {
        host.create(PIM);
        host.set(PIM, "administrativeState", 1);
        assertEquals(1, host.get(PIM, "administrativeState"));
        // Setting 2 does not store 2: the value reads back as 0.
        host.set(PIM, "administrativeState", 2);
        assertEquals(0, host.get(PIM, "administrativeState"));
    }

    @Test
    public void programActionsGoToTheProgramHandler() throws Exception {
        host.create(PIM);
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The handler prints to System.out, so the stream is swapped for a buffer and restored in
        // the finally block even if an action fails.
        System.setOut(new PrintStream(printed, true));
        try {
            host.action(PIM, "removeDisabledPrograms");
            host.action(PIM, "reconfigureProgramPrepare");
        } finally {
            System.setOut(out);
        }
        // The reconfigureProgramPrepare action is expected to print under the name
        // reconfigurePrograms.
        assertEquals("ProgramMO_Handler: removeDisabledPrograms for " + PIM + System.lineSeparator()
                + "ProgramMO_Handler: reconfigurePrograms for " + PIM + System.lineSeparator(), printed.toString());
    }

    /** The host's upgrade service locks and reads the module; a PiuType is not stored. */
    @Test
    public void upgradeServiceLocksAndReadsTheModule() throws Exception {
        host.create(PIM);
        final String upgrade = "upgrade " + PIM + " ";
        run(upgrade + "setAdministrativeStateSwitch 1 1");
        assertEquals("1", host.execute(upgrade + "getAdministrativeState"));
        run(upgrade + "setAdministrativeStateSwitch 2 2");
        // An out-of-range argument (5) comes back as text starting with the exception name instead
        // of being thrown.
        assertTrue(host.execute(upgrade + "setAdministrativeStateSwitch 1 5").startsWith("ValueOutOfRangeException"));
        // Reads 0 from the earlier "2 2" switch; the rejected call in between has left it
        // unchanged.
        assertEquals("0", host.execute(upgrade + "getAdministrativeState"));
        run(upgrade + "setPiuTypeForSwUpgrade @ManagedElement=1,SwManagement=1,PiuType=SAU");
        assertNull(host.get(PIM, "piuType"));
    }
}
