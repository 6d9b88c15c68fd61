// Stand-in for the host MO framework (not the real product): creates MOs of one type.
package se.elnolia.cello.moframework;

import se.elnolia.cello.transaction.Coordinator;

public interface MoFactory {

    /** Creates parent's child Type=id; the AttrList is neither changed nor kept. */
    ManagedObject createMo(ManagedObject parent, AttrList attributes, String id, Integer handle, Coordinator coordinator)
            throws MoAccessException;
}
