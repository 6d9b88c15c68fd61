/*
 * Keeps an ExternalNode managed object consistent with its equipment support function (ESF), its
 * EcPort children and the other ExternalNodes. On creation it fills in or checks
 * equipmentSupportFunctionRef and validates inciConnectorRef. Before a write, preSet corrects or
 * rejects the value; after any write, postSet recomputes informationOnly from the ESF's
 * supportSystemControl and the connector's type. The role called primary in the error messages is
 * the one where that supportSystemControl is true. onEcPortDeleted clears an EcBus connector in
 * that role, and delete removes all descendants depth-first before the object itself.
 */
package se.elnolia.crbs.supsys.externalnode;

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

/**
 * The managed object type is fixed to ExternalNode through the super constructor. Every check
 * compares related objects by identity and by their getType() strings.
 */
public class ExternalNodeMaoImpl extends GenericMao {

    // ExternalNode MO Type
    private final static String MO_TYPE = "ExternalNode";
    /**
     * Type names are compared with getType(): case-insensitively in the inciConnectorRef checks,
     * but case-sensitively in the ESF and informationOnly logic.
     */
    private final static String MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION = "EquipmentSupportFunction";
    private final static String MO_TYPE_ECPORT = "EcPort";
    private final static String MO_TYPE_ECBUS = "EcBus";
    private final static String MO_TYPE_AUXPIU = "AuxPlugInUnit";

    // Attributes
    private final static String ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF = "equipmentSupportFunctionRef";
    private final static String ATTRIBUTE_INFORMATION_ONLY = "informationOnly";
    private final static String ATTRIBUTE_INCI_CONNECTOR_REF = "inciConnectorRef";
    private final static String ATTRIBUTE_SUPPORT_SYSTEM_CONTROL = "supportSystemControl";
    private final static String ATTRIBUTE_ECBUSREF = "ecBusRef";

    // Logger initialization
    private final static Class THIS_CLASS = ExternalNodeMaoImpl.class;
    private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    // Set while an EcPort is being deleted, so that preSet skips inciConnectorRef validation.
    boolean isEcPortDeleted = false;

    /**
     * Creation path: the attribute list holds the values supplied at creation, and they are
     * checked here because no preSet runs for them.
     */
    public ExternalNodeMaoImpl(final ManagedObject mo, final AttrList attrList, final String ldn, final GenericMaoContext context,
                  final Integer handle, final Coordinator coordinator, final InitialMaoContext imc) throws MoAccessException {
        super(mo, attrList, ldn, MO_TYPE, context, handle, coordinator, imc);
        logger.traceEnter(THIS_CLASS, "ExternalNodeMaoImpl() - constructor");

        ManagedObject equSuppFuncRef =
                        (ManagedObject) attrList.getValue(attrList.indexOf(ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF));

        // Attribute equipmentSupportFunctionRef
        MoIterator esfIter = getMaoContext().getMoAccessor().lookupType(MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION);
        // A missing reference can only be filled in when exactly one ESF exists; with zero or
        // several ESFs, creation fails rather than picking one.
        if (equSuppFuncRef == null) {
            if (esfIter.size() != 1) {
                throw new SupportSystemConfigurationFailedException("EquipmentSupportFunctionRef is empty",
                                                                    "System is unable to determine which equipmentSupportFunctionRef.");
            }
            equSuppFuncRef = esfIter.nextMo();
            // In this branch informationOnly is not recomputed here, unlike the else branch.
            setAttribute(ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF, equSuppFuncRef, coordinator);
        } else {
            // A supplied reference is used as given, and informationOnly is derived right away
            // from that ESF's supportSystemControl.
            checkAndCorrectInformationOnly((Boolean) equSuppFuncRef.getAttribute(ATTRIBUTE_SUPPORT_SYSTEM_CONTROL, coordinator),
                                           coordinator);
        }

        // validate inciConnectorRef
        for (int i = 0; i < attrList.size(); i++) {
            // The role is read from the resolved ESF, so a reference filled in just above is
            // already used for the connector check.
            final Boolean ss = (Boolean) equSuppFuncRef.getAttribute(ATTRIBUTE_SUPPORT_SYSTEM_CONTROL, coordinator);
            // The name match ignores case, so an entry written as InciConnectorRef is also
            // validated; entries with other names are skipped.
            if (ATTRIBUTE_INCI_CONNECTOR_REF.equalsIgnoreCase(attrList.getName(i))) {
                validateInciConnectorRef((ManagedObject) attrList.getValue(i), ss, coordinator);
            }
        }

        logger.traceReturn(THIS_CLASS, "ExternalNodeMaoImpl() - constructor");
    }

    // Constructor used at restore
    public ExternalNodeMaoImpl(final MoDataWrapper dataWrapper, final String ldn, final GenericMaoContext context,
                  final InitialMaoContext imc) throws MoNameAlreadyTakenException, MoAccessException {
        super(dataWrapper, ldn, context, imc);
        logger.traceEnter(THIS_CLASS, "Constructor used at restore");
        logger.traceReturn(THIS_CLASS, "Constructor used at restore");
    }

    /**
     * Returns the value that will actually be stored, so a missing or wrong ESF reference can be
     * replaced by a corrected one. For an ESF change, the ESF is corrected first, and then the
     * stored inciConnectorRef is rechecked under the new ESF's role; a connector that was valid as
     * secondary may be rejected once the new ESF makes the node primary.
     */
    public Object preSet(final String attrName, final Map p_setvalues, Object value, final Coordinator coordinator)
                    throws ResourceUnavailableException, MoAccessException {
        logger.traceEnter(THIS_CLASS, "preSet() -- " + attrName);
        if (attrName.equalsIgnoreCase(ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF)) {
            value = preSetEquipmentSupportFunctionRef((ManagedObject) value, coordinator);
            final ManagedObject esf = (ManagedObject) value;
            final Boolean ss = (Boolean) esf.getAttribute(ATTRIBUTE_SUPPORT_SYSTEM_CONTROL, coordinator);
            validateInciConnectorRef(ss, coordinator);
        } else if (attrName.equalsIgnoreCase(ATTRIBUTE_INCI_CONNECTOR_REF) && !isEcPortDeleted) {
            final ManagedObject esf = (ManagedObject) this.getAttribute(ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF, coordinator);
            // With no ESF yet, the role is unknown, so the new connector is accepted unchecked.
            if (esf != null) {
                final Boolean ss = (Boolean) esf.getAttribute(ATTRIBUTE_SUPPORT_SYSTEM_CONTROL, coordinator);
                validateInciConnectorRef((ManagedObject) value, ss, coordinator);
            }
        }
        logger.traceReturn(THIS_CLASS, "preSet()");
        return value;
    }

    /**
     * Rechecks the currently stored connector; used when only the role changes. The Boolean role
     * argument is unboxed here, so a null supportSystemControl raises NullPointerException.
     */
    private void validateInciConnectorRef(final boolean primary, final Coordinator coordinator) throws MoAccessException {
        final ManagedObject inciConnectorRef = (ManagedObject) this.getAttribute(ATTRIBUTE_INCI_CONNECTOR_REF, coordinator);
        validateInciConnectorRef(inciConnectorRef, primary, coordinator);
    }

    /**
     * Enforces the following rules. In the primary role, an empty connector is refused if the
     * first child has an ecBusRef. The allowed target types are AuxPlugInUnit, EcBus and
     * ExternalNode. A primary node may not point at an ExternalNode, and in that role an EcBus
     * target must equal the first child's ecBusRef. An AuxPlugInUnit may be referenced by only one
     * ExternalNode, and an EcBus by only one when secondary.
     */
    private void validateInciConnectorRef(final ManagedObject inciConnectorRef, final boolean primary, final Coordinator coordinator)
                    throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "validateInciConnectorRef()");
        if (inciConnectorRef == null) {
            final MoIterator children = getChildren();
            // Only the first child returned by getChildren() is inspected, whatever its type.
            if (primary && children.hasMoreElements()) {
                final ManagedObject c = children.nextMo();
                final ManagedObject ecBus = (ManagedObject) c.getAttribute(ATTRIBUTE_ECBUSREF, coordinator);
                if (ecBus != null) { // Inform user EcBus in inciConnectorRef must be the same as connected to EcPort.
                    final String errorMessage =
                                    "Not allowed to set " + ATTRIBUTE_INCI_CONNECTOR_REF
                                                    + " to empty or other EcBus than referred by EcPort::ecBusRef.";
                    logger.traceGeneral(THIS_CLASS, errorMessage);
                    throw new ValueOutOfRangeException(ATTRIBUTE_INCI_CONNECTOR_REF, MO_TYPE, errorMessage);
                }
            }
        } else {
            // The type check runs before the role checks, so an unsupported type is reported with
            // this message even in the primary role.
            final String supportedTypes = MO_TYPE_AUXPIU + ", " + MO_TYPE_ECBUS + " or " + MO_TYPE;
            final String invalidValue =
                            ATTRIBUTE_INCI_CONNECTOR_REF + " can only be set to the following MO types: " + supportedTypes;

            final String moType = inciConnectorRef.getType();
            if ((!moType.equalsIgnoreCase(MO_TYPE)) && (!moType.equalsIgnoreCase(MO_TYPE_ECBUS))
                            && (!moType.equalsIgnoreCase(MO_TYPE_AUXPIU))) {
                logger.traceGeneral(THIS_CLASS, invalidValue);
                throw new ValueOutOfRangeException(ATTRIBUTE_INCI_CONNECTOR_REF, MO_TYPE, invalidValue);
            }

            if (primary && moType.equalsIgnoreCase(MO_TYPE)) {
                final String errorMessage =
                                "Not allowed to set " + ATTRIBUTE_INCI_CONNECTOR_REF + " to an " + MO_TYPE + " when primary role.";
                logger.traceGeneral(THIS_CLASS, errorMessage);
                throw new ValueOutOfRangeException(ATTRIBUTE_INCI_CONNECTOR_REF, MO_TYPE, errorMessage);
            }

            // Example: in the primary role, if the first child's ecBusRef is bus A, then setting
            // the connector to bus B fails, while bus A or an AuxPlugInUnit passes this step.
            final MoIterator children = getChildren();
            if (primary && children != null && children.hasMoreElements()) {
                final ManagedObject c = children.nextMo();
                final ManagedObject ecBus = (ManagedObject) c.getAttribute(ATTRIBUTE_ECBUSREF, coordinator);
                // Identity comparison: the connector must be the very object the child refers to,
                // not just an object of the same type.
                if (ecBus != null && moType.equalsIgnoreCase(MO_TYPE_ECBUS) && ecBus != inciConnectorRef) { // Inform
                                                                                                            // user
                    // EcBus in
                    // inciConnectorRef
                    // must be the
                    // same as
                    // connected a
                    // EcPort.
                    final String errorMessage =
                                    "Not allowed to set " + ATTRIBUTE_INCI_CONNECTOR_REF
                                                    + " to empty or other EcBus than referred by EcPort::ecBusRef.";
                    logger.traceGeneral(THIS_CLASS, errorMessage);
                    throw new ValueOutOfRangeException(ATTRIBUTE_INCI_CONNECTOR_REF, MO_TYPE, errorMessage);
                }
            }

            // Do we have other parent using the same inciConnectorRef already?
            if (!moType.equalsIgnoreCase(MO_TYPE)) {
                final MoIterator niter = getMaoContext().getMoAccessor().lookupType(MO_TYPE);
                while (niter != null && niter.hasMoreElements()) {
                    final ManagedObject node = niter.nextMo();
                    // The scan skips this node itself, so re-setting its current value is not
                    // treated as a conflict with itself.
                    if (node == this) {
                        continue;
                    }
                    final ManagedObject inciConnectorRefInOtherNode =
                                    (ManagedObject) node.getAttribute(ATTRIBUTE_INCI_CONNECTOR_REF, coordinator);
                    // Example: if nodes N1 and N2 both point at bus B, this fails when N1 is
                    // secondary; when N1 is primary it is accepted. The same shared reference to
                    // an AuxPlugInUnit fails in either role.
                    if (inciConnectorRef == inciConnectorRefInOtherNode) {
                        if (moType.equalsIgnoreCase(MO_TYPE_AUXPIU)) {
                            final String errorMessage =
                                            "Multiple references to the same AuxPluginUnit from " + MO_TYPE
                                                            + "s not allowed.";
                            logger.traceGeneral(THIS_CLASS, errorMessage);
                            throw new ValueOutOfRangeException(ATTRIBUTE_INCI_CONNECTOR_REF, MO_TYPE, errorMessage);
                        }
                        if (!primary && moType.equalsIgnoreCase(MO_TYPE_ECBUS)) {
                            final String errorMessage = "Multiple references to the same " + MO_TYPE_ECBUS + " from " + MO_TYPE
                                            + "s not allowed when secondary role.";
                            logger.traceGeneral(THIS_CLASS, errorMessage);
                            throw new ValueOutOfRangeException(ATTRIBUTE_INCI_CONNECTOR_REF, MO_TYPE, errorMessage);
                        }
                    }
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "validateInciConnectorRef()");
    }

    /**
     * Adds trace logging around the correction. The result may differ from the argument.
     */
    private Object preSetEquipmentSupportFunctionRef(ManagedObject esf, final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "preSetEquipmentSupportFunctionRef()");
        esf = validateOrCorrectEquipmentSupportFunctionRef(esf, coordinator);
        logger.traceReturn(THIS_CLASS, "preSetEquipmentSupportFunctionRef()");
        return esf;
    }

    /**
     * A null or non-ESF value is corrected: with exactly one ESF in the system, that ESF is used;
     * otherwise the ESF of the first EcPort child whose EcBus has an equipmentSupportFunctionRef
     * is used; if there is none, the call throws. Example: two ESFs exist and the value is null,
     * and the EcPort child's EcBus refers to ESF X, so X is returned. A valid ESF is returned
     * unchanged, after its chain check passes.
     */
    private ManagedObject validateOrCorrectEquipmentSupportFunctionRef(ManagedObject esf, final Coordinator coordinator)
                    throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "validateOrCorrectEquipmentSupportFunctionRef()");
        if (esf == null || !esf.getType().equals(MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION)) {
            final MoIterator esfIter = getMaoContext().getMoAccessor().lookupType(MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION);
            // With zero or several ESFs, the system-wide lookup cannot decide, so the value is
            // taken from the EcPort to EcBus chain instead.
            if (esfIter.size() != 1) { // Use EcBus' esfRef
                boolean ecBusEsfFound = false;
                final MoIterator children = getChildren();
                while (children != null && children.hasMoreElements()) {
                    final ManagedObject c = children.nextMo();
                    if (MO_TYPE_ECPORT.equals(c.getType())) {
                        final ManagedObject ecBus = (ManagedObject) c.getAttribute(ATTRIBUTE_ECBUSREF, coordinator);
                        if (ecBus != null) {
                            final ManagedObject esfInEcBus =
                                            (ManagedObject) ecBus.getAttribute(ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF, coordinator);
                            if (esfInEcBus != null) {
                                logger.traceDebug(THIS_CLASS,
                                                  "Correcting esfRef to the ESF found via EcPort -> EcBus");
                                esf = esfInEcBus;
                                ecBusEsfFound = true;
                                // The first matching EcPort wins; the remaining children are not
                                // examined.
                                break;
                            }
                        }
                    }
                }
                if (!ecBusEsfFound) {
                    // Inform user that the reference could not be determined.
                    final String errorMessage = ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF + " is empty";
                    logger.traceGeneral(THIS_CLASS, errorMessage);
                    throw new SupportSystemConfigurationFailedException(errorMessage);
                }
            } else {
                logger.traceDebug(THIS_CLASS, "Correcting esfRef to the only ESF");
                esf = esfIter.nextMo();
            }
        } else {
            if (esf != null && esf.getType().equals(MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION)) {
                // Validate EcPort -> EcBus -> ESF chain
                final MoIterator children = getChildren();
                // Every EcPort child is checked here, not only the first.
                while (children.hasMoreElements()) {
                    final ManagedObject c = children.nextMo();
                    if (MO_TYPE_ECPORT.equals(c.getType())) {
                        final ManagedObject ecBus = (ManagedObject) c.getAttribute(ATTRIBUTE_ECBUSREF, coordinator);
                        if (ecBus != null) {
                            final ManagedObject esfInEcBus = (ManagedObject) ecBus.getAttribute(ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF,
                                                                                          coordinator);
                            // An EcBus without its own ESF reference does not break the chain;
                            // only a different ESF does.
                            if (esfInEcBus != null && esf != esfInEcBus) {
                                final String errorMessage = "equipmentSupportFunctionRef chain is faulty";
                                logger.traceGeneral(THIS_CLASS, errorMessage);
                                throw new SupportSystemConfigurationFailedException(errorMessage);
                            }
                        }
                    }
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "validateOrCorrectEquipmentSupportFunctionRef()");
        return esf;
    }

    /**
     * For every attribute name, including those with empty branches, informationOnly is recomputed
     * from the stored ESF's role. This needs a non-null equipmentSupportFunctionRef, because its
     * attribute is read without a null check.
     */
    public void postSet(final String attrName, final Object value, final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "postSet() -- parameter: " + attrName);
        if (attrName.equalsIgnoreCase(ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF)) {
        } else if (attrName.equalsIgnoreCase(ATTRIBUTE_INFORMATION_ONLY)) {
        } else if (attrName.equalsIgnoreCase(ATTRIBUTE_INCI_CONNECTOR_REF)) {
        }
        // execute this method after post set of parameter
        final ManagedObject esf = (ManagedObject) this.getAttribute(ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF, coordinator);
        // Because informationOnly itself ends up here when it is set, any value a user writes is
        // overwritten by the derived one.
        checkAndCorrectInformationOnly((Boolean) esf.getAttribute(ATTRIBUTE_SUPPORT_SYSTEM_CONTROL, coordinator), coordinator);
        logger.traceReturn(THIS_CLASS, "postSet()");
    }

    /**
     * Computes informationOnly from the role and the connector type. When supportSystemControl is
     * true, the result is false. When it is false, the result is true for no connector, for an
     * EcBus or for an ExternalNode, and false for an AuxPlugInUnit or any other type. Example:
     * secondary role with an EcBus connector gives true.
     */
    public void checkAndCorrectInformationOnly(final Boolean supportSystemControl, final Coordinator coordinator)
                    throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "checkAndCorrectInformationOnly()");

        Boolean informationOnly = Boolean.FALSE;
        // A null supportSystemControl throws NullPointerException here.
        if (supportSystemControl.equals(Boolean.FALSE)) {
            final ManagedObject inciConnectorRef = (ManagedObject) this.getAttribute(ATTRIBUTE_INCI_CONNECTOR_REF, coordinator);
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
                if (moType.equals(MO_TYPE)) {
                    informationOnly = Boolean.TRUE;
                }
            }
        }
        // Writes only on a real change, so a repeated call does no extra set once the value
        // matches; the stored informationOnly must be non-null for this comparison.
        if (!((Boolean) this.getAttribute(ATTRIBUTE_INFORMATION_ONLY, coordinator)).equals(informationOnly)) {
            this.setAttribute(ATTRIBUTE_INFORMATION_ONLY, informationOnly, coordinator);
        }

        logger.traceReturn(THIS_CLASS, "checkAndCorrectInformationOnly()");
    }

    /**
     * Called when an EcPort goes away. In the primary role, an EcBus connector is cleared, since
     * the EcBus match it depended on may no longer hold. The flag makes preSet skip the connector
     * check during this clearing set.
     */
    public void onEcPortDeleted(final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "onEcPortDeleted()");
        isEcPortDeleted = true;
        final ManagedObject inciConnectorRef = (ManagedObject) this.getAttribute(ATTRIBUTE_INCI_CONNECTOR_REF, coordinator);
        if (inciConnectorRef != null && inciConnectorRef.getType().equals(MO_TYPE_ECBUS)) {
            final ManagedObject esf = (ManagedObject) this.getAttribute(ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF, coordinator);
            if (esf != null) {
                final Boolean ss = (Boolean) esf.getAttribute(ATTRIBUTE_SUPPORT_SYSTEM_CONTROL, coordinator);
                // A null supportSystemControl counts as secondary, so the connector is kept.
                if (ss != null && ss) { // Clear when primary
                    this.setAttribute(ATTRIBUTE_INCI_CONNECTOR_REF, null, coordinator);
                }
            }
        }
        // The flag is reset on normal return, so later sets of inciConnectorRef are validated
        // again.
        isEcPortDeleted = false;
        logger.traceReturn(THIS_CLASS, "onEcPortDeleted()");
    }

    /* Deletes all descendant MOs before this MO itself. */
    public void delete(Coordinator coordinator) throws ResourceUnavailableException, MoAccessException {
        // Descendants go first, so no child is left pointing at a parent that no longer exists.
        deleteChildren(this, coordinator);
        super.delete(coordinator);
    }

    /**
     * Deletes bottom-up through recursion: for a node with child P and grandchild G, G is deleted
     * before P. Each child's own subtree is emptied before that child is deleted.
     */
    private void deleteChildren(ManagedObject parent, Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "deleteChildren()");
        MoIterator children = parent.getChildren();
        if (children != null) {
            while (children.hasMoreElements()) {
                ManagedObject child = children.nextMo();
                deleteChildren(child, coordinator);
                logger.traceDebug(THIS_CLASS, "Deleting MO: " + child);
                // The framework's delete on a child is used here, not this class's override, which
                // is why this method does its own recursion first.
                child.delete(coordinator);
            }
        }
        logger.traceReturn(THIS_CLASS, "deleteChildren()");
    }

}
