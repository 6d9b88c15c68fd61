/*
 * Enforces the PowerSupply managed object's rules at creation, on attribute changes and on
 * restore. When created with attributes, creation is refused unless the parent's
 * supportSystemControl flag is true, and any supplied controlDomainRef is validated. On later
 * sets, preSet validates controlDomainRef before the value is applied. postSet checks the
 * smartLoadSharingConfig thresholds and copies the over- and undervoltage alarm levels onto the
 * corresponding PowerDistribution. The restore constructor performs none of these checks. Each
 * helper is built per call, using the genericMaoContext inherited from GenericMao, and all reads
 * and writes go through the caller's userTransaction.
 */
package se.elnolia.crbs.supsys.powersupply;

import java.util.Map;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.supsys.equipmentsupportfunction.EquipmentSupportFunctionMaoImpl;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.FunctionalMoHelper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.PowerSupplyHelper;

public class PowerSupplyMaoImpl extends GenericMao {
    /**
     * Passed as the source class to every trace call so that log entries from this adapter can be
     * told apart.
     */
    private final static Class THIS_CLASS = PowerSupplyMaoImpl.class;

    private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final static String MO_TYPE = "PowerSupply";

    private final static String EQUIPMENT_SUPPORT_FUNCTION = "EquipmentSupportFunction";

    private final static String MO_TYPE_CABINET = "Cabinet";

    /**
     * Boolean attribute of the parent EquipmentSupportFunction that must be true before a
     * PowerSupply can be created.
     */
    public static final String SUPPORT_SYSTEM_CONTROL = "supportSystemControl";

    // Attribute names
    private final static String ATTRIBUTE_CONTROL_DOMAIN_REF = "controlDomainRef";

    /**
     * Attribute of the referred Cabinet that lists the managed objects already referring to it; it
     * is read to enforce at most one PowerSupply per Cabinet.
     */
    private final static String ATTRIBUTE_RESERVED_BY = "reservedBy";

    private final static String ATTRIBUTE_SMART_LOAD_SHARING_CONFIG = "smartLoadSharingConfig";

    // Struct attribute names
    private final static String ATTRIBUTE_HIGH_LOAD_LEVEL_THRESHOLD = "highLoadLevelThreshold";

    /**
     * Element names inside the smartLoadSharingConfig struct; both are read as Integer and unboxed
     * to int.
     */
    private final static String ATTRIBUTE_LOW_LOAD_LEVEL_THRESHOLD = "lowLoadLevelThreshold";

    // Alarm level attribute names, mirrored to the corresponding PowerDistribution
    private final static String ATTRIBUTE_SYSTEM_OVER_VOLTAGE_ALARM_LEVEL = "systemOvervoltageAlarmLevel";

    /**
     * These two names are used both to match the incoming attribute and to read and write the same
     * attribute on the PowerDistribution.
     */
    private final static String ATTRIBUTE_SYSTEM_UNDER_VOLTAGE_ALARM_LEVEL = "systemUndervoltageAlarmLevel";

    /**
     * Creation path: the super call registers the MO with all attributes given at creation, and
     * only then are the parent flag and controlDomainRef checked, so a failure throws out of the
     * constructor.
     */
    public PowerSupplyMaoImpl(final ManagedObject mo, // The MO being an instance of this MOT
            final AttrList attributes, // All attributes with their values as given at creation
            final String maoInstanceName, // The name of the MOA instance
            final GenericMaoContext genericMaoContext,
            final Integer parentId, // The MOA object id for the parent MO
            final Coordinator userTransaction,
            final InitialMaoContext creationContext) throws MoAccessException {

        super(mo, attributes, maoInstanceName, MO_TYPE, genericMaoContext, parentId,
                userTransaction, creationContext);

        logger.traceEnter(THIS_CLASS, "PowerSupplyMaoImpl() - constructor");

        // check if EquipmentSupportFunction.supportSystemControl is true.
        Boolean supportSystemControl = (Boolean) (((EquipmentSupportFunctionMaoImpl) getParent())
                .getAttribute(SUPPORT_SYSTEM_CONTROL, userTransaction));

        // The parent is cast to EquipmentSupportFunctionMaoImpl to read the flag. A false value
        // refuses creation before controlDomainRef is looked at.
        if (!supportSystemControl) {
            throw new ProcessingFailureException(
                    "MO cannot be created unless EquipmentSupportFunction.supportSystemControl is set to true");
        }

        // if controlDomainRef set when create PowerSupply MO
        int controlDomainRefIndex = attributes.indexOf(ATTRIBUTE_CONTROL_DOMAIN_REF);

        // indexOf gives a negative index when controlDomainRef was not given at creation, so
        // validation only runs for a supplied value. An empty array passes validation unchanged.
        if (controlDomainRefIndex >= 0) {

            logger
                    .traceGeneral(THIS_CLASS,
                            "Handle attribute controlDomainRef at PowerSupply MO creation.");

            // validate
            ManagedObject[] refMOs = (ManagedObject[]) attributes.getValue(controlDomainRefIndex);

            validateControlDomainRef(refMOs, userTransaction);

        }

        logger.traceReturn(THIS_CLASS, "PowerSupplyMaoImpl() - constructor");
    }

    /**
     * Restore path: the MO is rebuilt from stored data without the parent flag check or
     * controlDomainRef validation.
     */
    public PowerSupplyMaoImpl(
            final MoDataWrapper moDataWrapper, // The MO data being restored
            final String maoInstanceName, // The name of the MOA instance
            final GenericMaoContext genericMaoContext,
            final InitialMaoContext creationContext)
            throws MoNameAlreadyTakenException, MoAccessException {

        super(moDataWrapper, maoInstanceName, genericMaoContext, creationContext);

        logger.traceEnter(THIS_CLASS, "Constructor used at restore");

        logger.traceReturn(THIS_CLASS, "Constructor used at restore");
    }

    /**
     * Attribute names are matched case-insensitively. Only controlDomainRef is validated here, and
     * a failed check throws. Every attribute's value is returned unchanged.
     */
    public Object preSet(String attrName, // Name of attribute being set
            Map moKeys, // Attribute name/value in MO key
            Object value, // Attribute value to set
            Coordinator userTransaction) throws MoAccessException, ValueOutOfRangeException {

        logger.traceEnter(THIS_CLASS, "preSet()");

        if (attrName.equalsIgnoreCase(ATTRIBUTE_CONTROL_DOMAIN_REF)) {

            ManagedObject[] refMOs = (ManagedObject[]) value;

            validateControlDomainRef(refMOs, userTransaction);
        }

        logger.traceReturn(THIS_CLASS, "preSet()");

        return value;
    }

    /**
     * Dispatches on the attribute name, case-insensitively, to the threshold check or to one of
     * the two alarm-level mirrors. Any other attribute name passes through with only trace
     * logging.
     */
    public void postSet(
            String attrName, // Name of attribute being set
            Object value, // Attribute value to set
            Coordinator userTransaction) throws MoAccessException, ValueOutOfRangeException {

        logger.traceEnter(THIS_CLASS, "postSet()");

        if (attrName.equalsIgnoreCase(ATTRIBUTE_SMART_LOAD_SHARING_CONFIG)) {

            Struct smartLoadSharingConfig = (Struct) value;

            postSetSmartLoadSharingConfig(smartLoadSharingConfig, userTransaction);

        } else if (attrName.equalsIgnoreCase(ATTRIBUTE_SYSTEM_OVER_VOLTAGE_ALARM_LEVEL)) {

            Integer systemOvervoltageAlarmLevel = (Integer) value;

            postSetSystemOvervoltageAlarmLevel(systemOvervoltageAlarmLevel, userTransaction);

        } else if (attrName.equalsIgnoreCase(ATTRIBUTE_SYSTEM_UNDER_VOLTAGE_ALARM_LEVEL)) {

            Integer systemUndervoltageAlarmLevel = (Integer) value;

            postSetSystemUndervoltageAlarmLevel(systemUndervoltageAlarmLevel, userTransaction);

        }

        logger.traceReturn(THIS_CLASS, "postSet()");

    }

    /**
     * Shared by the creating constructor and preSet. An empty array means no reference and passes
     * without any lookup. A single reference must name a Cabinet, pass the helper's functional-MO
     * check, not be reserved by another PowerSupply and pass the EquipmentSupportFunction chain
     * check, in that order.
     */
    private void validateControlDomainRef(
            ManagedObject[] refMOs,

            // the ManagedObject array of controlDomainRef

            Coordinator userTransaction) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "validateControlDomainRef");

        // A controlDomainRef holding two or more MOs is rejected outright, before any referred MO
        // is examined.
        if (refMOs.length > 1) { // check the maximum number is 1

            logger.traceGeneral(THIS_CLASS,
                    "Attribute controlDomainRef cannot refer to more than one MO.");

            throw new ValueOutOfRangeException(
                    ATTRIBUTE_CONTROL_DOMAIN_REF,
                    MO_TYPE,
                    "Attribute controlDomainRef cannot refer to more than one MO.");
        }

        // Everything below runs only for exactly one referred MO, and the type test comes first so
        // that the later helper checks and the reservedBy read only see a Cabinet.
        if (refMOs.length == 1) // controlDomainRef refers to exactly one MO

        {
            // check if referred MO is allowed type
            if (!refMOs[0].getType().equals(MO_TYPE_CABINET)) {

                logger.traceGeneral(THIS_CLASS,
                        "Attribute controlDomainRef can only refer to MO of type Cabinet");

                throw new ValueOutOfRangeException(
                        ATTRIBUTE_CONTROL_DOMAIN_REF,
                        MO_TYPE,
                        "Attribute controlDomainRef can only refer to MO of type Cabinet");

            }

            // validate the referred Cabinet for this functional MO
            FunctionalMoHelper helper = new FunctionalMoHelper();

            // The helper receives this adapter, the Cabinet and the context. A failure is reported
            // by whatever the helper throws, ending validation before the reservedBy scan.
            helper.validateFunctionalMOWhenPreSetControlDomainRef(this, refMOs[0], userTransaction,
                    genericMaoContext);

            // The reservedBy list is read within the same userTransaction, so it reflects the
            // state seen by this transaction.
            ManagedObject[] reservedByArray = (ManagedObject[]) refMOs[0].getAttribute(
                    ATTRIBUTE_RESERVED_BY,
                    userTransaction);

            // Entries of other types are ignored, and an entry whose LDN equals this PowerSupply's
            // own passes, so re-setting the same Cabinet is allowed. For example, reservedBy
            // holding this PowerSupply and a Climate passes, while one holding a different
            // PowerSupply LDN is rejected.
            for (int i = 0; i < reservedByArray.length; i++) {

                // Only allows a PowerSupply reference from this PowerSupply instance

                if (reservedByArray[i].getType().equals(MO_TYPE)
                        && !(reservedByArray[i].getLocalDistinguishedName()
                                .equals(getLocalDistinguishedName()))) {

                    logger
                            .traceGeneral(
                                    THIS_CLASS,
                                    "The Cabinet MO cannot be referred to since it is already referred to from another PowerSupply MO.");

                    throw new ValueOutOfRangeException(
                            ATTRIBUTE_CONTROL_DOMAIN_REF,
                            MO_TYPE,
                            "The Cabinet MO cannot be referred to since it is already referred to from another PowerSupply MO.");
                }
            }

            // validate the EquipmentSupportFunction reference chain before allowing new reference
            helper.validateEsfRefChain(getParent(), refMOs[0], userTransaction);

        }

        // Reached only when all checks pass, or at once for an empty reference array.
        logger.traceReturn(THIS_CLASS, "validateControlDomainRef");
    }

    /**
     * Runs after smartLoadSharingConfig is set and checks that the two thresholds inside the
     * struct are consistent.
     */
    private void postSetSmartLoadSharingConfig(
            Struct smartLoadSharingConfig,
            Coordinator userTransaction) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "postSetSmartLoadSharingConfig()");

        int lowLoadLevelThreshold = (Integer) smartLoadSharingConfig
                .getValue(ATTRIBUTE_LOW_LOAD_LEVEL_THRESHOLD);

        int highLoadLevelThreshold = (Integer) smartLoadSharingConfig
                .getValue(ATTRIBUTE_HIGH_LOAD_LEVEL_THRESHOLD);

        // the value of attribute highLoadLevelThreshold must not be less than
        // lowLoadLevelThreshold * 2 + 5 in struct attribute "smartLoadSharingConfig".

        if ((lowLoadLevelThreshold * 2 + 5) > highLoadLevelThreshold) {

            logger
                    .traceGeneral(
                            THIS_CLASS,
                            "Attribute highLevelLoadThreshold must be greater than attribute lowhLevelLoadThreshold * 2.0 + 5.0");

            // The check rejects when low * 2 + 5 exceeds high, so equality is accepted. For
            // example, low = 10 gives a bound of 25: high = 25 passes and high = 24 throws.
            throw new ValueOutOfRangeException(
                    ATTRIBUTE_SMART_LOAD_SHARING_CONFIG,
                    MO_TYPE,
                    "Attribute highLevelLoadThreshold must be greater than attribute lowhLevelLoadThreshold * 2.0 + 5.0");
        }

        logger.traceReturn(THIS_CLASS, "postSetSmartLoadSharingConfig()");

    }

    /**
     * Copies a new systemOvervoltageAlarmLevel onto the PowerDistribution that PowerSupplyHelper
     * finds for this PowerSupply. When the helper returns null, nothing is copied and the set
     * still completes.
     */
    private void postSetSystemOvervoltageAlarmLevel(
            Integer systemOvervoltageAlarmLevel, // the updated attribute value
            Coordinator userTransaction) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "postSetSystemOvervoltageAlarmLevel()");

        // get this PowerSupply’s corresponding PowerDistribution
        PowerSupplyHelper helper = new PowerSupplyHelper(genericMaoContext);

        ManagedObject powerDistribution = helper.getPowerSupplyCorrespondingPowerDistribution(this,
                userTransaction);

        // Mirror this change to attribute "systemOvervoltageAlarmLevel" of the corresponding
        // PowerDistribution

        if (powerDistribution != null) {

            // Check the correspondence PowerDistribution if already the same value, then no need to
            // trigger update of PowerDistribution
            Integer currentSystemOvervoltageAlarmLevel = (Integer) powerDistribution.getAttribute(
                    ATTRIBUTE_SYSTEM_OVER_VOLTAGE_ALARM_LEVEL,
                    userTransaction);

            // The PowerDistribution is written only when its current value differs. For example,
            // both at 57 gives no write, while 57 against 58 writes 57, so an unchanged value
            // never triggers a redundant set on the PowerDistribution.
            if (!(currentSystemOvervoltageAlarmLevel.equals(systemOvervoltageAlarmLevel))) {

                powerDistribution.setAttribute(ATTRIBUTE_SYSTEM_OVER_VOLTAGE_ALARM_LEVEL,
                        systemOvervoltageAlarmLevel,
                        userTransaction);
            }
        }

        logger.traceReturn(THIS_CLASS, "postSetSystemOvervoltageAlarmLevel()");

    }

    /**
     * Same flow as the overvoltage case: find the corresponding PowerDistribution, skip if none,
     * and copy systemUndervoltageAlarmLevel onto it.
     */
    private void postSetSystemUndervoltageAlarmLevel(
            Integer systemUndervoltageAlarmLevel, // updated attribute value
            Coordinator userTransaction) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "postSetSystemUndervoltageAlarmLevel()");

        // get this PowerSupply’s corresponding PowerDistribution
        PowerSupplyHelper helper = new PowerSupplyHelper(genericMaoContext);

        ManagedObject powerDistribution = helper.getPowerSupplyCorrespondingPowerDistribution(this,
                userTransaction);

        // Mirror this change to attribute "systemUndervoltageAlarmLevel" of the corresponding
        // PowerDistribution
        if (powerDistribution != null) {

            // Check the correspondence PowerDistribution if already the same value, then no need to
            // trigger update of PowerDistribution
            Integer currentSystemUndervoltageAlarmLevel = (Integer) powerDistribution
                    .getAttribute(ATTRIBUTE_SYSTEM_UNDER_VOLTAGE_ALARM_LEVEL, userTransaction);

            // Writing only on a difference keeps the PowerDistribution from being updated when it
            // already holds the same level.
            if (!(currentSystemUndervoltageAlarmLevel.equals(systemUndervoltageAlarmLevel))) {

                powerDistribution.setAttribute(ATTRIBUTE_SYSTEM_UNDER_VOLTAGE_ALARM_LEVEL,
                        systemUndervoltageAlarmLevel,
                        userTransaction);
            }
        }
        // Reached whether or not a PowerDistribution was found or updated.
        logger.traceReturn(THIS_CLASS, "postSetSystemUndervoltageAlarmLevel()");
    }

}
