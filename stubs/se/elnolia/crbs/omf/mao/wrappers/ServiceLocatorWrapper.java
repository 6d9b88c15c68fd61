// Stand-in for the host MO framework (not the real product): gives the node's one service registry.
package se.elnolia.crbs.omf.mao.wrappers;

import se.elnolia.cello.support.servloc.ServiceLocatorFacade;
import se.elnolia.cello.support.servloc.ServiceRepository;

public final class ServiceLocatorWrapper {

    private ServiceLocatorWrapper() {
    }

    public static ServiceRepository getServiceRepository() {
        return ServiceLocatorFacade.getRepository();
    }
}
