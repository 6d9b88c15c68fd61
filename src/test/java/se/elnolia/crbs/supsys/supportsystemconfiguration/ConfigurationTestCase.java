package se.elnolia.crbs.supsys.supportsystemconfiguration;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.supsys.NodeTestCase;

/**
 * Runs the configureSupportSystem action of SupportSystemConfiguration=1 on the base node, as the operator does.
 */
public abstract class ConfigurationTestCase extends NodeTestCase {

    protected static final String SSC = "ManagedElement=1,SupportSystemConfiguration=1";
    protected static final String ESF1 = "ManagedElement=1,EquipmentSupportFunction=1";
    protected static final String EQ = "ManagedElement=1,Equipment=1";
    protected static final String PIU1 = EQ + ",Subrack=1,Slot=1,PlugInUnit=1";
    protected static final String PIU2 = EQ + ",Subrack=2,Slot=1,PlugInUnit=2";

    /** Configures from a file of src/test/resources/configuration/. */
    protected void configure(final String file) throws MoAccessException {
        host.action(SSC, "configureSupportSystem", "src/test/resources/configuration/" + file);
    }

    /**
     * The messages of the configuration's SupportSystemConfigurationFailedException and its causes, one a line; an
     * AssertionError when the configuration succeeds.
     */
    protected String refused(final String file) throws MoAccessException {
        try {
            configure(file);
        } catch (final SupportSystemConfigurationFailedException e) {
            final StringBuilder messages = new StringBuilder();
            for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                messages.append(cause.getMessage()).append('\n');
            }
            return messages.toString();
        }
        throw new AssertionError(file + " was accepted");
    }

    protected boolean exists(final String ldn) {
        return host.lookup(ldn) != null;
    }
}
