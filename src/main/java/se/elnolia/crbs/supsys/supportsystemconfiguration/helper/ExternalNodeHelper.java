package se.elnolia.crbs.supsys.supportsystemconfiguration.helper;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

/**
 * Keeps the ExternalNode MOs in step with the role of the EquipmentSupportFunction.
 */
public class ExternalNodeHelper {

	private static final Class THIS_CLASS = ExternalNodeHelper.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	private static final String MO_TYPE_EXTERNAL_NODE = "ExternalNode";
	private static final String MO_TYPE_AUXPIU = "AuxPlugInUnit";
	private static final String MO_TYPE_ECBUS = "EcBus";
	private static final String ATTRIBUTE_INFORMATION_ONLY = "informationOnly";
	private static final String ATTRIBUTE_INCI_CONNECTOR_REF = "inciConnectorRef";

	/**
	 * Recomputes informationOnly on every ExternalNode after supportSystemControl of the
	 * EquipmentSupportFunction changed, by the rule the ExternalNode applies itself:
	 * supportSystemControl true gives false. When it is false, no inciConnectorRef, an EcBus or an
	 * ExternalNode gives true, and an AuxPlugInUnit gives false. The attribute is set only on the
	 * nodes where the value changes.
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
			final ManagedObject externalNode = externalNodes.nextMo();
			Boolean informationOnly = Boolean.FALSE;
			if (!supportSystemControl) {
				final ManagedObject inciConnectorRef = (ManagedObject) externalNode.getAttribute(
						ATTRIBUTE_INCI_CONNECTOR_REF, aCoordinator);
				if (inciConnectorRef == null) {
					informationOnly = Boolean.TRUE;
				} else {
					final String moType = inciConnectorRef.getType();
					if (moType.equals(MO_TYPE_AUXPIU)) {
						informationOnly = Boolean.FALSE;
					}
					if (moType.equals(MO_TYPE_ECBUS)) {
						informationOnly = Boolean.TRUE;
					}
					if (moType.equals(MO_TYPE_EXTERNAL_NODE)) {
						informationOnly = Boolean.TRUE;
					}
				}
			}
			if (!informationOnly.equals(externalNode.getAttribute(ATTRIBUTE_INFORMATION_ONLY, aCoordinator))) {
				logger.traceDebug(THIS_CLASS, "Setting informationOnly = " + informationOnly + " on "
						+ externalNode.getLocalDistinguishedName());
				externalNode.setAttribute(ATTRIBUTE_INFORMATION_ONLY, informationOnly, aCoordinator);
			}
		}
		logger.traceReturn(THIS_CLASS, "supportSystemControlChanged()");
	}
}
