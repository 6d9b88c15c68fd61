// Stand-in for the host's logging library (not the real product): the logger the application calls, writing to stderr.
package se.elnolia.crbs.logging;

/**
 * A logger. Every call names the class that logs and the message. info, traceError and traceAbnormal are always
 * written; the other trace calls only while the system property {@code trace} is "true". Each line goes to the
 * System.err of the moment of the call and starts with the level and the simple name of the class passed in.
 */
public class AbstractLogger {

    public void traceEnter(final Class<?> source, final String message) {
        trace("ENTER", source, message);
    }

    public void traceReturn(final Class<?> source, final String message) {
        trace("RETURN", source, message);
    }

    public void traceDebug(final Class<?> source, final String message) {
        trace("DEBUG", source, message);
    }

    public void traceGeneral(final Class<?> source, final String message) {
        trace("GENERAL", source, message);
    }

    public void traceAbnormal(final Class<?> source, final String message) {
        print("ABNORMAL", source, message);
    }

    public void traceError(final Class<?> source, final String message) {
        print("ERROR", source, message);
    }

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
