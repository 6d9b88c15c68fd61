// Stand-in for the host MO framework (not the real product): a context with that id exists already.
package se.elnolia.crbs.omf.omfapplication;

public class OmfContextAlreadyExists extends Exception {

    private static final long serialVersionUID = 1L;

    public OmfContextAlreadyExists(final String message) {
        super(message);
    }
}
