// Stand-in for the host MO framework (not the real product): the context could not be created.
package se.elnolia.crbs.omf.omfapplication;

public class OmfContextCreateFailureException extends Exception {

    private static final long serialVersionUID = 1L;

    public OmfContextCreateFailureException(final String message) {
        super(message);
    }
}
