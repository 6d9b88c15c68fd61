package se.elnolia.crbs.supsys;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class SmokeTest extends NodeTestCase {
    @Test
    public void nodeStarts() {
        assertNotNull(host.lookup("ManagedElement=1,SupportSystemConfiguration=1"));
    }
}
