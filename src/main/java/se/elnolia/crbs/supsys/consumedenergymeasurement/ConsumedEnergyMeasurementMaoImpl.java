/*
 * Represents the ConsumedEnergyMeasurement managed object as a thin GenericMao subclass that adds
 * nothing beyond tracing. The create constructor hands all its arguments to the superclass
 * together with MO_TYPE. The restore constructor rebuilds the object from stored data through the
 * superclass. This type name is the one ConsumedEnergyMaoImpl looks up before creating such an
 * object beneath a NodeManagementFunction.
 */
package se.elnolia.crbs.supsys.consumedenergymeasurement;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

public class ConsumedEnergyMeasurementMaoImpl extends GenericMao {

	private static final Class<?> THIS_CLASS = se.elnolia.crbs.supsys.consumedenergymeasurement.ConsumedEnergyMeasurementMaoImpl.class;

	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	/**
	 * Public so that other code can refer to this type by the same string that is passed to the
	 * superclass as the object's type.
	 */
	public static final String MO_TYPE = "ConsumedEnergyMeasurement";

	/**
	 * Create
	 * 
	 * @param parent
	 * @param attributes
	 * @param ldn
	 * @param genericMaoContext
	 * @param handle
	 * @param coordinator
	 * @param initialMaoContext
	 * @throws MoAccessException
	 */
	public ConsumedEnergyMeasurementMaoImpl(final ManagedObject parent, final AttrList attributes,
			final String ldn, final GenericMaoContext genericMaoContext, final Integer handle,
			final Coordinator coordinator, final InitialMaoContext initialMaoContext) throws MoAccessException {
		// All checking and storage of the given attributes is left to the superclass; this
		// constructor adds no rules of its own.
		super(parent, attributes, ldn, MO_TYPE, genericMaoContext, handle, coordinator,
				initialMaoContext);
		logger.traceEnter(THIS_CLASS, "ConsumedEnergyMeasurementMaoImpl() - constructor");

	}

	/**
	 * Restore
	 * 
	 * @param moDataWrapper
	 * @param ldn
	 * @param genericMaoContext
	 * @param initialMaoContext
	 * @throws MoNameAlreadyTakenException
	 * @throws MoAccessException
	 */
	public ConsumedEnergyMeasurementMaoImpl(final MoDataWrapper moDataWrapper, final String ldn,
			final GenericMaoContext genericMaoContext, final InitialMaoContext initialMaoContext)
			throws MoNameAlreadyTakenException, MoAccessException {
		// Restore adds no checks; the object is rebuilt purely from the wrapper's stored data.
		super(moDataWrapper, ldn, genericMaoContext, initialMaoContext);

		logger.traceEnter(THIS_CLASS, "ConsumedEnergyMeasurementMaoImpl() -constructor used at restore");
		logger.traceReturn(THIS_CLASS, "ConsumedEnergyMeasurementMaoImpl() -constructor used at restore");
	}
}
