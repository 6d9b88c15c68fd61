// Stand-in for the host's logging library (not the real product): hands out the logger that writes to stderr.
package se.elnolia.crbs.logging;

/**
 * Gives the application its logger.
 */
public final class LoggingService {

    private static final AbstractLogger LOGGER = new AbstractLogger();

    private LoggingService() {
    }

    /** @return the logger */
    public static AbstractLogger getLogger() {
        return LOGGER;
    }

    /**
     * @param name the logger name; lines are prefixed with the class passed to each call instead
     * @return the logger
     */
    public static AbstractLogger getLogger(final String name) {
        return LOGGER;
    }
}
