/*
 * Checks that MOs reserving a preset control domain MO are consistent with a given
 * EquipmentSupportFunction, and converts between a voltage and a state-of-charge index through one
 * shared lookup table. The two validators only read reference attributes inside the caller's root
 * transaction and report a conflict by throwing SupportSystemConfigurationFailedException.
 * getSocFromVoltage and getVoltageFromSoc both index socValue, so a voltage produced from an index
 * usually maps back to it: 6 gives -450, and -450 gives 6. No instance state is kept between
 * calls.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.helper;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.supsys.supportsystemconfiguration.SupportSystemConfigurationFailedException;

public class FunctionalMoHelper {

    private static final Class THIS_CLASS = FunctionalMoHelper.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS
            .getName());

    private static final String ATTRIBUTE_RESERVED_BY = "reservedBy";
    /**
     * Type names are matched against ManagedObject.getType() with exact, case-sensitive equals.
     */
    private static final String PD_MO_TYPE = "PowerDistribution";
    private static final String PS_MO_TYPE = "PowerSupply";
    private static final String BB_MO_TYPE = "BatteryBackup";
    private static final String ECPORT_MO_TYPE = "EcPort";
    private static final String CLIMATE_MO_TYPE = "Climate";
    private static final String CABINET_MO_TYPE = "Cabinet";
    private static final String ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF = "equipmentSupportFunctionRef";
    private static final String ATTRIBUTE_ECBUSREF = "ecBusRef";

    /**
     * Bounds for getVoltageFromSoc's result, negative like the voltages it returns; MAX is the
     * bound nearer zero. Table entries rounded and negated run from -442 to -504, so every index
     * from 43 up (4807 rounds to 481) is clamped to -480.
     */
    private static final int MAX_UNDERVOLTAGE_DISCONNECT = -400;
    private static final int MIN_UNDERVOLTAGE_DISCONNECT = -480;

    /**
     * Must equal the length of socValue (101 entries, indices 0 to 100); getSocFromVoltage uses it
     * as its loop bound and returns 100 when nothing matches.
     */
    private static final int numOfSocValues = 101;

    /**
     * Ascending thresholds whose index is the state of charge. Both conversions divide an entry by
     * 10.0 and round half up, so 4416 becomes 442 and 4445 becomes 445; the first-match search in
     * getSocFromVoltage depends on this ascending order.
     */
    private static final int socValue[] = { 4416, 4430, 4445, 4459, 4474,
            4488, 4500, 4512, 4524, 4536, 4548, 4560, 4572, 4584, 4596, 4608,
            4615, 4622, 4630, 4637, 4644, 4651, 4658, 4666, 4673, 4680, 4687,
            4694, 4702, 4709, 4716, 4723, 4730, 4738, 4745, 4752, 4759, 4766,
            4774, 4781, 4788, 4794, 4800, 4807, 4813, 4819, 4825, 4830, 4836,
            4841, 4847, 4851, 4856, 4860, 4865, 4869, 4875, 4880, 4885, 4891,
            4896, 4901, 4906, 4910, 4915, 4920, 4925, 4931, 4936, 4941, 4946,
            4952, 4957, 4962, 4968, 4973, 4977, 4980, 4984, 4988, 4992, 4994,
            4997, 4999, 5002, 5004, 5006, 5009, 5011, 5014, 5016, 5018, 5021,
            5023, 5026, 5028, 5030, 5033, 5035, 5038, 5040 };

    public FunctionalMoHelper() {
        logger.traceEnter(THIS_CLASS, "FunctionalMoHelper() - Constructor");
        logger.traceReturn(THIS_CLASS, "FunctionalMoHelper() - Constructor");
    }

    /**
     * To validate that the functional mos reserving the control domain ref
     * have the same parent as the equipmentSupportFunction when there is a
     * pre existing control domain ref
     *
     * @param equipmentSupportFunction
     *            equipmentSupportFunction Mo reference
     * @param controlDomainRef
     *            pre-set control domain ref MO reference
     * @param rootTr
     *            Root Transaction
     * @param context
     *            GenericMaoContext
     * @throws SupportSystemConfigurationFailedException
     * @throws MoAccessException
     */
    public void validateFunctionalMOWhenPreSetControlDomainRef(
                    final ManagedObject equipmentSupportFunction, final ManagedObject controlDomainRef,
                    final Coordinator rootTr, final GenericMaoContext context)
                    throws SupportSystemConfigurationFailedException,
                    MoAccessException {
        logger.traceEnter(THIS_CLASS, "validateFunctionalMOWhenPreSetControlDomainRef()");

        // Only the double-role configuration reported by EquipmentSupportFunctionHelper is
        // checked; otherwise the method returns without reading any attribute.
        if (EquipmentSupportFunctionHelper.isDoubleRole(context)) {
            final ManagedObject esfPrent = equipmentSupportFunction.getParent();
            final ManagedObject[] reservedByArray = (ManagedObject[]) controlDomainRef
                            .getAttribute(ATTRIBUTE_RESERVED_BY, rootTr);
            // Entries of the four functional types must share the ESF's parent; reserving MOs of
            // any other type are ignored.
            for (int index = 0; index < reservedByArray.length; index++) {
                if (reservedByArray[index].getType().equals(PD_MO_TYPE)
                                || reservedByArray[index].getType().equals(PS_MO_TYPE)
                                || reservedByArray[index].getType().equals(BB_MO_TYPE)
                                || reservedByArray[index].getType().equals(CLIMATE_MO_TYPE)) {
                    final ManagedObject parent = reservedByArray[index].getParent();
                    // Parents are compared with != (object identity, not equals), so the check
                    // passes only when both getParent calls yield the same instance.
                    if (esfPrent != parent) {
                        throw new SupportSystemConfigurationFailedException(
                                        "ControlDomainRef is wrong",
                                        "Functional MOs under each MO EquipmentSupportFunction"
                                                        + " refer to the same MO Cabinet");
                    }
                }
            }

            logger.traceReturn(THIS_CLASS, "validateFunctionalMOWhenPreSetControlDomainRef()");
        }
    }

    /**
     * To validate whether controlDomainRef points the correct
     * EquipmentSupportFunction when the controlDomainRef is pre set.
     *
     * @param equipmentSupportFunction
     * @param controlDomainRef
     * @param rootTr
     * @throws SupportSystemConfigurationFailedException
     * @throws MoAccessException
     */
    public void validateEsfRefChain(final ManagedObject equipmentSupportFunction,
                    final ManagedObject controlDomainRef, final Coordinator rootTr)
                    throws SupportSystemConfigurationFailedException,
                    MoAccessException {
        logger.traceEnter(THIS_CLASS, "validateEsfRefChain()");

        // A null control domain, or one that is not a Cabinet, is not checked and the method
        // returns normally.
        if (controlDomainRef != null) {

            if (controlDomainRef.getType().equals(CABINET_MO_TYPE)) {

                final ManagedObject[] reservedByArray = (ManagedObject[]) controlDomainRef
                                .getAttribute(ATTRIBUTE_RESERVED_BY, rootTr);

                // Follows cabinet, reserving MO, its EcPort children, ecBusRef,
                // equipmentSupportFunctionRef, and throws on the first chain ending at a different
                // ESF object.
                for (int index = 0; index < reservedByArray.length; index++) {

                    final MoIterator childs = reservedByArray[index]
                                    .getChildren();

                    while (childs.hasMoreElements()) {
                        final ManagedObject child = childs.nextMo();
                        if (ECPORT_MO_TYPE.equals(child.getType())) {
                            final ManagedObject ecBusRef = (ManagedObject) child
                                            .getAttribute(ATTRIBUTE_ECBUSREF, rootTr);
                            // A port with no bus, or a bus with no ESF reference, is accepted;
                            // only a non-null reference to another instance, compared by identity,
                            // is a conflict.
                            if (ecBusRef != null) {
                                final ManagedObject equipmentSupportFunctionRef = (ManagedObject) ecBusRef
                                                .getAttribute(
                                                ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF,
                                                rootTr);
                                if (equipmentSupportFunctionRef != null
                                                && equipmentSupportFunction != equipmentSupportFunctionRef) {
                                    throw new SupportSystemConfigurationFailedException(
                                                    "controlDomainRef is faulty",
                                                    "There is a conflicting reference chain"
                                                                    + " to EquipmentSupportFunction.");
                                }
                            }
                        }
                    }
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "validateEsfRefChain()");
    }

    /**
     * To calculate the state of charge from a given voltage
     *
     * The Voltage given needs to be translated to a corresponding SOC.
     *
     * @param Volt
     *
     * @return the Soc value
     *
     */
    public Integer getSocFromVoltage(final Integer Volt) {

        final int inVolt;

        // Negates the input so a negative voltage such as -450 is compared as 450; a positive
        // input becomes negative and yields index 0. A null argument throws NullPointerException
        // here.
        inVolt = (int) (Volt.intValue() * -1.0);

        logger.traceEnter(THIS_CLASS, "getSocFromVoltage() inVolt: " + inVolt);

        int i = 0;
        // Returns the first index whose rounded entry is at least inVolt. For 450, index 5 gives
        // 449 (too small) and index 6 gives 450, so 6 is returned; for 400, index 0 already fits
        // because 400 <= 442.
        for (i = 0; i < numOfSocValues; i++) {
            if (inVolt <= (int) Math.round(socValue[i] / 10.0)) {
                final Integer Soc = new Integer(i);
                logger.traceReturn(THIS_CLASS, "getSocFromVoltage() returning (1) Soc: " + Soc.toString());
                return Soc;
            }
        }
        // No entry reached inVolt, so the loop left i at 101 and the last index, 100, is returned;
        // -510 lands here because 510 exceeds the top entry's 504.
        final Integer Soc = new Integer(i - 1);

        logger.traceReturn(THIS_CLASS, "getSocFromVoltage() returning (2) Soc: " + Soc.toString());
        return Soc;
    }

    /**
     * To calculate the voltage from a given state of charge
     *
     * The voltage is limited to the range between the min and max
     * undervoltage disconnect values.
     *
     * @param Soc
     *
     * @return the Volt value
     *
     */
    public Integer getVoltageFromSoc(final Integer Soc) {
        final int inSoc = Soc.intValue();
        double Volt;
        logger.traceEnter(THIS_CLASS, "getVoltageFromSoc() inSoc: " + inSoc);

        // Math.round yields a long that is negated into a double: index 6 gives 4500 / 10.0 = 450,
        // hence -450.0. An index outside 0 to 100, or a null argument, throws before any clamping.
        Volt = Math.round(socValue[inSoc] / 10.0) * -1.0;

        if (Volt > MAX_UNDERVOLTAGE_DISCONNECT) {
            Volt = MAX_UNDERVOLTAGE_DISCONNECT;
            logger.info(this.getClass(), "Volt set to max undervoltage disconnect " + MAX_UNDERVOLTAGE_DISCONNECT);
        }

        // Index 100 gives -504 and is reported as -480, and getSocFromVoltage(-480) then returns
        // 42, not 100, since 4800 is the first entry rounding to 480.
        if (Volt < MIN_UNDERVOLTAGE_DISCONNECT) {
            Volt = MIN_UNDERVOLTAGE_DISCONNECT;
            logger.info(this.getClass(), "Volt set to min undervoltage disconnect " + MIN_UNDERVOLTAGE_DISCONNECT);
        }

        final Integer rVolt = new Integer((int) Volt);
        logger.traceReturn(THIS_CLASS, "getVoltageFromSoc() returning Volt: " + rVolt.toString());
        return rVolt;

    }

}
