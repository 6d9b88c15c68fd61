// Stand-in for the host MO framework (not the real product): one managed object of the in-memory MO tree.
package se.elnolia.cello.moframework;

import se.elnolia.cello.transaction.Coordinator;

public interface ManagedObject {

    String getType();

    Object getAttribute(String name, Coordinator coordinator) throws MoAccessException;

    /** What the host's get uses; a MAO may override it for derived attributes. */
    Object[] getAttributes(String[] names, Coordinator coordinator) throws MoAccessException;

    void setAttribute(String name, Object value, Coordinator coordinator) throws MoAccessException;

    /** One request: every value goes through preSet before any is stored. */
    void setAttributes(String[] names, Object[] values, Coordinator coordinator) throws MoAccessException;

    /** e.g. ManagedElement=1,Equipment=1,Cabinet=1 */
    String getLocalDistinguishedName();

    /** The last Type=id of the LDN. */
    String getRelativeDistinguishedName();

    /** A fixed node prefix plus the LDN. */
    String getFullDistinguishedName();

    ManagedObject getParent();

    /** The children in creation order, as a snapshot; never null. */
    MoIterator getChildren();

    void delete(Coordinator coordinator) throws MoAccessException;
}
