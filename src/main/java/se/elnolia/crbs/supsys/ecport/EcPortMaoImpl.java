package se.elnolia.crbs.supsys.ecport;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.supsys.externalnode.ExternalNodeMaoImpl;
import se.elnolia.crbs.supsys.hwunit.HwUnitMaoImpl;
import se.elnolia.crbs.supsys.supportsystemconfiguration.SupportSystemConfigurationFailedException;

public class EcPortMaoImpl extends GenericMao {

	private static final String ATTRIBUTE_EC_BUS_REF = "ecBusRef";

	private static final String ATTRIBUTE_SUPPORT_SYSTEM_CONTROL = "supportSystemControl";

	private static final String ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF = "equipmentSupportFunctionRef";

	private static final String ATTRIBUTE_POSITION_REF = "positionRef";

	private static final String ATTRIBUTE_RESERVED_BY = "reservedBy";

	private static final String ATTRIBUTE_HUBPOSITION = "hubPosition";

	private static final String ATTRIBUTE_INCI_CONNECTOR_REF = "inciConnectorRef";

	private static final Class THIS_CLASS = EcPortMaoImpl.class;

	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	private static final String MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION = "EquipmentSupportFunction";

	private final static String MO_TYPE = "EcPort";

	private final static String MO_TYPE_CABINET = "Cabinet";

	private final static String MO_TYPE_HW_UNIT = "HwUnit";

	private final static String MO_TYPE_EC_BUS = "EcBus";

	private final static String MO_TYPE_EXTERNAL_NODE = "ExternalNode";

	private final static String MO_TYPE_AUX_PLUG_IN_UNIT = "AuxPlugInUnit";

	/**
	 * validateHubPosition checks every new hubPosition against this array, matching
	 * case-sensitively.
	 */
	public static final String[] VALID_HUBPOSITIONS = { "", "Ain", "A0", "A1", "A2", "A3", "A4", "A5", "A6", "A7",
			"A8", "Bin", "B0", "B1", "B2", "B3", "B4", "B5", "B6", "B7", "B8", "A", "B", "C", "D", "E", "X", "Y",
			"SAU", "CLU", "NA", "BPA" };

	/**
	 * EcPortMaoImpl constructor used when a new MO is created.
	 * 
	 * @param parent
	 *            parent.
	 * @param attrList
	 *            attrList.
	 * @param rdn
	 *            rdn.
	 * @param maoContext
	 *            maoContext.
	 * @param id
	 *            id.
	 * @param coordinator
	 *            coordinator.
	 * @param initialMaoContext
	 *            initialMaoContext.
	 * @throws MoAccessException
	 *             MoAccessException.
	 */
	public EcPortMaoImpl(final ManagedObject parent, final AttrList attrList, final String rdn,
			final GenericMaoContext maoContext, final Integer id, final Coordinator coordinator,
			final InitialMaoContext initialMaoContext) throws MoAccessException {
		super(parent, attrList, rdn, MO_TYPE, maoContext, id, coordinator, initialMaoContext);
		logger.traceEnter(THIS_CLASS, "EcPortMaoImpl() - constructor");
		// All checks and side effects depend on an ecBusRef being given at creation; without one
		// the constructor does nothing beyond the base construction.
		final ManagedObject ecBusMo = (ManagedObject) getAttribute(ATTRIBUTE_EC_BUS_REF, coordinator);
		if (ecBusMo != null) {
			// Validation comes before child creation and the ExternalNode update, so a rejected
			// chain throws before either side effect happens.
			validateEsfRefChain(ecBusMo, coordinator);
			final ManagedObject esfMo = (ManagedObject) ecBusMo.getAttribute(ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF,
					coordinator);
			// create the HwUnit children if the esf has support system control
			// and the MO is a HwUnit
			if (esfMo != null && parent.getType().equals(MO_TYPE_HW_UNIT)) {
				final Boolean supportSystemControl = (Boolean) esfMo.getAttribute(ATTRIBUTE_SUPPORT_SYSTEM_CONTROL,
						coordinator);
				if (supportSystemControl != null && supportSystemControl) {
					final HwUnitMaoImpl maoImplementation = (HwUnitMaoImpl) parent;
					maoImplementation.createChildren(coordinator);
				}
			}
			// Runs regardless of the ESF's support system control; the method itself does nothing
			// unless the parent is an ExternalNode.
			updateExternalNodeInciConnectorRef(coordinator);
		}
		logger.traceReturn(THIS_CLASS, "EcPortMaoImpl() - constructor");
	}

	/**
	 * EcPortMaoImpl constructor used at restore.
	 * 
	 * @param wrapper
	 *            wrapper.
	 * @param rdn
	 *            rdn.
	 * @param maoContext
	 *            maoContext.
	 * @param initialMaoContext
	 *            initialMaoContext.
	 * @throws MoNameAlreadyTakenException
	 *             MoNameAlreadyTakenException.
	 * @throws MoAccessException
	 *             MoAccessException.
	 */
	public EcPortMaoImpl(final MoDataWrapper wrapper, final String rdn, final GenericMaoContext maoContext,
			final InitialMaoContext initialMaoContext) throws MoNameAlreadyTakenException, MoAccessException {
		// Restore runs no reference chain validation, child creation or ExternalNode update.
		super(wrapper, rdn, maoContext, initialMaoContext);
		logger.traceEnter(THIS_CLASS, "EcPortMaoImpl() - Constructor used at restore");
		logger.traceReturn(THIS_CLASS, "EcPortMaoImpl() - Constructor used at restore");
	}

	/**
	 * Called before the attribute value is written to the store. This method
	 * validates the ecBusRef and hubPosition attributes.
	 * 
	 * @param attrName
	 *            Name of the attribute that is about to be set.
	 * @param acls
	 *            Not supported for Generic MAO.
	 * @param value
	 *            New value.
	 * @param coordinator
	 *            Transaction, regulating writing values to the MIB database.
	 * @return Value represents the final attribute value that will be written
	 *         to the database.
	 * @throws MoAccessException
	 */
	@Override
	public Object preSet(final String attrName, final Map acls, final Object value, final Coordinator coordinator)
			throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "preSet() -- " + attrName);
		// Attribute names match case-insensitively; any other attribute passes through with no
		// validation.
		if (attrName.equalsIgnoreCase(ATTRIBUTE_EC_BUS_REF)) {
			preSetEcBusRef((ManagedObject) value, coordinator);
		} else if (attrName.equalsIgnoreCase(ATTRIBUTE_HUBPOSITION)) {
			preSetHubPosition(value, coordinator);
		}
		logger.traceReturn(THIS_CLASS, "preSet()");
		// The value is returned as given; this hook only validates and never rewrites it.
		return value;
	}

	/**
	 * Validates the EcBusRef and the Equipment Support Function reference chain
	 * is correct.
	 * 
	 * @param value
	 *            The new ecBusRef
	 * @param coordinator
	 *            The transaction requesting preSet operation.
	 * @throws MoAccessException
	 *             MoAccessException.
	 */
	private void preSetEcBusRef(final ManagedObject value, final Coordinator coordinator) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "preSetEcBusRef()");
		// Verify EcBusRef
		validateEcBusRef(value);
		// The EcBus type check runs first, so the ESF lookup is only made on an EcBus.
		validateEsfRefChain(value, coordinator);
		logger.traceReturn(THIS_CLASS, "preSetEcBusRef()");
	}

	/**
	 * Verify ecBusRef refers to an EcBus MO.
	 * 
	 * @param ecBusRef
	 *            new reference.
	 * @throws MoAccessException
	 *             MoAccessException.
	 */
	private void validateEcBusRef(final ManagedObject ecBusRef) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "validateEcBusRef()");
		final String type = ecBusRef.getType();
		if (!type.equalsIgnoreCase(MO_TYPE_EC_BUS)) {
			logger.traceGeneral(THIS_CLASS, "Attribute ecBusRef can only refer to MO of type EcBus.");
			throw new ValueOutOfRangeException(ATTRIBUTE_EC_BUS_REF, MO_TYPE,
					"Attribute ecBusRef can only refer to MO of type EcBus.");
		}
		logger.traceReturn(THIS_CLASS, "validateEcBusRef()");
	}

	/**
	 * Validates Establishing a reference to an EcBus when AuxPlugInUnit having
	 * Equipment Support Function reference with supportsystemControl true.
	 * 
	 * @param ecBusRef
	 *            The new ecBusRef
	 * @param coordinator
	 *            The transaction requesting preSet operation.
	 * @throws MoAccessException
	 *             MoAccessException.
	 */
	private void validateEsfRefChain(final ManagedObject ecBusRef, final Coordinator coordinator)
			throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "validateEsfRefChain()");
		final ManagedObject esfMo = (ManagedObject) ecBusRef.getAttribute(ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF,
				coordinator);
		// an EcPort under an AuxPlugInUnit must not lead to an esf with
		// support system control
		if (esfMo != null && getParent().getType().equals(MO_TYPE_AUX_PLUG_IN_UNIT)) {
			final Boolean supportSystemControl = (Boolean) esfMo.getAttribute(ATTRIBUTE_SUPPORT_SYSTEM_CONTROL,
					coordinator);
			if (Boolean.TRUE.equals(supportSystemControl)) {
				throw new SupportSystemConfigurationFailedException(
						"Faulty EquipmentSupportFunction ref to AuxPlugInUnit ",
						"EcPort under AuxPlugInUnit should refer an EquipmentSupportFunction with supportSystemControl false");
			}
		}
		// The reference chain checks below run only when the node holds exactly two
		// EquipmentSupportFunction MOs; with any other count only the AuxPlugInUnit rule above
		// applies.
		if (getMaoContext().getMoAccessor().lookupType(MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION).size() == 2) {
			if (esfMo != null && getParent().getType().equals(MO_TYPE_HW_UNIT)
					&& getParent().getAttribute(ATTRIBUTE_POSITION_REF, coordinator) != null) {
				final ManagedObject positionRef = (ManagedObject) getParent().getAttribute(ATTRIBUTE_POSITION_REF,
						coordinator);
				if (positionRef != null && positionRef.getType().equals(MO_TYPE_CABINET)) {
					// ecBusRef must lead to only existing esf in the node.
					// I.e. esf is not already borne.
					final ManagedObject[] reservedByArray = (ManagedObject[]) positionRef.getAttribute(
							ATTRIBUTE_RESERVED_BY, coordinator);
					// Every reservation on the parent's Cabinet that sits under an
					// EquipmentSupportFunction must belong to the ESF reached through ecBusRef; a
					// single reservation from another ESF rejects the set. Reservations under
					// other MO types are ignored.
					for (int index = 0; index < reservedByArray.length; index++) {
						if (reservedByArray[index].getParent().getType().equals(MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION)
								&& reservedByArray[index].getParent() != esfMo) {
							throw new SupportSystemConfigurationFailedException(
									"ecBusRef is faulty",
									"There is a conflicting reference chain to EquipmentSupportFunction.");
						}
					}
				}
			} else if (esfMo != null && getParent().getType().equals(MO_TYPE_EXTERNAL_NODE)) {
				// ecBusRef must lead to only existing esf in the node.
				// I.e. esf is not already borne.
				final ManagedObject esf = (ManagedObject) getParent().getAttribute(
						ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF, coordinator);
				// The ESF is compared by identity with the one the ExternalNode refers to, so an
				// ExternalNode with no ESF ref also fails once esfMo is set.
				if (esfMo != esf) {
					throw new SupportSystemConfigurationFailedException("EcBusRef is faulty",
							"There is a conflicting reference chain to EquipmentsupportFunction for ExternalNode.");
				}
			}
		}
		logger.traceReturn(THIS_CLASS, "validateEsfRefChain()");
	}

	/**
	 * Validates the hubPosition value that is about to be set.
	 * 
	 * @param hubPosition
	 *            hubPosition to be set.
	 * @param coordinator
	 *            the transaction which is used for attributes operations.
	 * @throws MoAccessException
	 *             MoAccessException.
	 */
	private void preSetHubPosition(final Object hubPosition, final Coordinator coordinator) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "preSetHubPosition()");
		validateHubPosition(hubPosition);

		logger.traceReturn(THIS_CLASS, "preSetHubPosition()");
	}

	/**
	 * Validation if hubPosition is one of the valid hub positions.
	 * 
	 * @param hubPosition
	 *            hubPosition to be set.
	 * @throws MoAccessException
	 *             MoAccessException.
	 */
	private void validateHubPosition(final Object hubPosition) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "validateHubPosition() " + hubPosition);

		// Arrays.asList wraps the public array without copying, so any change to an element of
		// VALID_HUBPOSITIONS changes what is accepted here.
		final List hubPositionList = Arrays.asList(VALID_HUBPOSITIONS);
		// Membership uses String.equals, so matching is case-sensitive and a null value is
		// rejected because the list holds no null.
		if (!hubPositionList.contains(hubPosition)) {
			final String msg = "Parameter hubPosition=" + hubPosition + " is not valid";
			logger.traceAbnormal(THIS_CLASS, msg);
			throw new ValueOutOfRangeException(ATTRIBUTE_HUBPOSITION, MO_TYPE, msg);
		}

		logger.traceReturn(THIS_CLASS, "validateHubPosition()");
	}

	/**
	 * Called after the attribute has been successfully modified. When the
	 * ecBusRef is changed, the inciConnectorRef of a parent ExternalNode is
	 * updated.
	 * 
	 * @param attrName
	 *            Name of the attribute that has been set.
	 * @param value
	 *            New value.
	 * @param coordinator
	 *            Transaction, regulating writing values to the MIB database.
	 * @throws MoAccessException
	 */
	@Override
	public void postSet(final String attrName, final Object value, final Coordinator coordinator)
			throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "postSet() -- parameter: " + attrName);
		if (attrName.equalsIgnoreCase(ATTRIBUTE_EC_BUS_REF)) {
			// Keeps the parent ExternalNode's inciConnectorRef in step with each ecBusRef change;
			// a hubPosition change needs no follow-up.
			updateExternalNodeInciConnectorRef(coordinator);
		}
		logger.traceReturn(THIS_CLASS, "postSet()");
	}

	/**
	 * Sets the inciConnectorRef attribute in the parent ExternalNode, if the
	 * {@link EcPortMaoImpl} is being used for SU between nodes.
	 * 
	 * @param coordinator
	 *            Transaction, regulating writing values to the MIB database.
	 * @throws MoAccessException
	 */
	private void updateExternalNodeInciConnectorRef(final Coordinator coordinator) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "updateExternalNodeInciConnectorRef()");
		final ManagedObject parentMo = getParent();
		if (parentMo.getType().equals(MO_TYPE_EXTERNAL_NODE)) {
			final ManagedObject esf = (ManagedObject) parentMo.getAttribute(ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF,
					coordinator);
			if (esf != null) {
				final Boolean supportSystemControl = (Boolean) esf.getAttribute(ATTRIBUTE_SUPPORT_SYSTEM_CONTROL,
						coordinator);
				// A null supportSystemControl counts as false and leaves the ExternalNode
				// untouched.
				if (supportSystemControl != null && supportSystemControl) {
					final ManagedObject inciConnectorRef = (ManagedObject) parentMo.getAttribute(
							ATTRIBUTE_INCI_CONNECTOR_REF, coordinator);
					// Only an unset inciConnectorRef or one already pointing at an EcBus is
					// overwritten; a reference to any other MO type is kept. The value written is
					// this EcPort's current ecBusRef.
					if (inciConnectorRef == null || inciConnectorRef.getType().equals(MO_TYPE_EC_BUS)) {
						final ManagedObject ecBusRef = (ManagedObject) getAttribute(ATTRIBUTE_EC_BUS_REF, coordinator);
						parentMo.setAttribute(ATTRIBUTE_INCI_CONNECTOR_REF, ecBusRef, coordinator);
					}
				}
			}
		}
		logger.traceReturn(THIS_CLASS, "updateExternalNodeInciConnectorRef()");
	}

	/**
	 * Called before the MO is finally deleted. Can be used for preliminary
	 * performing actions.
	 * <p>
	 * In this case method delete notifies the {@link ExternalNodeMaoImpl} if an
	 * EcPort under the ExternalNode is being deleted.
	 * 
	 * @param coordinator
	 *            Transaction, regulating saving values to the MIB database.
	 * @throws MoAccessException
	 */
	@Override
	public void delete(final Coordinator coordinator) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "delete()");

		final ManagedObject mo = getParent();
		if (mo.getType().equals(MO_TYPE_EXTERNAL_NODE)) {
			// The cast assumes every MO of type ExternalNode is backed by ExternalNodeMaoImpl.
			final ExternalNodeMaoImpl externalNodeMao = (ExternalNodeMaoImpl) (mo);
			// The ExternalNode is notified while this EcPort still exists, before the base
			// deletion runs.
			externalNodeMao.onEcPortDeleted(coordinator);
		}

		super.delete(coordinator);

		logger.traceReturn(THIS_CLASS, "delete()");
	}
}
