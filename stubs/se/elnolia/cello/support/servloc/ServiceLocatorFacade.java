// Stand-in for the host MO framework (not the real product): gives the node's one service registry.
package se.elnolia.cello.support.servloc;

public final class ServiceLocatorFacade {

    private static final ServiceRepository REPOSITORY = new ServiceRepository();

    private ServiceLocatorFacade() {
    }

    public static ServiceRepository getRepository() {
        return REPOSITORY;
    }
}
