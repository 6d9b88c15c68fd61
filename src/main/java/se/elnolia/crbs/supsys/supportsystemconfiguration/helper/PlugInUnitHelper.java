package se.elnolia.crbs.supsys.supportsystemconfiguration.helper;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.SupportSystemConfigurationFailedException;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.PlugInUnitData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.SupportSystemData;

/**
 * Prepares the PlugInUnit MOs for the support system: their EcPort children and their place in a
 * cabinet.
 */
public class PlugInUnitHelper {

	private static final Class THIS_CLASS = PlugInUnitHelper.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	private static final String MO_TYPE_PLUG_IN_UNIT = "PlugInUnit";
	private static final String MO_TYPE_ECPORT = "EcPort";
	private static final String ECPORT_ID = "1";
	private static final String CABINET_LDN_PREFIX = "ManagedElement=1,Equipment=1,Cabinet=";
	private static final String ATTRIBUTE_POSITION_REF = "positionRef";

	private final transient MoRepositoryWrapper aMoRepository;
	private final transient MoFactoryMgrWrapper aFactoryMgr;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the GenericMao context
	 */
	public PlugInUnitHelper(final GenericMaoContext context) {
		logger.traceEnter(THIS_CLASS, "PlugInUnitHelper() - Constructor");
		this.aMoRepository = context.getMoRepositoryWrapper();
		this.aFactoryMgr = context.getMoFactoryMgrWrapper();
		logger.traceReturn(THIS_CLASS, "PlugInUnitHelper() - Constructor");
	}

	/**
	 * Creates EcPort=1, with no attributes, under every PlugInUnit that has no EcPort child. It
	 * is the port that the EcPort connections of the configuration file address.
	 * 
	 * @param aCoordinator
	 *            the coordinator
	 * @throws SupportSystemConfigurationFailedException
	 *             if an EcPort cannot be created
	 */
	public void prepareChildrenForAllPlugInUnits(final Coordinator aCoordinator)
			throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "prepareChildrenForAllPlugInUnits()");
		final MoIterator plugInUnits = aMoRepository.lookupType(MO_TYPE_PLUG_IN_UNIT);
		while (plugInUnits != null && plugInUnits.hasMoreElements()) {
			final ManagedObject plugInUnit = plugInUnits.nextMo();
			if (!hasChildOfType(plugInUnit, MO_TYPE_ECPORT)) {
				final MoFactory ecPortFactory = aFactoryMgr.lookup(MO_TYPE_ECPORT);
				if (ecPortFactory == null) {
					throw new SupportSystemConfigurationFailedException("MO factory not found",
							"Could not find MO factory for EcPort.");
				}
				try {
					final ManagedObject ecPortMo = ecPortFactory.createMo(plugInUnit, new AttrListImpl(), ECPORT_ID,
							null, aCoordinator);
					ReportLoggerHelper.getInstance().logAction(MO_TYPE_ECPORT, "create", "LDN",
							ecPortMo.getLocalDistinguishedName());
				} catch (final MoAccessException ex) {
					throw new SupportSystemConfigurationFailedException("MO create failed", "EcPort with id "
							+ ECPORT_ID + " under " + plugInUnit.getLocalDistinguishedName(), ex);
				}
			}
		}
		logger.traceReturn(THIS_CLASS, "prepareChildrenForAllPlugInUnits()");
	}

	/**
	 * Places every PlugInUnit in the given cabinet: positionRef is set to the Cabinet whose id is
	 * the last character of cabinetId.
	 * 
	 * @param cabinetId
	 *            the cabinet reference, e.g. "1"
	 * @param aCoordinator
	 *            the coordinator
	 * @throws SupportSystemConfigurationFailedException
	 *             if the reference is null, the Cabinet is missing or a positionRef cannot be set
	 */
	public void updatePlugInUnitsCabinetReference(final String cabinetId, final Coordinator aCoordinator)
			throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "updatePlugInUnitsCabinetReference()");
		if (cabinetId == null) {
			throw new SupportSystemConfigurationFailedException("Cabinet MO. ", "Reference to cabinet is null.");
		}
		final ManagedObject cabinet = aMoRepository.lookup(CABINET_LDN_PREFIX + makeId(cabinetId));
		if (cabinet == null) {
			throw new SupportSystemConfigurationFailedException("Cabinet MO.", "Could not find cabinet MO.");
		}
		final MoIterator plugInUnits = aMoRepository.lookupType(MO_TYPE_PLUG_IN_UNIT);
		while (plugInUnits != null && plugInUnits.hasMoreElements()) {
			final ManagedObject plugInUnit = plugInUnits.nextMo();
			try {
				plugInUnit.setAttribute(ATTRIBUTE_POSITION_REF, cabinet, aCoordinator);
			} catch (final MoAccessException ex) {
				throw new SupportSystemConfigurationFailedException("PlugInUnit MO.",
						"Failed to set positionRef attribute on " + plugInUnit.getLocalDistinguishedName(), ex);
			}
		}
		logger.traceReturn(THIS_CLASS, "updatePlugInUnitsCabinetReference()");
	}

	/**
	 * Places each PlugInUnit of the configuration in its cabinet: the unit is found by its unitId,
	 * as PowerSystemHelper finds it, and positionRef is set to the Cabinet whose id is the last
	 * character of the unit's positionRef.
	 * 
	 * @param data
	 *            the SupportSystemData object; plugInUnits must not be null
	 * @param aCoordinator
	 *            the coordinator
	 * @throws MoAccessException
	 *             if a unit has no positionRef or positionRef cannot be set
	 * @throws SupportSystemConfigurationFailedException
	 *             if a unit or its Cabinet cannot be found
	 */
	public void addPositionRef(final SupportSystemData data, final Coordinator aCoordinator)
			throws MoAccessException, SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "addPositionRef()");
		final ReferenceHelper helper = new ReferenceHelper(aMoRepository).tryDu().tryXmu();
		for (int i = 0; i < data.plugInUnits.length; i++) {
			final PlugInUnitData plugInUnitData = data.plugInUnits[i];
			if (plugInUnitData.positionRef == null) {
				throw new ValueOutOfRangeException(ATTRIBUTE_POSITION_REF, MO_TYPE_PLUG_IN_UNIT,
						"For Multi Cabinet configuration positionRef is mandatory. PlugInUnit: " + plugInUnitData.unitId);
			}
			final ManagedObject plugInUnit = helper.get(plugInUnitData.unitId);
			if (plugInUnit == null) {
				throw new SupportSystemConfigurationFailedException("Could not get PlugInUnit.",
						"Could not get PlugInUnit with id = " + plugInUnitData.unitId);
			}
			final ManagedObject cabinet = aMoRepository.lookup(CABINET_LDN_PREFIX + makeId(plugInUnitData.positionRef));
			if (cabinet == null) {
				throw new SupportSystemConfigurationFailedException("Cabinet not found",
						"Unable to find a cabinet with id = " + plugInUnitData.positionRef);
			}
			plugInUnit.setAttribute(ATTRIBUTE_POSITION_REF, cabinet, aCoordinator);
		}
		logger.traceReturn(THIS_CLASS, "addPositionRef()");
	}

	/**
	 * Returns true if the parent has a child of the given type.
	 */
	private boolean hasChildOfType(final ManagedObject parent, final String childType) {
		final MoIterator children = parent.getChildren();
		while (children.hasMoreElements()) {
			if (childType.equals(children.nextMo().getType())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the last character of the reference is kept as the MO id, e.g. "Cabinet-3" gives "3".
	 */
	private static String makeId(final String refId) {
		return refId.substring(refId.length() - 1);
	}
}
