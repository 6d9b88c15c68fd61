/*
 * Gives the ConsumedEnergy managed object its behaviour on top of GenericMao, with one constructor
 * for creating it and one for restoring it. On the create path it asks the MO accessor whether the
 * NodeManagementFunction and ConsumedEnergyMeasurement types can be looked up. When the first is
 * present and the second is not, it creates a ConsumedEnergyMeasurement child named "1" under the
 * first NodeManagementFunction, using the caller's transaction coordinator. The restore path only
 * rebuilds state through the superclass and creates nothing.
 */
package se.elnolia.crbs.supsys.consumedenergy;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.AttrListImpl;
import se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.genericmo.MaoFactory;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class ConsumedEnergyMaoImpl extends GenericMao {

	private static final Class<?> THIS_CLASS = se.elnolia.crbs.supsys.consumedenergy.ConsumedEnergyMaoImpl.class;

	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	private static final String CONSUMED_ENERGY_MEASUREMENT_MO = "ConsumedEnergyMeasurement";
	private static final String NODE_MANAGEMEMT_FUNCTION_MO = "NodeManagementFunction";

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
	public ConsumedEnergyMaoImpl(final ManagedObject parent, final AttrList attributes, final String ldn,
			final GenericMaoContext genericMaoContext, final Integer handle, final Coordinator coordinator,
			final InitialMaoContext initialMaoContext) throws MoAccessException {
		// The type string ConsumedEnergy is fixed here rather than taken from the caller.
		super(parent, attributes, ldn, 
				"ConsumedEnergy", genericMaoContext, handle, coordinator,
				initialMaoContext);

		logger.traceEnter(THIS_CLASS, "ConsumedEnergyMaoImpl() - constructor");

		// Both checks must hold before a child is made: a NodeManagementFunction must be found to
		// act as parent, and no ConsumedEnergyMeasurement may be reported, so a second one is not
		// created when one is already present.
		if (moExists(NODE_MANAGEMEMT_FUNCTION_MO)) {
			if (!moExists(CONSUMED_ENERGY_MEASUREMENT_MO)) {
				createConsumedEnergyMeasurementMO(coordinator);
			}
		}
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
	public ConsumedEnergyMaoImpl(final MoDataWrapper moDataWrapper, final String ldn,
			final GenericMaoContext genericMaoContext, final InitialMaoContext initialMaoContext)
			throws MoNameAlreadyTakenException, MoAccessException {
		// Restoring rebuilds the object from stored data and does not check for or create the
		// measurement child.
		super(moDataWrapper, ldn, genericMaoContext, initialMaoContext);

		logger.traceEnter(THIS_CLASS, "ConsumedEnergyMaoImpl()- constructor used at restore");
		logger.traceReturn(THIS_CLASS, "ConsumedEnergyMaoImpl()- constructor used at restore");
	}

	/**
	 * Uses the first NodeManagementFunction the iterator returns as the parent and finds the
	 * factory for ConsumedEnergyMeasurement through its metadata. It passes a fresh attribute list
	 * with no values set here.
	 */
	private void createConsumedEnergyMeasurementMO(final Coordinator coordinator) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "createConsumedEnergyMeasurementMO()");
		
		final ManagedObject nodeMgr = this.getMaoContext().getMoAccessor().lookupType(NODE_MANAGEMEMT_FUNCTION_MO).nextMo();
		final MoMetaData moMetaData = genericMaoContext.getMoMetaDataFinder().getMoData(CONSUMED_ENERGY_MEASUREMENT_MO);
		final MaoFactory factory = genericMaoContext.getMaoFactoryFactory().getMoFactory(moMetaData);
		
		final MoRepositoryWrapper moRepository = genericMaoContext.getMoRepositoryWrapper();
		final AttrList attrList = new AttrListImpl(moRepository);
		
		// The fixed name "1" and the caller's coordinator make the new child part of the same
		// transaction as this object's creation.
		factory.createMo(nodeMgr, attrList, "1", null, coordinator);
		logger.traceReturn(THIS_CLASS, "createConsumedEnergyMeasurementMO()");
	}

	/**
	 * Returns true when lookupType gives back a non-null iterator for the type and false when it
	 * gives null; the iterator's contents are not examined.
	 */
	private boolean moExists(String type) {
		logger.traceEnter(THIS_CLASS, "moExists()");
		boolean result = false;
		
		final MoIterator moIterator = this.getMaoContext().getMoAccessor().lookupType(type);
		if (null != moIterator) {
			result = true;
		}
		
		logger.traceReturn(THIS_CLASS, "moExists()");
		return result;
	}
}
