/*
 * Implements the managed object for a hardware plug-in unit: it validates and wires the unit at
 * creation, derives the unitType attribute, runs restart and program actions, and auto-creates
 * child MOs from the MO configuration of the referenced PiuType. The creating constructor first
 * works out supportSystemControl, refuses creation when it is false, and then validates
 * positionRef. It then registers the MO type for upgrade, reserves the piuType MO and may call
 * createChildren. The framework hooks preSet, postSet, postCreate and delete adjust values,
 * rebuild children after a piuType change, default positionRef to a cabinet and remove children
 * before the unit. The instance flag childrenCreated makes createChildren a one-shot until postSet
 * clears it, while the static isCppRegistered flag is shared by every instance.
 */
package se.elnolia.crbs.supsys.hwunit;

import java.util.Map;
import java.util.TreeMap;

import se.elnolia.cello.equipment.UpgradeRegistryBase;
import se.elnolia.cello.equipment.UpgradeablePlugInUnit;
import se.elnolia.cello.equipment.intma.PiuTypeAccess;
import se.elnolia.cello.managedelement.ManagedElementDataMo;
import se.elnolia.cello.managedelement.SwAllocationReservable;
import se.elnolia.cello.mao.Reservable;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.FroRequestFailedException;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoCanNotBeCreatedException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.StructImpl;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.upgradepackage.main.interfaces.ProgramMO_HandlerExternalFactory;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonifu.InternalErrorException;
import se.elnolia.crbs.omf.mao.commonmo.AttrListImpl;
import se.elnolia.crbs.omf.mao.commonmo.NoConnectionWithUnitException;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.omf.mao.wrappers.ServiceLocatorWrapper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.SupportSystemConfigurationFailedException;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.CabinetHelper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.EquipmentSupportFunctionHelper;

/**
 * HwUnit
 * 
 * Mo representing a Plug-In Unit (Hardware unit). The HwUnit MO type is registered for CPP upgrade.
 */
public class HwUnitMaoImpl extends GenericMao implements UpgradeablePlugInUnit, SwAllocationReservable {

    /**
     * Value that preSetAdministrativeState writes in place of SHUTTING_DOWN.
     */
    private static final int LOCKED = 0;

    /**
     * Requested administrativeState value that preSetAdministrativeState replaces with LOCKED.
     */
    private static final int SHUTTING_DOWN = 2;

    /**
     * Attribute read as a Boolean from either a Climate MO's parent or the sole
     * EquipmentSupportFunction MO while the creating constructor runs.
     */
    public static final String SUPPORT_SYSTEM_CONTROL = "supportSystemControl";

    /**
     * Type name passed to the superclass, registered with the upgrade registry and used in
     * exception texts.
     */
    public static final String MO_TYPE = "HwUnit";

    public static final String MO_TYPE_CABINET = "Cabinet";

    /**
     * A reserver of positionRef with this type marks an old Climate MO, and the creating
     * constructor reads supportSystemControl from that MO's parent.
     */
    private static final String MO_TYPE_CLIMATE = "Climate";

    /**
     * Type looked up by the creating constructor when no Climate reserver exists, and the parent
     * type searched for in validateEsfRefChain.
     */
    private static final String MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION = "EquipmentSupportFunction";

    private static final String MO_TYPE_EC_BUS = "EcBus";

    /**
     * Child type whose first instance validateEsfRefChain follows to reach the expected
     * EquipmentSupportFunction.
     */
    private static final String MO_TYPE_EC_PORT = "EcPort";

    /**
     * Fixed LDN of the ManagedElementData MO; creation fails if it is absent, and its
     * autoConfigurationAllowed setting decides whether children are auto-created.
     */
    private static final String MANAGED_ELEMENT_DATA_LDN = "ManagedElement=1,ManagedElementData=1";

    /**
     * Reference to the PiuType MO; it supplies unitType and the child MO configuration, and the
     * creating constructor reserves it.
     */
    private static final String PIU_TYPE = "piuType";

    private static final String OPERATIONAL_STATE = "operationalState";

    private static final String ADMINISTRATIVE_STATE = "administrativeState";

    private static final String RESTART_UNIT = "restartUnit";

    private static final String PRODUCT_NAME = "productName";

    private static final String PRODUCT_DATA = "productData";

    private static final String UNIT_TYPE = "unitType";

    /**
     * Reference that may only point to a Cabinet MO; it is checked both at creation and on every
     * set.
     */
    private static final String POSITION_REF = "positionRef";

    private static final String RESERVED_BY = "reservedBy";

    /** Indication if CPP is registered or not. **/
    private static boolean isCppRegistered = false;

    /** Indication if children has been instantiated */
    private boolean childrenCreated = false;

    private static final String ATTRIBUTE_EC_BUS_REF = "ecBusRef";

    private static final String ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF = "equipmentSupportFunctionRef";

    private static final String ATTRIBUTE_RESERVED_BY = "reservedBy";

    /**
     * Base added to the small FRO result offsets below to form the codes that actionRestartUnit
     * recognises.
     */
    private static final int CRBS_RESULT_CODE_BASE = 17039360;

    private static final int CRBS_SUP_SYS_CTRL_RESULT_CODE_BASE = 17039360;

    private static final int CRBS_SUP_SYS_CTRL_ACTION_RESULT_CODE_BASE = 17039360;

    public static final int CRBS_MAOFRO_NO_CONN_WITH_HW_UNIT = CRBS_RESULT_CODE_BASE + 2;

    public static final int CRBS_MAOFRO_INTERNAL_ERROR = CRBS_RESULT_CODE_BASE + 1;

    /**
     * String forms of the two codes, because actionRestartUnit compares them with the result text
     * taken from a FroRequestFailedException.
     */
    private static final String CRBS_MAOFRO_NO_CONN_WITH_HW_UNIT_STRING = Integer.toString(CRBS_MAOFRO_NO_CONN_WITH_HW_UNIT);

    private static final String CRBS_MAOFRO_INTERNAL_ERROR_STRING = Integer.toString(CRBS_MAOFRO_INTERNAL_ERROR);

    private final static Class THIS_CLASS = HwUnitMaoImpl.class;

    private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Repository wrapper taken from the context in both constructors; createChildren builds the
     * attribute list for new children with it.
     */
    private final MoRepositoryWrapper aWrapper;

    /**
     * Creating constructor: runs the framework creation through super and then applies the HwUnit
     * rules, each of which can abort creation by throwing.
     */
    public HwUnitMaoImpl(ManagedObject aSpMo, AttrList attrList, String aLDN, GenericMaoContext maoContext,
            Integer handleOriginal, Coordinator aCoord, InitialMaoContext initialContext) throws MoAccessException {
        super(aSpMo, attrList, aLDN, MO_TYPE, maoContext, handleOriginal, aCoord, initialContext);
        logger.traceEnter(THIS_CLASS, "HwUnitMaoImpl() - constructor");

        aWrapper = maoContext.getMoRepositoryWrapper();

        /**
         * If positionRef is reserved by an old Climate MO, the supportSystemControl attribute is read from
         * the parent of that Climate MO. Otherwise it is read from the single EquipmentSupportFunction MO,
         * if exactly one exists.
         */
        boolean supportSystemControlFound = false;
        // Stays null only until one of the three branches below sets it; the default branch sets
        // TRUE without marking it as found.
        Boolean supportSystemControl = null;

        // Try to find an old climate object reserving positionRef
        ManagedObject climateParentMo = null;
        // Reads positionRef through the framework first, because only a reserver of the referenced
        // MO can point to an old Climate MO.
        ManagedObject positionRef = (ManagedObject) getAttribute(POSITION_REF, aCoord);
        if (positionRef != null) {
            // Only the first Climate reserver counts, because the loop breaks on the first match.
            ManagedObject[] reservedBy = (ManagedObject[]) positionRef.getAttribute(RESERVED_BY, aCoord);
            if (reservedBy != null) {
                for (int i = 0; i < reservedBy.length; i++) {
                    if (reservedBy[i].getType().equals(MO_TYPE_CLIMATE)) {
                        climateParentMo = reservedBy[i].getParent();
                        break;
                    }
                }
            }
        }

        // A Climate parent takes priority over any EquipmentSupportFunction lookup.
        if (climateParentMo != null) {
            // Found the parent of an old climate mo reserving positionRef
            supportSystemControl = (Boolean) climateParentMo.getAttribute(SUPPORT_SYSTEM_CONTROL, aCoord);
            supportSystemControlFound = true;
        } else {
            // Try to find a single esf by type
            MoIterator esfMoIterator = getMaoContext().getMoAccessor().lookupType(MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION);

            // Exactly one EquipmentSupportFunction is required; with zero or with two or more, the
            // value defaults to TRUE but supportSystemControlFound stays false, so children are
            // not auto-created below.
            if (esfMoIterator.size() == 1) {

                ManagedObject esf = esfMoIterator.nextMo();
                supportSystemControl = (Boolean) esf.getAttribute(SUPPORT_SYSTEM_CONTROL, aCoord);
                supportSystemControlFound = true;

            } else {
                logger.traceDebug(THIS_CLASS, "Unable to determine related EquipmentSupportFunction MO, assuming that we are "
                        + "under a primary role.");
                // Defaulting to TRUE lets creation continue under the primary-role assumption
                // logged above.
                supportSystemControl = Boolean.TRUE;
            }
        }

        // The ManagedElementData lookup comes before the supportSystemControl check, so a missing
        // ManagedElementData is reported first.
        ManagedObject managedElementData = getMaoContext().getMoAccessor().lookup(MANAGED_ELEMENT_DATA_LDN);

        if (managedElementData == null) {
            throw new MoCanNotBeCreatedException("Could not find " + MANAGED_ELEMENT_DATA_LDN);
        }

        // A false supportSystemControl from either source rejects creation with
        // ProcessingFailureException before anything is registered or reserved.
        if (supportSystemControl == false) {
            throw new ProcessingFailureException("MO cannot be created unless EquipmentSupportFunction." + SUPPORT_SYSTEM_CONTROL
                    + " is set to true");
        }

        // Validates the positionRef from the incoming attribute list, so any type other than
        // Cabinet fails creation with ValueOutOfRangeException.
        ManagedObject positionRefreference = (ManagedObject) attrList.getValue(attrList.indexOf(POSITION_REF));
        validatePositionRef(positionRefreference);

        // Register this object for CPP upgrade.
        registerForCppUpgrade();

        // If a piuType reference is defined, reserve that object.
        Reservable tmpReservable = (Reservable) attrList.getValue(attrList.indexOf(PIU_TYPE));
        // A null piuType is allowed; nothing is reserved in that case.
        if (tmpReservable != null) {
            tmpReservable.reserve(this, aCoord);
        }

        // Both conditions must hold: for example, with auto-configuration allowed but the value
        // only defaulted to TRUE, no children are created.
        if (((ManagedElementDataMo) managedElementData).getAutoConfigurationAllowed(aCoord) && supportSystemControlFound) {
            logger.traceDebug(THIS_CLASS, "Autocreating children according to PiuType.");
            createChildren(aCoord);
        } else {
            logger.traceDebug(THIS_CLASS, "Autocreating children according to PiuType is not performed due AutoConfiguration is not allowed or SupportSystem is false");
        }

        logger.traceReturn(THIS_CLASS, "HwUnitMaoImpl() - constructor");
    }

    /**
     * Adds the derived unitType, which is the productName of the referenced PiuType, to the
     * attributes sent to the FRO at creation; it expects piuType to be present and set in the
     * high-type list.
     */
    public AttrList addFroParametersAtCreate(AttrList attList, AttrList lHighTypeAttributeList, Coordinator aCoord) throws MoAccessException {

        int piuTypeIndex = lHighTypeAttributeList.indexOf(PIU_TYPE);

        PiuTypeAccess placedPiuRef = (PiuTypeAccess) lHighTypeAttributeList.getValue(piuTypeIndex);

        String unitType = placedPiuRef.getProductName(aCoord);
        ((AttrListImpl) attList).addAttribute(UNIT_TYPE, unitType);

        return attList;
    }

    /**
     * Reconstructing constructor: rebuilds the MO from stored data without the validation,
     * reservation or child creation of the creating constructor; it only captures the wrapper and
     * ensures upgrade registration.
     */
    public HwUnitMaoImpl(MoDataWrapper aMoData, String aLDN, GenericMaoContext maoContext, InitialMaoContext initialContext) throws MoNameAlreadyTakenException,
            MoAccessException {
        super(aMoData, aLDN, maoContext, initialContext);
        logger.traceEnter(THIS_CLASS, "HwUnitMaoImpl() - reconstructor");
        aWrapper = maoContext.getMoRepositoryWrapper();

        // Register this object for CPP upgrade.
        registerForCppUpgrade();

        logger.traceReturn(THIS_CLASS, "HwUnitMaoImpl() - reconstructor");
    }

    // private

    private final String getUnitType(ManagedObject aPlacedPiuLightRef, Coordinator aCoord) throws MoAccessException, NoSuchAttributeException {

        logger.traceEnter(THIS_CLASS, "getUnitType()");

        // A null argument means the caller has no piuType reference yet, so the method reads
        // piuType itself.
        ManagedObject placedPiuLightRef = aPlacedPiuLightRef;
        if (placedPiuLightRef == null) {
            placedPiuLightRef = (ManagedObject) getAttribute(PIU_TYPE, false, aCoord);
        }

        // unitType is not stored; it is the productName field inside the PiuType's productData
        // struct.
        Struct tmpProductData = (Struct) placedPiuLightRef.getAttribute(PRODUCT_DATA, aCoord);
        String tmpProductName = (String) tmpProductData.getValue(PRODUCT_NAME);

        // Return result.
        logger.traceReturn(THIS_CLASS, "getUnitType() : " + tmpProductName);
        return tmpProductName;
    }

    /**
     * Returns values in the order of names, with unitType computed through getUnitType and every
     * other name read from the stored attributes after preGetAttributes.
     */
    public Object[] getAttributes(String[] names, Coordinator aCoord) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "getAttributes()");

        preGetAttributes(names, aCoord);

        // Special referensen for derived attributes.
        ManagedObject placedPiuLightRef = null;

        // Need object to store local attributes.
        String tmpCompType = "null";
        // Result slots match names by index, so a caller can zip names with the returned array.
        Object[] returnObject = new Object[names.length];

        // Fetch all attributes.
        for (int i = 0; i < names.length; i++) {

            // If attributes is derived.
            if (UNIT_TYPE.equalsIgnoreCase(names[i])) {
                // placedPiuLightRef is reused only if piuType appears earlier in names:
                // {"piuType","unitType"} reads piuType once, while {"unitType","piuType"} makes
                // getUnitType read it a second time.
                returnObject[i] = getUnitType(placedPiuLightRef, aCoord);
            } else {
                // Stored (real) attribute.
                returnObject[i] = getAttribute(names[i], false, aCoord);

                // Keep the piuType reference so unitType can reuse it.
                if (names[i].equalsIgnoreCase(PIU_TYPE)) {
                    // Name matching here is case-insensitive, as it is for unitType.
                    placedPiuLightRef = (ManagedObject) returnObject[i];
                }
            }

            // Get classname for debug.
            if (returnObject[i] != null) {
                // For a null value the class name is not updated, so the debug line shows the
                // previous entry's class name or the initial "null".
                tmpCompType = returnObject[i].getClass().getName();
            }

            logger.traceDebug(THIS_CLASS, "getAttributes() - HwUnit - " + names[i] + " = " + tmpCompType + ":" + returnObject[i]);

        }

        // Return result.
        logger.traceReturn(THIS_CLASS, "getAttributes()");
        return returnObject;

    }

    /**
     * The first instance looks up the UpgradeRegistryBase service and adds MO_TYPE; because the
     * flag is static, later instances skip the lookup.
     */
    private void registerForCppUpgrade() {
        if (!HwUnitMaoImpl.isCppRegistered) {
            UpgradeRegistryBase tmpCpp = (UpgradeRegistryBase) ServiceLocatorWrapper.getServiceRepository().getService(
                    UpgradeRegistryBase.class);
            tmpCpp.addPlugInUnitMoTypeName(MO_TYPE);
            HwUnitMaoImpl.isCppRegistered = true;
        }
    }

    /**
     * Sends the restartUnit action with an empty parameter map and waits for confirmation, turning
     * the two known FRO failure codes into typed exceptions.
     */
    public void actionRestartUnit(Coordinator aCoord) throws MoAccessException, NoConnectionWithUnitException {
        logger.traceEnter(THIS_CLASS, "actionRestartUnit()");
        try {
            Map actionParameters = new TreeMap();
            sendActionWithCfm(RESTART_UNIT, aCoord, actionParameters);
        } catch (FroRequestFailedException e) {
            // getResultFromString extracts the result text from the exception's variables, and
            // that text is compared with the code strings.
            String result = getResultFromString(e.getVariablesAsString());
            // The FRO result codes are CRBS_RESULT_CODE_BASE + 2 = 17039362 for no connection and
            // + 1 = 17039361 for internal error. Any other code is logged, and the original
            // exception is rethrown.
            if (result.equals(CRBS_MAOFRO_NO_CONN_WITH_HW_UNIT_STRING)) {
                throw new NoConnectionWithUnitException(MO_TYPE, "No connection with " + getLocalDistinguishedName());
            } else if (result.equals(CRBS_MAOFRO_INTERNAL_ERROR_STRING)) {
                throw new InternalErrorException(MO_TYPE, "Internal error for " + getLocalDistinguishedName());
            } else {
                logger.traceAbnormal(THIS_CLASS, "Got an unexpected exception " + e);
                // Unknown codes propagate as the original FroRequestFailedException after being
                // logged.
                throw e;
            }
        }
        logger.traceReturn(THIS_CLASS, "actionRestartUnit()");
    }

    /**
     * After the framework's postCreate, a SUP or SCU unit created without positionRef is pointed
     * at the cabinet found by CabinetHelper, unless that cabinet is a rack.
     */
    public void postCreate(AttrList aHighTypeAttributeList, Coordinator aCoord) throws MoAccessException {
        logger.traceEnter(getClass(), "postCreate");
        // MAO FRAMEWORK METHOD
        super.postCreate(aHighTypeAttributeList, aCoord);

        final int piuTypeIndex = aHighTypeAttributeList.indexOf(PIU_TYPE);
        PiuTypeAccess placedPiuRef = (PiuTypeAccess) aHighTypeAttributeList.getValue(piuTypeIndex);

        String unitType = placedPiuRef.getProductName(aCoord);

        int positionRefIndex = aHighTypeAttributeList.indexOf(POSITION_REF);
        ManagedObject positionRef = (ManagedObject) aHighTypeAttributeList.getValue(positionRefIndex);

        getMaoContext().getMoAccessor().lookupType(MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION);
        // The unit type match is case-insensitive, so "sup" and "Scu" also qualify; a positionRef
        // that was supplied at creation is never replaced.
        if (positionRef == null && ((unitType.equalsIgnoreCase("SUP")) || (unitType.equalsIgnoreCase("SCU")))) {

            ManagedObject cabinet = new CabinetHelper(genericMaoContext).getCabinet(aCoord);
            // With no cabinet, or a rack cabinet, positionRef stays null.
            if (cabinet != null && !isOfCabinetTypeRack(cabinet, aCoord)) {
                setAttribute(POSITION_REF, cabinet, aCoord);
            }
        }

        logger.traceReturn(getClass(), "postCreate");
    }

    /**
     * Returns the value to store: administrativeState may be rewritten, positionRef is validated
     * but kept unchanged, and all other attributes pass through as given.
     */
    public Object preSet(String tmpAtt, Map aTypeAttributeMap, Object tmpAttObj, Coordinator aCoord) throws ResourceUnavailableException,
            MoAccessException {
        logger.traceEnter(THIS_CLASS, "preSet()");

        Object theValue = tmpAttObj;

        if (tmpAtt.equalsIgnoreCase(ADMINISTRATIVE_STATE)) {
            // Only this branch can change the stored value.
            theValue = preSetAdministrativeState((Integer) tmpAttObj);
        } else if (tmpAtt.equalsIgnoreCase(POSITION_REF)) {
            preSetPositionRef((ManagedObject) tmpAttObj, aCoord);
        }

        logger.traceReturn(THIS_CLASS, "preSet()");

        return theValue;
    }

    /**
     * Maps a requested SHUTTING_DOWN (2) to LOCKED (0); for example, 2 becomes 0 and every other
     * value is returned unchanged.
     */
    private Object preSetAdministrativeState(Integer tmpAttObj) {
        logger.traceEnter(THIS_CLASS, "preSetAdministrativeState()");

        Integer theValue = tmpAttObj;

        // If new value for administrativeState is shutting_down.
        if (SHUTTING_DOWN == tmpAttObj.intValue()) {
            // Always force value to LOCKED (no shutting down procedure yet).
            theValue = new Integer(LOCKED);
        }

        logger.traceReturn(THIS_CLASS, "preSetAdministrativeState()");

        return theValue;
    }

    /**
     * Checks the type first, so a non-Cabinet reference fails before the EquipmentSupportFunction
     * chain is examined.
     */
    private void preSetPositionRef(ManagedObject positionRefreference, Coordinator aCoord) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "preSetPositionRef()");

        // Pin positionRef validation code.
        validatePositionRef(positionRefreference);

        validateEsfRefChain(positionRefreference, aCoord);

        logger.traceReturn(THIS_CLASS, "preSetPositionRef()");
    }

    /**
     * Null is accepted; otherwise the type must equal "Cabinet" exactly, since the comparison is
     * case-sensitive.
     */
    private void validatePositionRef(ManagedObject positionRefreference) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "validatePositionRef()");
        // Pin positionRef validation code, here we only allow
        // the Cabinet ManagedObject.

        if (positionRefreference != null && !positionRefreference.getType().equals("Cabinet")) {
            String exceptionDescription = "Attribute " + POSITION_REF + " can only refer to MO of type Cabinet.";
            logger.traceGeneral(THIS_CLASS, exceptionDescription);
            throw new ValueOutOfRangeException(POSITION_REF, MO_TYPE, exceptionDescription);
        }
        logger.traceReturn(THIS_CLASS, "validatePositionRef()");
    }

    /**
     * After a piuType change, children are rebuilt only if they were already created; if earlier
     * creation was skipped, for example because auto-configuration was off, a new piuType does not
     * trigger creation.
     */
    public void postSet(String aName, Object aPostValue, Coordinator aCoord) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "postSet()");
        if (PIU_TYPE.equals(aName) && childrenCreated) {
            // Reset flag to be able to create Children again
            childrenCreated = false;
            createChildren(aCoord);
        }
        logger.traceReturn(THIS_CLASS, "postSet()");
    }

    /**
     * Creates the child MOs listed in the MO configuration of the referenced PiuType.
     * 
     * Called from the constructor and from postSet when piuType has been set.
     */
    public final void createChildren(Coordinator aCoord) throws MoAccessException {

        // The flag is set at the end of every run, even when there is no PiuType or no
        // configuration, so a second call does nothing until postSet clears the flag.
        if (!childrenCreated) {

            logger.traceEnter(THIS_CLASS, "createChildren()");

            // Fetch the referenced PiuTypeAccess MO.
            PiuTypeAccess placedPiuRef = (PiuTypeAccess) getPiuType(aCoord);
            // Without a PiuType there is nothing to read the configuration from, so no children
            // are created.
            if (placedPiuRef == null) {
                logger.traceDebug(THIS_CLASS, "No PiuType specified, can not autoCreate children.");
            } else {

                // Get repositoryWrapper
                MoRepositoryWrapper moRepositoryWrapper = super.genericMaoContext.getMoRepositoryWrapper();

                // create children
                MoFactoryMgrWrapper moFactoryMgrWrapper = super.genericMaoContext.getMoFactoryMgrWrapper();

                // get values from placedPiuRef
                AttrListImpl attrList1 = new AttrListImpl(aWrapper);

                // Every child is created with the same attrList1, which has no attributes added,
                // so the factories receive no initial attributes.
                Struct[] hardwareArray = placedPiuRef.getMoConfiguration(aCoord);
                if (hardwareArray == null) {
                    logger.traceDebug(THIS_CLASS, "No Mo Configuration list found. No autocreation will be performed.");
                } else {

                    String tmpHwUnitLDN = getLocalDistinguishedName();
                    // The special case applies only when the LDN contains "hwunit=pdu-" in any
                    // letter case and the configuration has exactly 16 entries; any other count is
                    // used unchanged.
                    if (tmpHwUnitLDN.toLowerCase().indexOf("hwunit=pdu-") >= 0 && hardwareArray.length == 16) {

                        // Special case: a PDU configured with 16 EFuse gets EFuse 17 to 24 added
                        logger.traceEnter(THIS_CLASS, "Autocreating 24 EFuse for new PDU");
                        // The added entries reuse the sub-parent and type of the first configured
                        // entry.
                        String tmpSpSubParentLDN = placedPiuRef.getMoConfigurationHardwaresSubParentLDN(hardwareArray[0]);
                        String tmpMoTypeName = placedPiuRef.getMoConfigurationHardwareMoTypeName(hardwareArray[0]);

                        int hardwareArrayCnt = hardwareArray.length;

                        // The array grows from 16 to 24 slots; the original 16 entries are kept at
                        // indices 0 to 15.
                        Struct[] tmpStructArray = new Struct[hardwareArray.length + 8];
                        System.arraycopy(hardwareArray, 0, tmpStructArray, 0, hardwareArray.length);
                        hardwareArray = tmpStructArray;

                        // The new entries get identities "17" to "24" and fill indices 16 to 23
                        // through hardwareArrayCnt.
                        for (int ii = 17; ii <= 24; ii++) {
                            String[] attributeNames = { "spSubParentLDN", "moTypeName", "identity" };
                            String[] attributeValues = { tmpSpSubParentLDN, tmpMoTypeName, Integer.toString(ii) };
                            StructImpl struct = new StructImpl(attributeNames, attributeValues);

                            hardwareArray[hardwareArrayCnt++] = struct;
                        }

                        logger.traceReturn(THIS_CLASS, "Autocreating 24 EFuse for new PDU");
                    }

                    // Entries are handled in array order, so a child whose parent is created by an
                    // earlier entry can be placed, while one that depends on a later entry is
                    // skipped.
                    for (int i = 0; i < hardwareArray.length; i++) {

                        // Get subparent (placement) base LDN in placedPiuRef object, e.g. which slot the child MO shall
                        // be located on. Empty String means HwUnit type.
                        String tmpSpSubParentLDN = placedPiuRef.getMoConfigurationHardwaresSubParentLDN(hardwareArray[i]);

                        // Get type name and identity for the child MO
                        String tmpMoTypeName = placedPiuRef.getMoConfigurationHardwareMoTypeName(hardwareArray[i]);
                        String tmpMoTypeNameIdentity = placedPiuRef.getMoConfigurationMoIdentity(hardwareArray[i]);

                        // ******************** LOOKUP PARENT MO ********************
                        // Lookup parent MO for the child MO
                        ManagedObject parentMo = null;
                        String parentLdn = "";

                        // An empty sub-parent means the child hangs directly under this unit.
                        if ("".equals(tmpSpSubParentLDN)) {
                            // If no subParent subparent hierarchy defined, use the HwUnit as parent.
                            parentMo = this;
                            parentLdn = getLocalDistinguishedName();
                        } else {
                            // Try to locate referenced subhierarchy
                            parentLdn = getLocalDistinguishedName() + "," + tmpSpSubParentLDN;
                            // A sub-parent is resolved relative to this unit's LDN, so for example
                            // "Slot=1" becomes "<unit LDN>,Slot=1".
                            parentMo = moRepositoryWrapper.lookup(parentLdn);
                            if (parentMo == null) {
                                // If parent is still null, we can not handle this child, resume dbg msg and skip it.
                                logger.traceDebug(THIS_CLASS, "WARNING: MO Parent defined in PiuType not found under HwUnit, parent:" + parentLdn);
                                // Entries whose parent does not exist are skipped, and the loop
                                // continues with the rest.
                                continue;
                            }
                        }

                        // ******************** CREATE CHILD/SUBCHILD MO ********************
                        String childMoLdn = parentLdn + ',' + tmpMoTypeName + '=' + tmpMoTypeNameIdentity;

                        // Lookup child MO
                        ManagedObject childMo = moRepositoryWrapper.lookup(childMoLdn);

                        // The child LDN is "<parent LDN>,<type>=<identity>", for example "<unit
                        // LDN>,EFuse=17". Existing children are left untouched, so rerunning after
                        // a piuType change only adds the missing ones.
                        if (childMo == null) {
                            logger.traceDebug(THIS_CLASS, "Creating MO " + childMoLdn);

                            // If no child exist, then create the child MO

                            // Lookup childMO factory
                            MoFactory moFactory = moFactoryMgrWrapper.lookup(tmpMoTypeName);

                            // A type with no registered factory is skipped, and the loop
                            // continues.
                            if (moFactory == null) {
                                // If factory not lookedup, skip to take care of this child, resume dbg msg
                                logger.traceDebug(THIS_CLASS, "WARNING:MoFactory not found " + tmpMoTypeName);
                            } else {
                                // create the MO - using factory and the identity as name
                                moFactory.createMo(parentMo, attrList1, tmpMoTypeNameIdentity, null, aCoord);
                            }
                        } else {
                            logger.traceDebug(THIS_CLASS, "Mo " + childMoLdn + " does already exist");
                        }
                    }
                }
            }
            // Set flag to indicate that the Children has now been created
            childrenCreated = true;
            logger.traceReturn(THIS_CLASS, "createChildren()");
        }
    }

    /**
     * Deletes the direct children before the unit itself; a MoAccessException from either step is
     * logged and rethrown, so when a child deletion fails the unit is not deleted.
     */
    public void delete(Coordinator aCoord) throws ResourceUnavailableException, MoAccessException {
        logger.traceEnter(THIS_CLASS, "delete()");
        try {
            deleteChildren(this, aCoord);

            super.delete(aCoord);

        } catch (MoAccessException e) {
            logger.traceError(THIS_CLASS, "delete(): Uncaught exception: " + e.toString());
            throw e;
        }
        logger.traceReturn(THIS_CLASS, "delete()");
    }

    /**
     * Walks only the direct children of mo and calls delete on each; anything deeper is left to
     * each child's own delete.
     */
    private void deleteChildren(ManagedObject mo, Coordinator aCoord) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "deleteChildren()");

        for (MoIterator it1 = mo.getChildren(); it1.hasMoreElements();) {
            ManagedObject child = it1.nextMo();
            child.delete(aCoord);
        }
        logger.traceReturn(THIS_CLASS, "deleteChildren()");
    }

    // MOMO methods

    public int getAdministrativeState(Coordinator aCoord) throws MoAccessException {

        // Unboxes the stored Integer, so it expects administrativeState to be set.
        logger.traceEnter(THIS_CLASS, "getAdministrativeState()");

        // Fetch value.
        int administrativeState = ((Integer) getAttribute(ADMINISTRATIVE_STATE, aCoord)).intValue();

        // Return status.
        logger.traceReturn(THIS_CLASS, "getAdministrativeState()");
        return administrativeState;
    }

    public int getOperationalState(Coordinator aCoord) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "getOperationalState()");

        // Fetch value.
        int operationalState = ((Integer) getAttribute(OPERATIONAL_STATE, aCoord)).intValue();

        // Return status.
        logger.traceReturn(THIS_CLASS, "getOperationalState()");
        return operationalState;
    }

    // Project specified method.
    public final ManagedObject getPiuType(Coordinator aCoord) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "getPiuType()");

        // Get PINs.
        ManagedObject placedPiuTypeRef;
        // createChildren depends on this read; a null result means no children are created.
        placedPiuTypeRef = (ManagedObject) getAttribute(PIU_TYPE, aCoord);

        // Return status.
        logger.traceReturn(THIS_CLASS, "getPiuType()");
        return placedPiuTypeRef;
    }

    /**
     * The resource id reported is the FRO id of this unit.
     */
    public int getResourceId(Coordinator aCoord) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "getResourceId()");

        // Return status.
        int resourceId = getFroId(aCoord);

        logger.traceReturn(THIS_CLASS, "getResourceId()");
        return resourceId;
    }

    /**
     * Always reports 0, and setShutDownTimer discards its argument, so no timer value is kept.
     */
    public int getShutDownTimer(Coordinator aCoord) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "getShutDownTimer()");

        int shutDownTimer = 0;

        // Return status.
        logger.traceReturn(THIS_CLASS, "getShutDownTimer()");
        return shutDownTimer;
    }

    /**
     * Always returns null.
     */
    public ManagedObject getSwAllocation(Coordinator aCoord) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "getSwAllocation()");

        ManagedObject swAllocation = null;

        // Return status.
        logger.traceReturn(THIS_CLASS, "getSwAllocation()");
        return swAllocation;
    }

    public void setAdministrativeState(int newValue, Coordinator aCoord) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "setAdministrativeState()");

        setAttribute(ADMINISTRATIVE_STATE, new Integer(newValue), aCoord);

        logger.traceReturn(THIS_CLASS, "setAdministrativeState()");
    }

    /**
     * switchAtLock must be 1 or 2, but once checked it is not passed on; only newValue reaches
     * setAdministrativeState.
     */
    public void setAdministrativeStateSwitch(int newValue, int switchAtLock, Coordinator aCoord) throws MoAccessException, ValueOutOfRangeException {

        logger.traceEnter(THIS_CLASS, "setAdministrativeStateSwitch()");

        // If switchAtLock value is something else than 1 or 2.
        if ((switchAtLock != 1) && (switchAtLock != 2)) {
            throw new ValueOutOfRangeException(ADMINISTRATIVE_STATE, MO_TYPE, "SwitchAtLock needs to be 1 or 2.");
        }

        // Set new value.
        setAdministrativeState(newValue, aCoord);

        logger.traceReturn(THIS_CLASS, "setAdministrativeStateSwitch()");
    }

    /**
     * A null reference is written with setAttributeWithoutValidation, while a non-null reference
     * goes through the normal setAttribute path.
     */
    public void setPiuTypeForSwUpgrade(ManagedObject piuTypeRef, Coordinator aCoord) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "setPiuTypeForSwUpgrade()");

        if (piuTypeRef == null) {
            setAttributeWithoutValidation(PIU_TYPE, piuTypeRef, aCoord);
        } else {
            setAttribute(PIU_TYPE, piuTypeRef, aCoord);
        }

        logger.traceReturn(THIS_CLASS, "setPiuTypeForSwUpgrade()");
    }

    public void setShutDownTimer(int timeout, Coordinator aCoord) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "setShutDownTimer()");

        // Return status.
        logger.traceReturn(THIS_CLASS, "setShutDownTimer()");
    }

    // Delegates to actionRestartUnit
    public void actionRestart(int restartType, int restartReason, Coordinator aCoord) throws MoAccessException {

        // restartType and restartReason are ignored; every restart is a restartUnit action with
        // the same exception mapping.
        logger.traceEnter(THIS_CLASS, "actionRestart()");
        this.actionRestartUnit(aCoord);
        logger.traceReturn(THIS_CLASS, "actionRestart()");
    }

    public void actionRemoveDisabledPrograms(Coordinator aCoord) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionRemoveDisabledPrograms()");
        // The transaction read handling runs before the program handler is fetched;
        // actionReconfigureProgramPrepare does not call it.
        this.handleTransactionRead(aCoord);
        ProgramMO_HandlerExternalFactory programMO_ExternalFactory = (ProgramMO_HandlerExternalFactory) getMaoContext().getServiceRepository().getService(
                ProgramMO_HandlerExternalFactory.class);
        programMO_ExternalFactory.getProgramMO_Handler(this).removeDisabledPrograms(aCoord);
        logger.traceReturn(THIS_CLASS, "actionRemoveDisabledPrograms()");

    }

    /**
     * Fetches the program handler factory from the service repository and has the handler for this
     * unit reconfigure its programs.
     */
    public final void actionReconfigureProgramPrepare(Coordinator aCoord) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "actionReconfigureProgramPrepare()");

        ProgramMO_HandlerExternalFactory programMO_ExternalFactory = (ProgramMO_HandlerExternalFactory) getMaoContext().getServiceRepository().getService(
                ProgramMO_HandlerExternalFactory.class);
        programMO_ExternalFactory.getProgramMO_Handler(this).reconfigurePrograms(aCoord);

        logger.traceReturn(THIS_CLASS, "actionReconfigureProgramPrepare()");
    }

    /**
     * Marks the CPP upgrade registration as already done, so that tests skip the
     * UpgradeRegistryBase service lookup.
     */
    public static void disableRegisterForCppUpgradeOnlyForTest() {
        // Sets the shared static flag, so in the same runtime registerForCppUpgrade does nothing
        // for every later instance.
        isCppRegistered = true;
    }

    /**
     * Returns true when the cabinet's productData productName contains "rack" in any letter case;
     * for example, "MainRack" gives true and an empty name gives false.
     */
    private boolean isOfCabinetTypeRack(ManagedObject cabinet, Coordinator aCoord) throws MoAccessException {
        logger.traceEnter(getClass(), "checkCabinetProductName");

        StructImpl productDataStruct = (StructImpl) cabinet.getAttribute(PRODUCT_DATA, aCoord);
        String cabinetTypeName = (String) productDataStruct.getValue(PRODUCT_NAME);

        if (cabinetTypeName.length() != 0 && (cabinetTypeName.toLowerCase().indexOf("rack") != -1)) {
            logger.traceReturn(getClass(), "checkCabinetProductName");
            return true;
        } else {
            logger.traceReturn(getClass(), "checkCabinetProductName");
            return false;
        }
    }

    /**
     * In a double role, ensures that the EquipmentSupportFunction reached via the assigned positionRef and
     * the one reached via the EcPort child are the same single esf.
     * 
     * @param positionRefreference
     * @param aCoord
     * @throws MoAccessException
     */
    private void validateEsfRefChain(ManagedObject positionRefreference, Coordinator aCoord) throws MoAccessException {
        // Runs only in a double role, and throws only when both the expected
        // EquipmentSupportFunction and the one reached through positionRef are found and are
        // different objects; if either is missing, the check passes.
        logger.traceEnter(THIS_CLASS, "validateEsfRefChain()");

        if (EquipmentSupportFunctionHelper.isDoubleRole(genericMaoContext)) {

            ManagedObject refedEsf = null;
            ManagedObject correctEsf = null;

            // Try to look up the "correct" esf via ecPort.ecBusRef.equipmentSupportFunctionRef

            ManagedObject ecPort = null;
            MoIterator iterator = getChildren();

            while (iterator.hasMoreElements()) {

                ManagedObject mo = iterator.nextMo();

                if (mo.getType().equals(MO_TYPE_EC_PORT)) {
                    ecPort = mo;
                    break;
                }
            }

            // Only the first EcPort child is used; without an EcPort or an ecBusRef, no expected
            // EquipmentSupportFunction is known.
            if (ecPort != null && ecPort.getAttribute(ATTRIBUTE_EC_BUS_REF, aCoord) != null) {

                ManagedObject ecBus = (ManagedObject) ecPort.getAttribute(ATTRIBUTE_EC_BUS_REF, aCoord);
                correctEsf = (ManagedObject) ecBus.getAttribute(ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF, aCoord);
            }

            if (positionRefreference != null) {

                // Look up esf using reservedBy
                ManagedObject[] reservedBy = (ManagedObject[]) positionRefreference.getAttribute(ATTRIBUTE_RESERVED_BY, aCoord);

                // The first reserver whose parent is an EquipmentSupportFunction decides which one
                // positionRef leads to.
                for (int i = 0; i < reservedBy.length; i++) {

                    if (reservedBy[i].getParent().getType().equals(MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION)) {
                        refedEsf = reservedBy[i].getParent();
                        break;
                    }
                }

                // Comparison is by reference identity, not by LDN.
                if (correctEsf != null && refedEsf != null && correctEsf != refedEsf) {
                    throw new SupportSystemConfigurationFailedException("positionRef is faulty", "There is a conflicting reference chain to EquipmentSupportFunction.");
                }
            }
        }

        logger.traceReturn(THIS_CLASS, "validateEsfRefChain()");
    }
}
