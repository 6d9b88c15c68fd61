/*
 * Runs a SOAM OMF context through the Mopplet lifecycle and subscribes to topology changes of
 * AuxPlugInUnit objects. The no-argument constructor creates the context under id SOAM with a PM
 * attribute handler and SOAM metadata names, then registers this object for topology updates; the
 * other constructor takes a given context and does neither step. init initializes the context's
 * generic factories, and start then starts and synchronizes them. Outside unit tests, start also
 * launches the RAT and FDN update thread, and it then registers PM counters for eight MO classes
 * with the located PmCounterRegistration service. The topology callbacks only trace.
 */
package se.elnolia.crbs.supsys.omfapplication;

import java.io.IOException;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Mopplet;
import se.elnolia.cello.support.servloc.ServiceLocatorFacade;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmCounter;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmCounterRegistration;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmMoClassCounterType;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmPredefinedScannerType;
import se.elnolia.crbs.omf.mao.indications.avc.TopologySubscriber;
import se.elnolia.crbs.omf.omfapplication.OmfContext;
import se.elnolia.crbs.omf.omfapplication.OmfContextAlreadyExists;
import se.elnolia.crbs.omf.omfapplication.OmfContextCreateFailureException;
import se.elnolia.crbs.omf.omfapplication.OmfContextFactoryFactory;
import se.elnolia.crbs.omf.omfapplication.OmfContextId;
import se.elnolia.crbs.supsys.equipmentsupportfunction.EquipmentSupportFunctionMaoImpl;

public class OmfApplication implements Mopplet, TopologySubscriber
{
    /**
     * The only MO type this class subscribes to for topology updates, and only in the no-argument
     * constructor.
     */
    private static final String MO_TYPE_AUX_PLUG_IN_UNIT = "AuxPlugInUnit";
    private static AbstractLogger logger = LoggingService.getLogger();
    /**
     * Assigned once in either constructor; in the no-argument constructor it stays null if context
     * creation throws one of the three caught exceptions.
     */
    private final OmfContext theOmfContext;
    /**
     * Null until start launches the thread, and it stays null when the UNIT_TEST system property
     * is "TRUE" in any letter case.
     */
    private Thread theUpdateRATandFDNthread = null;

    public OmfApplication()
    {
        logger.traceEnter(this.getClass(), "OmfApplication");

        // A local is needed because the final field may be assigned only once, after the try block
        // has either succeeded or been caught.
        OmfContext temp = null;
        try
        {
            logger.traceDebug(this.getClass(), "Creating OMF Context.");
            final MoMetaDataNamesSoam metadata = new MoMetaDataNamesSoam();
            // The context is created under id SOAM, together with a new PmAttributeHandler and the
            // metadata names built just above.
            temp = OmfContextFactoryFactory.getOmfContextFactoryInstance("")
                    .createOmfContext(new OmfContextId("SOAM"), new PmAttributeHandler(), metadata);
        }
        catch (final IOException ioe)
        {
            // Each of the three catch branches only logs the message and falls through, so
            // construction carries on with temp still null.
            logger.traceError(this.getClass(), "Error in OmfApplication Constructor!" + ioe.getMessage());
        }
        catch (final OmfContextAlreadyExists ae)
        {
            logger.traceError(this.getClass(), "Error in OmfApplication Constructor!" + ae.getMessage());
        }
        catch (final OmfContextCreateFailureException cfe)
        {
            logger.traceError(this.getClass(), "Error in OmfApplication Constructor!" + cfe.getMessage());
        }

        theOmfContext = temp;

        // The subscription makes the topology registrator call reportMoCreated and reportMoDeleted
        // on this object for AuxPlugInUnit changes.
        subscribeForTopologyNotifications(MO_TYPE_AUX_PLUG_IN_UNIT);
        logger.traceReturn(this.getClass(), "OmfApplication");
    }

    /**
     * Takes a ready-made context; no context is created here, and no topology subscription is
     * made.
     */
    public OmfApplication(final OmfContext omfContext)
    {
        logger.traceEnter(this.getClass(), "OmfApplication");
        theOmfContext = omfContext;
        logger.traceReturn(this.getClass(), "OmfApplication");
    }

    @Override
    public void init()
    {
        logger.traceEnter(this.getClass(), "init");
        logger.info(this.getClass(), "LM Loaded - soamLm");
        logger.info(this.getClass(), "Starting soamLm");

        // Only initializes the factories; starting and synchronizing them is left to start.
        theOmfContext.getGenericFactoryInitializer().initializeFactories();

        logger.traceReturn(this.getClass(), "init");
    }

    @Override
    public void start()
    {
        logger.traceEnter(this.getClass(), "start");

        // Factories are started before synch is called on the same initializer.
        theOmfContext.getGenericFactoryInitializer().startFactories();

        theOmfContext.getGenericFactoryInitializer().synch();

        logger.info(this.getClass(), "LM Started - soamLm");

        // Example: when UNIT_TEST is unset, equalsIgnoreCase(null) returns false, so the thread is
        // started; when it is "true" or "TRUE", the thread is skipped and the field stays null.
        if (!"TRUE".equalsIgnoreCase(System.getProperty("UNIT_TEST")))
        {
            // The thread gets the context's MO repository wrapper, and the returned reference is
            // kept so the test getter can reach it.
            theUpdateRATandFDNthread = EquipmentSupportFunctionMaoImpl
                    .startUpdateRATandFDNthread(theOmfContext.getMoRepositoryWrapper());
        }

        // The service is looked up by interface class in the shared service repository, and the
        // result is cast to that interface.
        final PmCounterRegistration registration = (PmCounterRegistration) ServiceLocatorFacade.getRepository()
                .getService(PmCounterRegistration.class);

        if (null == registration)
        {
            // Returning here skips all counter registration, but the factories and the update
            // thread started above stay running.
            logger.traceError(this.getClass(), "Could not locate PmCounterRegistration interface.");
            return;
        }

        // A single scanner type, APC, is shared by all eight MO class groups in the one
        // registration call.
        final PmPredefinedScannerType scannerTypeApc = new PmPredefinedScannerType("APC");

        // Counters for EnergyMeasurement
        final PmCounter pmMaxPowerConsumption = new PmCounter("pmMaxPowerConsumption", 1);
        final PmCounter pmMinPowerConsumption = new PmCounter("pmMinPowerConsumption", 1);
        final PmCounter pmPowerConsumption = new PmCounter("pmPowerConsumption", 150);
        final PmCounter pmEnergyConsumption = new PmCounter("pmEnergyConsumption", 1);
        final PmCounter pmAccumulatedEnergyConsumption = new PmCounter("pmAccumulatedEnergyConsumption", 1);
        final PmCounter[] energyMeasurementCounters =
                { pmMaxPowerConsumption, pmMinPowerConsumption, pmPowerConsumption, pmEnergyConsumption,
                        pmAccumulatedEnergyConsumption };

        // Counters for BatteryBackup
        final PmCounter pmBatteryTemperatureDistr = new PmCounter("pmBatteryTemperatureDistr", 17);
        final PmCounter pmBatteryDischargeTimeDistr = new PmCounter("pmBatteryDischargeTimeDistr", 8);
        final PmCounter pmBatteryMainLoadUnderVoltDiscTimeDistr = new PmCounter(
                "pmBatteryMainLoadUnderVoltDiscTimeDistr", 8);
        final PmCounter pmBatteryDepthOfDischargeDistr = new PmCounter("pmBatteryDepthOfDischargeDistr", 7);
        final PmCounter pmBatteryCapacityTotalDelivered = new PmCounter("pmBatteryCapacityTotalDelivered", 1, true);
        final PmCounter[] batteryBackupCounters =
                { pmBatteryTemperatureDistr, pmBatteryDischargeTimeDistr, pmBatteryMainLoadUnderVoltDiscTimeDistr,
                        pmBatteryDepthOfDischargeDistr, pmBatteryCapacityTotalDelivered };

        // Counters for EnergyMeter
        final PmCounter pmConsumedEnergy = new PmCounter("pmConsumedEnergy", 1, true);
        final PmCounter pmConsumedEnergyAccumulated = new PmCounter("pmConsumedEnergyAccumulated", 1, true);
        // The names pmPowerConsumption and pmConsumedEnergy reappear in several groups as separate
        // PmCounter objects, each group bound to its own MO class below.
        final PmCounter pmPowerConsumptionEnergyMeter = new PmCounter("pmPowerConsumption", 150, true);
        final PmCounter pmVoltage = new PmCounter("pmVoltage", 150, true);
        final PmCounter[] energyMeterCounters = { pmConsumedEnergy, pmConsumedEnergyAccumulated,
                pmPowerConsumptionEnergyMeter, pmVoltage };

        // Counters for PowerSupply
        final PmCounter pmPsuAcInputVoltageInterruption = new PmCounter("pmPsuAcInputVoltageInterruption", 10, true);
        final PmCounter pmPsuPowerLoad = new PmCounter("pmPsuPowerLoad", 15, true);
        final PmCounter[] powerSupplyCounters = { pmPsuAcInputVoltageInterruption, pmPsuPowerLoad };

        // Counters for PowerDistribution
        final PmCounter pmSystemVoltage = new PmCounter("pmSystemVoltage", 15, true);
        final PmCounter[] powerDistributionCounters = { pmSystemVoltage };

        // Counters for Climate
        final PmCounter pmCabinetFanSpeed = new PmCounter("pmCabinetFanSpeed", 3, true);
        final PmCounter pmCabinetFanSpeedExternal = new PmCounter("pmCabinetFanSpeedExternal", 3, true);
        final PmCounter pmCabinetTemperature = new PmCounter("pmCabinetTemperature", 3, true);
        final PmCounter pmSpmBarometricAirPressure = new PmCounter("pmSpmBarometricAirPressure", 1, true);
        final PmCounter pmSpmDifferentialAirPressure = new PmCounter("pmSpmDifferentialAirPressure", 1, true);

        final PmCounter[] climateCounters =
                { pmCabinetFanSpeed, pmCabinetFanSpeedExternal, pmCabinetTemperature, pmSpmBarometricAirPressure,
                        pmSpmDifferentialAirPressure };

        // Counters for ConsumedEnergy
        final PmCounter pmConsumedEnergyTotal = new PmCounter("pmConsumedEnergy", 1, true);
        final PmCounter pmConsumedEnergyAccumulatedTotal = new PmCounter("pmConsumedEnergyAccumulated", 1, true);
        final PmCounter pmPowerConsumptionTotal = new PmCounter("pmPowerConsumption", 150, true);
        final PmCounter[] consumedEnergyCounters =
                { pmConsumedEnergyTotal, pmConsumedEnergyAccumulatedTotal, pmPowerConsumptionTotal };

        // Counters for BatteryUnit
        final PmCounter pmBatteryCellVoltageMax = new PmCounter("pmBatteryCellVoltageMax", 18, true);
        final PmCounter pmBatteryCellVoltageDelta = new PmCounter("pmBatteryCellVoltageDelta", 12, true);
        final PmCounter pmBatteryCellVoltageMin = new PmCounter("pmBatteryCellVoltageMin", 18, true);
        final PmCounter pmBatteryUnitTemp = new PmCounter("pmBatteryUnitTemp", 17, true);
        final PmCounter pmDisconnectsAtCharge = new PmCounter("pmDisconnectsAtCharge", 1, true);
        final PmCounter pmOverTempAlarms = new PmCounter("pmOverTempAlarms", 1, true);
        final PmCounter pmUnderTempAlarms = new PmCounter("pmUnderTempAlarms", 1, true);
        final PmCounter[] batteryUnitCounters =
                { pmBatteryCellVoltageMax, pmBatteryCellVoltageDelta, pmBatteryCellVoltageMin, pmBatteryUnitTemp,
                        pmDisconnectsAtCharge, pmOverTempAlarms, pmUnderTempAlarms };

        // Each PmMoClassCounterType binds an MO class name to its counter array, for example
        // EnergyMeasurement to its five counters.
        final PmMoClassCounterType moClassEnergyMeasurement = new PmMoClassCounterType("EnergyMeasurement",
                energyMeasurementCounters);
        final PmMoClassCounterType moClassBatteryBackup = new PmMoClassCounterType("BatteryBackup",
                batteryBackupCounters);
        final PmMoClassCounterType moClassEnergyMeter = new PmMoClassCounterType("EnergyMeter", energyMeterCounters);
        final PmMoClassCounterType moClassPowerSupply = new PmMoClassCounterType("PowerSupply", powerSupplyCounters);
        final PmMoClassCounterType moClassPowerDistribution = new PmMoClassCounterType("PowerDistribution",
                powerDistributionCounters);
        final PmMoClassCounterType moClassClimate = new PmMoClassCounterType("Climate", climateCounters);
        final PmMoClassCounterType moClassConsumedEnergy = new PmMoClassCounterType("ConsumedEnergy",
                consumedEnergyCounters);
        final PmMoClassCounterType moClassBatteryUnit = new PmMoClassCounterType("BatteryUnit", batteryUnitCounters);

        // All eight classes go in one call, listed in an order that differs from the order they
        // were built, with Climate ahead of PowerSupply; the boolean result is only logged.
        if (registration.registerCounters(scannerTypeApc, new PmMoClassCounterType[] { moClassEnergyMeasurement,
                moClassBatteryBackup, moClassEnergyMeter, moClassClimate, moClassPowerSupply, moClassPowerDistribution,
                moClassConsumedEnergy, moClassBatteryUnit }))
        {
            logger.info(this.getClass(), "Successfully registered PM counters.");
        }
        else
        {
            logger.traceError(this.getClass(), "Unable to register PM counters.");
        }

        logger.traceReturn(this.getClass(), "start");
    }

    private void subscribeForTopologyNotifications(final String moType)
    {
        logger.traceEnter(this.getClass(), "subscribeForTopologyNotifications: " + moType);
        // The chain looks up the generic MAO context for the type, takes its topology registrator,
        // and registers this object as the subscriber for that type.
        theOmfContext.getGenericMaoContext(moType).getAvcRegistratorFactory().getTopologyRegistrator()
                .registerForTopologyUpdate(this, moType);
        logger.traceReturn(this.getClass(), "subscribeForTopologyNotifications: " + moType);
    }

    /**
     * Will be called when an object of moType supported by this class is deleted.
     */
    @Override
    public void reportMoDeleted(final String moName, final Coordinator coordinator)
    {
        // Only traces the deleted name; no state of this class changes.
        logger.traceEnter(this.getClass(), "reportMoDeleted: " + moName);

        logger.traceReturn(this.getClass(), "reportMoDeleted: " + moName);
    }

    /**
     * Will be called when an object of moType supported by this class is created.
     */
    @Override
    public void reportMoCreated(final String moName, final Coordinator coordinator)
    {
        // Only traces the created name; no state of this class changes.
        logger.traceEnter(this.getClass(), "reportMoCreated: " + moName);

        logger.traceReturn(this.getClass(), "reportMoCreated: " + moName);
    }

    @Override
    public void reportSubscriptionProblem(final Coordinator coordinator) throws MoAccessException
    {
        // Failure is only logged: nothing is retried, and no exception is thrown, even though the
        // signature allows MoAccessException.
        logger.traceError(this.getClass(), "Subscription for topology notifiations has failed!");
    }

    /**
     * Returns the context set by either constructor, which may be null after a failed creation.
     */
    public OmfContext getOmfContextOnlyForTest()
    {
        return theOmfContext;
    }

    /**
     * Returns null before start has run, and also when the UNIT_TEST check skipped launching the
     * thread.
     */
    public Thread getTheUpdateRATandFDNthreadOnlyForTest()
    {
        return theUpdateRATandFDNthread;
    }

}
