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

/**
 * This class provides different methods for handling the EquipmentSupportFunction MO. 
 * CRBS can be configured with one or two equipmentSupportFunction MO(s).
 * 
 */
public class EquipmentSupportFunctionHelper {
	
	private static final Class THIS_CLASS = EquipmentSupportFunctionHelper.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS
			.getName());
	private static final String MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION = "EquipmentSupportFunction";
	private static final String ATTRIBUTE_SUPPORT_SYSTEM_CONTROL = "supportSystemControl";
	
	/**
	 * Checks the attribute supportSystemControl of the first EquipmentSupportFunction MO.
	 * 
	 * @param aGenericMaoContext
	 *            The GenericMao context.
	 * 
	 * @param aCoordinator
	 *            The coordinator.
	 * 
	 * @throws MoAccessException
	 * 
	 * @return The value of the supportSystemControl attribute, or true if no
	 * 		   EquipmentSupportFunction MO is found.
	 */
	public static boolean isSupportSystemControl(GenericMaoContext aGenericMaoContext, Coordinator aCoordinator)
	throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "isSupportSystemControl()");
		// Defaults to true when no EquipmentSupportFunction exists; only the first MO found is
		// consulted.
		boolean attr = true;
		final MoRepositoryWrapper aMoRepository = aGenericMaoContext.getMoRepositoryWrapper();
		final MoIterator moItr = aMoRepository.lookupType(MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION);
		if(moItr != null && moItr.hasMoreElements()){
			final ManagedObject esfMo = moItr.nextMo();
			attr = ((Boolean)esfMo.getAttribute(ATTRIBUTE_SUPPORT_SYSTEM_CONTROL, aCoordinator)).booleanValue();
			logger.traceDebug(THIS_CLASS, "SupportSystemControl attribute found: " + attr);
		}else
			logger.traceAbnormal(THIS_CLASS, "SupportSystemControl attribute was not found.");
		logger.traceReturn(THIS_CLASS, "isSupportSystemControl(), attribute: " + attr);
		return attr;
	}
	
	/**
	 * Checks the number of configured EquipmentSupportFunction MO(s).
	 * 
	 * 	@param aGenericMaoContext
	 * 			The generic MAO context.
	 *  
	 * @throws MoAccessException
	 * 
	 * @return true if more than one EquipmentSupportFunction MO are configured
	 * 		   and false if not.
	 */
	public static boolean isDoubleRole(GenericMaoContext aGenericMaoContext)
	throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "isDoubleRole()");
		boolean isDoubleRole = false;
		final MoRepositoryWrapper aMoRepository = aGenericMaoContext.getMoRepositoryWrapper();
		final MoIterator moItr = aMoRepository.lookupType(MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION);
		final int moCount = 0;
		// moCount is always 0, so this is true for two or more MOs and false for a null iterator.
		if (moItr != null && moItr.size() > moCount + 1) {
			isDoubleRole = true;
			logger.traceDebug(THIS_CLASS, "Two EquipmentSupportFunction configured.");
		} else
			logger.traceDebug(THIS_CLASS, "One EquipmentSupportFunction configured.");
		return isDoubleRole;
	}
	
	/**
	 * Get EquipmentSupportFunction MO and if EquipmentSupportFunction for sector 2
	 * needed create one
	 * 
	 * @param aMoRepositoryWrapper
	 *            Wrapper to be able to lookup MO using MoRepository
	 * @param aMoFactoryMgrWrapper
	 * 			  The MoFactoryMgr.
	 * 
	 * @param idString
	 *            "FIRST" or "SECOND", selecting the equipmentSupportFunction
	 * @param aCoordinator 
	 *            Coordinator
	 * 
	 * @return The equipmentSupportFunction MO 
	 * 
	 * @throws SupportSystemConfigurationFailedException if no MO is found or the MO cannot be created.
	 * 
	 */
	public static ManagedObject getEquipmentSupportFunctionMo(
			MoRepositoryWrapper aMoRepositoryWrapper, MoFactoryMgrWrapper aMoFactoryMgrWrapper,
			String idString, Coordinator aCoordinator)
			throws SupportSystemConfigurationFailedException {

		logger.traceEnter(THIS_CLASS, "getEquipmentSupportFunctionMo()");
		final MoIterator itEquipmentSupportFunction = aMoRepositoryWrapper
				.lookupType("EquipmentSupportFunction");

		ManagedObject esfMo = null;
		// This branch runs only when fewer than two MOs exist and "SECOND" is asked for, compared
		// case-insensitively. It then creates the MO with fixed id "2".
		if (itEquipmentSupportFunction.size() < 2 && idString.equalsIgnoreCase("SECOND")) {

			final MoFactory aMoFactory = aMoFactoryMgrWrapper
					.lookup(MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION);
			final String parentString = "ManagedElement=1";
			final ManagedObject parentMo = aMoRepositoryWrapper.lookup(parentString);
			ManagedObject siblingMo = null;
			try {
				// The sibling is the first existing MO. This path returns or throws, so the search
				// loop below is never reached from here.
				siblingMo = itEquipmentSupportFunction.nextMo();

				final boolean supportSystemControl = ((Boolean) siblingMo
						.getAttribute("supportSystemControl", aCoordinator)).booleanValue();
				final AttrListImpl attrList = new AttrListImpl();
				// The new MO gets the inverse of the sibling's supportSystemControl, so the two
				// always hold opposite values.
				attrList.addElement("supportSystemControl", new Boolean(!supportSystemControl));
				final ManagedObject esfMo2 = aMoFactory.createMo(parentMo, attrList, "2",
						null, aCoordinator);
				return esfMo2;
			} catch (MoAccessException ex) {
				throw new SupportSystemConfigurationFailedException("Failed to create MO",
						"Could not create the + EquipmentSupportFunction MO.", ex);
			}

		}

		while (itEquipmentSupportFunction.hasMoreElements()) {
			final ManagedObject mo = itEquipmentSupportFunction.nextMo();
			final String esfMoDn = mo.getFullDistinguishedName();
			// Matching uses the last DN character: "FIRST" matches an id ending in "1" and
			// "SECOND" one ending in "2". Any other idString maps to "" and never matches, which
			// ends in the exception below.
			if (makeId(esfMoDn).equalsIgnoreCase(makeIdByEsfEnum(idString))) {
				esfMo = mo;
				break;
			} else if (idString.equalsIgnoreCase("SECOND")
					&& !makeId(esfMoDn).equalsIgnoreCase("1")) {
				esfMo = mo;
				break;
			}
		}
		if (esfMo == null) {
			final String report = "Unable to find EquipmentSupportFunction with id = " + idString
					+ ".";
			throw new SupportSystemConfigurationFailedException(
					"Object with reference given not found", report);
		}

		return esfMo;
	}
	
	/**
	 * Checks and configures dual role for Equipment Support Function. And creates a sibling
	 * equipmentSupportFunction MO for sector 2
	 * 
	 * @param aMoRepositoryWrapper
	 *            Wrapper to be able to lookup MO using MoRepository
	 * @param aMoFactoryMgrWrapper
	 * 			  The MoFactoryMgr.
	 * @param dualRole
	 *            True if second sector is set to be supported by configured
	 *            EquipmentSupportFunction
	 * @param aCoordinator
	 *            The coordinator
	 * @throws SupportSystemConfigurationFailedException 
	 */
	public static void checkAndConfigureDualRole(
			MoRepositoryWrapper aMoRepositoryWrapper, MoFactoryMgrWrapper aMoFactoryMgrWrapper,
			boolean dualRole, Coordinator aCoordinator)
			throws SupportSystemConfigurationFailedException {

		logger.traceEnter(THIS_CLASS, "checkAndConfigureDualRole()");
		final MoIterator itEquipmentSupportFunction = aMoRepositoryWrapper
				.lookupType("EquipmentSupportFunction");

		ManagedObject esfMo = null;
		// Nothing happens when dualRole is false or two or more MOs already exist. Otherwise the
		// second MO is built exactly as in getEquipmentSupportFunctionMo, with id "2" and inverted
		// supportSystemControl.
		if (itEquipmentSupportFunction.size() < 2 && dualRole) {
			logger.traceDebug(THIS_CLASS, "create second EquipmentSupportFunction MO");

			final MoFactory aMoFactory = aMoFactoryMgrWrapper.lookup("EquipmentSupportFunction");
			final String parentString = "ManagedElement=1";
			final ManagedObject parentMo = aMoRepositoryWrapper.lookup(parentString);
			ManagedObject siblingMo = null;
			try {
				siblingMo = itEquipmentSupportFunction.nextMo();

				final boolean supportSystemControl = ((Boolean) siblingMo
						.getAttribute("supportSystemControl", aCoordinator)).booleanValue();
				final AttrListImpl attrList = new AttrListImpl();
				attrList.addElement("supportSystemControl", new Boolean(!supportSystemControl));
				aMoFactory.createMo(parentMo, attrList, "2",
						null, aCoordinator);
			} catch (MoAccessException ex) {
				throw new SupportSystemConfigurationFailedException("Failed to create MO",
						"Could not create the + EquipmentSupportFunction MO.", ex);
			}
		}
	}
	/**
	 * Returns the last character of the given distinguished name, used as MO id.
	 */
	private static String makeId(String aString) {
		// Throws StringIndexOutOfBoundsException on an empty string; ids of ten or more keep only
		// their last digit.
		return (aString.substring(aString.length() - 1));
	}
	
	/**
	 * Maps "FIRST"/"SECOND" to the MO id "1"/"2", anything else to "".
	 */
	private static String makeIdByEsfEnum(String sectorFunctionId){
		if (sectorFunctionId.equalsIgnoreCase("FIRST"))
			return "1";
		if (sectorFunctionId.equalsIgnoreCase("SECOND"))
			return "2";
		else
			return "";
	}
}
