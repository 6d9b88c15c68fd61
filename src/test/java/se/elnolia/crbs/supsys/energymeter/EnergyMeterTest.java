/*
 * Checks an EnergyMeter's consumedEnergyRef, which the create fills in only for a meter under an
 * AuxPlugInUnit and only when a ConsumedEnergy exists. Setting consumedEnergyRef or
 * energyMeterEnabled afterwards is refused, and the refusal leaves both values unchanged. The
 * setEnergyMeterEnabled action sends its value to the device, and the device's result codes turn
 * into exceptions. A PSU HwUnit creates its own EnergyMeter, which is used as the case that is not
 * under an AuxPlugInUnit.
 */
package se.elnolia.crbs.supsys.energymeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

import se.elnolia.cello.moframework.FroRequestFailedException;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.supsys.NodeTestCase;
import se.elnolia.crbs.supsys.efuse.ActionNotSupportedException;
import se.elnolia.crbs.supsys.efuse.HwNotPresentException;
import se.elnolia.crbs.supsys.efuse.ParamNotSupportedException;

/** EnergyMeter: consumedEnergyRef set at create under an AuxPlugInUnit, and the setEnergyMeterEnabled action. */
public class EnergyMeterTest extends NodeTestCase {

    private static final String CONSUMED_ENERGY = "ManagedElement=1,EquipmentSupportFunction=1,ConsumedEnergy=1";

    private static final String AUX_METER = "ManagedElement=1,Equipment=1,AuxPlugInUnit=XMU-1,EnergyMeter=1";

    private static final String PSU_METER = "ManagedElement=1,Equipment=1,HwUnit=PSU-1,EnergyMeter=1";

    @Test
    public void consumedEnergyRefIsSetAtCreateOnlyUnderAnAuxPlugInUnit() throws MoAccessException {
        // RRU-1's meter is created before any ConsumedEnergy exists, so its ref stays null.
        // XMU-1's meter, created afterwards, gets the ConsumedEnergy itself.
        host.create("ManagedElement=1,Equipment=1,AuxPlugInUnit=RRU-1,EnergyMeter=1");
        assertNull(host.get("ManagedElement=1,Equipment=1,AuxPlugInUnit=RRU-1,EnergyMeter=1", "consumedEnergyRef"));
        host.create(CONSUMED_ENERGY);
        assertTrue(host.create(AUX_METER) instanceof EnergyMeterMaoImpl);
        assertSame(host.lookup(CONSUMED_ENERGY), host.get(AUX_METER, "consumedEnergyRef"));
        host.create("ManagedElement=1,Equipment=1,HwUnit=PSU-1", "piuType",
                host.lookup("ManagedElement=1,SwManagement=1,PiuType=PSU"));
        // PSU-1's EnergyMeter comes from the HwUnit create, and its ref stays null even though a
        // ConsumedEnergy exists by then.
        assertNull(host.get(PSU_METER, "consumedEnergyRef"));
    }

    @Test
    public void consumedEnergyRefAndEnergyMeterEnabledCannotBeSet() throws MoAccessException {
        host.create(CONSUMED_ENERGY);
        host.create(AUX_METER);
        host.create("ManagedElement=1,Equipment=1,HwUnit=PSU-1", "piuType",
                host.lookup("ManagedElement=1,SwManagement=1,PiuType=PSU"));
        // Each of the three sets throws ActionNotSupportedException, whatever the target. The two
        // asserts that follow show that nothing was written.
        assertThrows(ActionNotSupportedException.class,
                () -> host.set(PSU_METER, "consumedEnergyRef", host.lookup(CONSUMED_ENERGY)));
        assertThrows(ActionNotSupportedException.class,
                () -> host.set(AUX_METER, "consumedEnergyRef", host.lookup("ManagedElement=1,Equipment=1")));
        assertThrows(ActionNotSupportedException.class, () -> host.set(AUX_METER, "energyMeterEnabled", true));
        assertSame(host.lookup(CONSUMED_ENERGY), host.get(AUX_METER, "consumedEnergyRef"));
        assertNull(host.get(AUX_METER, "energyMeterEnabled"));
    }

    @Test
    public void setEnergyMeterEnabledSendsTheValueAndMapsResultCodes() throws MoAccessException {
        host.create(AUX_METER);
        host.action(AUX_METER, "setEnergyMeterEnabled", true);
        // The request holds a single entry, energyMeterEnabled mapped to true.
        assertEquals(Collections.singletonMap("energyMeterEnabled", true), host.lastRequest("setEnergyMeterEnabled"));
        // 17039377 (not possible to set the state) gives ActionNotSupported; 17039376 (action not supported) is not mapped
        final int[] codes = { 17039373, 17039374, 17039377, 17039376 };
        final Class<?>[] expected = { HwNotPresentException.class, ParamNotSupportedException.class,
                ActionNotSupportedException.class, FroRequestFailedException.class };
        // codes[i] runs in parallel with expected[i]. Each pass arms one code with host.fro and
        // then calls the action with false.
        for (int i = 0; i < codes.length; i++) {
            host.fro("setEnergyMeterEnabled", codes[i]);
            final Exception e = assertThrows(Exception.class, () -> host.action(AUX_METER, "setEnergyMeterEnabled", false));
            assertEquals(String.valueOf(codes[i]), expected[i], e.getClass());
        }
    }
}
