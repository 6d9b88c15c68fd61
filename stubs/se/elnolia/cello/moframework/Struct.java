// Stand-in for the host MO framework (not the real product): a struct attribute value.
package se.elnolia.cello.moframework;

public interface Struct {

    Object getValue(String name);
}
