// Stand-in for the host MO framework (not the real product): the one registry of node services, keyed by class.
package se.elnolia.cello.support.servloc;

import java.util.HashMap;
import java.util.Map;

public class ServiceRepository {

    private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

    /** The registered service, or null. */
    public synchronized Object getService(final Class<?> serviceClass) {
        return services.get(serviceClass);
    }

    public synchronized void register(final Class<?> serviceClass, final Object service) {
        services.put(serviceClass, service);
    }

    public synchronized void clear() {
        services.clear();
    }
}
