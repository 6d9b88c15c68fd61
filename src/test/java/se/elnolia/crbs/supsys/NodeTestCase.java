package se.elnolia.crbs.supsys;

import org.junit.Before;

import se.elnolia.crbs.omf.host.Host;

/**
 * Starts the application under the host stand-in on the base node of stubs/node.mo, as the
 * operator shell does, before each test.
 */
public abstract class NodeTestCase {

    protected Host host;

    @Before
    public void startNode() {
        host = Host.start("stubs/node.mo");
    }
}
