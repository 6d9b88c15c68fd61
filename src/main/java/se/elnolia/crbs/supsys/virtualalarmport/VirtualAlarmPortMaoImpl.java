/*
 * Implements managed object access for the "VirtualAlarmPort" type on top of GenericMao, which
 * carries the shared behaviour. One constructor creates a new object under a parent from an
 * attribute list, handle and coordinator. The other rebuilds it from stored MoDataWrapper data and
 * is logged as the restore path. Attribute writes pass through preSet unchanged, and a private
 * helper tests whether any object of a given type exists.
 */
package se.elnolia.crbs.supsys.virtualalarmport;

import java.util.Map;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

public class VirtualAlarmPortMaoImpl extends GenericMao {

	private static final Class THIS_CLASS = VirtualAlarmPortMaoImpl.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * The creating constructor passes this type name to the superclass; the restore constructor
     * does not pass it.
     */
    private static final String MO_TYPE = "VirtualAlarmPort";

    public VirtualAlarmPortMaoImpl(ManagedObject parent, AttrList attrList, String nbiName,
		    GenericMaoContext genericMaoContext, Integer handle, Coordinator coordinator,
		    InitialMaoContext initialMaoContext) throws MoAccessException {
		super(parent, attrList, nbiName, MO_TYPE, genericMaoContext, handle, coordinator,
			initialMaoContext);
		logger.traceEnter(THIS_CLASS, "VirtualAlarmPortMaoImpl() - constructor");

    }

    public VirtualAlarmPortMaoImpl(MoDataWrapper wrapper, String nbiName,
		    GenericMaoContext genericMaoContext, InitialMaoContext initialContext)
		    throws MoNameAlreadyTakenException, MoAccessException {
		super(wrapper, nbiName, genericMaoContext, initialContext);
		logger.traceEnter(THIS_CLASS, "VirtualAlarmPortMaoImpl() - Constructor used at restore");

		logger.traceReturn(THIS_CLASS, "VirtualAlarmPortMaoImpl() - Constructor used at restore");
    }

    /**
     * Accepts every attribute change as given. The new value is returned untouched, with no check
     * against the attribute name or the current attribute map.
     */
    @Override
    public Object preSet(final String attributeName, final Map attributesMap,
		    final Object newValue, final Coordinator coordinator) throws ResourceUnavailableException,
		    MoAccessException {

		return newValue;
    }

    /**
     * Returns true when the accessor gives back an iterator for the type and false when it gives
     * null. The iterator is never advanced, so no object is read.
     */
    private boolean moExists(final String type) {
		logger.traceEnter(THIS_CLASS, "moExists()");
		MoIterator iterator = getMaoContext().getMoAccessor().lookupType(type);
		logger.traceReturn(THIS_CLASS, "moExists()");
		return (null != iterator);
    }

}
