package se.elnolia.crbs.supsys.supportsystemconfiguration.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import se.elnolia.crbs.supsys.supportsystemconfiguration.ConfigurationTestCase;

/** CabinetHelper on a second configuration: the existing Cabinet=1 takes the new values, its Climate follows. */
public class CabinetHelperTest extends ConfigurationTestCase {

    @Test
    public void reconfigurationSetsTheExistingCabinet() throws Exception {
        configure("psu-only.xml");
        configure("recabinet.xml");
        final String cabinet = EQ + ",Cabinet=1";
        assertEquals(1, host.list("Cabinet").size());
        assertEquals(3, host.get(cabinet, "climateRegulationSystem"));
        assertEquals(1, host.get(cabinet, "climateControlMode"));
        assertEquals(true, host.get(cabinet, "smokeDetector"));
        assertEquals(1, host.list("FanGroup").size()); // HEX profile of the cabinet parameters file
        assertEquals(1, host.list("Climate").size());
        assertEquals(1, host.get(ESF1 + ",Climate=1", "climateControlMode"));
    }
}
