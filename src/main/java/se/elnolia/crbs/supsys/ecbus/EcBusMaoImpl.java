/*
 * Enforces the configuration rules of the EcBus managed object, both when it is created and when
 * its attributes are set later. Creation checks that ecBusConnectorRef points at a PlugInUnit or
 * AuxPlugInUnit. It then checks the given equipmentSupportFunctionRef, or fills it in when the
 * node has exactly one EquipmentSupportFunction. Later sets pass through preSet, which routes
 * three attributes to validators that throw ValueOutOfRangeException or
 * SupportSystemConfigurationFailedException. The equipmentSupportFunctionRef check compares the
 * value with one derived by following reservedBy links from this EcBus through its EcPorts.
 */
package se.elnolia.crbs.supsys.ecbus;

import java.util.Map;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.SupportSystemConfigurationFailedException;

public class EcBusMaoImpl extends GenericMao {

	/**
	 * One of the three connectionType values accepted by validateConnectionType, so setting the
	 * attribute to an empty string passes.
	 */
	private static final String EMPTY_STRING = "";

	private static final String AUX = "AUX";

	private static final String EC = "EC";

	private static final String MO_TYPE_AUX_PLUG_IN_UNIT = "AuxPlugInUnit";

	/**
	 * Read from this EcBus to find the EcPorts attached to it, and also from the object that a
	 * HwUnit's positionRef points at.
	 */
	private static final String ATTRIBUTE_RESERVED_BY = "reservedBy";
	
	private static final String MO_TYPE_PLUG_IN_UNIT = "PlugInUnit";

	private static final String MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION = "EquipmentSupportFunction";

	private static final String MO_TYPE_ECPORT = "EcPort";

	private static final String MO_TYPE_HW_UNIT = "HwUnit";

	private static final String MO_TYPE_EXTERNAL_NODE = "ExternalNode";

	private static final String ATTRIBUTE_CONNECTION_TYPE = "connectionType";

	private static final String ATTRIBUTE_EC_BUS_CONNECTOR_REF = "ecBusConnectorRef";

	private static final String ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF = "equipmentSupportFunctionRef";

	private static final String ATTRIBUTE_POSITION_REF = "positionRef";

	/**
	 * Boolean attribute read from an EquipmentSupportFunction; a TRUE value is refused when an
	 * EcPort under an AuxPlugInUnit reserves this bus.
	 */
	private static final String ATTRIBUTE_SUPPORT_SYSTEM_CONTROL = "supportSystemControl";

	private static final Class<?> THIS_CLASS = se.elnolia.crbs.supsys.ecbus.EcBusMaoImpl.class;

	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	private static final String MO_TYPE = "EcBus";

	public EcBusMaoImpl(final ManagedObject parent, final AttrList attributes, final String ldn,
			final GenericMaoContext genericMaoContext, final Integer handle, final Coordinator coordinator,
			final InitialMaoContext initialMaoContext) throws MoAccessException {
		super(parent, attributes, ldn, MO_TYPE, genericMaoContext, handle, coordinator,
				initialMaoContext);

		logger.traceEnter(THIS_CLASS, "EcBusMaoImpl() - constructor");

		// The connector reference is fetched by index from the create attributes. If it is not a
		// PlugInUnit or AuxPlugInUnit, validation throws and creation fails.
		final ManagedObject ecBusConnectorRefMO = (ManagedObject) attributes.getValue(attributes
				.indexOf(ATTRIBUTE_EC_BUS_CONNECTOR_REF));

		validateEcBusConnectorRef(ecBusConnectorRefMO);

		final ManagedObject equipmentSupportFunctionRefMO = (ManagedObject) attributes.getValue(attributes
				.indexOf(ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF));

		// All EquipmentSupportFunction objects on the node are looked up first, because their
		// count decides whether a missing reference can be filled in.
		final MoIterator nodeEsfs = this.getMaoContext().getMoAccessor()
				.lookupType(MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION);

		if (equipmentSupportFunctionRefMO != null) {

			// A supplied reference must pass the type check, the AuxPlugInUnit rule and the chain
			// comparison; creation fails if any of them throws.
			validateEquipmentSupportFunctionRef(equipmentSupportFunctionRefMO, coordinator);

		} else if (equipmentSupportFunctionRefMO == null && nodeEsfs.size() == 1) {

			// With no reference given and exactly one EquipmentSupportFunction on the node, that
			// one is stored under the same coordinator. With zero, or with two or more, the next
			// branch throws instead.
			setAttribute(ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF, nodeEsfs.nextMo(), coordinator);

		} else {
			throw new SupportSystemConfigurationFailedException("EquipmentSupportFunctionRef is empty",
					"System is unable to determine which equipmentSupportFunctionRef.");
		}

		logger.traceReturn(THIS_CLASS, "EcBusMaoImpl() - constructor");
	}

	public EcBusMaoImpl(final MoDataWrapper moDataWrapper, final String ldn,
			final GenericMaoContext genericMaoContext, final InitialMaoContext initialMaoContext)
			throws MoNameAlreadyTakenException, MoAccessException {
		super(moDataWrapper, ldn, genericMaoContext, initialMaoContext);

		logger.traceEnter(THIS_CLASS, "Constructor used at restore");
		logger.traceReturn(THIS_CLASS, "Constructor used at restore");
	}

	/**
	 * Attribute names are matched ignoring case. Only equipmentSupportFunctionRef may have its new
	 * value replaced; any other name, including ones not handled here, passes its value through
	 * unchanged once its check passes.
	 */
	@Override
	public Object preSet(final String nameOfAttribute, final Map parameters, Object newValue,
			final Coordinator coordinator) throws ResourceUnavailableException, MoAccessException {
		logger.traceEnter(THIS_CLASS, "preSet() -- " + nameOfAttribute);

		if (nameOfAttribute.equalsIgnoreCase(ATTRIBUTE_CONNECTION_TYPE)) {

			preSetConnectionType((String) newValue);

		} else if (nameOfAttribute.equalsIgnoreCase(ATTRIBUTE_EC_BUS_CONNECTOR_REF)) {

			preSetEcBusConnectorRef((ManagedObject) newValue);

		} else if (nameOfAttribute.equalsIgnoreCase(ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF)) {

			// A null value here is replaced by the chain-derived EquipmentSupportFunction when one
			// is found, so clearing the reference can end up setting it.
			newValue = preSetEquipmentSupportFunctionRef((ManagedObject) newValue, coordinator);
		}

		logger.traceReturn(THIS_CLASS, "preSet()");

		return newValue;
	}

	private void preSetConnectionType(final String connectionType) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "preSetConnectionType()");

		validateConnectionType(connectionType);

		logger.traceReturn(THIS_CLASS, "preSetConnectionType()");
	}

	private void preSetEcBusConnectorRef(final ManagedObject ecBusConnectorRef) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "preSetEcBusConnectorRef()");

		validateEcBusConnectorRef(ecBusConnectorRef);

		logger.traceReturn(THIS_CLASS, "preSetEcBusConnectorRef()");
	}

	private Object preSetEquipmentSupportFunctionRef(final ManagedObject equipmentSupportFunctionRef,
			final Coordinator coordinator) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "preSetEquipmentSupportFunctionRef()");

		final ManagedObject result = validateEquipmentSupportFunctionRef(equipmentSupportFunctionRef, coordinator);
		
		logger.traceReturn(THIS_CLASS, "preSetEquipmentSupportFunctionRef()");

		return result;
	}

	private void validateEcBusConnectorRef(final ManagedObject ecBusConnectorRef) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "validateEcBusConnectorRef()");

		if (!(ecBusConnectorRef.getType().equals(MO_TYPE_PLUG_IN_UNIT))
				&& !(ecBusConnectorRef.getType().equals(MO_TYPE_AUX_PLUG_IN_UNIT))) {

			logger.traceGeneral(THIS_CLASS, "Attribute " + ATTRIBUTE_EC_BUS_CONNECTOR_REF + " can only refer to MO of type " + MO_TYPE_PLUG_IN_UNIT
					+ " or " + MO_TYPE_AUX_PLUG_IN_UNIT + ".");
			throw new ValueOutOfRangeException(ATTRIBUTE_EC_BUS_CONNECTOR_REF, MO_TYPE, "Attribute "
					+ ATTRIBUTE_EC_BUS_CONNECTOR_REF + " can only refer to MO of type " + MO_TYPE_PLUG_IN_UNIT + " or " + MO_TYPE_AUX_PLUG_IN_UNIT + ".");
		}

		logger.traceReturn(THIS_CLASS, "validateEcBusConnectorRef()");
	}

	private void validateConnectionType(final String connectionType) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "validateConnectionType()");

		// Values are compared with case-sensitive equals, so "EC", "AUX" and "" pass while "ec" or
		// "Aux" are rejected.
		if (!(connectionType.equals(EC)) && !(connectionType.equals(AUX)) && !(connectionType.equals(EMPTY_STRING))) {

			logger.traceGeneral(THIS_CLASS, "Only values " + "\"" + EC + "\" " + "\"" + AUX + "\" " + "and " + "\""
					+ EMPTY_STRING + "\" " + "are currently allowed.");
			throw new ValueOutOfRangeException(ATTRIBUTE_CONNECTION_TYPE, MO_TYPE, "Only values " + "\"" + EC + "\" "
					+ "\"" + AUX + "\" " + "and " + "\"" + EMPTY_STRING + "\" " + "are currently allowed.");
		}

		logger.traceReturn(THIS_CLASS, "validateConnectionType()");
	}

	/**
	 * Returns the reference to store: the supplied one if it passes every check, or the
	 * chain-derived one when none is supplied. It throws when neither is available.
	 */
	private ManagedObject validateEquipmentSupportFunctionRef(final ManagedObject equipmentSupportFunctionRef,
			final Coordinator coordinator) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "validateEquipmentSupportFunctionRef()");

		// equipmentSupportFunctionRef from a chain
		final ManagedObject equipmentSupportFunctionRefMO = getEsfRefByChain(coordinator);
		
		// The chain lookup above runs even when a reference is supplied, because its result is
		// also used to reject a supplied reference that disagrees with the chain.
		if (equipmentSupportFunctionRef != null) {

			if (!equipmentSupportFunctionRef.getType().equals(MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION)) {

				logger.traceGeneral(THIS_CLASS, "Attribute " + ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF + " can only refer to MO of type "
						+ MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION + ".");
				throw new ValueOutOfRangeException(ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF, MO_TYPE, "Attribute "
						+ ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF + " can only refer to MO of type " + MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION + ".");

			} else {

				// For each EcPort reserving this bus whose parent is an AuxPlugInUnit, the chosen
				// EquipmentSupportFunction must not have supportSystemControl TRUE. The flag is
				// read from the chosen reference, not from the port, so a single such port is
				// enough to reject it.
				final ManagedObject[] refererEcPorts = (ManagedObject[]) getAttribute(ATTRIBUTE_RESERVED_BY, coordinator);

				for (int i = 0; i < refererEcPorts.length; i++) {
					
					if ((refererEcPorts[i].getType().equals(MO_TYPE_ECPORT)
							&& (refererEcPorts[i].getParent().getType().equals(MO_TYPE_AUX_PLUG_IN_UNIT)))
							&& ((Boolean) equipmentSupportFunctionRef
									.getAttribute(ATTRIBUTE_SUPPORT_SYSTEM_CONTROL, coordinator))
									.equals(Boolean.TRUE)) {

						throw new SupportSystemConfigurationFailedException(
								"Faulty EquipmentSupportFunction ref to AuxPlugInUnit ",
								"EcPort under AuxPlugInUnit should refer an EquipmentSupportFunction with "
										+ ATTRIBUTE_SUPPORT_SYSTEM_CONTROL + " false");
					}
				}
				
				// Example: with two EquipmentSupportFunctions A and B, and this bus reserved by an
				// EcPort under an ExternalNode that names A, setting B throws and setting A
				// passes. If the chain yields null, this step accepts any
				// EquipmentSupportFunction. The comparison is by object identity.
				if ((equipmentSupportFunctionRefMO != null)
						&& (equipmentSupportFunctionRef != equipmentSupportFunctionRefMO)) {
					throw new SupportSystemConfigurationFailedException("Faulty "
							+ ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF, "No valid reference chain to "
							+MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION+".");
				}

				logger.traceReturn(THIS_CLASS, "validateEquipmentSupportFunctionRef()");
				
				return equipmentSupportFunctionRef;
			}

		} else if (equipmentSupportFunctionRef == null && equipmentSupportFunctionRefMO != null) {
			
			// No reference was given but the chain found one, so the chain's value becomes the
			// attribute value.
			return equipmentSupportFunctionRefMO;

		} else {
			throw new SupportSystemConfigurationFailedException("Faulty EquipmentSupportFunctionRef",
					"EquipmentSupportFunctionRef is empty.");
		}
	}

	/**
	 * Finds the equipmentSupportFunctionRef from an alternative chain.
	 * 
	 * If the node has exactly one EquipmentSupportFunction, that one is
	 * returned. If it has two, the EcPorts in reservedBy of this EcBus are
	 * followed:
	 * 
	 * EcPort under HwUnit --> HwUnit.positionRef --> positionRef.reservedBy
	 * --> parent of type EquipmentSupportFunction;
	 * 
	 * EcPort under ExternalNode --> ExternalNode.equipmentSupportFunctionRef;
	 * 
	 * @param coordinator
	 * 
	 * @return equipmentSupportFunctionRef, or null if none was found
	 */
	private ManagedObject getEsfRefByChain(final Coordinator coordinator) throws MoAccessException {
		// The count of EquipmentSupportFunctions picks the case: with one it is returned directly,
		// with two the chain is followed, and with zero or three or more the result is null.
		logger.traceEnter(THIS_CLASS, "getEsfRefByChain()");

		final MoIterator moIter = this.getMaoContext().getMoAccessor().lookupType(MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION);
		if (moIter.size() == 1) {
			return moIter.nextMo();
		} else if (moIter.size() == 2) {
			final ManagedObject[] ecBusReservedBy = (ManagedObject[]) getAttribute(ATTRIBUTE_RESERVED_BY,
					coordinator);
			for (int i = 0; i < ecBusReservedBy.length; i++) {
				// Only EcPorts whose HwUnit has a non-null positionRef are followed; a HwUnit
				// without one is skipped and the loop moves on to the next reserving object.
				if (ecBusReservedBy[i].getType().equals(MO_TYPE_ECPORT)
						&& (ecBusReservedBy[i].getParent().getType().equals(MO_TYPE_HW_UNIT)
								&& (ecBusReservedBy[i].getParent().getAttribute(ATTRIBUTE_POSITION_REF, coordinator) != null))) {

					final ManagedObject[] hwReservedBy = (ManagedObject[]) ((ManagedObject) ecBusReservedBy[i]
							.getParent().getAttribute(ATTRIBUTE_POSITION_REF, coordinator)).getAttribute(
							ATTRIBUTE_RESERVED_BY, coordinator);
					// The first entry in the position's reservedBy whose parent is an
					// EquipmentSupportFunction decides the result. For example, [X under a HwUnit,
					// Z under ESF E2] returns E2. If no entry qualifies, the outer loop continues
					// with the next EcPort.
					for (int jj = 0; jj < hwReservedBy.length; jj++) {
						final String hwReservedByType = hwReservedBy[jj].getParent().getType();

						if (hwReservedByType.equals(MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION)) {
							return hwReservedBy[jj].getParent();
						}
					}

				} else if ((ecBusReservedBy[i].getType().equals(MO_TYPE_ECPORT)
						&& ecBusReservedBy[i].getParent().getType().equals(MO_TYPE_EXTERNAL_NODE))) {
					// The ExternalNode's own equipmentSupportFunctionRef is returned as is, so a
					// null there ends the search with null even if later EcPorts could have given
					// a value.
					return (ManagedObject) ecBusReservedBy[i].getParent().getAttribute(
							ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF, coordinator);
				}
			}
		}
		
		logger.traceReturn(THIS_CLASS, "getEsfRefByChain()");

		// Reached when no reserving EcPort leads to an EquipmentSupportFunction, or when the node
		// has zero or more than two of them.
		return null;
	}
}
