/*
 * Adapts the PlugInModule managed object onto GenericMao so that it can act as an upgradeable
 * plug-in unit and a software-allocation reservable. Both the create constructor and the restore
 * constructor call registerForCppUpgrade. That method uses a static flag so the type name is added
 * to the upgrade registry only until one registration succeeds. Reads and writes of the
 * administrative and operational state go through GenericMao attribute access under the caller's
 * coordinator, and preSet turns a shutting-down request into locked. The program actions look up a
 * handler factory in the service repository and pass it this MO. Several interface methods only
 * trace and return fixed values such as null or 0.
 */
package se.elnolia.crbs.supsys.pluginmodule;

import java.util.Map;

import se.elnolia.cello.equipment.UpgradeRegistryBase;
import se.elnolia.cello.equipment.UpgradeablePlugInUnit;
import se.elnolia.cello.managedelement.SwAllocationReservable;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.upgradepackage.main.interfaces.ProgramMO_HandlerExternalFactory;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.omf.mao.wrappers.ServiceLocatorWrapper;

public class PlugInModuleMaoImpl extends GenericMao implements UpgradeablePlugInUnit, SwAllocationReservable {

    /**
     * Used as the source class in every trace call and to name the static logger.
     */
    private static final Class THIS_CLASS = PlugInModuleMaoImpl.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private static final String MO_TYPE = "PlugInModule";

    private static final String EQUIPMENT_SUPPORT_FUNCTION = "EquipmentSupportFunction";

    public static final String SUPPORT_SYSTEM_CONTROL = "supportSystemControl";

    public static final String POSITION_REF = "positionRef";

    public static final String RESERVED_BY = "reservedBy";

    private static final String OPERATIONAL_STATE = "operationalState";

    private static final String ADMINISTRATIVE_STATE = "administrativeState";

    /**
     * Integer codes for administrativeState that preSet compares against: 0 for locked and 2 for
     * shutting down.
     */
    private static final int LOCKED = 0;

    private static final int SHUTTING_DOWN = 2;

    /**
     * Shared by all instances. It becomes true only after addPlugInUnitMoTypeName returns, so
     * later constructions skip the registry lookup.
     */
    private static boolean isCppRegistered = false;

    public PlugInModuleMaoImpl(final ManagedObject aBaseMo, final AttrList aCreateAttributes, final String aSuffix,
            final GenericMaoContext aContext, final Integer anAxeContext, final Coordinator aTransaction,
            final InitialMaoContext anInitialMaoContext)
            throws MoAccessException {
        // GenericMao builds the MO from the create attributes under MO_TYPE before the upgrade
        // registration is attempted.
        super(aBaseMo, aCreateAttributes, aSuffix, MO_TYPE, aContext, anAxeContext, aTransaction, anInitialMaoContext);
        logger.traceEnter(THIS_CLASS, "PlugInModuleMaoImpl() - constructor");
        registerForCppUpgrade();
        logger.traceReturn(THIS_CLASS, "PlugInModuleMaoImpl() - constructor");
    }

    public PlugInModuleMaoImpl(final MoDataWrapper aMoDataWrapper, final String aSuffix,
            final GenericMaoContext aContext, final InitialMaoContext anInitialMaoContext)
            throws MoNameAlreadyTakenException, MoAccessException {
        // Restore path: the MO is rebuilt from stored data, and registration still runs because
        // registration state is per class, not per MO.
        super(aMoDataWrapper, aSuffix, aContext, anInitialMaoContext);
        logger.traceEnter(THIS_CLASS, "PlugInModuleMaoImpl() - Constructor used at restore");
        registerForCppUpgrade();
        logger.traceReturn(THIS_CLASS, "PlugInModuleMaoImpl() - Constructor used at restore");
    }

    /**
     * A request to set administrativeState to SHUTTING_DOWN is turned into LOCKED.
     */
    @Override
    public Object preSet(final String aName, final Map aAttributes, final Object aValue, final Coordinator aCoordinator)
            throws ResourceUnavailableException, MoAccessException {
        logger.traceEnter(THIS_CLASS, "preSet()");
        Object updatedValue = aValue;
        // The && short-circuits, so only administrativeState values are parsed. The value goes
        // through toString and then Integer parsing: Integer 2 gives "2", then 2, which matches
        // SHUTTING_DOWN, so Integer 0 is returned. A null value throws NullPointerException and a
        // non-numeric text throws NumberFormatException. Every other attribute and state value
        // passes through unchanged.
        if (ADMINISTRATIVE_STATE.equals(aName) && SHUTTING_DOWN == new Integer(aValue.toString()).intValue()) {
            updatedValue = new Integer(LOCKED);
        }
        logger.traceReturn(THIS_CLASS, "preSet()");

        return updatedValue;
    }

    @Override
    public void actionRestart(final int aID, final int aPlugInUnitType, final Coordinator aCoordinator)
            throws MoAccessException {
        // Only traces entry and return; the id, unit type and coordinator are not used.
        logger.traceEnter(THIS_CLASS, "actionRestart()");
        logger.traceReturn(THIS_CLASS, "actionRestart()");
    }

    @Override
    public ManagedObject getSwAllocation(final Coordinator aCoordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getSwAllocation()");
        logger.traceReturn(THIS_CLASS, "getSwAllocation()");
        // Returns null, so callers get no allocation MO from this class.
        return null;
    }

    @Override
    public int getResourceId(final Coordinator aCoordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getResourceId()");
        // The resource id is the FRO id that GenericMao reports for this MO under the given
        // coordinator.
        final int resourceId = getFroId(aCoordinator);
        logger.traceReturn(THIS_CLASS, "getResourceId()");
        return resourceId;
    }

    public void actionRemoveDisabledPrograms(final Coordinator aCoordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionRemoveDisabledPrograms()");
        // Called before the handler lookup; actionReconfigureProgramPrepare makes no such call.
        handleTransactionRead(aCoordinator);
        final ProgramMO_HandlerExternalFactory factory = (ProgramMO_HandlerExternalFactory) getMaoContext()
                .getServiceRepository()
                .getService(ProgramMO_HandlerExternalFactory.class);

        // The handler is obtained for this MO, and removal runs with the caller's coordinator.
        factory.getProgramMO_Handler(this).removeDisabledPrograms(aCoordinator);
        logger.traceReturn(THIS_CLASS, "actionRemoveDisabledPrograms()");
    }

    final public void actionReconfigureProgramPrepare(final Coordinator aCoordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionReconfigureProgramPrepare()");

        final ProgramMO_HandlerExternalFactory factory = (ProgramMO_HandlerExternalFactory) getMaoContext()
                .getServiceRepository()
                .getService(ProgramMO_HandlerExternalFactory.class);

        // Delegates program reconfiguration for this MO to the handler under the same coordinator.
        factory.getProgramMO_Handler(this).reconfigurePrograms(aCoordinator);
        logger.traceReturn(THIS_CLASS, "actionReconfigureProgramPrepare()");
    }

    @Override
    public void setShutDownTimer(final int aShutdownTimer, final Coordinator aCoordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "setShutDownTimer()");
        // The timer argument is not stored, so getShutDownTimer does not reflect it.
        logger.traceReturn(THIS_CLASS, "setShutDownTimer()");
    }

    @Override
    public int getShutDownTimer(final Coordinator aCoordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getShutDownTimer()");
        logger.traceReturn(THIS_CLASS, "getShutDownTimer()");
        // Returns 0 whatever was passed to setShutDownTimer.
        return 0;
    }

    @Override
    public void setAdministrativeState(final int aAdministrativeState, final Coordinator aCoordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "setAdministrativeState()");
        // Boxes the int and writes it as the administrativeState attribute within the caller's
        // transaction.
        this.setAttribute(ADMINISTRATIVE_STATE, new Integer(aAdministrativeState), aCoordinator);
        logger.traceReturn(THIS_CLASS, "setAdministrativeState()");
    }

    @Override
    public void setAdministrativeStateSwitch(final int aAdministrativeState, final int aSwitchAtLock,
            final Coordinator aCoordinator) throws MoAccessException,
            ValueOutOfRangeException {
        logger.traceEnter(THIS_CLASS, "setAdministrativeStateSwitch()");

        // Only 1 or 2 are accepted; for example 0 or 3 raises ValueOutOfRangeException for
        // administrativeState on PlugInModule before any state is written.
        if (aSwitchAtLock != 1 && aSwitchAtLock != 2) {
            throw new ValueOutOfRangeException(ADMINISTRATIVE_STATE, MO_TYPE,
                    "SwitchAtLock needs to be 1 or 2.");
        }

        // After validation the switch value is not passed on; only the administrative state is
        // set.
        this.setAdministrativeState(aAdministrativeState, aCoordinator);

        logger.traceReturn(THIS_CLASS, "setAdministrativeStateSwitch()");
    }

    @Override
    public int getOperationalState(final Coordinator aCoordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getOperationalState()");
        // Casts and unboxes the stored attribute: a null value throws NullPointerException and a
        // non-Integer value throws ClassCastException.
        final int state = (Integer) getAttribute(OPERATIONAL_STATE, aCoordinator);
        logger.traceReturn(THIS_CLASS, "getOperationalState()");
        return state;
    }

    @Override
    public int getAdministrativeState(final Coordinator aCoordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getAdministrativeState()");
        final int state = (Integer) getAttribute(ADMINISTRATIVE_STATE, aCoordinator);
        logger.traceReturn(THIS_CLASS, "getAdministrativeState()");
        return state;
    }

    @Override
    public void setPiuTypeForSwUpgrade(final ManagedObject aPiuType, final Coordinator aCoordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "setPiuTypeForSwUpgrade()");
        // The given PIU type is not stored.
        logger.traceReturn(THIS_CLASS, "setPiuTypeForSwUpgrade()");
    }

    final public ManagedObject getPiuType(final Coordinator aCoordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getPiuType()");
        logger.traceReturn(THIS_CLASS, "getPiuType()");
        // Returns null regardless of any earlier setPiuTypeForSwUpgrade call.
        return null;
    }

    /**
     * Finds the registry through the static ServiceLocatorWrapper rather than this MO's context.
     * If the lookup or the add throws, the flag stays false and the next construction tries again.
     */
    private void registerForCppUpgrade() {
        if (!isCppRegistered) {
            final UpgradeRegistryBase upgradeRegistry = (UpgradeRegistryBase) ServiceLocatorWrapper.getServiceRepository().getService(
                    UpgradeRegistryBase.class);
            upgradeRegistry.addPlugInUnitMoTypeName(MO_TYPE);
            isCppRegistered = true;
        }

    }

}
