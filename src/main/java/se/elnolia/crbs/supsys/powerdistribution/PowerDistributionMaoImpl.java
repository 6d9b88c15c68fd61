/*
 * Adapts the PowerDistribution managed object onto GenericMao, guarding its creation and keeping
 * related MOs consistent with it. The create constructor refuses to build the MO unless the parent
 * EquipmentSupportFunction has supportSystemControl set to true. It also validates
 * controlDomainRef when that attribute is supplied, and preSet applies the same validation on
 * later sets. postSet copies four voltage-related attributes to the matching PowerSupply or
 * BatteryBackup MO, which PowerDistributionHelper locates. It writes only when the stored value
 * differs, and battery levels are converted between voltage and state of charge. The restore
 * constructor skips both the enable check and the reference validation.
 */
package se.elnolia.crbs.supsys.powerdistribution;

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
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.supsys.equipmentsupportfunction.EquipmentSupportFunctionMaoImpl;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.FunctionalMoHelper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.PowerDistributionHelper;

public class PowerDistributionMaoImpl extends GenericMao {

    private static final Class THIS_CLASS = PowerDistributionMaoImpl.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private static final String MO_TYPE = "PowerDistribution";

    /**
     * Type name that the single MO referenced by controlDomainRef must have.
     */
    private static final String MO_TYPE_CABINET = "Cabinet";

    private static final String EQUIPMENT_SUPPORT_FUNCTION = "EquipmentSupportFunction";

    public static final String SUPPORT_SYSTEM_CONTROL = "supportSystemControl";

    private static final String ATTRIBUTE_CONTROL_DOMAIN_REF = "controlDomainRef";

    /**
     * Read from the referenced Cabinet to find which MOs already reserve it.
     */
    private static final String ATTRIBUTE_RESERVED_BY = "reservedBy";

    private static final String ATTRIBUTE_SYSTEM_OVER_VOLTAGE_ALARM_LEVEL = "systemOvervoltageAlarmLevel";

    private static final String ATTRIBUTE_SYSTEM_UNDER_VOLTAGE_ALARM_LEVEL = "systemUndervoltageAlarmLevel";

    private static final String ATTRIBUTE_MAIN_LOAD_UNDER_VOLTAGE_DISCONNECT = "mainLoadUndervoltageDisconnect";

    private static final String ATTRIBUTE_PRIORITY_LOAD_UNDER_VOLTAGE_DISCONNECT = "priorityLoadUndervoltageDisconnect";

    private static final String ATTRIBUTE_MAIN_LOAD_DISCONNECT_LEVEL = "mainLoadDisconnectLevel";

    private static final String ATTRIBUTE_BATTERY_DISCONNECT_LEVEL = "batteryDisconnectLevel";

    public PowerDistributionMaoImpl(final ManagedObject aBaseMo, final AttrList aCreateAttributes, final String aSuffix,
            final GenericMaoContext aContext, final Integer anAxeContext, final Coordinator aTransaction,
            final InitialMaoContext anInitialMaoContext)
            throws MoAccessException {
        super(aBaseMo, aCreateAttributes, aSuffix, MO_TYPE, aContext, anAxeContext, aTransaction, anInitialMaoContext);

        logger.traceEnter(THIS_CLASS, "PowerDistributionMaoImpl() - constructor");
        // The parent is cast to EquipmentSupportFunctionMaoImpl, so a parent of any other class
        // throws ClassCastException. A null flag throws NullPointerException when it is unboxed in
        // the test below.
        final Boolean isfunctionEnabled = (Boolean) ((EquipmentSupportFunctionMaoImpl) this.getParent())
                .getAttribute(SUPPORT_SYSTEM_CONTROL, aTransaction);
        if (!isfunctionEnabled) {
            // Thrown after super has run, so construction fails even though the base MO was
            // already set up.
            throw new ProcessingFailureException(
                    "MO cannot be created unless EquipmentSupportFunction.supportSystemControl is set to true");
        }

        // indexOf returns a negative index when the attribute is absent, so creating the MO
        // without controlDomainRef skips validation entirely.
        final int controlDomainRefIndex = aCreateAttributes.indexOf(ATTRIBUTE_CONTROL_DOMAIN_REF);
        if (controlDomainRefIndex >= 0) {
            logger.traceGeneral(THIS_CLASS, "Handle attribute controlDomainRef at PowerDistribution MO creation.");
            validateControlDomainRef((ManagedObject[]) aCreateAttributes.getValue(controlDomainRefIndex), aTransaction);
        }

        logger.traceReturn(THIS_CLASS, "PowerDistributionMaoImpl() - constructor");
    }

    /**
     * ReInstantiate an MO instance from stored backup data (restore)
     */

    public PowerDistributionMaoImpl(final MoDataWrapper aMoDataWrapper, final String aSuffix,
            final GenericMaoContext aContext, final InitialMaoContext anInitialMaoContext)
            throws MoNameAlreadyTakenException, MoAccessException {
        // Restore rebuilds the MO from stored data without checking supportSystemControl or
        // validating controlDomainRef.
        super(aMoDataWrapper, aSuffix, aContext, anInitialMaoContext);
        logger.traceEnter(THIS_CLASS, "Constructor used at restore");
        logger.traceReturn(THIS_CLASS, "Constructor used at restore");
    }

    @Override
    public Object preSet(final String aName, final Map aAttributes, final Object aValue, final Coordinator aTransaction)
            throws MoAccessException,
            ValueOutOfRangeException {
        logger.traceEnter(THIS_CLASS, "preSet()");
        // The name match ignores case. Validation throws before the value is accepted, which
        // rejects the set, and on success the value is returned unchanged.
        if (aName.equalsIgnoreCase(ATTRIBUTE_CONTROL_DOMAIN_REF)) {
            validateControlDomainRef((ManagedObject[]) aValue, aTransaction);
        }
        logger.traceReturn(THIS_CLASS, "preSet()");
        return aValue;
    }

    @Override
    public void postSet(final String aName, final Object aNewValue, final Coordinator aTransaction)
            throws MoAccessException,
            ValueOutOfRangeException {
        logger.traceEnter(THIS_CLASS, "postSet()");
        // Dispatches on the attribute name, ignoring case, and casts each value to Integer; any
        // other attribute name causes no propagation.
        if (aName.equalsIgnoreCase(ATTRIBUTE_SYSTEM_OVER_VOLTAGE_ALARM_LEVEL)) {
            postSetSystemOvervoltageAlarmLevel((Integer) aNewValue, aTransaction);
        } else if (aName.equalsIgnoreCase(ATTRIBUTE_SYSTEM_UNDER_VOLTAGE_ALARM_LEVEL)) {
            postSetSystemUndervoltageAlarmLevel((Integer) aNewValue, aTransaction);
        } else if (aName.equalsIgnoreCase(ATTRIBUTE_MAIN_LOAD_UNDER_VOLTAGE_DISCONNECT)) {
            postSetMainLoadUndervoltageDisconnect((Integer) aNewValue, aTransaction);
        } else if (aName.equalsIgnoreCase(ATTRIBUTE_PRIORITY_LOAD_UNDER_VOLTAGE_DISCONNECT)) {
            postSetPriorityLoadUndervoltageDisconnect((Integer) aNewValue, aTransaction);
        }
        logger.traceReturn(THIS_CLASS, "postSet()");
    }

    /**
     * This method handles the validations made when setting attribute controlDomainRef
     * for a Power Distribution MO, both at MO creation and at set.
     * 
     * @param aRefToCabinet
     * @param aTransaction
     * @throws MoAccessException
     */
    @SuppressWarnings("unchecked")
    private void validateControlDomainRef(final ManagedObject[] aRefToCabinet, final Coordinator aTransaction)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "validateControlDomainRef");
        // Checks run in order: count, type, FunctionalMoHelper validation, reservation, ESF chain.
        // An empty array matches neither branch and is accepted, which lets the reference be
        // cleared; an array of two entries is always rejected.
        if (aRefToCabinet.length > 1) {
            logger.traceGeneral(THIS_CLASS, "Attribute controlDomainRef cannot refer to more than one MO.");
            throw new

            ValueOutOfRangeException(ATTRIBUTE_CONTROL_DOMAIN_REF, MO_TYPE,
                    "Attribute controlDomainRef cannot refer to more than one MO.");
        } else if (aRefToCabinet.length == 1) {
            // Compares the referenced MO's type exactly with "Cabinet"; any other type is rejected
            // before the helper checks run.
            if (!aRefToCabinet[0].getType().equals(MO_TYPE_CABINET)) {
                logger.traceGeneral(THIS_CLASS, "Attribute controlDomainRef can only refer to MO of type Cabinet");
                throw new

                ValueOutOfRangeException(ATTRIBUTE_CONTROL_DOMAIN_REF, MO_TYPE,
                        "Attribute controlDomainRef can only refer to MO of type Cabinet");
            }

            final FunctionalMoHelper helper = new FunctionalMoHelper();

            // Helper-specific validation of this MO against the Cabinet runs before the
            // reservation check.
            helper.validateFunctionalMOWhenPreSetControlDomainRef(this, aRefToCabinet[0], aTransaction,
                    genericMaoContext);

            //Check that the referred Cabinet MO is not already referred to from another PowerDistribution MO via attribute
            //reservedBy in the Cabinet
            final ManagedObject[] reservedByArrayInCabinet = (ManagedObject[]) aRefToCabinet[0].getAttribute(ATTRIBUTE_RESERVED_BY,
                    aTransaction);
            // Entries of other types are ignored, and an entry with this MO's own local
            // distinguished name is allowed, so setting the same Cabinet again passes. For
            // example, if the Cabinet is reserved by another PowerDistribution with a different
            // name, the set is rejected.
            for (int i = 0; i < reservedByArrayInCabinet.length; i++) {
                if (reservedByArrayInCabinet[i].getType().equals(MO_TYPE) &&
                        !reservedByArrayInCabinet[i].getLocalDistinguishedName().equals(this.getLocalDistinguishedName())) {
                    logger.traceGeneral(THIS_CLASS,
                            "The Cabinet MO cannot be referred to since it is already referred to " +
                                    "from another PowerDistribution MO.");
                    throw new

                    ValueOutOfRangeException(ATTRIBUTE_CONTROL_DOMAIN_REF, MO_TYPE,
                            "The Cabinet MO cannot be referred to since it is already referred to " +
                                    "from another PowerDistribution MO.");
                }
            }

            //Validate the chain of EquipmentSupportFunctions between the parent and the referred Cabinet MO
            helper.validateEsfRefChain(this.getParent(), aRefToCabinet[0], aTransaction);
        }
        logger.traceReturn(THIS_CLASS, "validateControlDomainRef");
    }

    /**
     * This method updates the corresponding PowerSupply MO attribute systemOvervoltageAlarmLevel
     * when the PowerDistribution MO attribute systemOvervoltageAlarmLevel is changed
     * 
     * @param aNewValue
     * @param aTransaction
     * @throws MoAccessException
     */
    private void postSetSystemOvervoltageAlarmLevel(final Integer aNewValue, final Coordinator aTransaction)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "postSetSystemOvervoltageAlarmLevel");

        // A null result means no matching PowerSupply exists, and then nothing is propagated.
        ManagedObject powerSupplyMo = new PowerDistributionHelper(genericMaoContext).

                getPowerDistributionCorrespondingPowerSupply(this, aTransaction);
        if (powerSupplyMo != null) {
            // Writes only when the PowerSupply holds a different value, which avoids an extra set
            // when the two already agree.
            if (!((Integer) powerSupplyMo.getAttribute(ATTRIBUTE_SYSTEM_OVER_VOLTAGE_ALARM_LEVEL, aTransaction)).equals(aNewValue)) {
                // Uses the same coordinator as the triggering set.
                powerSupplyMo.setAttribute(ATTRIBUTE_SYSTEM_OVER_VOLTAGE_ALARM_LEVEL, aNewValue,
                        aTransaction);
            }
        }
        logger.traceReturn(THIS_CLASS, "postSetSystemOvervoltageAlarmLevel");
    }

    /**
     * This method updates the corresponding PowerSupply MO attribute systemUndervoltageAlarmLevel
     * when PowerDistribution MO attribute systemUndervoltageAlarmLevel is changed
     * 
     * @param aNewValue
     * @param aTransaction
     * @throws MoAccessException
     */
    private void postSetSystemUndervoltageAlarmLevel(final Integer aNewValue, final Coordinator aTransaction)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "postSetSystemUndervoltageAlarmLevel");

        // Locates the matching PowerSupply the same way as the overvoltage case; null skips the
        // update.
        ManagedObject powerSupplyMo = new PowerDistributionHelper(genericMaoContext).

                getPowerDistributionCorrespondingPowerSupply(this, aTransaction);
        if (powerSupplyMo != null) {
            // The undervoltage level is copied only when it differs from the PowerSupply's current
            // value.
            if (!((Integer) powerSupplyMo.getAttribute(ATTRIBUTE_SYSTEM_UNDER_VOLTAGE_ALARM_LEVEL, aTransaction)).equals(aNewValue)) {
                powerSupplyMo.setAttribute(ATTRIBUTE_SYSTEM_UNDER_VOLTAGE_ALARM_LEVEL, aNewValue,
                        aTransaction);
            }
        }
        logger.traceReturn(THIS_CLASS, "postSetSystemUndervoltageAlarmLevel");
    }

    /**
     * This method updates the corresponding BatteryBackup MO attribute mainLoadDisconnectLevel
     * when PowerDistribution MO attribute mainLoadUndervoltageDisconnect is changed
     * 
     * @param aNewValue (voltage; needs to be converted into soc)
     * @param aTransaction
     * @throws MoAccessException
     */
    private void postSetMainLoadUndervoltageDisconnect(final Integer aNewValue, final Coordinator aTransaction)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "postSetMainLoadUndervoltageDisconnect");

        // A null result means there is no matching BatteryBackup, and then the disconnect level is
        // left alone.
        ManagedObject batteryBackupMo = new PowerDistributionHelper(genericMaoContext).
                getPowerDistributionCorrespondingBatteryBackup(this, aTransaction);
        if (batteryBackupMo != null) {
            //get value in soc from corresponding BatteryBackup MO
            final Integer value = (Integer) batteryBackupMo.getAttribute(ATTRIBUTE_MAIN_LOAD_DISCONNECT_LEVEL, aTransaction);

            final FunctionalMoHelper helper = new FunctionalMoHelper();

            //convert the stored soc into voltage and compare it with the new value
            if (!helper.getVoltageFromSoc(value).equals(aNewValue)) {
                //update the corresponding BatteryBackup MO attribute mainLoadDisconnectLevel
                batteryBackupMo.setAttribute(ATTRIBUTE_MAIN_LOAD_DISCONNECT_LEVEL, helper.getSocFromVoltage(aNewValue),
                        aTransaction);
            }
        }

        logger.traceReturn(THIS_CLASS, "postSetMainLoadUndervoltageDisconnect");
    }

    /**
     * This method updates the corresponding BatteryBackup MO attribute batteryDisconnectLevel
     * when PowerDistribution MO attribute priorityLoadUndervoltageDisconnect is changed
     * 
     * @param aNewValue (voltage; needs to be converted into soc)
     * @param aTransaction
     * @throws MoAccessException
     */
    private void postSetPriorityLoadUndervoltageDisconnect(final Integer aNewValue, final Coordinator aTransaction)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "postSetPriorityLoadUndervoltageDisconnect");

        ManagedObject batteryBackupMo = new PowerDistributionHelper(genericMaoContext).
                getPowerDistributionCorrespondingBatteryBackup(this, aTransaction);
        // Same pattern as the main-load case, but for batteryDisconnectLevel; null skips the
        // update.
        if (batteryBackupMo != null) {
            //get value in soc from corresponding BatteryBackup MO
            final Integer value = (Integer) batteryBackupMo.getAttribute(ATTRIBUTE_BATTERY_DISCONNECT_LEVEL, aTransaction);

            final FunctionalMoHelper helper = new FunctionalMoHelper();

            //convert the stored soc into voltage and compare it with the new value
            if (!helper.getVoltageFromSoc(value).equals(aNewValue)) {
                //update the corresponding BatteryBackup MO attribute batteryDisconnectLevel
                batteryBackupMo.setAttribute(ATTRIBUTE_BATTERY_DISCONNECT_LEVEL, helper.getSocFromVoltage(aNewValue),
                        aTransaction);
            }
        }
        logger.traceReturn(THIS_CLASS, "postSetPriorityLoadUndervoltageDisconnect");
    }

}
