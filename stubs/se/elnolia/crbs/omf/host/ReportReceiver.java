// Stand-in for the host MO framework (not the real product): the receiver of the support system configuration's report. The
// host registers it on each SupportSystemConfiguration MO; it prints each report call as a line on standard output.
package se.elnolia.crbs.omf.host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.indications.avc.TopologySubscriber;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

final class ReportReceiver implements InvocationHandler, TopologySubscriber {

    private final Class<?> loggerInterface;

    private final Object logger;

    private final MoRepositoryWrapper repository;

    /** A receiver implementing the application's report logger interface, loaded by name as the host loads the application. */
    ReportReceiver(final String loggerInterfaceName, final MoRepositoryWrapper repository) {
        try {
            loggerInterface = Class.forName(loggerInterfaceName);
        } catch (final ClassNotFoundException e) {
            throw new IllegalStateException("The application has no report logger interface: " + e, e);
        }
        logger = Proxy.newProxyInstance(loggerInterface.getClassLoader(), new Class<?>[] { loggerInterface }, this);
        this.repository = repository;
    }

    /** Calls the MO's registerReportLogger with this receiver. */
    void registerOn(final ManagedObject mo) {
        try {
            mo.getClass().getMethod("registerReportLogger", loggerInterface).invoke(mo, logger);
        } catch (final InvocationTargetException e) {
            throw new IllegalStateException(mo.getType() + " refused the report logger: " + e.getCause(), e.getCause());
        } catch (final ReflectiveOperationException e) {
            throw new IllegalStateException(mo.getType() + " takes no report logger: " + e, e);
        }
    }

    public void reportMoCreated(final String ldn, final Coordinator coordinator) {
        registerOn(repository.lookup(ldn));
    }

    public void reportMoDeleted(final String ldn, final Coordinator coordinator) {
    }

    public void reportSubscriptionProblem(final Coordinator coordinator) {
    }

    /**
     * Prints one report call: logFailure(area, message) as "report: failure in area: message", the others as their leading
     * words followed by name=value for their last two arguments (a name and a value, or arrays of them).
     */
    public Object invoke(final Object proxy, final Method method, final Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            return "equals".equals(method.getName()) ? Boolean.valueOf(proxy == args[0])
                    : "hashCode".equals(method.getName()) ? Integer.valueOf(System.identityHashCode(proxy)) : "ReportReceiver";
        }
        final StringBuilder line = new StringBuilder("report:");
        if ("logFailure".equals(method.getName())) {
            line.append(" failure in ").append(args[0]).append(": ").append(args[1]);
        } else {
            for (int i = 0; i < args.length - 2; i++) {
                line.append(' ').append(args[i]);
            }
            final Object names = args[args.length - 2];
            final Object values = args[args.length - 1];
            if (names instanceof Object[]) {
                for (int i = 0; i < ((Object[]) names).length; i++) {
                    line.append(' ').append(((Object[]) names)[i]).append('=').append(text(((Object[]) values)[i]));
                }
            } else {
                line.append(' ').append(names).append('=').append(text(values));
            }
        }
        System.out.println(line);
        return null;
    }

    private static String text(final Object value) {
        return value instanceof String ? (String) value : Host.format(value);
    }
}
