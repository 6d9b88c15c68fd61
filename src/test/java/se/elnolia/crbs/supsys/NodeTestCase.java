package se.elnolia.crbs.supsys;

import static org.junit.Assert.assertFalse;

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

    /** Runs shell lines, each of which must succeed. */
    protected void run(final String... lines) {
        for (final String line : lines) {
            final String result = host.execute(line);
            assertFalse(line + " -> " + result, result.contains("Exception"));
        }
    }
}
