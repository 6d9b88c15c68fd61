/*
 * Finds or creates EcBus MOs under ManagedElement=1,Equipment=1, using the repository and factory
 * wrappers taken from the GenericMaoContext at construction. getEcBus returns the first existing
 * EcBus, or creates one linked to the first PlugInUnit, with an id one above the last existing
 * EcBus id. createAndConfigureEcBusMultiCabinet instead creates one EcBus per entry of the support
 * system data. It resolves each connector through ReferenceHelper and each support function
 * through EquipmentSupportFunctionHelper. Every creation runs on the caller's Coordinator, and
 * failures surface as SupportSystemConfigurationFailedException.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.helper;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.SupportSystemConfigurationFailedException;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.SupportSystemData;

/**
 * This class provides different methods to be used when configuring EcBus MO.
 * 
 */
public class EcBusHelper {
	private static final Class THIS_CLASS = EcBusHelper.class;
	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());

	/**
	 * Both wrappers are fetched once in the constructor and shared by every method, so the context
	 * must be usable when the helper is built.
	 */
	private final transient MoRepositoryWrapper aMoRepository;
	private final transient MoFactoryMgrWrapper aFactoryMgr;

	/**
	 * Constructor
	 * 
	 * @param aGenericMaoContext
	 *            MaoContext, that will be used to get references to aMoRepository
	 *            and aFactoryMgr
	 */
	public EcBusHelper(GenericMaoContext aGenericMaoContext) {
		logger.traceEnter(THIS_CLASS, "EcBusHelper() - Constructor");
		aMoRepository = aGenericMaoContext.getMoRepositoryWrapper();
		aFactoryMgr = aGenericMaoContext.getMoFactoryMgrWrapper();
		logger.traceReturn(THIS_CLASS, "EcBusHelper() - Constructor");
	}

	/**
	 * Get EcBus MO and if no EcBus MO exists, create one
	 * 
	 * @param aCoordinator
	 *            Coordinator
	 * @return Reference to EcBus MO
	 * @throws SupportSystemConfigurationFailedException 
	 */
	public ManagedObject getEcBus(Coordinator aCoordinator)
			throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "getEcBus()");
		// If there is no EcBus, create one
		MoIterator itEcBus = aMoRepository.lookupType("EcBus");
		ManagedObject ecBusMO = null;
		// The first EcBus the iterator yields is returned as is, and no new MO is created. Its
		// attributes are not checked.
		if ((itEcBus != null) && (itEcBus.hasMoreElements())) {
			return itEcBus.nextMo();
		}

		String parentString = "ManagedElement=1,Equipment=1";
		ManagedObject parentMo = aMoRepository.lookup(parentString);

		if (null == parentMo) {
			final String report = "Unable to find the parent for EcBus.";
			throw new SupportSystemConfigurationFailedException(
					"Parent not found", report);
		}

		MoFactory aMoFactory = aFactoryMgr.lookup("EcBus");
		if (aMoFactory == null) {
			throw new SupportSystemConfigurationFailedException(
					"MO factory not found", "Unable to find the MO factory for EcBus.");
		}

		AttrListImpl attrList = new AttrListImpl();
		attrList.addElement("connectionType", new String(""));

		// Null when no PlugInUnit exists; that null is placed in the attribute list unchanged.
		ManagedObject plugInUnitRefMo = getPlugInUnit(aCoordinator);

		attrList.addElement("ecBusConnectorRef", plugInUnitRefMo);

		try {
			// This branch is reached only when no EcBus was found, so getTopEcBusId normally
			// returns 0 and the new MO gets id "1".
			ecBusMO = aMoFactory.createMo(parentMo, attrList, String
					.valueOf(getTopEcBusId() + 1), null, aCoordinator);

			String[] ecBusAttr = {"connectionType", "ecBusConnectorRef"}; 
			Object[] ecBusvalues = {new String(""), plugInUnitRefMo};
			// The report log records the same two attribute values that were given to the factory.
			ReportLoggerHelper.getInstance().logAction("EcBus","create",
					ecBusAttr, ecBusvalues);
		} catch (MoAccessException ex) {
			// A MoAccessException from createMo is turned into the configuration exception, with
			// the original text appended.
			final String report = "Failed to create MO. Unable to create the EcBus MO."
					+ ex.toString();
			throw new SupportSystemConfigurationFailedException(
					"EcBus MO. ", report);
		}

		logger.traceReturn(THIS_CLASS, "getEcBus()");
		return ecBusMO;
	}

	/**
	 * Method to get PlugInUnit MO, if exist
	 * 
	 * @param aCoordinator
	 *            Coordinator
	 * @return The PlugInUnit
	 */
	public ManagedObject getPlugInUnit(Coordinator aCoordinator) {
		logger.traceEnter(THIS_CLASS, "getPlugInUnit()");

		// Takes the first PlugInUnit the iterator yields, or null when the lookup gives no
		// iterator or an empty one.
		MoIterator itPlugInUnit = aMoRepository.lookupType("PlugInUnit");
		ManagedObject plugInUnitMo = null;

		if ((itPlugInUnit != null) && (itPlugInUnit.hasMoreElements())) {
			plugInUnitMo = (ManagedObject) itPlugInUnit.nextElement();
		}

		logger.traceReturn(THIS_CLASS, "getPlugInUnit()");
		return plugInUnitMo;
	}

	/**
	 * Create and configure EcBus MO
	 * 
	 * @param supportSystemData
	 *            Holding data needed to configure EcBus MO
	 * @param aCoordinator
	 *            Coordinator
	 * @throws SupportSystemConfigurationFailedException 
	 */
	public void createAndConfigureEcBusMultiCabinet(
			SupportSystemData supportSystemData, Coordinator aCoordinator)
			throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "createAndConfigureEcBusMultiCabinet()");
		String parentString = "ManagedElement=1,Equipment=1";
		ManagedObject parentMo = aMoRepository.lookup(parentString);

		if (null == parentMo) {
			final String report = "Unable to find the parent for EcBus.";
			throw new SupportSystemConfigurationFailedException(
					"Parent not found", report);
		}

		MoFactory aMoFactory = aFactoryMgr.lookup("EcBus");

		// One EcBus is created per ecBusDataList entry, in order. An exception stops the loop
		// after earlier entries have already been passed to createMo on the same coordinator.
		for (int i = 0; i < supportSystemData.ecBusDataList.length; i++) {
			AttrListImpl attrList = new AttrListImpl();

			logger
					.traceDebug(
							THIS_CLASS,
							"createAndConfigureEcBusMultiCabinet() supportSystemData.ecBusDataList[i].ecBusConnectorRef="
									+ supportSystemData.ecBusDataList[i].ecBusConnectorRef);

			// A fresh ReferenceHelper, with its tryDu, tryXmu and tryIru options enabled, resolves
			// the connector id. A null result aborts the method with an exception naming that id.
			ManagedObject plugInUnitRefMo = new ReferenceHelper(aMoRepository)
					.tryDu().tryXmu().tryIru()
					.get(supportSystemData.ecBusDataList[i].ecBusConnectorRef);

			logger.traceDebug(THIS_CLASS,
					"createAndConfigureEcBusMultiCabinet() plugInUnitMo="
							+ plugInUnitRefMo);

			if (plugInUnitRefMo != null) {
				attrList.addElement("ecBusConnectorRef", plugInUnitRefMo);
			} else {
				final String report = "Unable to find PlugInUnit/AuxPlugInUnit with id = "
						+ supportSystemData.ecBusDataList[i].ecBusConnectorRef
						+ ".";
				throw new SupportSystemConfigurationFailedException(
						"Object with reference given not found", report);
			}

			attrList.addElement("connectionType", new String(
					supportSystemData.ecBusDataList[i].connectionType));

			// Resolves the entry's support function reference ("FIRST" or "SECOND") to an
			// EquipmentSupportFunction MO, which may create the second one. Its exceptions
			// propagate unchanged.
			final ManagedObject managedObjectRef = EquipmentSupportFunctionHelper
					.getEquipmentSupportFunctionMo(
							aMoRepository,
							aFactoryMgr,
							supportSystemData.ecBusDataList[i].equipmentSupportFunctionRef,
							aCoordinator);

			attrList.addElement("equipmentSupportFunctionRef", managedObjectRef);

			try {
				// The MO id is the last character of ecBusId; for example, an ecBusId ending in
				// "3" gives id "3".
				aMoFactory.createMo(parentMo,
						attrList, makeId(supportSystemData.ecBusDataList[i].ecBusId),
						null, aCoordinator);
			} catch (MoAccessException ex) {
				final String report = "Failed to create MO. Unable to create the EcBus MO."
						+ ex.toString();
				throw new SupportSystemConfigurationFailedException(
						"EcBus MO. ", report);
			}
		}
		logger.traceReturn(THIS_CLASS, "createAndConfigureEcBusMultiCabinet()");
	}

	/**
	 * Keeps only the last character. For example, a name ending "=12" yields "2", and an empty
	 * string throws StringIndexOutOfBoundsException.
	 */
	private String makeId(String string) {
		return string.substring(string.length() - 1);
	}

	/**
	 * Walks every EcBus, keeps the last one yielded, and parses the final character of its DN as
	 * an int. A DN ending "EcBus=3" gives 3, and no EcBus gives 0. A non-digit final character
	 * throws NumberFormatException.
	 */
	private int getTopEcBusId() {
		logger.traceEnter(THIS_CLASS, "getTopEcBusId()");
		ManagedObject topMo;
		int topEcBusId = 0;
		MoIterator itEcBus = aMoRepository.lookupType("EcBus");
		if (itEcBus != null) {
			topMo = null;
			while (itEcBus.hasMoreElements()) {
				topMo = itEcBus.nextMo();
			}
			if (topMo == null) {
				topEcBusId = 0;
			} else {
				String topEcBusMoDn = topMo.getFullDistinguishedName();
				topEcBusId = Integer.parseInt(makeId(topEcBusMoDn));
			}
		}
		logger.traceReturn(THIS_CLASS, "getTopEcBusId()");
		return topEcBusId;
	}
}
