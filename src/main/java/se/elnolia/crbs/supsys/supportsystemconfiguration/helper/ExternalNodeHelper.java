package se.elnolia.crbs.supsys.supportsystemconfiguration.helper;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.supsys.externalnode.ExternalNodeMaoImpl;

/**
 * Keeps the ExternalNode MOs in step with the role of the EquipmentSupportFunction.
 */
public class ExternalNodeHelper {

	private static final Class THIS_CLASS = ExternalNodeHelper.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	private static final String MO_TYPE_EXTERNAL_NODE = "ExternalNode";

	/**
	 * Recomputes informationOnly on every ExternalNode after supportSystemControl of the
	 * EquipmentSupportFunction changed: each ExternalNode applies its own rule with the new value
	 * (supportSystemControl true gives false; when it is false, no inciConnectorRef, an EcBus or an
	 * ExternalNode gives true, and an AuxPlugInUnit gives false).
	 * 
	 * @param supportSystemControl
	 *            the new supportSystemControl value
	 * @param aGenericMaoContext
	 *            the GenericMao context
	 * @param aCoordinator
	 *            the coordinator
	 * @throws MoAccessException
	 *             if an ExternalNode cannot be read or set
	 */
	public static void supportSystemControlChanged(final boolean supportSystemControl,
			final GenericMaoContext aGenericMaoContext, final Coordinator aCoordinator) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "supportSystemControlChanged() supportSystemControl: " + supportSystemControl);
		final MoIterator externalNodes = aGenericMaoContext.getMoRepositoryWrapper().lookupType(MO_TYPE_EXTERNAL_NODE);
		while (externalNodes != null && externalNodes.hasMoreElements()) {
			((ExternalNodeMaoImpl) externalNodes.nextMo()).checkAndCorrectInformationOnly(
					Boolean.valueOf(supportSystemControl), aCoordinator);
		}
		logger.traceReturn(THIS_CLASS, "supportSystemControlChanged()");
	}
}
