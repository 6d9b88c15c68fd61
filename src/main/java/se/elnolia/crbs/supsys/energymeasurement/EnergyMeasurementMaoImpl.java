package se.elnolia.crbs.supsys.energymeasurement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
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
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.supsys.equipmentsupportfunction.EquipmentSupportFunctionMaoImpl;

/**
 * System Functions ENERGYMEASUREMENT Management Function MO Management Function.
 *
 * This Mao is created and deleted under the EquipmentSupportFunction Mo.
 *
 * GenericMao enables general EnergyMeasurement functionality
 */

public class EnergyMeasurementMaoImpl extends GenericMao {

    private static final Class THIS_CLASS = EnergyMeasurementMaoImpl.class;

    /**
     * Logger
     */
    private final static AbstractLogger mLogger = LoggingService.getLogger(EnergyMeasurementMaoImpl.class.getName());

    public static final String MO_TYPE = "EnergyMeasurement";

    /**
     * unitType
     */
    private static final String UNIT_TYPE = "unitType";

    /**
     * supportSystemControl
     */
    public static final String SUPPORT_SYSTEM_CONTROL = "supportSystemControl";

    /**
     * EquipmentSupportFunction
     */
    private static final String EQUIPMENT_SUPPORT_FUNCTION = "EquipmentSupportFunction";

    /**
     * Constructor used at create
     *
     * @param p_mo
     *            -
     * @param p_attributes
     *            -
     * @param p_PA_uuid
     *            -
     * @param p_maoContext
     *            -
     * @param p_expectedMoVersion
     *            -
     * @param p_coordinator
     *            -
     * @param p_initialMaoContext
     *            -
     * @throws MoAccessException
     *             -
     */
    public EnergyMeasurementMaoImpl(final ManagedObject p_mo,
                                    final AttrList p_attributes,
                                    final String p_PA_uuid,
                                    final GenericMaoContext p_maoContext,
                                    final Integer p_expectedMoVersion,
                                    final Coordinator p_coordinator,
                                    final InitialMaoContext p_initialMaoContext) throws MoAccessException {
        super(p_mo, p_attributes, p_PA_uuid, MO_TYPE, p_maoContext, p_expectedMoVersion, p_coordinator, p_initialMaoContext);
        MoRepositoryWrapper moRepositoryWrapper = p_maoContext.getMoRepositoryWrapper();

        mLogger.traceEnter(THIS_CLASS, "EnergyMeasurementMaoImpl() - constructor");
        //Prevent create if supportSystemControl = FALSE
        EquipmentSupportFunctionMaoImpl esf = ((EquipmentSupportFunctionMaoImpl) (getParent()));
        // Creation is refused before any attribute is checked unless the parent
        // EquipmentSupportFunction has supportSystemControl true. The parent must be an
        // EquipmentSupportFunctionMaoImpl for the cast to hold.
        if (!(Boolean) esf.getAttribute(SUPPORT_SYSTEM_CONTROL, p_coordinator)) {
            throw new ProcessingFailureException("MO cannot be created unless EquipmentSupportFunction.supportSystemControl is set to true");
        }
        //read energyMeterListRef attribute, if it exists.
        int idx = p_attributes.indexOf("energyMeterListRef");
        // energyMeterListRef is optional. When it is absent, or given as an empty array, no HwUnit
        // checks run and creation goes on to the time checks.
        if (idx >= 0) {

            // These flags add up over the whole list, so a mix of PDU with PSU or EMU is caught at
            // the first element that makes both true, whatever the order.
            boolean isPsuOrEmu = false;
            boolean isPdu = false;
            ManagedObject[] mos = (ManagedObject[]) p_attributes.getValue(idx);
            String ldn = "";

            for (int l = 0; l < mos.length; l++) {
                // A new iterator is fetched for every element because searchLdnOnHwUnitMoList
                // consumes the one it is given.
                MoIterator it2 = moRepositoryWrapper.lookupType("HwUnit");
                Object unitType = null;

                ldn = mos[l].getLocalDistinguishedName();
                unitType = searchLdnOnHwUnitMoList(it2, ldn, p_coordinator);
                // An empty result means no HwUnit with this LDN was found, or the lookup returned
                // no iterator.
                if (unitType.equals("")) {
                    String errorMsg = "HwUnit from energyMeterListRef attribute: (" + ldn + ") not found in Managed Object database.";
                    mLogger.traceGeneral(THIS_CLASS, errorMsg);
                    throw new ProcessingFailureException(errorMsg);
                }

                // Only EMU, PSU and PDU are accepted. EMU and PSU count as one group and PDU as
                // the other.
                if (!unitType.equals("EMU") && !unitType.equals("PSU")) {
                    if (!unitType.equals("PDU")) {
                        String errorMsg = "HwUnit MO (" + ldn + ") cannot be used for creating EnergyMeasurement. Valid HwUnits for EnergyMeasurement are EMU, PSU or PDU.";
                        mLogger.traceGeneral(THIS_CLASS, errorMsg);
                        throw new ProcessingFailureException(errorMsg);
                    }
                    isPdu = true;
                } else {
                    isPsuOrEmu = true;
                }
                if (isPsuOrEmu && isPdu) {
                    String errorMsg = "Provided HwUnit MOs cannot be used for creating EnergyMeasurement. PDU cannot be added together with PSU nor EMU.";
                    mLogger.traceGeneral(THIS_CLASS, errorMsg);
                    throw new ProcessingFailureException(errorMsg);
                }
                // check for ECM type through energy meter
                if (isPdu) {
                    // A PDU is accepted only if it has a child EnergyMeter=1. This check runs for
                    // every element once any PDU has been seen, which is then all elements, since
                    // mixing is rejected just above.
                    Object energyMeter = moRepositoryWrapper.lookup(ldn + ",EnergyMeter=1");
                    //When trying to add a PDU to EnergyMeasurement we need to check if this PDU actually contains an EnergyMeter object. If it does not that means the PDU
                    //is not an ECM capable type.
                    if (energyMeter == null) {
                        String errorMsg = "Provided PDU cannot be used, as it is not an ECM type.";
                        mLogger.traceGeneral(THIS_CLASS, errorMsg);
                        throw new ProcessingFailureException(errorMsg);
                    }
                }
                mLogger.info(THIS_CLASS, "Adding " + ldn + " to energyMeasurement.");
            }
        }

        // startTime and stopTime are both read unconditionally. An empty string means "not given".
        String startTime = (String) p_attributes.getValue(p_attributes.indexOf("startTime"));
        String stopTime = (String) p_attributes.getValue(p_attributes.indexOf("stopTime"));

        SimpleDateFormat pattern = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Non-lenient parsing rejects dates that do not exist, such as 2023-02-30 10:00, instead
        // of rolling them over.
        pattern.setLenient(false);

        // Check the timeformat and check is startTime and stopTime has correct syntax
        Date current = new Date();
        // Both dates start at "now", so an empty startTime or stopTime never takes part in an
        // ordering check unless its own length test passes.
        Date startDate = new Date(), stopDate = new Date();
        if (startTime.length() > 0) {
            try {
                startDate = pattern.parse(startTime);
            } catch (ParseException e) {
                //The entered date is not correct
                throw new ProcessingFailureException("StartTime incorrectly formated or invalid date, correct format is: yyyy-MM-dd HH:mm");
            }

        } else {
            //Startime left default
            setRestrictedAttribute("startTime", pattern.format(current), p_coordinator);
            // A default startTime is stored as the current time, cut to whole minutes by the
            // pattern. No future check or start/stop ordering check applies to it.
            startDate = current;
        }

        //Start time must be in the future.
        if (startTime.length() > 0) {
            // The pattern has no seconds, so a start time in the current minute parses to a moment
            // before `current` and is rejected. For example, at 10:15:30, "10:15" fails and
            // "10:16" passes.
            if (startDate.compareTo(current) < 0) {
                throw new ProcessingFailureException("StartTime must be in the future or left default");
            }
        }
        //Check if the entry is parsed
        if (stopTime.length() > 0) {
            try {
                stopDate = pattern.parse(stopTime);
            } catch (ParseException e) {
                //The provided date is not correct
                throw new ProcessingFailureException("StopTime incorrectly formated or invalid date, correct format is: yyyy-MM-dd HH:mm");
            }

        }
        //Stop time must be in the future
        if (stopTime.length() > 0) {
            // The same minute granularity applies, so a stop time in the current minute is
            // rejected.
            if (stopDate.compareTo(current) < 0) {
                throw new ProcessingFailureException("StopTime must be in the future or left blank");
            }
        }

        // Starttime before stoptime
        if (startTime.length() > 0) {
            if (stopTime.length() > 0) {
                // Equal start and stop times pass, because only a strictly later start is refused.
                if (startDate.compareTo(stopDate) > 0) {
                    throw new ProcessingFailureException("StartTime must be before stopStime");
                }
            }
        }
        mLogger.traceReturn(THIS_CLASS, "EnergyMeasurementMaoImpl() - constructor");
    }


    /**
     * Constructor used at restore
     *
     * @param p_moDataWrapper
     *            -
     * @param p_PA_uuid
     *            -
     * @param p_maoContext
     *            -
     * @param p_initialMaoContext
     *            -
     * @throws MoNameAlreadyTakenException
     *             -
     * @throws MoAccessException
     *             -
     */

    public EnergyMeasurementMaoImpl(final MoDataWrapper p_moDataWrapper,
                                    final String p_PA_uuid,
                                    final GenericMaoContext p_maoContext,
                                    final InitialMaoContext p_initialMaoContext) throws MoNameAlreadyTakenException, MoAccessException {
        super(p_moDataWrapper, p_PA_uuid, p_maoContext, p_initialMaoContext);
        mLogger.traceEnter(THIS_CLASS, "Constructor used at restore");
        mLogger.traceReturn(THIS_CLASS, "Constructor used at restore");
    }

    /**
     * Method supports preSet functionality and is called by the basemanagedobject when setting an attribute
     */
    @Override
    public Object preSet(final String p_attrName,
                         final Map p_suppParams,
                         final Object p_attrValue,
                         final Coordinator p_coordinator) throws MoAccessException, ValueOutOfRangeException {
        mLogger.traceEnter(THIS_CLASS, "preSet()");

        // No attribute is checked here; every value is accepted unchanged.
        return p_attrValue;
    }

    /**
     * Method is called by the framework when MO object is created in the UAL framework
     *
     * @param p_attributes
     *            -
     * @param p_coordinator
     *            -
     */
    @Override
    public void postCreate(final AttrList p_attributes, final Coordinator p_coordinator) throws MoAccessException {
        mLogger.traceEnter(this.getClass(), "postCreate");
        super.postCreate(p_attributes, p_coordinator);
        mLogger.traceReturn(this.getClass(), "postCreate");
    }

    /**
     * Method is called by the framework when MO object is successfully setting attribut(es)
     */
    @Override
    public void postSet(final String p_attrName, final Object p_postSetValue, final Coordinator p_coordinator) throws MoAccessException {
        mLogger.traceEnter(THIS_CLASS, "postSet()");
        mLogger.traceReturn(THIS_CLASS, "postSet()");
    }

    /**
     * Returns the unitType of the first HwUnit whose LDN matches exactly. Returns "" when the
     * iterator is null or nothing matches, and callers treat that as "not found".
     */
    private String searchLdnOnHwUnitMoList(final MoIterator iter, final String ldn, final Coordinator coordinator) throws MoAccessException {
        String result = "";
        if (iter != null) {
            boolean flag = false;
            while (iter.hasMoreElements() && !flag) {
                ManagedObject mo = iter.nextMo();
                if (mo.getLocalDistinguishedName().equals(ldn)) {
                    // Any non-null unitType is reduced to its string form so callers can compare
                    // it with "EMU", "PSU" and "PDU".
                    result = mo.getAttribute(UNIT_TYPE, coordinator).toString();
                    flag = true;
                }
            }

        }
        return result;
    }
}
