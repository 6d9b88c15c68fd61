// Stand-in for the host MO framework (not the real product): an application the host loads and starts.
package se.elnolia.cello.moframework;

public interface Mopplet {

    void init();

    void start();
}
