// Stand-in for the host MO framework (not the real product): the id of an application context.
package se.elnolia.crbs.omf.omfapplication;

public class OmfContextId {

    private final String name;

    public OmfContextId(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
