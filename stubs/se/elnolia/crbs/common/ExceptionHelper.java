// Stand-in for the host's common library (not the real product): turns an exception into text for a log line.
package se.elnolia.crbs.common;

/**
 * Text of an exception for log messages.
 */
public final class ExceptionHelper {

    private ExceptionHelper() {
    }

    /**
     * @param e the exception
     * @return its class's simple name, followed by ": " and its message when it has one
     */
    public static String getExceptionMessage(final Throwable e) {
        final String message = e.getMessage();
        if (message == null) {
            return e.getClass().getSimpleName();
        }
        return e.getClass().getSimpleName() + ": " + message;
    }
}
