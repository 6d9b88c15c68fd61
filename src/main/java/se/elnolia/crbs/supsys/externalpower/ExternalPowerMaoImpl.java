/*
 * Gives the ExternalPower managed-object type an access class built on GenericMao. It has two ways
 * to build one: from a live ManagedObject with its attributes, handle and coordinator, or by
 * rebuilding it from an MoDataWrapper. Both constructors hand all work to the superclass and only
 * trace entry and exit. A private helper asks the MO accessor whether objects of a given type can
 * be looked up.
 */
package se.elnolia.crbs.supsys.externalpower;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

public class ExternalPowerMaoImpl extends GenericMao
{

    /**
     * Serves both as the logger's name and as the class tag on every trace call here.
     */
    private static final Class THIS_CLASS = ExternalPowerMaoImpl.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    public ExternalPowerMaoImpl(final ManagedObject mo, final AttrList attrs, final String ldn,
            final GenericMaoContext maoContext, final Integer handle,
            final Coordinator coordinator, final InitialMaoContext initialContext)
            throws MoAccessException
    {
        // The type name "ExternalPower" is fixed at this call, so every instance built through
        // this constructor is created as that type; the other arguments are passed on unchanged.
        super(mo, attrs, ldn, "ExternalPower", maoContext, handle, coordinator, initialContext);
        logger.traceEnter(THIS_CLASS, "ExternalPowerMaoImpl - constructor");
        logger.traceReturn(THIS_CLASS, "ExternalPowerMaoImpl - constructor");
    }

    /**
     * re-constructor
     */
    public ExternalPowerMaoImpl(final MoDataWrapper moDataWrapper, final String ldn,
            final GenericMaoContext maoContext, final InitialMaoContext initialContext)
            throws MoNameAlreadyTakenException, MoAccessException
    {
        // No type string is passed on this path; the superclass gets only the wrapper, ldn and the
        // two contexts.
        super(moDataWrapper, ldn, maoContext, initialContext);
        logger.traceEnter(THIS_CLASS, "ExternalPowerMaoImpl - reconstructor");
        logger.traceReturn(THIS_CLASS, "ExternalPowerMaoImpl - reconstructor");
    }

    /**
     * Presence is judged only by whether lookupType returns a non-null iterator; the iterator is
     * never advanced, so the result rests on what the accessor returns for a type that has no
     * objects.
     */
    private boolean moExists(final String type)
    {
        logger.traceEnter(THIS_CLASS, "ExternalPowerMaoImpl::moExists");
        MoIterator iterator = getMaoContext().getMoAccessor().lookupType(type);
        logger.traceReturn(THIS_CLASS, "ExternalPowerMaoImpl::moExists");
        return null != iterator;
    }

}
