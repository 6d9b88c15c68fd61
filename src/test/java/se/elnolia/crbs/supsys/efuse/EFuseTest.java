/*
 * Checks the operator actions on an EFuse: that each action's argument reaches the device, that a
 * loadType out of range is refused, how device result codes become exceptions, and how delete
 * works. A PDU HwUnit is created before each test and brings its EFuses with it, so EFuse=1 exists
 * without being created. host.lastRequest reads what the last call of an action sent to the
 * device. host.fro arms a result code for the named action's next call.
 */
package se.elnolia.crbs.supsys.efuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import se.elnolia.cello.moframework.FroRequestFailedException;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.supsys.NodeTestCase;

/** The operator's EFuse actions and delete, on the EFuses a PDU HwUnit gets at create. */
public class EFuseTest extends NodeTestCase {

    private static final String PDU = "ManagedElement=1,Equipment=1,HwUnit=PDU-1";

    private static final String EFUSE = PDU + ",EFuse=1";

    /**
     * ACTIONS and GOOD_ARGUMENTS run in parallel: index i of GOOD_ARGUMENTS is an argument that
     * action i accepts. Both loops below depend on this order.
     */
    private static final String[] ACTIONS = { "setLoadType", "setColdStartup", "setRemoteControllable", "setOutput" };

    private static final Object[] GOOD_ARGUMENTS = { 1, true, false, 7 };

    @Before
    public void createPdu() throws MoAccessException {
        host.create(PDU, "piuType", host.lookup("ManagedElement=1,SwManagement=1,PiuType=PDU"));
    }

    @Test
    public void eachActionSendsItsArgumentToTheDevice() throws MoAccessException {
        // EFuse=1 is found without an explicit create, and its MAO is the EFuse implementation.
        assertTrue(host.lookup(EFUSE) instanceof EFuseMaoImpl);
        // keys runs in parallel with ACTIONS and holds the request field each action sends. Each
        // action must return null and send exactly one entry, e.g. setOutput sends
        // {powerOutputState=7}.
        final String[] keys = { "loadType", "onAtColdStartup", "remoteControllable", "powerOutputState" };
        for (int i = 0; i < ACTIONS.length; i++) {
            assertNull(host.action(EFUSE, ACTIONS[i], GOOD_ARGUMENTS[i]));
            assertEquals(ACTIONS[i], Collections.singletonMap(keys[i], GOOD_ARGUMENTS[i]), host.lastRequest(ACTIONS[i]));
        }
    }

    @Test
    public void loadTypeOutsideZeroToOneIsRefusedBeforeTheDevice() throws MoAccessException {
        // Both -1 and 2 throw ParamNotSupportedException. The null lastRequest afterwards proves
        // that neither value reached the device, and 0 is then accepted and sent.
        for (final int loadType : new int[] { -1, 2 }) {
            assertThrows(ParamNotSupportedException.class, () -> host.action(EFUSE, "setLoadType", loadType));
        }
        assertNull(host.lastRequest("setLoadType"));
        host.action(EFUSE, "setLoadType", 0);
        assertEquals(0, host.lastRequest("setLoadType").get("loadType"));
    }

    /** Each device result code, for each action, becomes its exception; setRemoteControllable leaves 17039375 as it is. */
    @Test
    public void deviceResultCodesBecomeTheirExceptions() {
        // codes[i] runs in parallel with expected[i]. Every code is armed and tried for every
        // action, 4 × 5 = 20 calls in all. For example, a = 1 with i = 3 arms 17039376 for
        // setColdStartup and expects ActionNotSupportedException.
        final int[] codes = { 17039373, 17039374, 17039375, 17039376, 17039361 };
        final Class<?>[] expected = { HwNotPresentException.class, ParamNotSupportedException.class,
                NotRemoteControllableException.class, ActionNotSupportedException.class, FroRequestFailedException.class };
        for (int a = 0; a < ACTIONS.length; a++) {
            for (int i = 0; i < codes.length; i++) {
                final String action = ACTIONS[a];
                final Object argument = GOOD_ARGUMENTS[a];
                host.fro(action, codes[i]);
                final Exception e = assertThrows(Exception.class, () -> host.action(EFUSE, action, argument));
                // For a = 2 and i = 2, the expected class is swapped from
                // NotRemoteControllableException to FroRequestFailedException; every other pair
                // keeps expected[i].
                final Class<?> wanted = "setRemoteControllable".equals(action) && codes[i] == 17039375
                        ? FroRequestFailedException.class : expected[i];
                assertEquals(action + " " + codes[i], wanted, e.getClass());
            }
        }
    }

    @Test
    public void deleteRemovesItsChildren() throws MoAccessException {
        host.create(EFUSE + ",AlarmPort=1");
        host.create(EFUSE + ",AlarmPort=2");
        host.delete(EFUSE);
        assertNull(host.lookup(EFUSE));
        assertEquals(Collections.emptyList(), host.list("AlarmPort"));
        // Deleting EFuse=1 also removes both AlarmPorts under it. The PDU's other 23 EFuses stay:
        // the 24 the PDU gets at create (see HwUnitTest) minus the deleted one.
        assertEquals(23, host.list("EFuse").size());
    }
}
