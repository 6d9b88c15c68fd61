/*
 * Checks that deleting a BatteryUnit under a BFU HwUnit is passed on to the device. With no
 * scripted code the action returns null and sends an empty request. One scripted code is accepted
 * without error, while another raises FroRequestFailedException carrying that code and leaves the
 * MO in place.
 */
package se.elnolia.crbs.supsys.batteryunit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

import se.elnolia.cello.moframework.FroRequestFailedException;
import se.elnolia.crbs.supsys.NodeTestCase;

public class BatteryUnitTest extends NodeTestCase {

    private static final String HW_UNIT = "ManagedElement=1,Equipment=1,HwUnit=BFU-1";
    private static final String BATTERY_UNIT = HW_UNIT + ",BatteryUnit=1";

    @Test
    public void deleteIsSentToTheDeviceAndToleratesUnsupportedAction() throws Exception {
        // Creating the HwUnit with the BFU PiuType makes BatteryUnit=1 appear, since the test
        // never creates it itself.
        host.create(HW_UNIT, "piuType", host.lookup("ManagedElement=1,SwManagement=1,PiuType=BFU"));
        assertNull(host.action(BATTERY_UNIT, "delete"));
        assertEquals(Collections.emptyMap(), host.lastRequest("delete"));
        host.fro("delete", 17039361);
        host.action(BATTERY_UNIT, "delete");
        host.fro("delete", 17039362);
        final FroRequestFailedException e = assertThrows(FroRequestFailedException.class, () -> host.action(BATTERY_UNIT, "delete"));
        assertTrue(e.getVariablesAsString().contains("17039362"));
        assertNotNull(host.lookup(BATTERY_UNIT));
    }
}
