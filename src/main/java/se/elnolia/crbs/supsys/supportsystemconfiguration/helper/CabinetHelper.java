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
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.CabinetData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.ClimateSystemData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.SupportSystemData;

/**
 * Finds, creates and configures the Cabinet MOs and the Climate MOs that control them. Every MO is
 * created through its MO factory, so the checks of its MAO run, and every creation is reported
 * through ReportLoggerHelper.
 */
public class CabinetHelper {

	private static final Class THIS_CLASS = CabinetHelper.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	private static final String factoryNotFoundSlogan = "MO factory not found";
	private static final String moCreateFailedSlogan = "Failed to create MO";

	private static final String MO_TYPE_CABINET = "Cabinet";
	private static final String MO_TYPE_CLIMATE = "Climate";
	private static final String EQUIPMENT_LDN = "ManagedElement=1,Equipment=1";
	private static final String EQUIPMENT_SUPPORT_FUNCTION_LDN = "ManagedElement=1,EquipmentSupportFunction=1";
	private static final String SINGLE_ID = "1";

	private static final String ATTRIBUTE_CLIMATE_SYSTEM = "climateSystem";
	private static final String ATTRIBUTE_CLIMATE_REGULATION_SYSTEM = "climateRegulationSystem";
	private static final String ATTRIBUTE_CLIMATE_CONTROL_MODE = "climateControlMode";
	private static final String ATTRIBUTE_SMOKE_DETECTOR = "smokeDetector";
	private static final String ATTRIBUTE_USER_LABEL = "userLabel";
	private static final String ATTRIBUTE_SHARED_CABINET_IDENTIFIER = "sharedCabinetIdentifier";
	private static final String ATTRIBUTE_CONTROL_DOMAIN_REF = "controlDomainRef";
	private static final String ATTRIBUTE_CABINET_PARAMETERS = "cabinetParameters";
	private static final String ATTRIBUTE_RESERVED_BY = "reservedBy";

	private final transient MoRepositoryWrapper aMoRepository;
	private final transient MoFactoryMgrWrapper aFactoryMgr;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the GenericMao context
	 */
	public CabinetHelper(final GenericMaoContext context) {
		logger.traceEnter(THIS_CLASS, "CabinetHelper() - Constructor");
		this.aMoRepository = context.getMoRepositoryWrapper();
		this.aFactoryMgr = context.getMoFactoryMgrWrapper();
		logger.traceReturn(THIS_CLASS, "CabinetHelper() - Constructor");
	}

	/**
	 * Returns the first Cabinet MO, or null when there is none.
	 * 
	 * @param aCoordinator
	 *            the coordinator
	 * @return the Cabinet MO, or null
	 */
	public ManagedObject getCabinet(final Coordinator aCoordinator) {
		logger.traceEnter(THIS_CLASS, "getCabinet()");
		ManagedObject cabinet = null;
		final MoIterator cabinets = aMoRepository.lookupType(MO_TYPE_CABINET);
		if (cabinets != null && cabinets.hasMoreElements()) {
			cabinet = cabinets.nextMo();
		}
		logger.traceReturn(THIS_CLASS, "getCabinet()");
		return cabinet;
	}

	/**
	 * Returns the Climate that controls the Cabinet, that is the first Climate among the MOs that
	 * reserve it, or null when there is none. It also returns null when reservedBy cannot be read,
	 * since that exception is only logged at debug level.
	 * 
	 * @param cabinetMo
	 *            the Cabinet MO
	 * @param aCoordinator
	 *            the coordinator
	 * @return the Climate MO, or null
	 */
	public ManagedObject getClimateForCabinet(final ManagedObject cabinetMo, final Coordinator aCoordinator) {
		logger.traceEnter(THIS_CLASS, "getClimateForCabinet()");
		ManagedObject climateMo = null;
		try {
			final ManagedObject[] reservedBy = (ManagedObject[]) cabinetMo.getAttribute(ATTRIBUTE_RESERVED_BY,
					aCoordinator);
			for (int i = 0; i < reservedBy.length && climateMo == null; i++) {
				if (reservedBy[i].getType().equals(MO_TYPE_CLIMATE)) {
					climateMo = reservedBy[i];
				}
			}
		} catch (final MoAccessException e) {
			logger.traceDebug(THIS_CLASS, "Problem to get attribute reservedBy, " + e.getMessage());
		}
		logger.traceReturn(THIS_CLASS, "getClimateForCabinet()");
		return climateMo;
	}

	/**
	 * Creates and configures the cabinets. A multi-cabinet configuration gets one Cabinet per
	 * CabinetData, with the last character of cabinetId as id, e.g. "Cabinet-2" gives Cabinet=2.
	 * Otherwise there is one cabinet, Cabinet=1, configured from the common support system data.
	 * A Cabinet that already exists gets the values that differ set on it instead.
	 * 
	 * @param data
	 *            the SupportSystemData object
	 * @param aCoordinator
	 *            the coordinator
	 * @throws SupportSystemConfigurationFailedException
	 *             if a Cabinet cannot be created or configured
	 */
	public void createAndConfigureCabinet(final SupportSystemData data, final Coordinator aCoordinator)
			throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "createAndConfigureCabinet() isMultiCab: " + data.isMultiCab);
		if (data.isMultiCab) {
			for (int i = 0; i < data.cabinetDataList.length; i++) {
				final CabinetData cabinetData = data.cabinetDataList[i];
				createOrSetCabinet(makeId(cabinetData.cabinetId),
						new String[] {ATTRIBUTE_CLIMATE_SYSTEM, ATTRIBUTE_CLIMATE_REGULATION_SYSTEM,
								ATTRIBUTE_SMOKE_DETECTOR, ATTRIBUTE_USER_LABEL, ATTRIBUTE_SHARED_CABINET_IDENTIFIER},
						new Object[] {new Integer(cabinetData.climateSystem),
								new Integer(cabinetData.climateRegulationSystem),
								Boolean.valueOf(cabinetData.smokeDetector), cabinetData.userLabel,
								cabinetData.sharedCabinetIdentifier},
						aCoordinator);
			}
		} else {
			createOrSetCabinet(SINGLE_ID,
					new String[] {ATTRIBUTE_CLIMATE_SYSTEM, ATTRIBUTE_CLIMATE_REGULATION_SYSTEM,
							ATTRIBUTE_CLIMATE_CONTROL_MODE, ATTRIBUTE_SMOKE_DETECTOR},
					new Object[] {new Integer(data.climateSystem), new Integer(data.climateRegulationSystem),
							new Integer(data.climateControlMode), Boolean.valueOf(data.smokeDetector)},
					aCoordinator);
		}
		logger.traceReturn(THIS_CLASS, "createAndConfigureCabinet()");
	}

	/**
	 * Creates the single Climate, EquipmentSupportFunction=1,Climate=1, when it is missing. It
	 * controls Cabinet=1 and gets the climateControlMode of that Cabinet. An existing Climate=1 is
	 * left as it is.
	 * 
	 * @param aCoordinator
	 *            the coordinator
	 * @throws SupportSystemConfigurationFailedException
	 *             if Cabinet=1 or the EquipmentSupportFunction is missing, or the Climate cannot be
	 *             created
	 */
	public void createAndConfigureClimate(final Coordinator aCoordinator)
			throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "createAndConfigureClimate()");
		final ManagedObject esfMo = aMoRepository.lookup(EQUIPMENT_SUPPORT_FUNCTION_LDN);
		if (esfMo == null) {
			throw new SupportSystemConfigurationFailedException("Parent not found",
					"Unable to find the parent for Climate: " + EQUIPMENT_SUPPORT_FUNCTION_LDN + ".");
		}
		if (aMoRepository.lookup(esfMo.getLocalDistinguishedName() + "," + MO_TYPE_CLIMATE + "=" + SINGLE_ID) == null) {
			final ManagedObject cabinet = lookupCabinet(SINGLE_ID);
			final Integer climateControlMode;
			try {
				climateControlMode = (Integer) cabinet.getAttribute(ATTRIBUTE_CLIMATE_CONTROL_MODE, aCoordinator);
			} catch (final MoAccessException ex) {
				throw new SupportSystemConfigurationFailedException("Cabinet MO.",
						"Could not read climateControlMode of " + cabinet.getLocalDistinguishedName() + ".", ex);
			}
			createClimate(esfMo, SINGLE_ID, cabinet, climateControlMode, aCoordinator);
		}
		logger.traceReturn(THIS_CLASS, "createAndConfigureClimate()");
	}

	/**
	 * Creates one Climate per ClimateSystemData of a multi-cabinet configuration, when it is
	 * missing. It is placed under the EquipmentSupportFunction that parentEsf names, with
	 * climateSystemId as id. It controls the Cabinet given by the last character of
	 * controlDomainRef and gets the climateControlMode of the data.
	 * 
	 * @param data
	 *            the SupportSystemData object
	 * @param aCoordinator
	 *            the coordinator
	 * @throws SupportSystemConfigurationFailedException
	 *             if a reference is missing or does not resolve, or a Climate cannot be created
	 */
	public void createAndConfigureClimateMultiCabinet(final SupportSystemData data, final Coordinator aCoordinator)
			throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "createAndConfigureClimateMultiCabinet()");
		for (int i = 0; i < data.climateSystemDataList.length; i++) {
			final ClimateSystemData climateData = data.climateSystemDataList[i];
			if (climateData.controlDomainRef == null) {
				throw new SupportSystemConfigurationFailedException("No controlDomainRef for ClimateSystem.",
						"For Multi Cabinet configuration controlDomainRef is mandatory.");
			}
			final ManagedObject esfMo = EquipmentSupportFunctionHelper.getEquipmentSupportFunctionMo(aMoRepository,
					aFactoryMgr, climateData.parentEsf, aCoordinator);
			if (aMoRepository.lookup(esfMo.getLocalDistinguishedName() + "," + MO_TYPE_CLIMATE + "="
					+ climateData.climateSystemId) == null) {
				final ManagedObject cabinet = lookupCabinet(makeId(climateData.controlDomainRef));
				createClimate(esfMo, climateData.climateSystemId, cabinet,
						new Integer(climateData.climateControlMode), aCoordinator);
			}
		}
		logger.traceReturn(THIS_CLASS, "createAndConfigureClimateMultiCabinet()");
	}

	/**
	 * Creates Equipment=1,Cabinet=id with the given attributes, or, when it exists, sets on it each
	 * attribute whose stored value differs.
	 */
	private void createOrSetCabinet(final String cabinetId, final String[] attributeNames,
			final Object[] attributeValues, final Coordinator aCoordinator)
			throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "createOrSetCabinet() id: " + cabinetId);
		final String cabinetLdn = EQUIPMENT_LDN + "," + MO_TYPE_CABINET + "=" + cabinetId;
		final ManagedObject cabinet = aMoRepository.lookup(cabinetLdn);
		if (cabinet == null) {
			final ManagedObject equipmentMo = aMoRepository.lookup(EQUIPMENT_LDN);
			if (equipmentMo == null) {
				throw new SupportSystemConfigurationFailedException("Parent not found",
						"Unable to find the parent for Cabinet: " + EQUIPMENT_LDN + ".");
			}
			final MoFactory cabinetFactory = lookupFactory(MO_TYPE_CABINET);
			final AttrListImpl attrList = new AttrListImpl();
			for (int i = 0; i < attributeNames.length; i++) {
				attrList.addElement(attributeNames[i], attributeValues[i]);
			}
			try {
				final ManagedObject newCabinetMo = cabinetFactory.createMo(equipmentMo, attrList, cabinetId, null,
						aCoordinator);
				ReportLoggerHelper.getInstance().logAction(MO_TYPE_CABINET, "create", "LDN",
						newCabinetMo.getLocalDistinguishedName());
			} catch (final MoAccessException ex) {
				throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan,
						"Cabinet could not be created: " + cabinetLdn + ".", ex);
			}
		} else {
			for (int i = 0; i < attributeNames.length; i++) {
				try {
					final Object current = cabinet.getAttribute(attributeNames[i], aCoordinator);
					if (attributeValues[i] == null ? current != null : !attributeValues[i].equals(current)) {
						cabinet.setAttribute(attributeNames[i], attributeValues[i], aCoordinator);
						ReportLoggerHelper.getInstance().logAttributes(MO_TYPE_CABINET,
								new String[] {"LDN", attributeNames[i]},
								new Object[] {cabinetLdn, attributeValues[i]});
					}
				} catch (final MoAccessException ex) {
					throw new SupportSystemConfigurationFailedException("Cabinet MO.",
							"Failed to set " + attributeNames[i] + " on " + cabinetLdn + ".", ex);
				}
			}
		}
		logger.traceReturn(THIS_CLASS, "createOrSetCabinet()");
	}

	/**
	 * Creates a Climate under the given EquipmentSupportFunction that controls the given Cabinet.
	 */
	private void createClimate(final ManagedObject esfMo, final String climateId, final ManagedObject cabinet,
			final Integer climateControlMode, final Coordinator aCoordinator)
			throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "createClimate() id: " + climateId);
		final MoFactory climateFactory = lookupFactory(MO_TYPE_CLIMATE);
		final AttrListImpl attrList = new AttrListImpl();
		attrList.addElement(ATTRIBUTE_CONTROL_DOMAIN_REF, new ManagedObject[] {cabinet});
		attrList.addElement(ATTRIBUTE_CLIMATE_CONTROL_MODE, climateControlMode);
		try {
			final ManagedObject newClimateMo = climateFactory.createMo(esfMo, attrList, climateId, null, aCoordinator);
			// The Cabinet knows its role only now that the Climate reserves it: its postSet of
			// cabinetParameters decides its FanGroups again.
			cabinet.setAttribute(ATTRIBUTE_CABINET_PARAMETERS,
					cabinet.getAttribute(ATTRIBUTE_CABINET_PARAMETERS, aCoordinator), aCoordinator);
			ReportLoggerHelper.getInstance().logAction(MO_TYPE_CLIMATE, "create",
					new String[] {"LDN", ATTRIBUTE_CONTROL_DOMAIN_REF, ATTRIBUTE_CLIMATE_CONTROL_MODE},
					new Object[] {newClimateMo.getLocalDistinguishedName(), cabinet.getLocalDistinguishedName(),
							climateControlMode});
		} catch (final MoAccessException ex) {
			throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan, "Climate with id " + climateId
					+ " under " + esfMo.getLocalDistinguishedName() + " could not be created.", ex);
		}
		logger.traceReturn(THIS_CLASS, "createClimate()");
	}

	/**
	 * Returns Equipment=1,Cabinet=id, or throws when it is missing.
	 */
	private ManagedObject lookupCabinet(final String cabinetId) throws SupportSystemConfigurationFailedException {
		final ManagedObject cabinet = aMoRepository.lookup(EQUIPMENT_LDN + "," + MO_TYPE_CABINET + "=" + cabinetId);
		if (cabinet == null) {
			throw new SupportSystemConfigurationFailedException("Cabinet not found",
					"Unable to find a cabinet with id = " + cabinetId + " for Climate.");
		}
		return cabinet;
	}

	/**
	 * Returns the MO factory of the type, or throws when there is none.
	 */
	private MoFactory lookupFactory(final String moType) throws SupportSystemConfigurationFailedException {
		final MoFactory factory = aFactoryMgr.lookup(moType);
		if (factory == null) {
			throw new SupportSystemConfigurationFailedException(factoryNotFoundSlogan,
					"Could not find MO factory for " + moType + ".");
		}
		return factory;
	}

	/**
	 * Only the last character of the reference is kept as the MO id, e.g. "Cabinet-3" gives "3".
	 */
	private static String makeId(final String refId) {
		return refId.substring(refId.length() - 1);
	}
}
