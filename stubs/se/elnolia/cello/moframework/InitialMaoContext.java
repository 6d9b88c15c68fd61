// Stand-in for the host MO framework (not the real product): opaque context handed to MAO constructors.
package se.elnolia.cello.moframework;

public class InitialMaoContext {
}
