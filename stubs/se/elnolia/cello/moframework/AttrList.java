// Stand-in for the host MO framework (not the real product): a list of attribute names and values.
package se.elnolia.cello.moframework;

public interface AttrList {

    int size();

    String getName(int index);

    /** null when index is out of range (e.g. indexOf of an absent name). */
    Object getValue(int index);

    /** -1 when the name is absent. */
    int indexOf(String name);
}
