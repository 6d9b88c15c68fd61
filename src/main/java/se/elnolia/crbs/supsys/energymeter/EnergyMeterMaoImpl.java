/*
 * Guards and drives an EnergyMeter managed object. The create constructor calls
 * setConsumedEnergyReference, which links consumedEnergyRef to a ConsumedEnergy MO when the parent
 * is an AuxPlugInUnit. preSet screens writes by attribute name: consumedEnergyRef is accepted only
 * under the same parent rule, energyMeterEnabled is always refused, and any other attribute passes
 * through. Enabling or disabling goes only through actionSetEnergyMeterEnabled, which sends a
 * confirmed action and turns known failure result codes into specific exceptions. The restore
 * constructor only delegates to the base class and adds no checks.
 */
package se.elnolia.crbs.supsys.energymeter;

import java.util.Map;
import java.util.TreeMap;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.FroRequestFailedException;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.supsys.consumedenergy.ConsumedEnergyMaoImpl;
import se.elnolia.crbs.supsys.efuse.ActionNotSupportedException;
import se.elnolia.crbs.supsys.efuse.HwNotPresentException;
import se.elnolia.crbs.supsys.efuse.ParamNotSupportedException;

/**
 * EnergyMeter MO Management Function MO Management Function.
 *
 * GenericMao enables general EnergyMeter functionality
 *
 */

public class EnergyMeterMaoImpl extends GenericMao {

    private static final Class THIS_CLASS = EnergyMeterMaoImpl.class;

    /**
     * Logger
     */
    private static final AbstractLogger mLogger = LoggingService.getLogger(EnergyMeterMaoImpl.class.getName());

    private static final String MO_TYPE = "EnergyMeter";

    /**
     * Name of the reference attribute that preSet guards and that setConsumedEnergyReference fills
     * in at create time.
     */
    private static final String ATTRIBUTE_CONSUMED_ENERGY_REF = "consumedEnergyRef";

    private static final String CONSUMED_ENERGY_MO = "ConsumedEnergy";

    /**
     * Parent type required both for the automatic link at create and for any later write of
     * consumedEnergyRef.
     */
    private static final String AUX_PLUG_IN_UNIT_MO = "AuxPlugInUnit";

    /**
     * Attribute energyMeterEnabled
     */
    private static final String ATTRIBUTE_ENERGY_METER_ENABLED = "energyMeterEnabled";

    /**
     * Action setEnergyMeterEnabled
     */
    private static final String ACTION_SETENERGYMETERENABLED = "setEnergyMeterEnabled";

    /** Result message for hardware not present */
    protected static final String RESULT_HW_NOT_PRESENT = Integer.toString(0x0104000D);

    /** Result message for parameter not supported */
    protected static final String RESULT_PARAM_NOT_SUPPORTED = Integer.toString(0x0104000E);

    /** Result message for action not supported */
    protected static final String RESULT_ACTION_NOT_SUPPORTED = Integer.toString(0x01040010);

    /** Result message for action not possible to set EnergyMeter state */
    protected static final String RESULT_ACTION_NOT_POSSIBLE_TO_SET_ENERGYMETER_STATE = Integer.toString(0x01040011);

    /**
     * Constructor used at create
     *
     * @param p_mo
     * @param p_attributes
     * @param p_PA_uuid
     * @param p_maoContext
     * @param p_expectedMoVersion
     * @param p_coordinator
     * @param p_initialMaoContext
     * @throws MoAccessException
     */

    public EnergyMeterMaoImpl(final ManagedObject p_mo, final AttrList p_attributes, final String p_PA_uuid,
            final GenericMaoContext p_maoContext, final Integer p_expectedMoVersion, final Coordinator p_coordinator,
            final InitialMaoContext p_initialMaoContext) throws MoAccessException {

        super(p_mo, p_attributes, p_PA_uuid, MO_TYPE, p_maoContext, p_expectedMoVersion, p_coordinator, p_initialMaoContext);

        mLogger.traceEnter(THIS_CLASS, "EneryMeterMaoImpl() - constructor");

        // Called after the base class has been built, so getParent and setAttribute run against
        // the constructed MO within the create transaction's coordinator.
        setConsumedEnergyReference(p_coordinator);

        mLogger.traceReturn(THIS_CLASS, "EneryMeterMaoImpl() - constructor");
    }

    /**
     * Constructor used at restore
     *
     * @param p_moDataWrapper
     * @param p_PA_uuid
     * @param p_maoContext
     * @param p_initialMaoContext
     * @throws MoNameAlreadyTakenException
     * @throws MoAccessException
     */

    public EnergyMeterMaoImpl(final MoDataWrapper p_moDataWrapper, final String p_PA_uuid,
            final GenericMaoContext p_maoContext, final InitialMaoContext p_initialMaoContext) throws MoNameAlreadyTakenException,
            MoAccessException {
        super(p_moDataWrapper, p_PA_uuid, p_maoContext, p_initialMaoContext);

        mLogger.traceEnter(THIS_CLASS, "EnergyMeterImpl() - Constructor used at restore");
        mLogger.traceReturn(THIS_CLASS, "EnergyMeterImpl() - Constructor used at restore");
    }

    /**
     * Method supports preSet functionality and is called by the basemanagedobject when setting an attribute
     */
    @Override
    public Object preSet(final String p_attrName, final Map p_suppParams, final Object p_attrValue, final Coordinator p_coordinator)
            throws ResourceUnavailableException, MoAccessException {
        mLogger.traceEnter(THIS_CLASS, "preSet() -- " + p_attrName);
        // Dispatches on the exact, case-sensitive attribute name, so only these two attributes get
        // extra checks.
        if (p_attrName.equals(ATTRIBUTE_CONSUMED_ENERGY_REF)) {
            preSetConsumedEnergyRef(p_attrValue, p_coordinator);
        } else if (p_attrName.equals(ATTRIBUTE_ENERGY_METER_ENABLED)) {
            // This call always throws, so any direct write of energyMeterEnabled is refused before
            // the value is stored.
            preSetEnergyMeterEnabled();
        }
        mLogger.traceReturn(THIS_CLASS, "preSet()");

        // The value is returned unchanged: preSet only vetoes writes by throwing and never alters
        // an accepted value.
        return p_attrValue;
    }

    /**
     * Action setEnergyMeterEnabled - enables/disables energy measurement
     *
     * @param p_enabled
     * @param p_coordinator
     * @throws MoAccessException
     */
    public void actionSetEnergyMeterEnabled(final boolean p_enabled, final Coordinator p_coordinator) throws MoAccessException {
        mLogger.traceEnter(THIS_CLASS, "actionSetEnergyMeterEnabled()");

        // With a null coordinator the transaction write step is skipped, but the action is still
        // sent with that null coordinator.
        if (null != p_coordinator) {
            handleTransactionWrite(p_coordinator);
        }

        TreeMap params = new TreeMap();
        // The boolean is autoboxed and keyed by the attribute name, which is the one parameter
        // carried by the action.
        params.put(ATTRIBUTE_ENERGY_METER_ENABLED, p_enabled);

        try {
            sendActionWithCfm(ACTION_SETENERGYMETERENABLED, p_coordinator, params);
        } catch (FroRequestFailedException e) {
            // The result code taken from the failure's variables is compared as text, and the
            // RESULT_ constants are decimal strings built with Integer.toString, so a match needs
            // the code in decimal form.
            String result = getResultFromString(e.getVariablesAsString());
            if (result.equals(RESULT_HW_NOT_PRESENT)) {
                String errorMessage = "Hardware is not present " + e;
                mLogger.traceGeneral(THIS_CLASS, errorMessage);
                throw new HwNotPresentException("EnergyMeter", errorMessage);
            } else if (result.equals(RESULT_PARAM_NOT_SUPPORTED)) {
                String errorMessage = "Does not support setting of this parameter " + e;
                mLogger.traceGeneral(THIS_CLASS, errorMessage);
                throw new ParamNotSupportedException("EnergyMeter", errorMessage);
            } else if (result.equals(RESULT_ACTION_NOT_POSSIBLE_TO_SET_ENERGYMETER_STATE)) {
                String errorMessage = "Max number of supported enabled EnergyMeter reached " + e;
                mLogger.traceGeneral(THIS_CLASS, errorMessage);
                throw new ActionNotSupportedException("EnergyMeter", errorMessage);
            } else {
                mLogger.traceAbnormal(THIS_CLASS, "Exception = " + e);
                // Any unrecognised result code is rethrown as the original
                // FroRequestFailedException, so callers still receive the raw failure.
                throw e;
            }
        }
        mLogger.traceReturn(THIS_CLASS, "actionSetEnergyMeterEnabled()");
    }

    /**
     * Method needed to be able to delete MO
     *
     * @param p_coordinator
     *            -
     * @throws ResourceUnavailableException
     * @throws MoAccessException
     */
    @Override
    public void delete(final Coordinator p_coordinator) throws ResourceUnavailableException, MoAccessException {
        mLogger.traceEnter(THIS_CLASS, "delete()");
        try {
            // Deletion is left entirely to the base class; this override only adds tracing.
            super.delete(p_coordinator);
        } catch (MoAccessException e) {
            // An MoAccessException is logged as an error and rethrown unchanged, so callers see
            // exactly the base class's failure.
            mLogger.traceError(THIS_CLASS, "delete(): Uncaught exception: " + e.toString());
            throw e;
        }
        mLogger.traceReturn(THIS_CLASS, "delete()");
    }

    private void preSetConsumedEnergyRef(final Object p_value, final Coordinator p_coordinator) throws ActionNotSupportedException,
            MoAccessException {
        mLogger.traceEnter(THIS_CLASS, "preSetConsumedEnergyRef()");
        // A null value fails this instanceof test, so clearing the reference is refused as well.
        boolean objectIsConsumedEnergy = p_value instanceof ConsumedEnergyMaoImpl;
        boolean parentIsAuxPlugInUnit = getParent().getType().equals(AUX_PLUG_IN_UNIT_MO);

        // Both conditions must hold: a ConsumedEnergyMaoImpl value under a parent of another type
        // is refused, and so is any other value type under an AuxPlugInUnit parent.
        if (objectIsConsumedEnergy && parentIsAuxPlugInUnit) {
            mLogger.traceReturn(THIS_CLASS, "preSetConsumedEnergyRef()");
        } else {
            throw new ActionNotSupportedException("EnergyMeter", "Attribute consumedEnergyRef cannot be set manually.");
        }
    }

    private void setConsumedEnergyReference(final Coordinator p_cordinator) throws ActionNotSupportedException, MoAccessException {
        mLogger.traceEnter(THIS_CLASS, "setConsumedEnergyReference()");
        // Both checks must pass before anything is written; otherwise consumedEnergyRef is left as
        // the create attributes set it.
        if (getParent().getType().equals(AUX_PLUG_IN_UNIT_MO) && moExists(CONSUMED_ENERGY_MO)) {
            // Takes the first ConsumedEnergy MO that the type lookup yields; when several exist,
            // only that first one is linked.
            setAttribute(ATTRIBUTE_CONSUMED_ENERGY_REF, getMaoContext().getMoAccessor().lookupType(CONSUMED_ENERGY_MO).nextMo(),
                    p_cordinator);
        }
        mLogger.traceReturn(THIS_CLASS, "setConsumedEnergyReference()");
    }

    /*
     * Restrict manual setting of EnergyMeter.energyMeterEnabled; it can only be changed via the action.
     */
    private void preSetEnergyMeterEnabled() throws ActionNotSupportedException, MoAccessException {
        mLogger.traceEnter(THIS_CLASS, "preSetEnergyMeterEnabled()");
        // The return trace is written before the throw, so the enter and return trace lines stay
        // paired even though the method never returns normally.
        mLogger.traceReturn(THIS_CLASS, "preSetEnergyMeterEnabled()");
        throw new ActionNotSupportedException("EnergyMeter", "Attribute energyMeterEnabled cannot be set directly, only via action.");
    }

    private boolean moExists(final String p_moType) {
        mLogger.traceEnter(THIS_CLASS, "moExists()");
        // The type lookup goes through the MO accessor from the Mao context, the same accessor
        // setConsumedEnergyReference uses to fetch the MO.
        MoIterator moIter = getMaoContext().getMoAccessor().lookupType(p_moType);
        mLogger.traceReturn(THIS_CLASS, "moExists()");
        // Existence is judged only by whether the lookup returned an iterator; the iterator is
        // neither advanced nor checked for elements.
        return null != moIter;
    }
}
