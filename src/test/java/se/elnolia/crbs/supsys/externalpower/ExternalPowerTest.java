/*
 * Creates, sets, reads and deletes four kinds of MO whose MAOs add no rules of their own:
 * ExternalPower, VirtualAlarmPort under it, ShareableUnit and ConsumedEnergyMeasurement. For each
 * one the create must return the expected MAO class, and userLabel must hold its value through
 * create and set. Deletion then runs backwards, so each MO is deleted before its parent.
 */
package se.elnolia.crbs.supsys.externalpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.supsys.NodeTestCase;
import se.elnolia.crbs.supsys.consumedenergymeasurement.ConsumedEnergyMeasurementMaoImpl;
import se.elnolia.crbs.supsys.virtualalarmport.VirtualAlarmPortMaoImpl;
import se.elnolia.crbs.supsys.shareableunit.ShareableUnitMaoImpl;

/** Create and delete of the MOs whose MAOs add nothing: ExternalPower, VirtualAlarmPort, ShareableUnit, ConsumedEnergyMeasurement. */
public class ExternalPowerTest extends NodeTestCase {

    @Test
    public void createSetAndDelete() throws MoAccessException {
        final String power = "ManagedElement=1,EquipmentSupportFunction=1,ExternalPower=1";
        final String[] ldns = { power, power + ",VirtualAlarmPort=1", "ManagedElement=1,Equipment=1,ShareableUnit=1",
                "ManagedElement=1,NodeManagementFunction=1,ConsumedEnergyMeasurement=1" };
        final Class<?>[] maos = { ExternalPowerMaoImpl.class, VirtualAlarmPortMaoImpl.class, ShareableUnitMaoImpl.class,
                ConsumedEnergyMeasurementMaoImpl.class };
        // ldns[i] runs in parallel with maos[i]. The object the create returns is the MAO, so its
        // class shows which implementation took the MO, e.g. index 1 must be
        // VirtualAlarmPortMaoImpl.
        for (int i = 0; i < ldns.length; i++) {
            assertEquals(maos[i], host.create(ldns[i], "userLabel", "label " + i).getClass());
            assertEquals("label " + i, host.get(ldns[i], "userLabel"));
            host.set(ldns[i], "userLabel", "changed");
            assertEquals("changed", host.get(ldns[i], "userLabel"));
        }
        // Deleting from the last index backwards removes VirtualAlarmPort=1 before its parent
        // ExternalPower=1.
        for (int i = ldns.length - 1; i >= 0; i--) {
            host.delete(ldns[i]);
            assertNull(ldns[i], host.lookup(ldns[i]));
        }
    }
}
