/*
 * Checks what an EnergyMeasurement create refuses. Each refused create must throw
 * ProcessingFailureException with a given message and must leave no EnergyMeasurement behind. The
 * @Before step makes one HwUnit each of PSU, EMU, PDU and SUP, plus a second PDU that gets its own
 * EnergyMeter=1. The create helper turns short unit names into references and always passes both
 * times. The one test that needs the times left out uses a command line instead.
 */
package se.elnolia.crbs.supsys.energymeasurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.supsys.NodeTestCase;

/** The checks of an EnergyMeasurement create: the units of energyMeterListRef, startTime and stopTime. */
public class EnergyMeasurementTest extends NodeTestCase {

    private static final String EM = "ManagedElement=1,EquipmentSupportFunction=1,EnergyMeasurement=1";

    private static final String UNIT = "ManagedElement=1,Equipment=1,HwUnit=";

    @Before
    public void createUnits() throws MoAccessException {
        // PDU-2 alone gets an explicit EnergyMeter=1 child. Later, PDU-2 is accepted as a member,
        // while PDU-1 next to it is refused as "not an ECM type".
        for (final String type : new String[] { "PSU", "EMU", "PDU", "SUP" }) {
            host.create(UNIT + type + "-1", "piuType", host.lookup("ManagedElement=1,SwManagement=1,PiuType=" + type));
        }
        host.create(UNIT + "PDU-2", "piuType", host.lookup("ManagedElement=1,SwManagement=1,PiuType=PDU"));
        host.create(UNIT + "PDU-2,EnergyMeter=1");
    }

    /**
     * A unit name without a comma is a HwUnit id appended to UNIT, so "PSU-1" becomes
     * "...,HwUnit=PSU-1". A name with a comma is used as a full LDN. A name that does not resolve
     * gives a null ref, which the create reports as "not found".
     */
    private ManagedObject create(final String start, final String stop, final String... units) throws MoAccessException {
        final ManagedObject[] refs = new ManagedObject[units.length];
        for (int i = 0; i < units.length; i++) {
            refs[i] = host.lookup(units[i].contains(",") ? units[i] : UNIT + units[i]);
        }
        return host.create(EM, "energyMeterListRef", refs, "startTime", start, "stopTime", stop);
    }

    private void assertRefused(final String message, final String start, final String stop, final String... units) {
        // The message must contain the given text, and the lookup must be null afterwards, so a
        // refused create must not leave a partial EnergyMeasurement.
        final Exception e = assertThrows(ProcessingFailureException.class, () -> create(start, stop, units));
        assertTrue(e.getMessage(), e.getMessage().contains(message));
        assertNull(host.lookup(EM));
    }

    @Test
    public void createWithoutTimesStartsNow() throws MoAccessException {
        // The time is read at minute precision before and after the create, so the stored
        // startTime may equal either value when the clock passes a minute boundary in between.
        final String before = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        // A command line is used here because the create helper always sends startTime and
        // stopTime.
        run("create " + EM + " energyMeterListRef=[@" + UNIT + "PSU-1,@" + UNIT + "EMU-1]"); // no startTime, no stopTime
        final String start = (String) host.get(EM, "startTime");
        final String after = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        assertTrue(start, start.equals(before) || start.equals(after));
    }

    @Test
    public void unitsMustBeEnergyMeteringHwUnitsOfOneKind() throws MoAccessException {
        // The refusals cover a ref that is not a HwUnit, a SUP next to a PSU, PDU mixed with EMU
        // or PSU in either order, and a PDU without an energy meter. PDU-2 on its own is accepted.
        assertRefused("not found", "", "", "ManagedElement=1,Equipment=1,Subrack=1");
        assertRefused("Valid HwUnits for EnergyMeasurement are EMU, PSU or PDU", "", "", "PSU-1", "SUP-1");
        assertRefused("PDU cannot be added together with PSU nor EMU", "", "", "PDU-2", "EMU-1");
        assertRefused("PDU cannot be added together with PSU nor EMU", "", "", "PSU-1", "PDU-2");
        assertRefused("not an ECM type", "", "", "PDU-2", "PDU-1");
        create("", "", "PDU-2");
    }

    @Test
    public void timesMustBeValidFutureMinutesInOrder() throws MoAccessException {
        // "2099-02-30 10:00" is refused as badly formatted rather than rolled over to March, so
        // day numbers are checked strictly. A date without a time is refused too.
        assertRefused("StartTime incorrectly formated", "2099-02-30 10:00", "");
        assertRefused("StartTime incorrectly formated", "2099-02-03", "");
        assertRefused("StartTime must be in the future", "2001-02-03 10:00", "");
        assertRefused("StopTime incorrectly formated", "", "2099-02-03 25:00");
        assertRefused("StopTime must be in the future", "", "2001-02-03 10:00");
        // A start one minute after the stop is refused, while equal start and stop times are
        // accepted on the next line.
        assertRefused("StartTime must be before", "2099-02-03 10:01", "2099-02-03 10:00");
        create("2099-02-03 10:00", "2099-02-03 10:00");
        assertEquals("2099-02-03 10:00", host.get(EM, "startTime"));
    }

    @Test
    public void refusedWithoutSupportSystemControl() throws MoAccessException {
        // With supportSystemControl off on ESF=1, even a create with no units and empty times is
        // refused.
        host.set("ManagedElement=1,EquipmentSupportFunction=1", "supportSystemControl", false);
        assertRefused("supportSystemControl is set to true", "", "");
    }
}
