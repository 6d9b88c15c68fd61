/*
 * Creating a ConsumedEnergy under the ESF also creates ConsumedEnergyMeasurement=1 when none
 * exists. A second ConsumedEnergy reuses that measurement. When the NodeManagementFunction has
 * been deleted beforehand, the create still succeeds but no measurement is made.
 */
package se.elnolia.crbs.supsys.consumedenergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.supsys.NodeTestCase;
import se.elnolia.crbs.supsys.consumedenergymeasurement.ConsumedEnergyMeasurementMaoImpl;

/** ConsumedEnergy creates ConsumedEnergyMeasurement=1 under the NodeManagementFunction when there is none. */
public class ConsumedEnergyTest extends NodeTestCase {

    private static final String ESF = "ManagedElement=1,EquipmentSupportFunction=1";

    private static final String MEASUREMENT = "ManagedElement=1,NodeManagementFunction=1,ConsumedEnergyMeasurement=1";

    @Test
    public void createsTheMeasurementOnce() throws MoAccessException {
        assertTrue(host.create(ESF + ",ConsumedEnergy=1") instanceof ConsumedEnergyMaoImpl);
        assertTrue(host.lookup(MEASUREMENT) instanceof ConsumedEnergyMeasurementMaoImpl);
        host.create(ESF + ",ConsumedEnergy=2");
        // The listing holds exactly one LDN, so the second create added no further measurement.
        assertEquals(Arrays.asList(MEASUREMENT), host.list("ConsumedEnergyMeasurement"));
    }

    @Test
    public void noMeasurementWithoutNodeManagementFunction() throws MoAccessException {
        host.delete("ManagedElement=1,NodeManagementFunction=1");
        host.create(ESF + ",ConsumedEnergy=1");
        // The create returned normally, and the missing parent only means no measurement appears.
        assertEquals(Collections.emptyList(), host.list("ConsumedEnergyMeasurement"));
    }
}
