// Stand-in for the host MO framework (not the real product): iterates a snapshot of MOs.
package se.elnolia.cello.moframework;

import java.util.Enumeration;

public interface MoIterator extends Enumeration<Object> {

    ManagedObject nextMo();

    /** The number of MOs in the snapshot; does not consume the iterator. */
    int size();
}
