/*
 * Checks that a HwUnit is linked to the PiuType whose productData productName equals its unit
 * type, whatever the PiuType's id. If no such PiuType exists, the configuration is refused.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import se.elnolia.crbs.supsys.supportsystemconfiguration.ConfigurationTestCase;

/** PiuTypeFinder: a HwUnit gets the PiuType of its product name, whatever the PiuType's id; none refuses. */
public class PiuTypeFinderTest extends ConfigurationTestCase {

    @Test
    public void hwUnitGetsThePiuTypeOfItsProductName() throws Exception {
        // With PiuType=PSU removed, no PiuType matches PSU and the configuration is refused.
        host.delete("ManagedElement=1,SwManagement=1,PiuType=PSU");
        final String failure = refused("psu-only.xml");
        assertTrue(failure, failure.contains("\nPiuType not found: Unable to find a PiuType that matches the productname PSU\n"));

        final String piuType = "ManagedElement=1,SwManagement=1,PiuType=7";
        // A PiuType with the unusual id 7 but product name PSU is enough for the next
        // configuration to succeed.
        host.create(piuType, "productData", host.value("{productName=PSU}"));
        configure("psu-only.xml");
        assertSame(host.lookup(piuType), host.get(EQ + ",HwUnit=PSU-1", "piuType"));
        assertEquals("PSU", host.get(EQ + ",HwUnit=PSU-1", "unitType"));
    }
}
