// Stand-in for the host's logging library (not the real product): the logger interface the application calls.
package se.elnolia.crbs.logging;

/**
 * A logger. Every call names the class that logs and the message.
 */
public abstract class AbstractLogger {

    /** Entry into a method. */
    public abstract void traceEnter(Class<?> source, String message);

    /** Return from a method. */
    public abstract void traceReturn(Class<?> source, String message);

    /** Debug detail. */
    public abstract void traceDebug(Class<?> source, String message);

    /** General trace. */
    public abstract void traceGeneral(Class<?> source, String message);

    /** Something unexpected that the caller handles. */
    public abstract void traceAbnormal(Class<?> source, String message);

    /** An error. */
    public abstract void traceError(Class<?> source, String message);

    /** Information for the operator. */
    public abstract void info(Class<?> source, String message);
}
