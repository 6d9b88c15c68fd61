// Stand-in for the host's logging library (not the real product): hands out a logger that writes to stderr.
package se.elnolia.crbs.logging;

/**
 * Gives the application its logger. info, traceError and traceAbnormal are always written; the
 * other trace calls only while the system property {@code trace} is "true". Each line goes to the
 * System.err of the moment of the call and starts with the level and the simple name of the class
 * passed in.
 */
public final class LoggingService {

    private static final AbstractLogger LOGGER = new StandardErrorLogger();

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

    private static final class StandardErrorLogger extends AbstractLogger {

        @Override
        public void traceEnter(final Class<?> source, final String message) {
            trace("ENTER", source, message);
        }

        @Override
        public void traceReturn(final Class<?> source, final String message) {
            trace("RETURN", source, message);
        }

        @Override
        public void traceDebug(final Class<?> source, final String message) {
            trace("DEBUG", source, message);
        }

        @Override
        public void traceGeneral(final Class<?> source, final String message) {
            trace("GENERAL", source, message);
        }

        @Override
        public void traceAbnormal(final Class<?> source, final String message) {
            print("ABNORMAL", source, message);
        }

        @Override
        public void traceError(final Class<?> source, final String message) {
            print("ERROR", source, message);
        }

        @Override
        public void info(final Class<?> source, final String message) {
            print("INFO", source, message);
        }

        private static void trace(final String level, final Class<?> source, final String message) {
            if (Boolean.getBoolean("trace")) {
                print(level, source, message);
            }
        }

        private static void print(final String level, final Class<?> source, final String message) {
            System.err.println(level + " " + source.getSimpleName() + ": " + message);
        }
    }
}
