/*
 * Runs a configuration that must be refused, then checks the failure text and that PIU2 kept no
 * positionRef.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.helper;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import se.elnolia.crbs.supsys.supportsystemconfiguration.ConfigurationTestCase;

/** PlugInUnitHelper.addPositionRef: a multi-cabinet PlugInUnit without positionRef is refused. */
public class PlugInUnitHelperTest extends ConfigurationTestCase {

    @Test
    public void multiCabinetPlugInUnitNeedsPositionRef() throws Exception {
        final String failure = refused("no-position-ref.xml");
        // The surrounding newlines require the message to be a whole line of the failure text.
        assertTrue(failure, failure.contains("\nPlugInUnit MO.: For Multi Cabinet configuration positionRef is mandatory.\n"));
        assertNull(host.get(PIU2, "positionRef"));
    }
}
