package se.elnolia.crbs.supsys.supportsystemconfiguration;

import java.io.IOException;

import se.elnolia.cello.equipment.PlugInUnitMo;
import se.elnolia.cello.managedelement.mom.ManagedElement;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.EcPortConnectionData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.ExternalAlarmsData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.HwUnitData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.PlugInUnitData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.PowerSystemData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.RadioEquipmentData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.SupportSystemData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.SupportSystemDataFinder;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.CabinetHelper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.EcBusHelper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.EquipmentSupportFunctionHelper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.PlugInUnitHelper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.PowerSystemHelper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.ReportLoggerHelper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.reportlogger.SupportSystemConfigurationReportLogger;

/**
 * MAO for the SupportSystemConfiguration MO. It parses a support system XML file and passes each
 * configuration step to the cabinet, power system, EcBus and plug-in unit helpers.
 */
public class SupportSystemConfigurationMaoImpl extends GenericMao implements SupportSystemConfigurationMao {

    private static final String MO_TYPE = "SupportSystemConfiguration";

    private static final Class THIS_CLASS = SupportSystemConfigurationMaoImpl.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final GenericMaoContext aGenericMaoContext;

    private final PowerSystemHelper powerSystemHelper;

    private final MoRepositoryWrapper aMoRepository;

    private int xmlVersion;

    /**
     * MO constructor.
     *
     * @param theMo
     * @param theRdn
     * @param theBeanKey
     * @param theGenericMaoContext
     * @param theVersion
     * @param theCoordinator
     * @param theInitialMaoContext
     * @throws MoAccessException
     */
    public SupportSystemConfigurationMaoImpl(final ManagedObject theMo, final AttrList theRdn, final String theBeanKey,
            final GenericMaoContext theGenericMaoContext, final Integer theVersion, final Coordinator theCoordinator,
            final InitialMaoContext theInitialMaoContext) throws MoAccessException {
        // The power system helper is built once and used for all power, HW unit, port and external
        // node steps of this MAO.
        super(theMo, theRdn, theBeanKey, MO_TYPE, theGenericMaoContext, theVersion, theCoordinator, theInitialMaoContext);
        logger.traceEnter(THIS_CLASS, "SupportSystemConfigurationMaoImpl() - Constructor");
        aGenericMaoContext = theGenericMaoContext;
        aMoRepository = aGenericMaoContext.getMoRepositoryWrapper();
        powerSystemHelper = new PowerSystemHelper(aGenericMaoContext);
        logger.traceReturn(THIS_CLASS, "SupportSystemConfigurationMaoImpl() - Constructor");
    }

    /**
     * Constructor (Used for recovery).
     *
     * @param aMoData
     * @param aBeanKey
     * @param aGenericMaoContext
     * @param theInitialMaoContext
     * @throws MoNameAlreadyTakenException
     * @throws MoAccessException
     */
    public SupportSystemConfigurationMaoImpl(final MoDataWrapper aMoData, final String aBeanKey,
            final GenericMaoContext aGenericMaoContext, final InitialMaoContext theInitialMaoContext)
            throws MoNameAlreadyTakenException, MoAccessException {
        // Sets the same fields as the MO constructor, so a recovered MAO configures exactly like a
        // newly created one.
        super(aMoData, aBeanKey, aGenericMaoContext, theInitialMaoContext);
        logger.traceEnter(THIS_CLASS, "SupportSystemConfigurationMaoImpl() - Recover constructor");
        this.aGenericMaoContext = aGenericMaoContext;
        aMoRepository = aGenericMaoContext.getMoRepositoryWrapper();
        powerSystemHelper = new PowerSystemHelper(this.aGenericMaoContext);
        logger.traceReturn(THIS_CLASS, "SupportSystemConfigurationMaoImpl() - Recover constructor");
    }

    /**
     * Registers on the shared ReportLoggerHelper instance, not on this MAO, so the logger serves
     * every user of that helper.
     */
    public void registerReportLogger(final SupportSystemConfigurationReportLogger theLogger) {
        ReportLoggerHelper.getInstance().registerReportLogger(theLogger);
    }

    /**
     * Configures the support system from the XML file at theFilePath. Every MO change goes through
     * theCoordinator, and any configuration failure is rethrown as one
     * SupportSystemConfigurationFailedException.
     */
    @Override
    public void actionConfigureSupportSystem(final String theFilePath, final Coordinator theCoordinator)
            throws SupportSystemConfigurationFailedException {

        // Only writes each PlugInUnit DN to debug trace, so the log shows the units before
        // configuration and after it.
        for (final MoIterator iterator = aMoRepository.lookupType("PlugInUnit"); iterator.hasMoreElements();) {
            final PlugInUnitMo plug = (PlugInUnitMo) iterator.nextMo();
            final String name = plug.getFullDistinguishedName();
            logger.traceDebug(THIS_CLASS, "getPlugInUnitById() name=" + name);
        }

        logger.traceEnter(THIS_CLASS, "actionConfigureSupportSystem() file: " + theFilePath);
        try {
            final SupportSystemData data = parseSupportSystemXmlFile(theFilePath);
            xmlVersion = data.xmlVersion;
            // Runs before any MO is touched, so inconsistent cabinet, power or climate counts fail
            // the action with nothing yet set on the coordinator.
            checkConfigurationMultiCabinet(data);
            configureSupportSystemAlways(data, theCoordinator);
            // Only control or dual-role files get power systems and HW units. Otherwise just the
            // EcPorts are set up, picked by version: version 1 uses the connection data, version 2
            // uses single-cabinet PIU ports, and version 3 or later with isMultiCab uses
            // multi-cabinet PIU ports. A version 2 file with isMultiCab set still takes the
            // single-cabinet path.
            if (data.supportSystemControl || data.isDualRole) {
                configureSupportSystemSupportControlTrue(data, theCoordinator);
            } else {
                if (data.xmlVersion > 1) {
                    if ((data.xmlVersion > 2) && (data.isMultiCab)) {
                        createPlugInUnitsEcPortsMultiCabinet(data.plugInUnits, theCoordinator);
                    } else {
                        createPlugInUnitsEcPorts(data.plugInUnits, theCoordinator);
                    }
                } else {
                    // Both supportSystemControl and isDualRole are false in this branch, so false
                    // is always passed here.
                    connectEcPorts(data.ecPortConnectionData, theCoordinator, data.supportSystemControl);
                }
            }
            // RRU alarm ports are connected for every file, after whichever EcPort branch ran.
            connectRRUAlarmPorts(data.radioEquipments, theCoordinator);
        } catch (final SupportSystemConfigurationFailedException e) {
            // Only this exception type is wrapped; any other exception passes through unchanged.
            // Copying the cause's stack trace makes the wrapper point at where the failure
            // happened, not at this rethrow. On any failure the trailing trace loop and
            // traceReturn are skipped.
            SupportSystemConfigurationFailedException e1 = new SupportSystemConfigurationFailedException(
                    "Support system configuration failed", "Not able to configure the support system.", e);
            e1.setStackTrace(e.getStackTrace());
            throw e1;
        }

        for (final MoIterator iterator = aMoRepository.lookupType("PlugInUnit"); iterator.hasMoreElements();) {
            final PlugInUnitMo plug = (PlugInUnitMo) iterator.nextMo();
            final String name = plug.getFullDistinguishedName();
            logger.traceDebug(THIS_CLASS, "getPlugInUnitById() name=" + name);
        }

        logger.traceReturn(THIS_CLASS, "actionConfigureSupportSystem()");

    }

    /**
     * This method calls support system data finder parseSupportSystemXmlFile().
     *
     * @param supportSystemParFileName
     *            the support system XML file
     * @return the SupportSystemData object parsed from the file
     * @throws SupportSystemConfigurationFailedException
     *             occurs if parse is unsuccessful
     */
    public SupportSystemData parseSupportSystemXmlFile(final String supportSystemParFileName)
            throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "parseSupportSystemXmlFile()");
        final SupportSystemDataFinder finder = new SupportSystemDataFinder(genericMaoContext.getParserFactory());
        SupportSystemData data = null;
        try {
            // Only IOException is converted into a configuration failure; anything else the finder
            // throws passes through.
            data = finder.parseSupportSystemXmlFile(supportSystemParFileName);
        } catch (IOException ioe) {
            throw new SupportSystemConfigurationFailedException("Error parsing file",
                    "Could not parse Support System XML file.", ioe);
        }

        logger.traceReturn(THIS_CLASS, "parseSupportSystemXmlFile()");
        return data;
    }

    /**
     * Configures the EquipmentSupportFunction MO.
     *
     * @param isSupportSystemControl
     *            value for the supportSystemControl attribute
     * @param isAutoCreateExternalNodes
     *            value for the autoCreateExternalNodes attribute
     * @param theCoordinator
     *            The coordinator
     * @throws SupportSystemConfigurationFailedException
     *             Thrown if the EquipmentSupportFunction MO is not found or an attribute could not be set.
     */
    private void configureEquipmentSupportFunction(final boolean isSupportSystemControl,
            final boolean isAutoCreateExternalNodes, final Coordinator theCoordinator)
            throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "configureEquipmentSupportFunction() supportSystemControl: "
                + isSupportSystemControl);
        // This MO is system-created and must already exist; if it is missing, the action fails
        // before either attribute is set.
        final String esfLdn = "ManagedElement=1,EquipmentSupportFunction=1";
        final ManagedObject lEquipmentSupportFunction = aMoRepository.lookup(esfLdn);
        if (lEquipmentSupportFunction == null) {
            throw new SupportSystemConfigurationFailedException("MO not found",
                    "Could not find the system created MO with LDN: " + esfLdn);
        }

        try {
            lEquipmentSupportFunction.setAttribute("supportSystemControl", isSupportSystemControl, theCoordinator);
        } catch (final MoAccessException e) {
            throw new SupportSystemConfigurationFailedException("Set failed",
                    "Could not set the supportSystemControl" + "attribute on "
                            + lEquipmentSupportFunction.getLocalDistinguishedName() + ".", e);
        }

        // When this set fails, supportSystemControl has already been set on the same coordinator.
        try {
            lEquipmentSupportFunction
                    .setAttribute("autoCreateExternalNodes", isAutoCreateExternalNodes, theCoordinator);
        } catch (final MoAccessException e) {
            throw new SupportSystemConfigurationFailedException("Set failed",
                    "Could not set the autoCreateExternalNodes" + "attribute on "
                            + lEquipmentSupportFunction.getLocalDistinguishedName() + ".", e);
        }
        logger.traceReturn(THIS_CLASS, "configureEquipmentSupportFunction()");
    }

    /**
     * This method is to create and configure cabinet information from the support system XML file.
     *
     * @param data
     *            the SupportSystemData object
     * @param coordinator
     *            the co-ordinator
     * @throws SupportSystemConfigurationFailedException
     *             the support system configuration failed exception
     */
    protected void createAndConfigureCabinet(final SupportSystemData data, final Coordinator coordinator)
            throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createAndConfigureCabinet()");
        final CabinetHelper cabinetHelper = new CabinetHelper(aGenericMaoContext);
        cabinetHelper.createAndConfigureCabinet(data, coordinator);
        logger.traceReturn(THIS_CLASS, "createAndConfigureCabinet()");
    }

    /**
     * Creates and configures the climate system.
     *
     * @param coordinator
     *            The co-ordinator
     * @throws SupportSystemConfigurationFailedException
     *             When the object model could not be modified
     */
    protected void createAndConfigureClimate(final Coordinator coordinator)
            throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createAndConfigureClimate()");

        final CabinetHelper cabinetHelper = new CabinetHelper(aGenericMaoContext);
        cabinetHelper.createAndConfigureClimate(coordinator);

        logger.traceReturn(THIS_CLASS, "createAndConfigureClimate()");
    }

    protected void createAndConfigureClimateMultiCabinet(final SupportSystemData data, final Coordinator coordinator)
            throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createAndConfigureClimateMultiCabinet()");

        final CabinetHelper cabinetHelper = new CabinetHelper(aGenericMaoContext);
        cabinetHelper.createAndConfigureClimateMultiCabinet(data, coordinator);

        logger.traceReturn(THIS_CLASS, "createAndConfigureClimateMultiCabinet()");
    }

    /**
     * This method creates the children under all plug in units when the XML version is below 2.
     *
     * @param coordinator
     *            the co-ordinator
     * @throws SupportSystemConfigurationFailedException
     *             the support system configuration failed exception
     */
    private void createChildrenUnderPiu(final Coordinator coordinator) throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createChildrenUnderPiu()");
        final PlugInUnitHelper plugInUnitHelper = new PlugInUnitHelper(aGenericMaoContext);
        // Children are prepared only for files below version 2.
        if (xmlVersion < 2) {
            plugInUnitHelper.prepareChildrenForAllPlugInUnits(coordinator);
        }
        logger.traceReturn(THIS_CLASS, "createChildrenUnderPiu()");
    }

    /**
     * This method add positionRef on every PIU with propper position from xsd data.
     *
     * @param data
     * @param coordinator
     * @throws SupportSystemConfigurationFailedException
     */
    private void addPositionRefToExistsPluginUnit(SupportSystemData data, Coordinator coordinator)
            throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "addPositionRefToPluginUnit()");
        final PlugInUnitHelper plugInUnitHelper = new PlugInUnitHelper(aGenericMaoContext);
        try {
            // Any MoAccessException from adding positionRef is reported as a missing positionRef,
            // which multi-cabinet configurations require.
            plugInUnitHelper.addPositionRef(data, coordinator);
        } catch (MoAccessException e) {
            throw new SupportSystemConfigurationFailedException("PlugInUnit MO.",
                    "For Multi Cabinet configuration positionRef is mandatory.");
        }
        logger.traceReturn(THIS_CLASS, "addPositionRefToPluginUnit()");
    }

    /**
     * The method creates the EcPorts of the plug in units for a multi cabinet configuration.
     *
     * @param plugInUnits
     *            the plug in unit data object
     * @param coordinator
     *            the co-ordinator
     * @throws SupportSystemConfigurationFailedException
     *             the support system configuration failed exception
     */

    private void createPlugInUnitsEcPortsMultiCabinet(final PlugInUnitData[] plugInUnits, final Coordinator coordinator)
            throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createPlugInUnitsEcPortsMultiCabinet()");
        // A null plugInUnits array makes this a no-op. An empty array is still passed to the
        // helper.
        if (plugInUnits != null) {
            powerSystemHelper.createEcPortsForPlugInUnitsMultiCabinet(plugInUnits, coordinator);

        }
        logger.traceReturn(THIS_CLASS, "createPlugInUnitsEcPortsMultiCabinet()");
    }

    /**
     * The method creates the EcPorts of the plug in units.
     *
     * @param plugInUnits
     *            the plug in unit data object
     * @param coordinator
     *            the co-ordinator
     * @throws SupportSystemConfigurationFailedException
     *             the support system configuration failed exception
     */

    private void createPlugInUnitsEcPorts(final PlugInUnitData[] plugInUnits, final Coordinator coordinator)
            throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createPlugInUnits()");
        // A null plugInUnits array makes this a no-op. An empty array is still passed to the
        // helper.
        if (plugInUnits != null) {
            powerSystemHelper.createEcPortsForPlugInUnits(plugInUnits, coordinator);

        }
        logger.traceReturn(THIS_CLASS, "createPlugInUnits()");
    }

    /**
     * The method creates and configures a power system.
     *
     * @param hwUnitsData
     *            the hardware unit data
     * @param powerSystemsData
     *            the power system data
     * @param xmlVersion
     *            the XML version
     * @param isMultiCabinet
     *            true for a multi cabinet configuration
     * @param coordinator
     *            the co-ordinator
     * @throws SupportSystemConfigurationFailedException
     *             the support system configuration failed exception
     */

    private void createAndConfigurePowerSystem(final HwUnitData[] hwUnitsData, final PowerSystemData powerSystemsData,
            final int xmlVersion, final boolean isMultiCabinet, final Coordinator coordinator)
            throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createAndConfigurePowerSystem()");

        powerSystemHelper.createAndConfigurePowerSystem(hwUnitsData, powerSystemsData, xmlVersion, isMultiCabinet,
                coordinator);

        logger.traceReturn(THIS_CLASS, "createAndConfigurePowerSystem()");
    }

    /**
     * This method creates the external nodes from the support system XML file.
     *
     * @param supportsystemdata
     *            the SupportSystemData object
     * @param coordinator
     *            the co-ordinator
     * @throws SupportSystemConfigurationFailedException
     *             the support system configuration failed exception
     */

    private void createAndConfigureExternalNodes(final SupportSystemData supportsystemdata,
            final Coordinator coordinator) throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createAndConfigureExternalNodes()");
        // Version 1 files give only a count of external nodes. Later versions give a node list,
        // flagged as multi-cabinet only for version 3 or later with isMultiCab.
        if (supportsystemdata.xmlVersion > 1) {
            if ((supportsystemdata.xmlVersion > 2) && (supportsystemdata.isMultiCab)) {
                powerSystemHelper.createExternalNodesXsd(supportsystemdata.externalNodes, true, coordinator);

            } else {
                powerSystemHelper.createExternalNodesXsd(supportsystemdata.externalNodes, false, coordinator);
            }
        } else {
            powerSystemHelper.createExternalNodesDtd(supportsystemdata.noOfExternalNodes, coordinator);
        }
        logger.traceReturn(THIS_CLASS, "createAndConfigureExternalNodes()");
    }

    /**
     * This method is to create and configure the hardware units from the support system XML file.
     *
     * @param hwUnits
     *            the hardware unit information available in the xml file.
     * @param supportsystemdata
     *            the SupportSystemData object
     * @param externalAlarmsDatas
     *            the external alarms data
     * @param xmlVersion
     *            the XML version
     * @param coordinator
     *            the co-ordinator
     * @throws SupportSystemConfigurationFailedException
     *             the support system configuration failed exception
     */

    private void createAndConfigureHwUnits(final HwUnitData[] hwUnits, final SupportSystemData supportsystemdata,
            final ExternalAlarmsData[] externalAlarmsDatas, final int xmlVersion, final Coordinator coordinator)
            throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createAndConfigureHwUnits()");
        powerSystemHelper.createAndConfigureHwUnits(hwUnits, supportsystemdata, externalAlarmsDatas, xmlVersion,
                coordinator);
        logger.traceReturn(THIS_CLASS, "createAndConfigureHwUnits()");
    }

    /**
     * This method is to create and configure the EcBus for a multi cabinet configuration.
     *
     * @param supportsystemdata
     *            the SupportSystemData object
     * @param coordinator
     *            the co-ordinator
     * @throws SupportSystemConfigurationFailedException
     *             the support system configuration failed exception
     */

    private void createAndConfigureEcBus(final SupportSystemData supportsystemdata, final Coordinator coordinator)
            throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createAndConfigureEcBus()");
        final EcBusHelper ecBusHelper = new EcBusHelper(aGenericMaoContext);
        ecBusHelper.createAndConfigureEcBusMultiCabinet(supportsystemdata, coordinator);
        logger.traceReturn(THIS_CLASS, "createAndConfigureEcBus()");
    }

    /**
     * This method connects the EcPorts described by the connection data.
     *
     * @param ecPortConnectionData
     *            the EcPort connection data
     * @param coordinator
     *            the co-ordinator
     * @param isSupportSystemControl
     * @throws SupportSystemConfigurationFailedException
     *             the support system configuration failed exception
     */

    private void connectEcPorts(final EcPortConnectionData[] ecPortConnectionData, final Coordinator coordinator,
            final boolean isSupportSystemControl) throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "connectEcPorts()");
        powerSystemHelper.connectEcPorts(ecPortConnectionData, coordinator, isSupportSystemControl);
        logger.traceReturn(THIS_CLASS, "connectEcPorts()");
    }

    /**
     * This method connect external alarm ports.
     *
     * @param externalAlarmsDatas
     * @param coordinator
     *            the co-ordinator
     * @throws SupportSystemConfigurationFailedException
     *             the support system configuration failed exception
     */

    private void connectExternalAlarmPors(final ExternalAlarmsData[] externalAlarmsDatas, final Coordinator coordinator)
            throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "connectAlarmPors()");
        powerSystemHelper.connectExternalAlarmPorts(externalAlarmsDatas, coordinator);
        logger.traceReturn(THIS_CLASS, "connectAlarmPors()");
    }

    /**
     * This method connects the RRU alarm ports.
     *
     * @param radioEquipments
     *            the radio equipment data
     * @param coordinator
     *            the co-ordinator
     * @throws SupportSystemConfigurationFailedException
     *             the support system configuration failed exception
     */

    private void connectRRUAlarmPorts(final RadioEquipmentData[] radioEquipments, final Coordinator coordinator)
            throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "connectRRUAlarmPorts()");
        powerSystemHelper.connectRRUAlarmPorts(radioEquipments, coordinator);
        logger.traceReturn(THIS_CLASS, "connectRRUAlarmPorts()");
    }

    /**
     * This method set ProductName on ManagedEmement MO.
     *
     * @param data
     * @param coordinator
     * @throws SupportSystemConfigurationFailedException
     */

    private void setProductNameOnManagedElement(final SupportSystemData data, final Coordinator coordinator)
            throws SupportSystemConfigurationFailedException {
        // ProductName is taken from the file's cabinetType. The fixed LDN ManagedElement=1 is
        // expected to exist.
        final ManagedElement me = (ManagedElement) aMoRepository.lookup("ManagedElement=1");
        try {
            me.setProductName(data.cabinetType, coordinator);
        } catch (final MoAccessException e) {
            throw new SupportSystemConfigurationFailedException("Cabinet configuration",
                    "Unable to set ProductName " + "on ManagedElement MO", e);
        }
    }

    /**
     * Validates cabinet counts only when cabinetDataList is non-null and isMultiCab is set;
     * single-cabinet files pass unchecked. Power systems are checked only under
     * supportSystemControl, and isDualRole alone does not trigger that check. The list must exist
     * and may be shorter than the cabinet list but not longer. Climate systems must match the
     * cabinet count exactly, whatever the control flag. With 3 cabinets, 2 or 3 power systems pass
     * and 4 fail, while 2 or 4 climate systems fail.
     */
    public void checkConfigurationMultiCabinet(SupportSystemData data) throws SupportSystemConfigurationFailedException {
        if ((data.cabinetDataList != null) && (data.isMultiCab)) {
            final int cabinetCount = data.cabinetDataList.length;
            if ((data.supportSystemControl)
                    && ((data.powerSystemDataList == null) || (data.powerSystemDataList.length > cabinetCount))) {
                throw new SupportSystemConfigurationFailedException("Wrong number of power systems for cabinets");
            }
            if ((data.climateSystemDataList == null) || (data.climateSystemDataList.length != cabinetCount)) {
                throw new SupportSystemConfigurationFailedException("Wrong number of climate systems for cabinets");
            }
        }
    }

    /**
     * This method configure cabinets, climate, pius for all new configurations.
     *
     * @param data
     * @param coordinator
     * @throws SupportSystemConfigurationFailedException
     */

    private void configureSupportSystemAlways(final SupportSystemData data, final Coordinator coordinator)
            throws SupportSystemConfigurationFailedException {

        // Order matters: ManagedElement, EquipmentSupportFunction and the dual role are set first,
        // and cabinets are created before climate and before PlugInUnits get cabinet references
        // below.
        setProductNameOnManagedElement(data, coordinator);
        configureEquipmentSupportFunction(data.supportSystemControl, data.autoCreateExternalNodes, coordinator);
        EquipmentSupportFunctionHelper.checkAndConfigureDualRole(aMoRepository,
                aGenericMaoContext.getMoFactoryMgrWrapper(), data.isDualRole, coordinator);
        createAndConfigureCabinet(data, coordinator);

        if ((data.xmlVersion > 2) && (data.isMultiCab)) {
            createAndConfigureClimateMultiCabinet(data, coordinator);
        } else {
            createAndConfigureClimate(coordinator);
        }
        createChildrenUnderPiu(coordinator);
        // Only multi-cabinet files of version 3 or later that list plug-in units get per-unit
        // positionRef. Every other case, including a file with no plugInUnits, places all
        // PlugInUnits in cabinet "1".
        if (data.plugInUnits != null) {
            if ((data.xmlVersion > 2) && (data.isMultiCab)) {
                addPositionRefToExistsPluginUnit(data, coordinator);
            } else {
                // Place all PlugInUnits in cabinet 1.
                final PlugInUnitHelper plugInUnitHelper = new PlugInUnitHelper(aGenericMaoContext);
                plugInUnitHelper.updatePlugInUnitsCabinetReference("1", coordinator);
            }
        } else {
            // Place all PlugInUnits in cabinet 1.
            final PlugInUnitHelper plugInUnitHelper = new PlugInUnitHelper(aGenericMaoContext);
            plugInUnitHelper.updatePlugInUnitsCabinetReference("1", coordinator);
        }

        for (final MoIterator iterator = aMoRepository.lookupType("PlugInUnit"); iterator.hasMoreElements();) {
            final PlugInUnitMo plug = (PlugInUnitMo) iterator.nextMo();
            final String name = plug.getFullDistinguishedName();
            logger.traceDebug(THIS_CLASS, "getPlugInUnitById() name=" + name);
        }

        // The EcBus is created for any version 3 or later file with EcBus data; isMultiCab is not
        // checked here.
        if ((data.ecBusDataList != null) && (data.xmlVersion > 2)) {
            createAndConfigureEcBus(data, coordinator);
        }
        // External nodes are created last, after cabinets, climate and PlugInUnit references.
        createAndConfigureExternalNodes(data, coordinator);
    }

    /**
     * This method configure powerSystem, PIU ec ports, external alars, etc. for support control true.
     *
     * @param data
     * @param coordinator
     * @throws SupportSystemConfigurationFailedException
     */

    private void configureSupportSystemSupportControlTrue(final SupportSystemData data, final Coordinator coordinator)
            throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "configureSupportSystemSupportControlTrue()");
        // Create and configure power systems
        if ((data.xmlVersion > 2) && (data.isMultiCab)) {
            if (data.powerSystemDataList != null) {
                for (int i = 0; i < data.powerSystemDataList.length; i++) {
                    createAndConfigurePowerSystem(data.hwUnits, data.powerSystemDataList[i], data.xmlVersion,
                            data.isMultiCab, coordinator);
                }
            }
        } else {
            createAndConfigurePowerSystem(data.hwUnits, data.powerSystems, data.xmlVersion, data.isMultiCab,
                    coordinator);
        }
        // Create and configure HW units
        createAndConfigureHwUnits(data.hwUnits, data, data.externalAlarmsData, data.xmlVersion, coordinator);
        // Create and configure climate system
        if (!data.isMultiCab || data.xmlVersion < 2) {
            createAndConfigureClimate(coordinator);
        }
        // Connect PIU's
        if (data.xmlVersion > 1) {
            if ((data.xmlVersion > 2) && (data.isMultiCab)) {
                createPlugInUnitsEcPortsMultiCabinet(data.plugInUnits, coordinator);
            } else {
                createPlugInUnitsEcPorts(data.plugInUnits, coordinator);
            }
        } else {
            connectEcPorts(data.ecPortConnectionData, coordinator, data.supportSystemControl);
            connectExternalAlarmPors(data.externalAlarmsData, coordinator);
        }
        // Update power system and hw units connection with cabinet for single cabinet configuration.
        if (!data.isMultiCab) {
            fillReferencesForSingleCabinet("1", data, coordinator);
        }
    }

    /**
     * Points power systems, and unless cascading order is set, HW units at the given cabinet id.
     */
    private void fillReferencesForSingleCabinet(final String theCabinetId, final SupportSystemData data,
            final Coordinator theCoordinator) throws SupportSystemConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "fillReferencesForSingleCabinet()");
        powerSystemHelper.updatePowerSystemCabinetReference(theCabinetId, theCoordinator);
        // With cascading order the HW units keep their references and only the power systems are
        // pointed at the cabinet.
        if (!data.isCascadingOrder) {
            powerSystemHelper.updateHwUnitsCabinetReference(theCabinetId, theCoordinator);
        }
        logger.traceReturn(THIS_CLASS, "fillReferencesForSingleCabinets()");
    }
}
