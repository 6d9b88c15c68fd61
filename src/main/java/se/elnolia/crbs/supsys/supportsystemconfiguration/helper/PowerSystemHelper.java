/*
 * Builds and updates the managed objects of a site's support system under ManagedElement=1 from
 * parsed configuration structures, passing the caller's Coordinator to the create and
 * attribute-write calls. PowerSystemHelper keeps per-run state: the Equipment and
 * EquipmentSupportFunction parents, the HwUnit and ExternalNode factories, and a queue of newly
 * created MOs. createAndConfigurePowerSystem and createAndConfigureHwUnits fill that state, so the
 * power and HwUnit creators need one of them (or setEquipmentSupportFunctionMo) to run first. Most
 * creators look an MO up by LDN, then create or update it. Failures surface as
 * SupportSystemConfigurationFailedException, and createAndConfigureHwUnits ends by unlocking the
 * queued MOs.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.helper;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import se.elnolia.cello.equipment.intma.PiuTypeAccess;
import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.supsys.ecport.EcPortMaoImpl;
import se.elnolia.crbs.supsys.supportsystemconfiguration.SupportSystemConfigurationDefinitions;
import se.elnolia.crbs.supsys.supportsystemconfiguration.SupportSystemConfigurationFailedException;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.AlarmPortData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.EcPortConnectionData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.ExternalAlarmsData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.ExternalNodeData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.HwUnitData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.PlugInUnitData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.PowerSystemData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.RadioEquipmentData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.RadioUnitData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.SupportSystemData;

/**
 * The class implements handling of Managed Objects related to power system.
 */
public class PowerSystemHelper
{
    private static final Class THIS_CLASS = PowerSystemHelper.class;
    /**
     * Every trace call in the class passes THIS_CLASS, and the logger is registered under the same
     * class name, so trace output and logger name line up.
     */
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    /**
     * Shared first argument of the exceptions raised when a factory lookup returns null, so
     * callers see one slogan whatever MO type was missing.
     */
    private static final String factoryNotFoundSlogan = "MO factory not found";
    /**
     * Shared slogan for creation failures; it is also reused for ExternalNode configure failures
     * and for an unknown unit type in getHwUnitType, where nothing has been created yet.
     */
    private static final String moCreateFailedSlogan = "Failed to create MO";
    /**
     * Used for every LDN and type lookup in the class; taken once from the context in the
     * constructor and never replaced.
     */
    private final transient MoRepositoryWrapper aMoRepository;
    /**
     * Source of all MoFactory instances; several lookups are null-checked, but the EcPort and
     * AlarmPort factory lookups are used directly.
     */
    private final transient MoFactoryMgrWrapper aFactoryMgr;
    /**
     * Kept only so createEcPortXsd can build an EcBusHelper from the same context for each call.
     */
    private final transient GenericMaoContext mGenericMaoContext;
    /**
     * Parent of every HwUnit created here. It is assigned only by createAndConfigurePowerSystem
     * and createAndConfigureHwUnits, so createHwUnit, createPsus, createScu and the other HwUnit
     * creators rely on one of those having run on this instance.
     */
    private ManagedObject equipmentMo;
    /**
     * Parent of the PowerSupply, BatteryBackup and PowerDistribution MOs; set by
     * createAndConfigurePowerSystem or setEquipmentSupportFunctionMo, and read by the power
     * creators and doesParentHaveChild, which dereference it without a null check.
     */
    private ManagedObject equipmentSupportFunctionMo;
    /**
     * Passed to createMo wherever an MO is created without attributes; nothing in this class adds
     * elements to it, so one shared instance serves all those calls.
     */
    private final AttrListImpl emptyAttrList = new AttrListImpl();
    /**
     * Queue of HwUnit and AlarmPort MOs created since the last unlockHwUnits; that method sets
     * each to unlocked and then clears the list. Existing MOs that are only updated are not
     * queued.
     */
    private final List createdMos = new LinkedList();
    /**
     * Set by createAndConfigureHwUnits and used by createHwUnit, createHwUnitMultiCabinet,
     * createPsus and the other count-based creators, so those need that method's lookup to have
     * happened on this instance.
     */
    private MoFactory hwunitFactory;
    /**
     * Filled by createExternalNodesXsd or createExternalNodesDtd before they call
     * createExternalNode, which reads it from this field instead of looking it up itself.
     */
    private MoFactory externalNodeFactory;
    /**
     * Boolean attribute on the EquipmentSupportFunction that createAndConfigurePowerSystem
     * requires to be true before building any power MO.
     */
    private static final String ATTRIBUTE_SUPPORT_SYSTEM_CONTROL = "supportSystemControl";

    /**
     * Creates a new instance.
     */
    public PowerSystemHelper(final GenericMaoContext maoContext) throws
        SupportSystemConfigurationFailedException
    {
        // Only copies the repository and factory wrappers and the context; equipmentMo,
        // equipmentSupportFunctionMo and both factory fields stay null until the create methods
        // assign them.
        logger.traceEnter(THIS_CLASS, "PowerSystemHelper() - Constructor");
        aMoRepository = maoContext.getMoRepositoryWrapper();
        aFactoryMgr = maoContext.getMoFactoryMgrWrapper();
        mGenericMaoContext = maoContext;

        logger.traceReturn(THIS_CLASS, "PowerSystemHelper() - Constructor");
    }

    /**
     * Reports whether an entry's unitId equals "SAU" ignoring case; the loop condition ends at the
     * first match, and a null array yields false. createAndConfigureHwUnits uses it on the
     * schema-revision-1 path to decide whether the SAU HwUnit is created.
     */
    private boolean checkSAU(final ExternalAlarmsData[] datas)
    {
        boolean retVal = false;
        int i = 0;
        for (i = 0; datas != null && (i < datas.length) && (retVal == false); i++)
        {
            if (datas[i].unitId.equalsIgnoreCase("SAU"))
            {
                retVal = true;
            }
        }
        return retVal;
    }

    /**
     * Creates PowerSystem related MO instances according to how many Power
     * System-related units thata are given as parameters.
     * @param hwDatas
     *        Data structure read from configuration XML file describing the
     *        desired configuration.
     * @param coordinator
     *        Coordinator object provides a transaction context
     */
    public void createAndConfigurePowerSystem(final HwUnitData[] hwDatas, final
        PowerSystemData data, int version, final boolean isMultiCabinet, final Coordinator coordinator)
    throws SupportSystemConfigurationFailedException
    {
        // Resolves and checks the parent EquipmentSupportFunction, makes sure Equipment=1 exists,
        // then delegates the actual MO creation. The three checks run before anything is created,
        // so any of them failing leaves the repository untouched.
        logger.traceEnter(THIS_CLASS, "createAndConfigurePowerSystem()");

        String parentEsf;
        // Without PowerSystemData the parent is requested with the literal "FIRST"; otherwise the
        // configured parentEsf reference is handed to EquipmentSupportFunctionHelper as it is.
        if (data == null)
        {
            parentEsf = "FIRST";
        }
        else
        {
            parentEsf = data.parentEsf;
        }

        // The result is stored in the field rather than a local because every power creator below
        // and doesParentHaveChild read it from there.
        equipmentSupportFunctionMo = EquipmentSupportFunctionHelper.getEquipmentSupportFunctionMo(
            aMoRepository, aFactoryMgr, parentEsf, coordinator);

        if (equipmentSupportFunctionMo == null)
        {
            final String description =
                "Unable to find the parent for PowerSupply.";
            throw new SupportSystemConfigurationFailedException("ESF Parent not found", description);
        }

        try
        {
            // The cast assumes the attribute is held as a Boolean. Only a value of true lets
            // creation continue; false means the parent holds the secondary role and no power MO
            // is built under it.
            final Boolean attributeVal =
                (Boolean)equipmentSupportFunctionMo.getAttribute(ATTRIBUTE_SUPPORT_SYSTEM_CONTROL,
                    coordinator);

            if (attributeVal.booleanValue() == false)
            {
                final String description =
                    "Unable to create power systems MO under " + "equipmentSupportFunctionMo with secondary role.";
                // Thrown inside the try, but the handler below catches only MoAccessException, so
                // this exception reaches the caller unwrapped with its own slogan.
                throw new SupportSystemConfigurationFailedException("Parent has secondary role", description);
            }
        }
        catch (final MoAccessException moae)
        {
            // Only a failure to read the attribute is translated here; the original
            // MoAccessException is kept as the cause.
            final String description =
                "Unable to read value of attribute supportSystemControl from " + "EquipmentSupportFunction.";
            throw new SupportSystemConfigurationFailedException("Esf Mo unaccessable", description, moae);
        }

          // Refreshes the shared equipmentMo field; the power MOs hang under the ESF, but the
          // HwUnit creators later read this field as their parent.
          equipmentMo = aMoRepository.lookup("ManagedElement=1,Equipment=1");
          if (equipmentMo == null)
          {
              final String description =
                  "Unable to find the parent for HwUnit.";
              throw new SupportSystemConfigurationFailedException("Parent not found", description);
          }
        try
        {
            // Failures from the creators are wrapped once more so the caller sees a single
            // "PowerSystem configuration failed" slogan with the specific failure as its cause.
            createRequiredPowerSystemMos(hwDatas, data, version, isMultiCabinet, coordinator);
        }
        catch (final SupportSystemConfigurationFailedException e)
        {
            final String description = "Failed to configure the PowerSystem.";
            throw new SupportSystemConfigurationFailedException("PowerSystem configuration failed",
                description, e);
        }
        logger.traceReturn(THIS_CLASS, "createAndConfigurePowerSystem()");
    }

    private void createRequiredPowerSystemMos(final HwUnitData[] hwDatas, final
        PowerSystemData data, final int version, final boolean isMultiCabinet,
        final Coordinator coordinator) throws SupportSystemConfigurationFailedException
    {
        // Turns the configuration into three flags and then creates at most one MO kind per flag,
        // in the order PowerSupply, BatteryBackup, PowerDistribution. The prefix mapping is the
        // same in every branch: PSU sets supply, PDU sets supply and distribution, BFU and BPA set
        // battery backup and distribution. Example: units PDU-1 and BPA-1 set all three flags.
        logger.traceEnter(THIS_CLASS, "createRequiredPowerSystemMos()");
        boolean powerSupply = false;
        boolean batteryBackup = false;
        boolean powerDistribution = false;

        // The multi-cabinet branch needs schema version 3 or later, a non-null unit array and the
        // multi-cabinet flag; if any of these is missing the single-cabinet branch below runs
        // instead, even for version 3.
        if ((version > 2) && (hwDatas != null) && (isMultiCabinet))
        {
            int idx = 0;

            logger.traceDebug(THIS_CLASS, "createRequiredPowerSystemMos() - for version > 2");

            for (idx = 0; idx < hwDatas.length; idx++)
            {
                // The references are checked per unit before the comparison, so the first unit
                // without positionRef, or a missing controlDomainRef, stops the call before any MO
                // is created.
                if ((hwDatas[idx].positionRef == null))
                {
                    final String description = "For Multi Cabinet configuration positionRef is mandatory.";
                    throw new SupportSystemConfigurationFailedException("HwUnit MO.", description);
                }
                else if ((data.controlDomainRef == null))
                {
                    final String description = "For Multi Cabinet configuration controlDomainRef is mandatory.";
                    throw new SupportSystemConfigurationFailedException(
                        "No controlDomainRef for PowerSystem.", description);
                }

                // Only units placed in the power system's own cabinet count: a unit whose
                // positionRef differs from controlDomainRef leaves the flags unchanged.
                if ((hwDatas[idx].positionRef.equals(data.controlDomainRef)))
                {
                    String hwUnitType = hwDatas[idx].unitType;

                    // Prefix tests are case-sensitive, and unit types with other prefixes, such as
                    // SCU or SAU, set no flag here.
                    if (hwUnitType.startsWith("PSU"))
                    {
                        powerSupply = true;
                    }
                    else if (hwUnitType.startsWith("PDU"))
                    {
                        powerSupply = true;
                        powerDistribution = true;
                    }
                    else if (hwUnitType.startsWith("BFU"))
                    {
                        batteryBackup = true;
                        powerDistribution = true;
                    }
                    else if (hwUnitType.startsWith("BPA"))
                    {
                        batteryBackup = true;
                        powerDistribution = true;
                    }
                }
            }
            // Unlike the single-cabinet creators, the multi-cabinet ones do not first look for an
            // existing child of the same type; a repeated id is left to the factory.
            if (powerSupply)
            {
                logger.traceEnter(THIS_CLASS, 
                    "createRequiredPowerSystemMos -> createPowerSupplyMultiCabinet");
                createPowerSupplyMultiCabinet(data, coordinator);
            }
            if (batteryBackup)
            {
                logger.traceEnter(THIS_CLASS, 
                    "createRequiredPowerSystemMos -> createBatteryBackupMultiCabinet");
                createBatteryBackupMultiCabinet(data, coordinator);
            }
            if (powerDistribution)
            {
                logger.traceEnter(THIS_CLASS, 
                    "createRequiredPowerSystemMos -> createPowerDistributionMultiCabinet");
                createPowerDistributionMultiCabinet(data, coordinator);
            }
        }
        else
        {
            // Schema version 2 and later read the unit list; version 1 skips this loop and relies
            // on the counts handled next.
            if ((version > 1) && (hwDatas != null))
            {
                int idx = 0;
                for (idx = 0; idx < hwDatas.length; idx++)
                {
                    String hwUnitType = hwDatas[idx].unitType;

                    if (hwUnitType.startsWith("PSU"))
                    {
                        powerSupply = true;
                    }
                    else if (hwUnitType.startsWith("PDU"))
                    {
                        powerSupply = true;
                        powerDistribution = true;
                    }
                    else if (hwUnitType.startsWith("BFU"))
                    {
                        batteryBackup = true;
                        powerDistribution = true;
                    }
                    else if (hwUnitType.startsWith("BPA"))
                    {
                        batteryBackup = true;
                        powerDistribution = true;
                    }
                }
            }

            // Version 1 configurations carry counts instead of a unit list, and a positive count
            // sets the same flags as the matching prefix. Example: noOfPsu 2 and noOfBfu 1 set
            // supply, battery backup and distribution. Versions 2 and later skip this block, so
            // for them a null unit array leads to no MO at all.
            if (version < 2)
            {
                if (data != null)
                {
                    if (data.noOfPsu > 0)
                    {
                        powerSupply = true;
                    }
                    if (data.noOfPdu > 0)
                    {
                        powerDistribution = true;
                        powerSupply = true;
                    }
                    if (data.noOfBfu > 0)
                    {
                        batteryBackup = true;
                        powerDistribution = true;
                    }
                    if (data.noOfBpa > 0)
                    {
                        batteryBackup = true;
                        powerDistribution = true;
                    }
                }
            }

            // The same order as the multi-cabinet branch; counts above one still produce a single
            // PowerSupply, BatteryBackup or PowerDistribution MO.
            if (powerSupply)
            {
                createPowerSupply(data, coordinator);
            }
            if (batteryBackup)
            {
                createBatteryBackup(data, coordinator);
            }
            if (powerDistribution)
            {
                // PowerDistribution takes no configuration data, so only the flag matters here.
                createPowerDistribution(coordinator);
            }

        }
        logger.traceReturn(THIS_CLASS, "createRequiredPowerSystemMos()");
    }

    /**
     * Creates an instance of a PowerSupply MO.
     * @param coordinator
     *        Coordinator
     */
    protected void createPowerSupply(final PowerSystemData data, final Coordinator coordinator)
        throws SupportSystemConfigurationFailedException
    {
        // Skips creation when the ESF already has a child of type PowerSupply with any id; an
        // existing one is not updated. A new one gets id "1" and multiplePowerSystem as its only
        // attribute, or an empty list when no data is given.
        logger.traceEnter(THIS_CLASS, "createPowerSupply()");

        if (!doesParentHaveChild(equipmentSupportFunctionMo, "PowerSupply"))
        {
            final MoFactory psFactory =
                aFactoryMgr.lookup("PowerSupply");
            if (psFactory == null)
            {
                final String description = "Could not find MO factory for PowerSupply.";
                throw new SupportSystemConfigurationFailedException(factoryNotFoundSlogan,
                    description);
            }

            try
            {
                AttrListImpl attrList = new AttrListImpl();
                if (data != null)
                {
                    attrList.addElement("multiplePowerSystem", data.multiplePowerSystem);
                }
                final ManagedObject newPowerSupplyMo = psFactory.createMo(equipmentSupportFunctionMo,
                    attrList, "1", null, coordinator);
                // The report line is written only after createMo returns, so a failed creation
                // leaves no "create" entry.
                ReportLoggerHelper.getInstance().logAction("PowerSupply", "create", "LDN",
                    newPowerSupplyMo.getLocalDistinguishedName());
            }
            catch (final MoAccessException ex)
            {
                final String description = "PowerSupply could not be created.";
                throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan, description, ex);
            }
        }

        logger.traceReturn(THIS_CLASS, "createPowerSupply()");
    }

    /**
     * Creates an instance of a PowerSupply MO in Multicabinet configuration.
     * @param data
     *        holding required values for creating a PowerSupply MO
     * @param coordinator
     *        Coordinator
     */
    protected void createPowerSupplyMultiCabinet(final PowerSystemData data,
        final Coordinator coordinator) throws SupportSystemConfigurationFailedException
    {
        // Creates one PowerSupply per cabinet: the MO id and the cabinet it points to both come
        // from makeId on controlDomainRef. Example: a reference ending in 2 looks up Cabinet=2 and
        // creates PowerSupply=2 pointing at it. The factory and the cabinet are checked before any
        // attribute is built.
        logger.traceEnter(THIS_CLASS, "createPowerSupplyMultiCabinet()");

        final MoFactory psFactory =
            aFactoryMgr.lookup("PowerSupply");
        if (psFactory == null)
        {
            final String description = "Could not find MO factory for PowerSupply.";
            throw new SupportSystemConfigurationFailedException(factoryNotFoundSlogan, description);
        }
        final ManagedObject cabinet =
            aMoRepository.lookup("ManagedElement=1,Equipment=1,Cabinet=" +
                makeId(data.controlDomainRef));
        if (cabinet == null)
        {
            final String description = "Unable to find a cabinet with id = "
                + data.controlDomainRef + " for PSU";
            throw new SupportSystemConfigurationFailedException("Cabinet not found", description);
        }
        try
        {
            AttrListImpl attrList = new AttrListImpl();
            if (data != null)
            {
                attrList.addElement("multiplePowerSystem", data.multiplePowerSystem);
                logger.traceDebug(THIS_CLASS, "AttrListImpl.addElement(ATTR_CONTROL_DOMAIN_REF_POWER_SUPPLY)");
                // controlDomainRef is passed as a one-element MO array, the same shape
                // updatePowerSystemCabinetReference writes later.
                attrList.addElement("controlDomainRef", new ManagedObject[] {cabinet});
            }
            final ManagedObject newPowerSupplyMo = psFactory.createMo(equipmentSupportFunctionMo,
                attrList, makeId(data.controlDomainRef), null, coordinator);
            ReportLoggerHelper.getInstance().logAction("PowerSupply", "create", "LDN",
                newPowerSupplyMo.getLocalDistinguishedName());
        }
        catch (final MoAccessException ex)
        {
            final String description = "PowerSupply could not be created.";
            throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan, description, ex);
        }

        logger.traceReturn(THIS_CLASS, "createPowerSupplyMultiCabinet()");
    }

    /**
     * Creates an instance of a BatteryBackup MO.
     * @param coordinator
     *        Coordinator
     */
    protected void createBatteryBackup(final PowerSystemData data, final Coordinator coordinator)
        throws SupportSystemConfigurationFailedException
    {
        // Skips creation when a BatteryBackup child of any id already exists under the ESF. A new
        // one gets id "1" and, when data is present, nine attributes copied from PowerSystemData;
        // without data it is created with no attributes.
        logger.traceEnter(THIS_CLASS, "createBatteryBackup()");

        if (!doesParentHaveChild(equipmentSupportFunctionMo, "BatteryBackup"))
        {
            final MoFactory batteryBackupFactory =
                aFactoryMgr.lookup("BatteryBackup");
            if (batteryBackupFactory == null)
            {
                final String description = "Could not find MO factory for BatteryBackup.";
                throw new SupportSystemConfigurationFailedException(factoryNotFoundSlogan,
                    description);
            }

            try
            {
                AttrListImpl attrList = new AttrListImpl();
                if (data != null)
                {
                    // Five numeric fields are wrapped in Integer explicitly; the other four values
                    // are passed through as PowerSystemData holds them.
                    attrList.addElement("batteryInstallationDate",data.batteryInstallationDate);
                    attrList.addElement("batteryType", new Integer(data.batteryType));
                    attrList.addElement("minimumBackupTime", new Integer(data.minimumBackupTime));
                    attrList.addElement("minimumStateOfHealth", new Integer(data.minimumStateOfHealth));
                    attrList.addElement("testMode", new Integer(data.testMode));
                    attrList.addElement("testStartDay", new Integer(data.testStartDay));
                    attrList.addElement("testStartTime",data.testStartTime);
                    attrList.addElement("testStartMonths",data.testStartMonths);
                    attrList.addElement("sharedBattery",data.sharedBattery);
                }

                final ManagedObject newBatteryBackupMo = batteryBackupFactory.createMo(
                    equipmentSupportFunctionMo, attrList, "1", null, coordinator);
                ReportLoggerHelper.getInstance().logAction("BatteryBackup", "create", "LDN",
                    newBatteryBackupMo.getLocalDistinguishedName());
            }
            catch (final MoAccessException ex)
            {
                final String description = "BatteryBackup could not be created.";
                throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan, description, ex);
            }
        }
        logger.traceReturn(THIS_CLASS, "createBatteryBackup()");
    }

    /**
     * Creates an instance of a BatteryBackup MO.
     * @param coordinator
     *        Coordinator
     */
    protected void createBatteryBackupMultiCabinet(final PowerSystemData data, final Coordinator coordinator)
    throws SupportSystemConfigurationFailedException
    {
        // Same nine battery attributes as createBatteryBackup plus controlDomainRef, with the MO
        // id and the cabinet both taken from the last character of controlDomainRef; there is no
        // check for an existing BatteryBackup.
        logger.traceEnter(THIS_CLASS, "createBatteryBackupMultiCabinet()");
        final MoFactory batteryBackupFactory =
            aFactoryMgr.lookup("BatteryBackup");
        if (batteryBackupFactory == null)
        {
            final String description = "Could not find MO factory for BatteryBackup.";
            throw new SupportSystemConfigurationFailedException(factoryNotFoundSlogan, description);
        }
        final ManagedObject cabinet =
            aMoRepository.lookup("ManagedElement=1,Equipment=1,Cabinet=" +
                makeId(data.controlDomainRef));
        if (cabinet == null)
        {
            final String description = "Unable to find a cabinet with id = "
                + data.controlDomainRef;
            throw new SupportSystemConfigurationFailedException("Cabinet not found", description);
        }
        try
        {
            AttrListImpl attrList = new AttrListImpl();
            if (data != null)
            {
            // This attribute block mirrors the one in createBatteryBackup, so a new battery
            // attribute has to be added in both places.
            attrList.addElement("batteryInstallationDate",data.batteryInstallationDate);
            attrList.addElement("batteryType", new Integer(data.batteryType));
            attrList.addElement("minimumBackupTime", new Integer(data.minimumBackupTime));
            attrList.addElement("minimumStateOfHealth", new Integer(data.minimumStateOfHealth));
            attrList.addElement("testMode", new Integer(data.testMode));
            attrList.addElement("testStartDay", new Integer(data.testStartDay));
            attrList.addElement("testStartTime",data.testStartTime);
            attrList.addElement("testStartMonths",data.testStartMonths);
            attrList.addElement("sharedBattery",data.sharedBattery);
                logger.traceDebug(THIS_CLASS, "AttrListImpl.addElement(ATTR_CONTROL_DOMAIN_REF_BATTERY_BACKUP)");
                attrList.addElement("controlDomainRef", new ManagedObject[] {cabinet});
            }

            final ManagedObject newBatteryBackupMo = batteryBackupFactory.createMo(
                equipmentSupportFunctionMo, attrList, makeId(data.controlDomainRef), null, coordinator);
            ReportLoggerHelper.getInstance().logAction("BatteryBackup", "create", "LDN",
                newBatteryBackupMo.getLocalDistinguishedName());
        }
        catch (final MoAccessException ex)
        {
            final String description = "BatteryBackup could not be created.";
            throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan, description, ex);
        }
        logger.traceReturn(THIS_CLASS, "createBatteryBackupMultiCabinet()");
    }

    /**
     * Creates an instance of a PowerDistribution MO.
     * @param coordinator
     *        Coordinator
     */
    protected void createPowerDistribution(final Coordinator coordinator) throws
        SupportSystemConfigurationFailedException
    {
        // Skips creation when a PowerDistribution child already exists under the ESF; a new one
        // gets id "1" and is created from the shared empty attribute list.
        logger.traceEnter(THIS_CLASS, "createPowerDistribution()");

        if (!doesParentHaveChild(equipmentSupportFunctionMo, "PowerDistribution"))
        {
            final MoFactory powerDistributionFactory =
                aFactoryMgr.lookup("PowerDistribution");
            if (powerDistributionFactory == null)
            {
                final String description = "Could not find MO factory for PowerDistribution.";
                throw new SupportSystemConfigurationFailedException(factoryNotFoundSlogan,
                    description);
            }

            try
            {
                final ManagedObject newPowerDistributionMo = powerDistributionFactory.createMo(
                    equipmentSupportFunctionMo, emptyAttrList, "1", null, coordinator);
                ReportLoggerHelper.getInstance().logAction("PowerDistribution", "create", "LDN",
                    newPowerDistributionMo.getLocalDistinguishedName());
            }
            catch (final MoAccessException ex)
            {
                // The description is empty on this path; the wrapped MoAccessException carries the
                // detail.
                throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan, "", ex);
            }
        }

        logger.traceReturn(THIS_CLASS, "createPowerDistribution()");
    }

    /**
     * Creates an instance of a PowerDistribution MO in Multicabinet configuration
     * @param data
     *        PowerSystemData
     * @param coordinator
     *        Coordinator
     */
    protected void createPowerDistributionMultiCabinet(final PowerSystemData data, final Coordinator coordinator)
        throws SupportSystemConfigurationFailedException
    {
        // Creates PowerDistribution under the ESF with controlDomainRef as its only attribute, its
        // id and cabinet both from makeId(controlDomainRef); example: a reference ending in 3
        // yields PowerDistribution=3 pointing at Cabinet=3.
        logger.traceEnter(THIS_CLASS, "createPowerDistributionMultiCabinet()");

        final MoFactory powerDistributionFactory =
            aFactoryMgr.lookup("PowerDistribution");
        if (powerDistributionFactory == null)
        {
            final String description = "Could not find MO factory for PowerDistribution.";
            throw new SupportSystemConfigurationFailedException(factoryNotFoundSlogan, description);
        }
        final ManagedObject cabinet =
            aMoRepository.lookup("ManagedElement=1,Equipment=1,Cabinet=" +
                makeId(data.controlDomainRef));
        if (cabinet == null)
        {
            final String description = "Unable to find a cabinet with id = "
                + data.controlDomainRef + " for PDU";
            throw new SupportSystemConfigurationFailedException("Cabinet not found", description);
        }
        try
        {
            AttrListImpl attrList = new AttrListImpl();
            logger.traceDebug(THIS_CLASS, "AttrListImpl.addElement(ATTR_CONTROL_DOMAIN_REF_POWER_DISTRIBUTION)");
            attrList.addElement("controlDomainRef", new ManagedObject[] {cabinet});

            final ManagedObject newPowerDistributionMo = powerDistributionFactory.createMo(
                equipmentSupportFunctionMo, attrList, makeId(data.controlDomainRef), null, coordinator);
            ReportLoggerHelper.getInstance().logAction("PowerDistribution", "create", "LDN",
                newPowerDistributionMo.getLocalDistinguishedName());
        }
        catch (final MoAccessException ex)
        {
            throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan, "", ex);
        }
        logger.traceReturn(THIS_CLASS, "createPowerDistributionMultiCabinet()");
    }

    /**
     * Creates ExternalNode MO instances and their EcPorts.
     * @param coordinator
     *        Coordinator
     */
    public void createExternalNodesXsd(final ExternalNodeData[] datas,
        final boolean multiCabinet, final Coordinator coordinator)
        throws SupportSystemConfigurationFailedException
    {
        // Looks up the ExternalNode factory into the shared field first because createExternalNode
        // reads it from there; the factory is required even when datas is null, in which case
        // nothing else happens.
        logger.traceEnter(THIS_CLASS, "createExternalNodes()");
        externalNodeFactory = aFactoryMgr.lookup("ExternalNode");
        if (externalNodeFactory == null)
        {
            final String description = "Unable to find the MO factory for ExternalNode.";
            throw new SupportSystemConfigurationFailedException(factoryNotFoundSlogan,
                description);
        }
        if (datas != null)
        {
          // The helper is configured by the chained try calls to resolve references against
          // several MO kinds; it is built once and reused for every node's inciConnectorRef.
          ReferenceHelper helper = new ReferenceHelper(aMoRepository)
                                     .tryXmu()
                                     .tryIru()
                                     .tryEcBus()
                                     .tryExternalNode();
            for (int i = 0; i < datas.length; i++)
            {
                String externalNodeId = datas[i].externalNodeId;
                // The configured id is used verbatim, so id 3 gives
                // ManagedElement=1,Equipment=1,ExternalNode=3; this string is also the parent LDN
                // handed to the EcPort creators below.
                String nodeLdn = "ManagedElement=1,Equipment=1,ExternalNode=" +
                    externalNodeId;
                // Resolved per node; whatever the helper returns is passed on, and
                // createExternalNode leaves equipmentSupportFunctionRef out when the result is
                // null.
                ManagedObject esfMo = EquipmentSupportFunctionHelper.getEquipmentSupportFunctionMo(
                    aMoRepository, aFactoryMgr, datas[i].equipmentSupportFunctionRef, coordinator);
                ManagedObject inciConnector = helper.get(datas[i].inciConnectorRef);
                // A null reference is allowed and means no inciConnectorRef attribute; a non-null
                // one that resolves to nothing aborts before this node is created or updated.
                if (datas[i].inciConnectorRef != null && inciConnector == null)
                {
                    throw new SupportSystemConfigurationFailedException(
                    "inciConnectorRef not found!",
                    "Unable to find " + datas[i].inciConnectorRef);
                }

                // Creates the node or, when its LDN already resolves, writes the collected
                // references onto it; earlier nodes in the array stay processed if a later one
                // fails.
                createExternalNode(nodeLdn, externalNodeId, coordinator, esfMo, inciConnector);

                EcPortConnectionData[] ecConnections = datas[i].ecPortConnections;
                if (ecConnections != null)
                {
                    for (int j = 0; j < ecConnections.length; j++)
                    {
                        String unitRef = ecConnections[j].unitRef;
                        // Because nodeLdn contains "ExternalNode", both EcPort creators look the
                        // port up by its exact id, so every connection yields its own port under
                        // the node; the multi-cabinet variant also needs the connection's
                        // ecBusRef.
                        if (multiCabinet)
                        {
                            createEcPortXsdMultiCabinet(unitRef, nodeLdn, ecConnections[j].hubPosition, ecConnections[j].cascadingOrder,datas[i].ecPortConnections[j].ecBusRef,coordinator);
                        }
                        else
                        {
                            createEcPortXsd(unitRef, nodeLdn, ecConnections[j].hubPosition, ecConnections[j].cascadingOrder, coordinator);
                        }
                    }
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "createExternalNodes()");
    }

    /**
     * Create ExternalNode MO instances
     * @param amount
     *        Number of external nodes to be setup
     * @param coordinator
     *        Coordinator
     */
    public void createExternalNodesDtd(final int amount, final Coordinator coordinator)
        throws SupportSystemConfigurationFailedException
    {
        // Creates nodes with ids 1 through amount; zero or a negative amount creates nothing but
        // still fails if the factory is missing. No ESF or connector reference is passed, so a
        // node that already exists with one of these ids is left unchanged.
        logger.traceEnter(THIS_CLASS, "createExternalNodes()");
        externalNodeFactory = aFactoryMgr.lookup("ExternalNode");
        if (externalNodeFactory == null)
        {
            final String description = "Unable to find the MO factory for ExternalNode.";
            throw new SupportSystemConfigurationFailedException(factoryNotFoundSlogan,
                description);
        }

        for (int i = 1; i <= amount; i++)
        {
            createExternalNode(
                "ManagedElement=1,Equipment=1,ExternalNode=" + i,
                Integer.toString(i), coordinator, null, null);
        }

        logger.traceReturn(THIS_CLASS, "createExternalNodesDtd()");
    }

    protected void createExternalNode(final String ldn,
        final String externalNodeId,
        final Coordinator coordinator,
        final ManagedObject esfMo,
        final ManagedObject inciConnector)
        throws SupportSystemConfigurationFailedException
    {
        // Builds the attribute list from whichever references are non-null, then either creates
        // the node under Equipment=1 with them or writes them onto the node found at ldn.
        logger.traceEnter(THIS_CLASS, "createExternalNode() - Amount: " + ldn);
        AttrListImpl attrList = new AttrListImpl();
        if (esfMo != null)
        {
            attrList.addElement("equipmentSupportFunctionRef", esfMo);
        }
        if (inciConnector != null)
        {
            attrList.addElement("inciConnectorRef", inciConnector);
        }
        // The existence check uses the full LDN while creation uses externalNodeId, so callers
        // pass an LDN ending in ExternalNode= followed by that same id.
        ManagedObject externalNodeMo = aMoRepository.lookup(ldn);
        if (externalNodeMo == null)
        {
            try
            {
                final ManagedObject parent = aMoRepository.lookup("ManagedElement=1,Equipment=1");
                final ManagedObject newExternalNodeMo = externalNodeFactory.createMo(parent,
                    attrList, externalNodeId, null, coordinator);
                ReportLoggerHelper.getInstance().logAction("ExternalNode", "create", "LDN",
                    newExternalNodeMo.getLocalDistinguishedName());
            }
            catch (final MoAccessException ex)
            {
                final String description = "Failed to create ExternalNode with LDN: " + ldn + ".";
                throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan, description,
                    ex);
            }
        }
        else 
        {
            try
            {
                // Attributes are written one setAttribute call at a time, so a failure part-way
                // leaves the earlier calls already issued under the coordinator.
                for (int i = 0; i < attrList.size(); i++)
                {
                    externalNodeMo.setAttribute(attrList.getName(i),
                        attrList.getValue(i), coordinator);
                }
            }
            catch (final MoAccessException ex)
            {
                final String description = "Failed to configure ExternalNode with LDN: " + ldn + ".";
                throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan, description,
                    ex);
            }
        }
        logger.traceReturn(THIS_CLASS, "createExternalNode()");
    }

    /**
     * Creates instances of HwUnit MO and its children (EcPorts and AlarmPorts).
     * Currently, PSU, PDU, SCU, BFU, BPA, SUP, SAU, EMU and CLU hardware units
     * are supported. Created units are unlocked afterwards.
     * @param hwUnitDatas
     *        Data structure read from configuration XML file describing the
     *        desired configuration.
     * @param supSysData
     *        Data structure read from configuration XML file describing the
     *        desired configuration.
     * @param externalAlarmsData
     *        Data structure read from configuration XML file describing the
     *        desired configuration.
     * @param schemaRevision
     *        Revision of the configuration schema.
     * @param coordinator
     *        Coordinator instance to group transactional actions under the same
     *        transaction bundle
     */
    public void createAndConfigureHwUnits(final HwUnitData[] hwUnitDatas,
        final SupportSystemData supSysData, 
        final ExternalAlarmsData[] externalAlarmsData, final int schemaRevision,
        final Coordinator coordinator) throws SupportSystemConfigurationFailedException
    {
        // Refreshes equipmentMo and hwunitFactory, creates the HwUnits by one of three paths
        // chosen by schemaRevision, and then unlocks everything queued in createdMos. Failures
        // from any path are wrapped under one slogan.
        logger.traceEnter(THIS_CLASS, "createAndConfigureHwUnits()");

        // Assigned to the shared field because createHwUnit, the count-based creators and
        // createScu/createSau read their parent from it.
        equipmentMo = aMoRepository.lookup("ManagedElement=1,Equipment=1"); 
        if (equipmentMo == null)
        {
            final String description = "Unable to find the parent for HwUnit.";
            throw new SupportSystemConfigurationFailedException("Parent not found", description);
        }

        hwunitFactory =
            aFactoryMgr.lookup("HwUnit");
        if (hwunitFactory == null)
        {
            final String description = "Unable to find the MO factory for HwUnit.";
            throw new SupportSystemConfigurationFailedException(factoryNotFoundSlogan,
                description);
        }

        try
        {
            // Path choice: revision 3 or higher with isMultiCab uses the multi-cabinet creator;
            // revision 2 or higher otherwise uses createHwUnitsAndChildren; revision 1 or lower
            // uses counts. Revision 2 or higher with a null unit array creates nothing and goes
            // straight to unlocking.
            if ((schemaRevision > 1) && (hwUnitDatas != null))
            {
                if ((schemaRevision > 2) && (supSysData.isMultiCab))
                {
                    logger.traceDebug(THIS_CLASS, 
                        "createHwUnitsAndChildrenMultiCabinet()");
                    createHwUnitsAndChildrenMultiCabinet(hwUnitDatas, coordinator);
                }
                else
                {
                    createHwUnitsAndChildren(hwUnitDatas, coordinator);
                }
            }
            else if (schemaRevision < 2)
            {
                // The count path builds PSUs, PDUs, BFUs and BPAs from the counts, then the SCU,
                // and the SAU only when the external alarms name a unit SAU; a missing
                // powerSystems section aborts before any unit is made.
                if (supSysData.powerSystems != null)
                {
                    createPsus(supSysData.powerSystems.noOfPsu, coordinator);
                    createPdus(supSysData.powerSystems.noOfPdu, coordinator);
                    createBfus(supSysData.powerSystems.noOfBfu, coordinator);
                    createBpas(supSysData.powerSystems.noOfBpa, coordinator);
                    createScu(coordinator);
                    if (checkSAU(externalAlarmsData))
                    {
                        createSau(coordinator);
                    }
                }
                else
                {
                    final String description = "PowerSystem was not defined in configuration xml file.";
                    throw new SupportSystemConfigurationFailedException("PowerSystem configuration failed.",
                        description);
                }
            }
            // Reached only when no exception was thrown above; on failure the queued MOs stay in
            // createdMos and are unlocked by the next successful call on this instance.
            unlockHwUnits(coordinator);
        }
        catch (final SupportSystemConfigurationFailedException e)
        {
            final String description =
                "Failed to create the hardware units for PSU, PDU, BFU, BPA, SCU and SAU";
            final SupportSystemConfigurationFailedException se =
                new SupportSystemConfigurationFailedException("HwUnit configuration failed",
                 description, e);
            // Copying the inner stack trace makes the wrapper point at the original throw site
            // instead of this catch block.
            se.setStackTrace(e.getStackTrace());
            throw se;
        }

        logger.traceReturn(THIS_CLASS, "createAndConfigureHwUnits()");
    }

    public void createHwUnitsAndChildren(final HwUnitData[] hwUnitDatas,
        final Coordinator coordinator)
        throws SupportSystemConfigurationFailedException
    {
        // For each configured unit creates the HwUnit, its EcPorts and its AlarmPorts, in that
        // order. unitType serves both as the MO id and as the source of the PiuType prefix;
        // example: "PDU-2" gives HwUnit=PDU-2 with PiuType "PDU".
        logger.traceEnter(THIS_CLASS, "createHwUnits()");
        for (int i = 0; i < hwUnitDatas.length; i++)
        {
            final String hwUnitId = hwUnitDatas[i].unitType;
            final String hwUnitLdn = "ManagedElement=1,Equipment=1,HwUnit=" + hwUnitId;
            final String hwUnitType = getHwUnitType(hwUnitId);
            createHwUnit(hwUnitId, hwUnitLdn, hwUnitType, coordinator);
            
            final EcPortConnectionData[] ecPortConnections =
                hwUnitDatas[i].ecPortConnections;
            // Units without explicit connections still get EcPort 1 with hub position "NA" and
            // cascading order "0", the same defaults the count-based creators use.
            if (ecPortConnections != null)
            {
                for (int j = 0; j < ecPortConnections.length; j++)
                {
                    createEcPortXsd(ecPortConnections[j].unitRef, hwUnitLdn, ecPortConnections[j].hubPosition,
                        ecPortConnections[j].cascadingOrder, coordinator);
                }
            }
            else
            {
                final String fixedEcPortRef = "1";
                final String fixedCascadingOrder = "0";
                final String fixedHubPosition = "NA";
                createEcPortXsd(fixedEcPortRef, hwUnitLdn, fixedHubPosition, fixedCascadingOrder, coordinator);
            }

            // AlarmPorts are optional; those newly created are queued in createdMos and unlocked
            // at the end of createAndConfigureHwUnits.
            final AlarmPortData[] alarmPortDatas = hwUnitDatas[i].alarmPorts;
            if (alarmPortDatas != null)
            {
                for (int j = 0; j < alarmPortDatas.length; j++)
                {
                    createAlarmPort(alarmPortDatas[j], hwUnitLdn, coordinator);
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "createHwUnits()");
    }

    public void createHwUnitsAndChildrenMultiCabinet(final HwUnitData[] hwUnitDatas,
        final Coordinator coordinator)
        throws SupportSystemConfigurationFailedException
    {
        // Multi-cabinet variant: the unit's positionRef picks its cabinet, EcPort connections are
        // mandatory and each needs an ecBusRef. The HwUnit is requested before the connection
        // checks, so a unit rejected for missing EcPorts has already had its HwUnit creation
        // issued.
        logger.traceEnter(THIS_CLASS, "createHwUnitsAndChildrenMultiCabinet()");
        for (int i = 0; i < hwUnitDatas.length; i++)
        {
            final String hwUnitId = hwUnitDatas[i].unitType;
            final String hwUnitLdn = "ManagedElement=1,Equipment=1,HwUnit=" + hwUnitId;
            final String hwUnitType = getHwUnitType(hwUnitId);
            String positionRef = hwUnitDatas[i].positionRef;
            logger.traceDebug(THIS_CLASS, 
                "createHwUnitMultiCabinet(hwUnitId, hwUnitLdn, hwUnitType, postionRef, "
                    + "coordinator)");

            createHwUnitMultiCabinet(hwUnitId, hwUnitLdn, hwUnitType, positionRef, coordinator);
            
            final EcPortConnectionData[] ecPortConnections =
                hwUnitDatas[i].ecPortConnections;
            if (ecPortConnections == null)
            {
                throw new SupportSystemConfigurationFailedException("EcPorts create failed",
                    "EcPorts are required for multi cabinet configuration.");
            }
            else
            {
                for (int j = 0; j < ecPortConnections.length; j++)
                {
                    String ecPortRef = ecPortConnections[j].unitRef;
                    if (ecPortConnections[j].ecBusRef == null)
                    {
                        throw new SupportSystemConfigurationFailedException("No ecBusRef for ecPort.", "EcBusRef is mandatory attribute for multicabinet configuration.");
                    }
                    // createEcPortsForHwUnits creates without looking for an existing port, unlike
                    // the Xsd variants used on the single-cabinet path.
                    createEcPortsForHwUnits(ecPortRef, hwUnitLdn,
                        ecPortConnections[j].hubPosition, ecPortConnections[j].cascadingOrder, ecPortConnections[j].ecBusRef, coordinator);
                }
            }

            final AlarmPortData[] alarmPortDatas = hwUnitDatas[i].alarmPorts;
            if (alarmPortDatas != null)
            {
                for (int j = 0; j < alarmPortDatas.length; j++)
                {
                    createAlarmPort(alarmPortDatas[j], hwUnitLdn, coordinator);
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "createHwUnitsAndChildrenMultiCabinet()");
    }

    private ManagedObject createAlarmPort(final AlarmPortData alarmPortData,
        final String externalAlarmsLdn,
        final Coordinator coordinator) throws
            SupportSystemConfigurationFailedException
    {
        // Creates or updates one AlarmPort under the MO at externalAlarmsLdn, which must already
        // exist. The method returns null on both paths.
        logger.traceEnter(THIS_CLASS, "createAlarmPort()");
        final ManagedObject parent = aMoRepository.lookup(externalAlarmsLdn);
        String alarmPortId = alarmPortData.alarmPortId;

        if (parent == null)
        {
            final String description = "Unable to find the parent for " + externalAlarmsLdn + ","
                + "AlarmPort" + "=" + alarmPortId + ".";
            throw new SupportSystemConfigurationFailedException("Parent not found", description);
        }

        // Existence is decided by the exact LDN parent,AlarmPort=id, so a port with a different id
        // under the same parent does not count.
        ManagedObject alarmPort = aMoRepository.lookup(externalAlarmsLdn + ","
            + "AlarmPort" + "=" + alarmPortId);
        if (alarmPort == null)
        {
            final MoFactory factory =
                aFactoryMgr.lookup("AlarmPort");
            try
            {
                // A newly created port is queued in createdMos, so the next unlockHwUnits replaces
                // the configured administrativeState with the unlocked value.
                final ManagedObject alarmPortMo = factory.createMo(parent, createAlarmportAttrList(alarmPortData),
                    alarmPortId, null, coordinator);
                createdMos.add(alarmPortMo);
                ReportLoggerHelper.getInstance().logAction("AlarmPort", "create",
                    new String[] {"LDN", "alarmSlogan", "normallyOpen", "perceivedSeverity",
                    "probableCause", "administrativeState"},
                    new Object[] {alarmPortMo.getLocalDistinguishedName(),
                    alarmPortData.alarmSlogan, Boolean.valueOf(alarmPortData.normallyOpen),
                    new Integer(alarmPortData.perceivedSeverity), new Integer(alarmPortData.probableCause),
                    new Integer(alarmPortData.administrativeState)});
            }
            catch (final MoAccessException ex)
            {
                final String description = "AlarmPort with id " + alarmPortId + " under "
                    + externalAlarmsLdn;
                final SupportSystemConfigurationFailedException se =
                    new SupportSystemConfigurationFailedException("MO create failed", description,
                    ex);
                // The wrapper takes the MoAccessException's stack trace so the log shows where
                // creation failed.
                se.setStackTrace(ex.getStackTrace());
                throw se;
            }
        }
        else
        {
            // The update path writes the same five attributes as creation in one setAttributes
            // call; existing ports are not queued, so they keep the configured
            // administrativeState.
            final String[] attributeNames = {"alarmSlogan", "normallyOpen", "perceivedSeverity",
            "probableCause", "administrativeState"};
            final Object[] attributeValues = {alarmPortData.alarmSlogan,
            alarmPortData.normallyOpen, new Integer(alarmPortData.perceivedSeverity),
            new Integer(alarmPortData.probableCause), new Integer(alarmPortData.administrativeState)};
            try
            {
                alarmPort.setAttributes(attributeNames, attributeValues, coordinator);
            }
            catch (final MoAccessException ex)
            {
                final String description = "AlarmPort with id " + alarmPortId + " under "
                    + externalAlarmsLdn;
                throw new SupportSystemConfigurationFailedException("MO create failed", description,
                    ex);
            }
        }
        logger.traceReturn(THIS_CLASS, "createAlarmPort()");
        return null;
    }

    private AttrListImpl createAlarmportAttrList(final AlarmPortData alarmPortData)
    {
        // Builds the five creation attributes in the same order as the update arrays in
        // createAlarmPort; a new AlarmPort attribute has to be added in both places.
        logger.traceEnter(THIS_CLASS, "createAlarmportAttrList()");

        AttrListImpl attrList = new AttrListImpl();
        attrList.addElement("alarmSlogan",
            alarmPortData.alarmSlogan);
        attrList.addElement("normallyOpen",
            alarmPortData.normallyOpen);
        attrList.addElement("perceivedSeverity",
            new Integer(alarmPortData.perceivedSeverity));
        attrList.addElement("probableCause",
            new Integer(alarmPortData.probableCause));
        attrList.addElement("administrativeState",
            new Integer(alarmPortData.administrativeState));
        logger.traceReturn(THIS_CLASS, "createAlarmportAttrList()");
        return attrList;
    }

    private void createEcPortsForHwUnits(final String ecPortId, final String hwUnitLdn, final String hubPosition, final String cascadingOrder, final String ecBusRef, final Coordinator coordinator)
        throws SupportSystemConfigurationFailedException
    {
        // Creates the EcPort directly, without checking for an existing port; the parent HwUnit
        // and the EcBus named by ecBusRef must exist, and hubPosition and cascadingOrder are
        // optional. No report line is written here.
        logger.traceEnter(THIS_CLASS, "createEcPortsForHwUnits()");
        final ManagedObject parent = aMoRepository.lookup(hwUnitLdn);

        if (parent == null)
        {
            final String description = "Unable to find the parent for " + hwUnitLdn + ","
                + "EcPort" + "=" + ecPortId + ".";
            throw new SupportSystemConfigurationFailedException("Parent not found", description);
        }
        final MoFactory factory =
            aFactoryMgr.lookup("EcPort");
        AttrListImpl attrList = new AttrListImpl();
        // The bus id is the last character of ecBusRef; example: a reference ending in 2 looks up
        // ManagedElement=1,Equipment=1,EcBus=2.
        ManagedObject ecBus = aMoRepository.lookup("ManagedElement=1,Equipment=1,EcBus=" + makeId(ecBusRef));
        if (null == ecBus)
        {
            logger.traceEnter(THIS_CLASS, "ecBusRef: " + ecBusRef);
            final String description = "Unable to find the EcBus with id '" + makeId(ecBusRef) + "' ecBusRef: '" 
                            + ecBusRef + "' for " + hwUnitLdn + "," + "EcPort" + "=" + ecPortId + ".";
            throw new SupportSystemConfigurationFailedException("EcBus not found.", description);
        }
        else
        {
            attrList.addElement("ecBusRef", ecBus);
            if (null != hubPosition)
            {
                attrList.addElement("hubPosition", hubPosition);
            }
            if (null != cascadingOrder)
            {
                // cascadingOrder arrives as text and is parsed here, outside the try below, so a
                // non-numeric value escapes as NumberFormatException rather than a
                // SupportSystemConfigurationFailedException.
                attrList.addElement("cascadingOrder", new Integer(Integer.parseInt(cascadingOrder)));
            }
        }

        try
        {
            // Validation runs before createMo, so an invalid hubPosition stops creation of the
            // port.
            if (null != hubPosition) {validateHubPosition(hubPosition);}
            factory.createMo(parent,
                attrList,
                ecPortId,
                null,
                coordinator);
        }
        catch (final MoAccessException ex)
        {
            final String description = "EcPort with id " + ecPortId + " under " + hwUnitLdn;
            logger.traceDebug(THIS_CLASS, "ecPortMo create failed: " + description);
            throw new SupportSystemConfigurationFailedException("MO create failed", description, ex);
        }
        logger.traceReturn(THIS_CLASS, "createEcPortsForHwUnits()");
    }

    private void validateHubPosition(final String hubPosition) throws MoAccessException
    {
        // Accepts hubPosition only if it equals an entry of EcPortMaoImpl.VALID_HUBPOSITIONS
        // exactly, case included. The default "NA" used by the HwUnit creators passes through this
        // check too, so it has to be among the valid positions for those defaults to create a
        // port.
        logger.traceEnter(THIS_CLASS, "validateHubPosition()");
        if (!Arrays.asList(EcPortMaoImpl.VALID_HUBPOSITIONS).contains(hubPosition))
        {
          String message = "Parameter hubPosition" +
          "=" + hubPosition + " is not valid";
              logger.traceAbnormal(THIS_CLASS, message);
          throw new ValueOutOfRangeException("hubPosition", "EcPort", message);
        }
        logger.traceReturn(THIS_CLASS, "validateHubPosition()");
    }

    private void createEcPortXsdMultiCabinet(final String ecPortId,
        final String hwUnitLdn,
        final String hubPosition,
        final String cascadingOrder,
        String ecBusRef,
        final Coordinator coordinator)
        throws SupportSystemConfigurationFailedException
    {
        // Creates or updates the EcPort of a unit in a multi-cabinet setup. An existing port is
        // found first, by scan or, for external nodes, by exact id; a new one needs ecBusRef and
        // the matching EcBus; an existing one only gets hubPosition and cascadingOrder rewritten.
        logger.traceEnter(THIS_CLASS, "createEcPortXsdMultiCabinet()");
        ManagedObject ecPortMo = null;
        // check if EcPort already exists on the parentLdn
        MoIterator iter = aMoRepository.lookupType("EcPort");
        // Any EcPort whose LDN begins with hwUnitLdn is taken as the unit's port whatever its id;
        // with several matches the last one returned by the iterator wins, and a null iterator
        // means no port was found.
        if (iter != null)
        {
            while (iter.hasMoreElements())
            {
                ManagedObject mo = iter.nextMo();
                if (mo.getLocalDistinguishedName().startsWith(hwUnitLdn))
                {
                    ecPortMo = mo;
                }
            }
        }

        /* If hwUnitLdn contain "ExternalNode" then append the ecPortId to it
         * instead of "1" */
        if (hwUnitLdn.indexOf("ExternalNode") != -1)
        {
            // Replaces the scan result: for external nodes only the exact port id counts, so a
            // node that already has port 1 still gets port 2 created.
            ecPortMo = aMoRepository.lookup(hwUnitLdn + "," + "EcPort" +
                "=" + ecPortId);
        }

        if (ecPortMo == null )
        {
            final ManagedObject parent = aMoRepository.lookup(hwUnitLdn);

            // ecBusRef is required only on the create path; an existing port is updated without
            // it.
            if (ecBusRef == null)
            {
            throw new SupportSystemConfigurationFailedException("EcPort MO.", "For Multi Cabinet configuration ecBusRef is mandatory.");
            }
            // The bus id is the last character of ecBusRef, as in createEcPortsForHwUnits.
            final ManagedObject ecBus = aMoRepository.lookup("ManagedElement=1,Equipment=1,EcBus=" + makeId(ecBusRef));

            if ((ecBus == null))
            {
                final String description = "Could not get EcBus with LDN " + "ManagedElement=1,Equipment=1,EcBus="
                    + makeId(ecBusRef);
                throw new SupportSystemConfigurationFailedException("Looking up EcBus failed.",
                    description);
            }
            else
            {
                final MoFactory ecPortFactory =
                    aFactoryMgr.lookup("EcPort");
                AttrListImpl attrListEcPort = new AttrListImpl();
                if (null != hubPosition)
                {
                    attrListEcPort.addElement("hubPosition", hubPosition);
                    }
                if (null != cascadingOrder)
                {
                    // Parsed outside the try, so a non-numeric cascadingOrder escapes as
                    // NumberFormatException before any MO is created.
                    attrListEcPort.addElement("cascadingOrder", new Integer(Integer.parseInt(cascadingOrder)));
                }
                attrListEcPort.addElement("ecBusRef", ecBus);

                try
                {
                    {
                        // Validation sits inside the try, so a rejected hubPosition is wrapped by
                        // one of the two handlers below and no port is created.
                        if (null != hubPosition) {validateHubPosition(hubPosition);}
                      ecPortMo = ecPortFactory.createMo(parent,
                        attrListEcPort,
                        ecPortId,
                        null,
                        coordinator);
                    }
                    // Absent optional values are logged as the string "null" so the report always
                    // has three columns.
                    ReportLoggerHelper.getInstance().logAction("EcPort", "create",
                     new String[] {"LDN", "hubPosition", "cascadingOrder"},
                     new Object[] {ecPortMo.getLocalDistinguishedName(), null == hubPosition ? 
                     "null" : hubPosition,  null == cascadingOrder ? "null" : cascadingOrder});

                }
                catch (final MoAccessException ex)
                {
                    final String description = "EcPort with id " + ecPortId + " under " + hwUnitLdn;
                    logger.traceDebug(THIS_CLASS, "ecPortMo create failed: " + description);
                    throw new SupportSystemConfigurationFailedException("MO create failed",
                        description, ex);
                } catch (Exception e) {
                    final String description = "EcPort with id " + ecPortId + " under " + hwUnitLdn;
                    logger.traceDebug(THIS_CLASS, "ecPortMo create failed: " + e.getMessage() + " exception, " + description);
                    throw new SupportSystemConfigurationFailedException("MO create failed",
                        description, e);
                }
            }
        }
        else
        {
            // Only non-null values are written, and ecBusRef of an existing port is not changed.
            try
            {
                if (null != hubPosition)
                {
                    ecPortMo.setAttribute("hubPosition", hubPosition, coordinator);
                }
                if (null != cascadingOrder)
                {
                    ecPortMo.setAttribute("cascadingOrder", new Integer(Integer.parseInt(cascadingOrder)), coordinator);
                }
                ReportLoggerHelper.getInstance().logAttributes("EcPort",
                    new String[] {"LDN", "hubPosition", "cascadingOrder"},
                    new Object[] {ecPortMo.getLocalDistinguishedName(), null == hubPosition ? 
                    "null" : hubPosition, null == cascadingOrder ? "null" : cascadingOrder});

            } catch (MoAccessException mae) {
                // A failed write is only traced at debug level and configuration continues, so a
                // rejected hubPosition or cascadingOrder on an existing port does not abort the
                // run.
                logger.traceDebug(THIS_CLASS, "Not able to set attribute " +
                    "hubPosition" + "(" + hubPosition + ") or " + "cascadingOrder" + "(" + cascadingOrder +
                    ") on unitRef: " + hwUnitLdn);
            }
        }

        logger.traceReturn(THIS_CLASS, "createEcPortXsdMultiCabinet()");
    }

    private void createEcPortXsdMultiCabinetForPlugInUnit(final String ecPortId,
        final String plugInUnitLdn,
        final String hubPosition,
        final String cascadingOrder,
        String ecBusRef,
        final Coordinator coordinator)
        throws SupportSystemConfigurationFailedException
    {
        // Same flow as createEcPortXsdMultiCabinet, except that a missing parent is an error and
        // the parent is resolved through a ReferenceHelper configured with tryDu and tryXmu.
        // plugInUnitLdn is the configured unitId from createEcPortsForPlugInUnitsMultiCabinet,
        // used both as the scan prefix and as the reference given to the helper.
        logger.traceEnter(THIS_CLASS, "createEcPortXsdMultiCabinetForPlugInUnit()");
        ManagedObject ecPortMo = null;

        // Check if EcPort already exists on the plugInUnit.
        MoIterator iter = aMoRepository.lookupType("EcPort");
        // Prefix match on the reference string; the last matching EcPort wins and its id is not
        // compared with ecPortId.
        if (iter != null)
        {
            while (iter.hasMoreElements())
            {
                ManagedObject mo = iter.nextMo();
                if (mo.getLocalDistinguishedName().startsWith(plugInUnitLdn))
                {
                    ecPortMo = mo;
                }
            }
        }

        // If plugInUnitLdn contain "ExternalNode" then append the ecPortId to it
        // instead of "1".
        if (plugInUnitLdn.indexOf("ExternalNode") != -1)
        {
            // For external nodes the exact port id replaces the scan result, as in the HwUnit
            // variant.
            ecPortMo = aMoRepository.lookup(plugInUnitLdn + "," + "EcPort" +
                "=" + ecPortId);
        }

        logger.traceDebug(THIS_CLASS, "parentLdn="+plugInUnitLdn);

        if((ecPortMo == null ))
        {
            // The helper is built only when a port has to be created, and it resolves the parent
            // reference.
            ReferenceHelper helper = new ReferenceHelper(aMoRepository).tryDu().tryXmu();

            final ManagedObject parent = helper.get(plugInUnitLdn);

            if((parent == null ))
            {
                logger.traceDebug(THIS_CLASS, "parentLdn="+plugInUnitLdn);
                String description = "Could not get PlugInUnit with id = " + plugInUnitLdn;
                throw new SupportSystemConfigurationFailedException("Could not get PlugInUnit.", description);
            }

            // ecBusRef is checked after the parent, so a missing parent is reported first.
            if (ecBusRef == null)
            {
                throw new SupportSystemConfigurationFailedException("EcPort MO.", "For Multi Cabinet configuration ecBusRef is mandatory");
            }
            final ManagedObject ecBus = aMoRepository.lookup("ManagedElement=1,Equipment=1,EcBus=" + makeId(ecBusRef));

            if ((ecBus == null))
            {
                final String description = "Could not get EcBus with LDN " + "ManagedElement=1,Equipment=1,EcBus="
                    + makeId(ecBusRef);
                throw new SupportSystemConfigurationFailedException("Looking up EcBus failed.",
                    description);
            }
            else
            {
                final MoFactory ecPortFactory =
                    aFactoryMgr.lookup("EcPort");
                AttrListImpl attrListEcPort = new AttrListImpl();
                if (null != hubPosition)
                {
                    attrListEcPort.addElement("hubPosition", hubPosition);
                    }
                if (null != cascadingOrder)
                {
                    // Parsed outside the try, so a non-numeric cascadingOrder escapes as
                    // NumberFormatException.
                    attrListEcPort.addElement("cascadingOrder", new Integer(Integer.parseInt(cascadingOrder)));
                }
                attrListEcPort.addElement("ecBusRef", ecBus);

                try
                {
                    {
                        // An invalid hubPosition stops creation and is wrapped by the handlers
                        // below.
                        if (null != hubPosition) {validateHubPosition(hubPosition);}
                      ecPortMo = ecPortFactory.createMo(parent,
                        attrListEcPort,
                        ecPortId,
                        null,
                        coordinator);
                    }
                    ReportLoggerHelper.getInstance().logAction("EcPort", "create",
                     new String[] {"LDN", "hubPosition", "cascadingOrder"},
                     new Object[] {ecPortMo.getLocalDistinguishedName(), null == hubPosition ? 
                     "null" : hubPosition,  null == cascadingOrder ? "null" : cascadingOrder});

                }
                catch (final MoAccessException ex)
                {
                    final String description = "EcPort with id " + ecPortId + " under " + plugInUnitLdn;
                    logger.traceDebug(THIS_CLASS, "ecPortMo create failed: " + description);
                    throw new SupportSystemConfigurationFailedException("MO create failed",
                        description, ex);
                } catch (Exception e) {
                    final String description = "EcPort with id " + ecPortId + " under " + plugInUnitLdn;
                    logger.traceDebug(THIS_CLASS, "ecPortMo create failed: " + e.getMessage() + " exception, " + description);
                    throw new SupportSystemConfigurationFailedException("MO create failed",
                        description, e);
                }
            }
        }
        else
        {
            // Update path: writes only non-null values, leaves ecBusRef alone and only traces a
            // failed write.
            try
            {
                if (null != hubPosition)
                {
                    ecPortMo.setAttribute("hubPosition", hubPosition, coordinator);
                }
                if (null != cascadingOrder)
                {
                    ecPortMo.setAttribute("cascadingOrder", new Integer(Integer.parseInt(cascadingOrder)), coordinator);
                }
                ReportLoggerHelper.getInstance().logAttributes("EcPort",
                    new String[] {"LDN", "hubPosition", "cascadingOrder"},
                    new Object[] {ecPortMo.getLocalDistinguishedName(), null == hubPosition ? 
                    "null" : hubPosition, null == cascadingOrder ? "null" : cascadingOrder});

            } catch (MoAccessException mae) {
                logger.traceDebug(THIS_CLASS, "Not able to set attribute " +
                    "hubPosition" + "(" + hubPosition + ") or " + "cascadingOrder" + "(" + cascadingOrder +
                    ") on unitRef: " + plugInUnitLdn);
            }
        }
        logger.traceReturn(THIS_CLASS, "createEcPortXsdMultiCabinetForPlugInUnit()");
    }

    private void createEcPortXsd(final String ecPortId,
        final String hwUnitLdn,
        final String hubPosition,
        final String cascadingOrder,
        final Coordinator coordinator)
        throws SupportSystemConfigurationFailedException
    {
        // Single-cabinet create-or-update of an EcPort. Unlike the multi-cabinet variants, the bus
        // is chosen by EcBusHelper rather than by configuration, and the existence scan requires
        // the exact LDN hwUnitLdn,EcPort=ecPortId.
        logger.traceEnter(THIS_CLASS, "createEcPortXsd()");
        // Built per call from the shared MAO context; it is used only when a port has to be
        // created.
        EcBusHelper ecBusHelper = new EcBusHelper(mGenericMaoContext);
        ManagedObject ecPortMo = null;
        // check if EcPort already exists on the parentLdn
        MoIterator iter = aMoRepository.lookupType("EcPort");
        if (iter != null)
        {
            while (iter.hasMoreElements())
            {
                ManagedObject mo = iter.nextMo();
                // Only the port with the requested id under this unit counts; a match means the
                // port is updated below instead of created.
                if (mo.getLocalDistinguishedName().equals(hwUnitLdn + ",EcPort=" + ecPortId))
                {
                    ecPortMo = mo;
                }
            }
        }

        /* If hwUnitLdn contain "ExternalNode" then append the ecPortId to it
         * instead of "1" */
        if (hwUnitLdn.indexOf("ExternalNode") != -1)
        {
            // An ExternalNode can carry one EcPort per connection. Here the scan's result is
            // replaced by an exact lookup on the requested id, and a null result means that
            // particular port gets created.
            ecPortMo = aMoRepository.lookup(hwUnitLdn + "," + "EcPort" +
                "=" + ecPortId);
        }

        if (ecPortMo == null )
        {
            // The parent is taken from hwUnitLdn as given; the callers pass a HwUnit, PlugInUnit
            // or ExternalNode LDN here.
            final ManagedObject parent = aMoRepository.lookup(hwUnitLdn);
            final MoFactory ecPortFactory =
                aFactoryMgr.lookup("EcPort");
            AttrListImpl attrListEcPort = new AttrListImpl();
            
            if (null != hubPosition)
            {
               attrListEcPort.addElement("hubPosition", hubPosition);
            }
            if (null != cascadingOrder)
            {
               // Parsed outside the try below, so a non-numeric cascadingOrder escapes as
               // NumberFormatException.
               attrListEcPort.addElement("cascadingOrder", new Integer(Integer.parseInt(cascadingOrder)));
            }
            // Every port created here references the bus EcBusHelper returns for this coordinator;
            // a null result aborts before createMo.
            ManagedObject ecBus = ecBusHelper.getEcBus(coordinator);
            if (ecBus == null)
            {
               final String description = "Could not get EcBus for EcBus with LDN " +
               "ManagedElement=1,Equipment=1,EcBus=";
                throw new SupportSystemConfigurationFailedException("Looking up EcBus failed.",
                description);                   
            }
            else
            {
                attrListEcPort.addElement("ecBusRef", ecBus);
            }

            try
            {
                {
                    // Validation precedes createMo, so a rejected hubPosition creates nothing and
                    // is wrapped below.
                    if (null != hubPosition) {validateHubPosition(hubPosition);}
                  ecPortMo = ecPortFactory.createMo(parent,
                     attrListEcPort,
                     ecPortId,
                     null,
                     coordinator);
                 }
                 ReportLoggerHelper.getInstance().logAction("EcPort", "create",
                 new String[] {"LDN", "hubPosition", "cascadingOrder"},
                 new Object[] {ecPortMo.getLocalDistinguishedName(), null == hubPosition ? 
                 "null" : hubPosition,  null == cascadingOrder ? "null" : cascadingOrder});
                }
             catch (final MoAccessException ex)
             {
                 final String description = "EcPort with id " + ecPortId + " under " + hwUnitLdn;
                 logger.traceDebug(THIS_CLASS, "ecPortMo create failed: " + description);
                 throw new SupportSystemConfigurationFailedException("MO create failed",
                     description, ex);
             } catch (Exception e) {
                 final String description = "EcPort with id " + ecPortId + " under " + hwUnitLdn;
                 logger.traceDebug(THIS_CLASS, "ecPortMo create failed: " + e.getMessage() + " exception, " + description);
                 throw new SupportSystemConfigurationFailedException("MO create failed",
                     description, e);
             }
        }
        else
        {
            try
            {   
                // Update path writes only the non-null values and keeps the existing ecBusRef.
                if (null != hubPosition)
                {
                    ecPortMo.setAttribute("hubPosition", hubPosition, coordinator);
                }
                if (null != cascadingOrder)
                {
                    ecPortMo.setAttribute("cascadingOrder", new Integer(Integer.parseInt(cascadingOrder)), coordinator);
                }
                 ReportLoggerHelper.getInstance().logAttributes("EcPort",
                    new String[] {"LDN", "hubPosition", "cascadingOrder"},
                    new Object[] {ecPortMo.getLocalDistinguishedName(), null == hubPosition ? 
                    "null" : hubPosition, null == cascadingOrder ? "null" : cascadingOrder});
            } catch (MoAccessException mae) {
                // A failed write is traced and swallowed, so processing of the remaining units
                // continues.
                logger.traceDebug(THIS_CLASS, "Not able to set attribute " +
                    "hubPosition" + "(" + hubPosition + ") or " + "cascadingOrder" + "(" + cascadingOrder +
                    ") on unitRef: " + hwUnitLdn);
            }
        }

        logger.traceReturn(THIS_CLASS, "createEcPortXsd()");
    }

    private ManagedObject createHwUnit(final String hwUnitId,
                                     final String hwUnitLdn, 
                                     final String hwUnitType,
                                     final Coordinator coordinator) 
                                     throws SupportSystemConfigurationFailedException
    {
        // The PiuType is matched by the type string and looked up before the existence check, so a
        // missing PiuType fails even for a unit that already exists. An existing unit is returned
        // as it is: piuType is not rewritten and the unit is not queued for unlocking.
        logger.traceEnter(THIS_CLASS, "createHwUnit()");
        PiuTypeAccess piuTypeMo = PiuTypeFinder.findPiuType(hwUnitType, aMoRepository, coordinator);
        ManagedObject hwUnitMo = null;
        if (piuTypeMo == null)
        {
            final String description =
                "Unable to find a PiuType that matches the productname " + hwUnitType;
            throw new SupportSystemConfigurationFailedException("PiuType not found", description);
        }
        hwUnitMo = aMoRepository.lookup(hwUnitLdn);
        if (hwUnitMo == null)
        {
            AttrListImpl attrListHwUnit = new AttrListImpl();
            attrListHwUnit.addElement("piuType", piuTypeMo);

            try
            {
                hwUnitMo =
                    hwunitFactory.createMo(equipmentMo, attrListHwUnit, hwUnitId, null, coordinator);
                // Only newly created units are queued, which is what limits unlockHwUnits to MOs
                // made in this run.
                createdMos.add(hwUnitMo);
                ReportLoggerHelper.getInstance().logAction("HwUnit", "create",
                    new String[] {"LDN", "PiuType"},
                    new Object[] {hwUnitMo.getLocalDistinguishedName(),
                    piuTypeMo.getLocalDistinguishedName()});
            }
            catch (final MoAccessException noe)
            {
                final String description =
                    "Unable to create the HwUnit MO. " + "Type: PSU - ID: "
                        + hwUnitId;
                throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan,
                    description, noe);
            }
        }
        logger.traceReturn(THIS_CLASS, "createHwUnit()");
        return hwUnitMo;
    }

    private ManagedObject createHwUnitMultiCabinet(final String hwUnitId,
        final String hwUnitLdn,
        final String hwUnitType,
        String cabinetId,
        final Coordinator coordinator)
        throws SupportSystemConfigurationFailedException
    {
        // Like createHwUnit, but a new unit also gets positionRef set to the cabinet chosen by the
        // last character of cabinetId; example: "Cabinet-2" (any reference ending in 2) selects
        // Cabinet=2. The cabinet is looked up only when creating, so an existing unit keeps its
        // current positionRef.
        logger.traceEnter(THIS_CLASS, "createHwUnitMultiCabinet()");
        final PiuTypeAccess piuTypeMo =
            PiuTypeFinder.findPiuType(hwUnitType, aMoRepository, coordinator);
        ManagedObject hwUnitMo = null;

        if (piuTypeMo == null)
        {
            final String description =
                "Unable to find a PiuType that matches the productname " + hwUnitType;
            throw new SupportSystemConfigurationFailedException("PiuType not found", description);
        }
        hwUnitMo = aMoRepository.lookup(hwUnitLdn);
        if (hwUnitMo == null)
        {
            final ManagedObject cabinet =
                aMoRepository.lookup("ManagedElement=1,Equipment=1,Cabinet=" +
                    makeId(cabinetId));
            if (cabinet == null)
            {
                final String description = "Unable to find a cabinet with id = " + cabinetId;
                throw new SupportSystemConfigurationFailedException("Cabinet not found", description);
            }
            AttrListImpl attrListHwUnit = new AttrListImpl();
            attrListHwUnit.addElement("piuType", piuTypeMo);
            logger.traceDebug(THIS_CLASS, "AttrListImpl.addElement(ATTR_POSITION_REF_HW_UNIT)");
            // positionRef takes a single MO, whereas controlDomainRef on the power MOs is written
            // as a one-element array.
            attrListHwUnit.addElement("positionRef", cabinet);
            try
            {
                hwUnitMo =
                    hwunitFactory.createMo(equipmentMo, attrListHwUnit, hwUnitId, null, coordinator);
                createdMos.add(hwUnitMo);
                ReportLoggerHelper.getInstance().logAction("HwUnit", "create",
                    new String[] {"LDN", "PiuType"},
                    new Object[] {hwUnitMo.getLocalDistinguishedName(),
                    piuTypeMo.getLocalDistinguishedName()});
            }
            catch (final MoAccessException noe)
            {
                final String description =
                    "Unable to create the HwUnit MO. " + "Type: PSU - ID: "
                        + hwUnitId;
                throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan,
                    description, noe);
            }
        }
        logger.traceReturn(THIS_CLASS, "createHwUnitMultiCabinet()");
        return hwUnitMo;
    }

    private String getHwUnitType(final String hwUnitId) throws
        SupportSystemConfigurationFailedException
    {
        // Maps a unit id to its PiuType name by case-sensitive prefix, tested in this order;
        // example: "EMU-1" gives "EMU" and "SCU" gives "SCU". An id matching none of the nine
        // prefixes throws, before any MO is created for it.
        String hwUnitType = null;
        if (hwUnitId.startsWith("PSU"))
        {
            hwUnitType = "PSU";
        }
        else if (hwUnitId.startsWith("PDU"))
        {
            hwUnitType = "PDU";
        }
        else if (hwUnitId.startsWith("BFU"))
        {
            hwUnitType = "BFU";
        }
        else if (hwUnitId.startsWith("BPA"))
        {
            hwUnitType = "BPA";
        }
        else if (hwUnitId.startsWith("SUP"))
        {
            hwUnitType = "SUP";
        }
        else if (hwUnitId.startsWith("SAU"))
        {
            hwUnitType = "SAU";
        }
        else if (hwUnitId.startsWith("SCU"))
        {
            hwUnitType = "SCU";
        }
        else if (hwUnitId.startsWith("EMU"))
        {
            hwUnitType = "EMU";
        }
        else if (hwUnitId.startsWith("CLU"))
        {
        	hwUnitType = "CLU";
        }
        else
        {
            final String description =
                "Unable to create the HwUnit MO. " + "Type: Unknown - ID(UnitType): " + hwUnitId;
            throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan, description);
        }
        return hwUnitType;
    }

    protected void createPsus(final int amount, final Coordinator coordinator)
        throws SupportSystemConfigurationFailedException
    {
        // Creates HwUnits PSU-1 through PSU-amount under equipmentMo, each with EcPort 1; example:
        // amount 2 yields PSU-1 and PSU-2. Zero or less creates nothing and skips the PiuType
        // check. The PiuType is looked up on every iteration, so a missing one fails even when the
        // units already exist; existing units are skipped without changes.
        logger.traceEnter(THIS_CLASS, "createPsus() - Amount: " + amount);
        final String SUPER_PRODUCTNAME = "PSU";
        for (int i = 1; i <= amount; i++)
        {
            final String currentHwUnitIdentifier = SUPER_PRODUCTNAME + "-" + i;
            final String completeLDN =
                "ManagedElement=1,Equipment=1,HwUnit=" + currentHwUnitIdentifier;
            ManagedObject currentHwUnitMo = null;
            PiuTypeAccess piuTypeMo =
                PiuTypeFinder.findPiuType(SUPER_PRODUCTNAME, aMoRepository, coordinator);

            if (piuTypeMo != null)
            {
                // only create the HwUnit if it does not exist yet
                currentHwUnitMo = aMoRepository.lookup(completeLDN);
                if (currentHwUnitMo == null)
                {
                    final AttrListImpl attrList = new AttrListImpl();
                    attrList.addElement("piuType", piuTypeMo);
                    try
                    {
                        currentHwUnitMo =
                            hwunitFactory.createMo(equipmentMo, attrList, currentHwUnitIdentifier,
                                null, coordinator);
                        // Queued so createAndConfigureHwUnits unlocks it at the end of the run.
                        createdMos.add(currentHwUnitMo);

                        // Create an EcPort under the HwUnit MO.
                        final String FIXED_ECPORT_REF = "1";
                        final String FIXED_CASCADING_ORDER = "0";
                        final String FIXED_HUB_POSITION = "NA";
                        // createEcPortXsd throws SupportSystemConfigurationFailedException, which
                        // passes the MoAccessException handler below unchanged; the HwUnit report
                        // line is written only after the port succeeds.
                        createEcPortXsd(FIXED_ECPORT_REF, currentHwUnitMo
                            .getLocalDistinguishedName(), FIXED_HUB_POSITION, FIXED_CASCADING_ORDER,
                            coordinator);

                        ReportLoggerHelper.getInstance().logAction("HwUnit", "create",
                            new String[] {"LDN", "PiuType"},
                            new Object[] {currentHwUnitMo.getLocalDistinguishedName(),
                            piuTypeMo.getLocalDistinguishedName()});
                    }
                    catch (final MoAccessException noe)
                    {
                        final String description =
                            "Unable to create the HwUnit MO. " + "Type: " + SUPER_PRODUCTNAME +
                                " - ID: " + currentHwUnitIdentifier;
                        throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan,
                            description, noe);
                    }
                }
            }
            else
            {
                final String description =
                    "Unable to find a PiuType that matches the productname " + SUPER_PRODUCTNAME;
                throw new SupportSystemConfigurationFailedException("PiuType not found", description);
            }
        }
        logger.traceReturn(THIS_CLASS, "createPsus()");
    }

    protected void createPdus(final int amount, final Coordinator coordinator)
        throws SupportSystemConfigurationFailedException
    {
        // Same flow as createPsus for ids PDU-1 through PDU-amount with PiuType "PDU": existing
        // units are skipped, new ones are queued for unlocking and get EcPort 1 with hub "NA" and
        // order "0".
        logger.traceEnter(THIS_CLASS, "createPdus() - Amount: " + amount);
        final String SUPER_PRODUCTNAME = "PDU";
        for (int i = 1; i <= amount; i++)
        {
            final String currentHwUnitIdentifier = SUPER_PRODUCTNAME + "-" + i;
            final String completeLDN =
                "ManagedElement=1,Equipment=1,HwUnit=" + currentHwUnitIdentifier;
            ManagedObject currentHwUnitMo = null;
            PiuTypeAccess piuTypeMo =
                PiuTypeFinder.findPiuType(SUPER_PRODUCTNAME, aMoRepository, coordinator);

            if (piuTypeMo != null)
            {
                // only create the HwUnit if it does not exist yet
                currentHwUnitMo = aMoRepository.lookup(completeLDN);
                if (currentHwUnitMo == null)
                {
                    final AttrListImpl attrList = new AttrListImpl();
                    attrList.addElement("piuType", piuTypeMo);
                    try
                    {
                        currentHwUnitMo =
                            hwunitFactory.createMo(equipmentMo, attrList, currentHwUnitIdentifier,
                                null, coordinator);
                        // Queued for unlockHwUnits, like the other newly created HwUnits.
                        createdMos.add(currentHwUnitMo);

                        // Create an EcPort under the HwUnit MO.
                        final String FIXED_ECPORT_REF = "1";
                        final String FIXED_CASCADING_ORDER = "0";
                        final String FIXED_HUB_POSITION = "NA";
                        // A failure here surfaces as the EcPort's own exception, not as a HwUnit
                        // creation failure.
                        createEcPortXsd(FIXED_ECPORT_REF, currentHwUnitMo
                            .getLocalDistinguishedName(), FIXED_HUB_POSITION, FIXED_CASCADING_ORDER,
                            coordinator);

                        ReportLoggerHelper.getInstance().logAction("HwUnit", "create",
                            new String[] {"LDN", "PiuType"},
                            new Object[] {currentHwUnitMo.getLocalDistinguishedName(),
                            piuTypeMo.getLocalDistinguishedName()});
                    }
                    catch (final MoAccessException noe)
                    {
                        final String description =
                            "Unable to create the HwUnitMO. " + "Type: " + SUPER_PRODUCTNAME +
                                " - ID: " + currentHwUnitIdentifier;
                        throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan,
                            description, noe);
                    }
                }
            }
            else
            {
                final String description =
                    "Unable to find a PiuType that matches the productname " + SUPER_PRODUCTNAME;
                throw new SupportSystemConfigurationFailedException("PiuType not found", description);
            }
        }
        logger.traceReturn(THIS_CLASS, "createPdus()");
    }

    protected void createBfus(final int amount, final Coordinator coordinator)
        throws SupportSystemConfigurationFailedException
    {
        // Creates BFU-1 through BFU-amount with PiuType "BFU"; an amount of zero or less leaves
        // the repository untouched, and a missing PiuType aborts at the first iteration.
        logger.traceEnter(THIS_CLASS, "createBfus() - Amount: " + amount);
        final String SUPER_PRODUCTNAME = "BFU";
        for (int i = 1; i <= amount; i++)
        {
            final String currentHwUnitIdentifier = SUPER_PRODUCTNAME + "-" + i;
            final String completeLDN =
                "ManagedElement=1,Equipment=1,HwUnit=" + currentHwUnitIdentifier;
            ManagedObject currentHwUnitMo = null;
            PiuTypeAccess piuTypeMo =
                PiuTypeFinder.findPiuType(SUPER_PRODUCTNAME, aMoRepository, coordinator);

            if (piuTypeMo != null)
            {
                // only create the HwUnit if it does not exist yet
                currentHwUnitMo = aMoRepository.lookup(completeLDN);
                if (currentHwUnitMo == null)
                {
                    final AttrListImpl attrList = new AttrListImpl();
                    attrList.addElement("piuType", piuTypeMo);
                    try
                    {
                        currentHwUnitMo =
                            hwunitFactory.createMo(equipmentMo, attrList, currentHwUnitIdentifier,
                                null, coordinator);
                        // Queued so the final unlock covers it.
                        createdMos.add(currentHwUnitMo);

                        // Create an EcPort under the HwUnit MO.
                        final String FIXED_ECPORT_REF = "1";
                        final String FIXED_CASCADING_ORDER = "0";
                        final String FIXED_HUB_POSITION = "NA";
                        // Each new BFU gets the same default port as the PSUs and PDUs, with the
                        // bus chosen by EcBusHelper.
                        createEcPortXsd(FIXED_ECPORT_REF, currentHwUnitMo
                            .getLocalDistinguishedName(), FIXED_HUB_POSITION, FIXED_CASCADING_ORDER,
                            coordinator);

                        ReportLoggerHelper.getInstance().logAction("HwUnit", "create",
                            new String[] {"LDN", "PiuType"},
                            new Object[] {currentHwUnitMo.getLocalDistinguishedName(),
                            piuTypeMo.getLocalDistinguishedName()});
                    }
                    catch (final MoAccessException noe)
                    {
                        final String description =
                            "Unable to create the HwUnitMO. " + "Type: " + SUPER_PRODUCTNAME +
                                " - ID: " + currentHwUnitIdentifier;
                        throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan,
                            description, noe);
                    }
                }
            }
            else
            {
                final String description =
                    "Unable to find a PiuType that matches the productname " + SUPER_PRODUCTNAME;
                throw new SupportSystemConfigurationFailedException("PiuType not found", description);
            }
        }
        logger.traceReturn(THIS_CLASS, "createBfus()");
    }

    protected void createBpas(final int amount, final Coordinator coordinator)
        throws SupportSystemConfigurationFailedException
    {
        // Creates BPA-1 through BPA-amount with PiuType "BPA"; existing ids are left as they are
        // and receive no EcPort from this method.
        logger.traceEnter(THIS_CLASS, "createBpas() - Amount: " + amount);
        final String SUPER_PRODUCTNAME = "BPA";
        for (int i = 1; i <= amount; i++)
        {
            final String currentHwUnitIdentifier = SUPER_PRODUCTNAME + "-" + i;
            final String completeLDN =
                "ManagedElement=1,Equipment=1,HwUnit=" + currentHwUnitIdentifier;
            ManagedObject currentHwUnitMo = null;
            PiuTypeAccess piuTypeMo =
                PiuTypeFinder.findPiuType(SUPER_PRODUCTNAME, aMoRepository, coordinator);

            if (piuTypeMo != null)
            {
                // only create the HwUnit if it does not exist yet
                currentHwUnitMo = aMoRepository.lookup(completeLDN);
                if (currentHwUnitMo == null)
                {
                    final AttrListImpl attrList = new AttrListImpl();
                    attrList.addElement("piuType", piuTypeMo);
                    try
                    {
                        currentHwUnitMo =
                            hwunitFactory.createMo(equipmentMo, attrList, currentHwUnitIdentifier,
                                null, coordinator);
                        // Queued for unlocking at the end of createAndConfigureHwUnits.
                        createdMos.add(currentHwUnitMo);

                        // Create an EcPort under the HwUnit MO.
                        final String FIXED_ECPORT_REF = "1";
                        final String FIXED_CASCADING_ORDER = "0";
                        final String FIXED_HUB_POSITION = "NA";
                        // Default port creation; a rejected "NA" hub position or a missing EcBus
                        // stops the loop at this unit.
                        createEcPortXsd(FIXED_ECPORT_REF, currentHwUnitMo
                            .getLocalDistinguishedName(), FIXED_HUB_POSITION, FIXED_CASCADING_ORDER,
                            coordinator);

                        ReportLoggerHelper.getInstance().logAction("HwUnit", "create",
                            new String[] {"LDN", "PiuType"},
                            new Object[] {currentHwUnitMo.getLocalDistinguishedName(),
                            piuTypeMo.getLocalDistinguishedName()});
                    }
                    catch (final MoAccessException noe)
                    {
                        final String description =
                            "Unable to create the HwUnitMO. " + "Type: " + SUPER_PRODUCTNAME +
                                " - ID: " + currentHwUnitIdentifier;
                        throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan,
                            description, noe);
                    }
                }
            }
            else
            {
                final String description =
                    "Unable to find a PiuType that matches the productname " + SUPER_PRODUCTNAME;
                throw new SupportSystemConfigurationFailedException("PiuType not found", description);
            }
        }
        logger.traceReturn(THIS_CLASS, "createBpas()");
    }

    protected void createScu(final Coordinator coordinator)
        throws SupportSystemConfigurationFailedException
    {
        // Creates the single HwUnit with id "SCU" (no numeric suffix) plus its EcPort 1. The
        // existence check comes before the PiuType lookup, so, unlike createPsus, a missing
        // PiuType is tolerated when the SCU already exists.
        logger.traceEnter(THIS_CLASS, "createScu()");

        // Check if Scu is already created
        if (aMoRepository.lookup("ManagedElement=1,Equipment=1,HwUnit=SCU") == null)
        {
            final String SUPER_PRODUCTNAME = "SCU";
            final String SCU_IDENTIFIER = "SCU";

            final PiuTypeAccess piuTypeMo =
                PiuTypeFinder.findPiuType(SUPER_PRODUCTNAME, aMoRepository, coordinator);
            if (piuTypeMo != null)
            {
                final AttrListImpl attrList = new AttrListImpl();
                attrList.addElement("piuType", piuTypeMo);
                try
                {
                    final ManagedObject scuMo =
                        hwunitFactory.createMo(equipmentMo, attrList, SCU_IDENTIFIER, null,
                            coordinator);
                    createdMos.add(scuMo);

                    // Create an EcPort under the HwUnit MO.
                    final String FIXED_ECPORT_REF = "1";
                    final String FIXED_CASCADING_ORDER = "0";
                    final String FIXED_HUB_POSITION = "NA";
                    // The EcPort parent is given as the literal SCU LDN, which matches the unit
                    // just created under Equipment=1.
                    createEcPortXsd(FIXED_ECPORT_REF, "ManagedElement=1,Equipment=1,HwUnit=SCU",
                        FIXED_HUB_POSITION, FIXED_CASCADING_ORDER, coordinator);

                    ReportLoggerHelper.getInstance().logAction("HwUnit", "create",
                        new String[] {"LDN", "PiuType"},
                        new Object[] {"ManagedElement=1,Equipment=1,HwUnit=SCU",
                        piuTypeMo.getLocalDistinguishedName()});

                }
                catch (final MoAccessException ex)
                {
                    final String description = "Unable to create MO with LDN: " +
                        "ManagedElement=1,Equipment=1,HwUnit=SCU" +
                            ".";
                    throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan,
                        description, ex);
                }
            }
            else
            {
                final String description =
                    "Unable to find a PiuType that matches the productname " + SUPER_PRODUCTNAME +
                        ".";
                throw new SupportSystemConfigurationFailedException("PiuType not found", description);
            }
        }
        logger.traceReturn(THIS_CLASS, "createScu() " + "ManagedElement=1,Equipment=1,HwUnit=SCU");
    }

    protected void createSau(final Coordinator coordinator)
        throws SupportSystemConfigurationFailedException
    {
        // Creates the single HwUnit "SAU" with EcPort 1 in the same way as createScu;
        // createAndConfigureHwUnits calls it only when checkSAU finds an SAU entry among the
        // external alarms.
        logger.traceEnter(THIS_CLASS, "createSau()");

        // Check if Sau is already created
        if (aMoRepository.lookup("ManagedElement=1,Equipment=1,HwUnit=SAU") == null)
        {
            final String SUPER_PRODUCTNAME = "SAU";
            final String SAU_IDENTIFIER = "SAU";

            final PiuTypeAccess piuTypeMo =
                PiuTypeFinder.findPiuType(SUPER_PRODUCTNAME, aMoRepository, coordinator);
            if (piuTypeMo != null)
            {
                final AttrListImpl attrList = new AttrListImpl();
                attrList.addElement("piuType", piuTypeMo);

                try
                {
                    final ManagedObject sauMo =
                        hwunitFactory.createMo(equipmentMo, attrList, SAU_IDENTIFIER, null,
                            coordinator);
                    createdMos.add(sauMo);

                    // Create an EcPort under the HwUnit MO.
                    final String FIXED_ECPORT_REF = "1";
                    final String FIXED_CASCADING_ORDER = "0";
                    final String FIXED_HUB_POSITION = "NA";
                    // Default port with hub "NA" and order "0", like every count-based unit.
                    createEcPortXsd(FIXED_ECPORT_REF, "ManagedElement=1,Equipment=1,HwUnit=SAU",
                        FIXED_HUB_POSITION, FIXED_CASCADING_ORDER, coordinator);

                    ReportLoggerHelper.getInstance().logAction("HwUnit", "create",
                        new String[] {"LDN", "PiuType"},
                        new Object[] {"ManagedElement=1,Equipment=1,HwUnit=SAU",
                        piuTypeMo.getLocalDistinguishedName()});
                }
                catch (final MoAccessException ex)
                {
                    final String description = "Unable to create MO with LDN: " +
                        "ManagedElement=1,Equipment=1,HwUnit=SAU" +
                            ".";
                    throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan,
                        description, ex);
                }
            }
            else
            {
                final String description =
                    "Unable to find a PiuType that matches the productname " + SUPER_PRODUCTNAME +
                        ".";
                throw new SupportSystemConfigurationFailedException("PiuType not found", description);
            }
        }
        logger.traceReturn(THIS_CLASS, "createSau() " + "ManagedElement=1,Equipment=1,HwUnit=SAU");
    }

    private void unlockHwUnits(final Coordinator coordinator)
    {
        // Sets every queued MO's administrativeState to the unlocked value. A failure is reported
        // as a manual follow-up and the loop moves on. The queue also holds AlarmPorts created by
        // connectExternalAlarmPorts or handleRadioUnits since the last call.
        logger.traceEnter(THIS_CLASS, "unlockHwUnits()");
        for (final Iterator itr = createdMos.iterator(); itr.hasNext(); )
        {
            ManagedObject mo = (ManagedObject)itr.next();
            try
            {
                // Unlock Mo instances
                mo.setAttribute("administrativeState",
                    SupportSystemConfigurationDefinitions.ADMINISTRATIVE_STATE_UNLOCKED, coordinator);
                // Success is reported with the relative name, while the failure text below uses
                // the full LDN.
                ReportLoggerHelper.getInstance().logAttribute(mo.getRelativeDistinguishedName(),
                                                              "administrativeState",
                                                              "UNLOCKED");
            }
            catch (final MoAccessException ex)
            {
                ReportLoggerHelper.getInstance().logFailure("Site Equipment",
                    "Could not unlock the MO : " + mo.getLocalDistinguishedName() +
                        ". Please unlock this manually later!");
            }
        }
        // Cleared after the loop, including MOs that could not be unlocked, so each queued MO is
        // attempted once.
        createdMos.clear();
        logger.traceReturn(THIS_CLASS, "unlockHwUnits()");
    }

    /*
     * Function to determine if a Parent MO has a child of the specified type
     * already. Returns true (boolean) if the parent HAS that kind of child.
     */
    private boolean doesParentHaveChild(final ManagedObject parent, final String childType)
    {
        // Looks only at direct children, compares types ignoring case and stops at the first
        // match, so a child of any id counts; example: a child of type "powersupply" satisfies
        // "PowerSupply".
        logger.traceEnter(THIS_CLASS, "doesParentHaveChild() parent: " +
            parent.getLocalDistinguishedName() + " ChildType: " + childType);
        boolean parentHasChild = false;

        // check if Parent has Child or not.
        MoIterator children = parent.getChildren();
        while (children.hasMoreElements())
        {
            ManagedObject child = children.nextMo();

            if (childType.equalsIgnoreCase(child.getType()))
            {
                parentHasChild = true;
                break;
            }
        }
        logger.traceReturn(THIS_CLASS, "doesParentHaveChild() result: " + parentHasChild);
        return parentHasChild;
    }

    /**
     * Creates EcPort MO instances for the PlugInUnits.
     * @param datas
     *        Data structure read from configuration XML file describing the
     *        desired configuration.
     * @param coordinator
     *        Coordinator instance to group transactional actions under the same
     *        transaction bundle
     */
    public void createEcPortsForPlugInUnits(final PlugInUnitData[] datas,
        final Coordinator coordinator) throws SupportSystemConfigurationFailedException
    {
        // Maps each configured plug-in unit to one of two fixed LDNs and creates or updates its
        // EcPorts with createEcPortXsd. Entries without connections are skipped.
        logger.traceEnter(THIS_CLASS, "createPlugInUnits()");

        for (int i = 0; i < datas.length; i++)
        {
            String plugInUnitId = datas[i].unitId;
            String plugInUnitLdn = "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1";
            // A unitId ending in "2", such as "DU-2", selects Subrack=2,Slot=1,PlugInUnit=2; any
            // other id, or null, keeps Subrack=1,Slot=1,PlugInUnit=1.
            if (plugInUnitId != null)
            {
                if (plugInUnitId.endsWith("2"))
                {
                    plugInUnitLdn = "ManagedElement=1,Equipment=1,Subrack=2,Slot=1,PlugInUnit=2";
                }
            }

            EcPortConnectionData[] ecPorts = datas[i].ecPortConnections;

            if (ecPorts != null)
            {
                for (int k = 0; k < ecPorts.length; k++)
                {
                    // The plug-in unit LDN contains no "ExternalNode", so createEcPortXsd matches
                    // existing ports by exact id.
                    createEcPortXsd(ecPorts[k].unitRef, plugInUnitLdn, ecPorts[k].hubPosition, 
                        ecPorts[k].cascadingOrder, coordinator);
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "createPlugInUnits()");
    }

    /**
     * Creates EcPort MO instances in Multi Cabinet configurations.
     * @param datas
     *        Data structure read from configuration XML file describing the
     *        desired configuration.
     * @param coordinator
     *        Coordinator instance to group transactional actions under the same
     *        transaction bundle
     */
    public void createEcPortsForPlugInUnitsMultiCabinet(final PlugInUnitData[] datas,
        final Coordinator coordinator) 
        throws SupportSystemConfigurationFailedException
    {
        // Multi-cabinet counterpart: the configured unitId is passed on as the plug-in unit
        // reference instead of being mapped to a fixed LDN, and each connection's ecBusRef is
        // forwarded.
        logger.traceEnter(THIS_CLASS, "createEcPortsForPlugInUnitsMultiCabinet()");

        for (int i = 0; i < datas.length; i++)
        {
            String plugInUnitId = datas[i].unitId;

            logger.traceDebug(THIS_CLASS, "plugInUnitId=" + plugInUnitId);

            EcPortConnectionData[] ecPorts = datas[i].ecPortConnections;

            if (ecPorts != null)
            {
                for (int k = 0; k < ecPorts.length; k++)
                {
                    String ecPortId = ecPorts[k].unitRef;
                    logger.traceDebug(THIS_CLASS, "ecPortId=" + ecPortId);
                    createEcPortXsdMultiCabinetForPlugInUnit(ecPortId, plugInUnitId,
                        ecPorts[k].hubPosition, ecPorts[k].cascadingOrder, ecPorts[k].ecBusRef, coordinator); 
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "createEcPortsForPlugInUnitsMultiCabinet()");
    }
    
    /**
     * Sets the hubPosition of the EcPorts given by the connection data.
     * @param datas
     *        Data structure read from configuration XML file describing the
     *        desired configuration.
     * @param coordinator
     *        Coordinator instance to group transactional actions under the same
     *        transaction bundle
     */
    public void connectEcPorts(final EcPortConnectionData[] datas, final Coordinator coordinator, final boolean multiCabinet)
        throws SupportSystemConfigurationFailedException
    {
        // A null array does nothing; the first connection that fails aborts the rest.
        logger.traceEnter(THIS_CLASS, "connectEcPorts()");

        if (datas != null)
        {
            for (int i = 0; i < datas.length; i++)
            {
                connectEcPort(datas[i], coordinator, multiCabinet);
            }
        }

        logger.traceReturn(THIS_CLASS, "connectEcPorts()");
    }

    protected void connectEcPort(final EcPortConnectionData data, final Coordinator coordinator, 
        final boolean multiCabinet) 
        throws SupportSystemConfigurationFailedException
    {
        // Finds the EcPort named by unitRef and writes the configured hubPosition onto it; an
        // unresolved unitRef throws.
        logger.traceEnter(THIS_CLASS, "connectEcPort() " + data.unitRef);

        final String unitRef = data.unitRef;
        ManagedObject ecPort = null;

        // Dispatch by prefix: "PSU-1" in multi-cabinet mode uses HwUnit=PSU-1,EcPort=1; "DU-1"
        // works in either mode; "EXT-2-1" needs multi-cabinet mode. Anything else, for example a
        // PSU ref without multi-cabinet mode or a "BPA" or "SCU" ref, leaves ecPort null.
        if ((unitRef.startsWith("PSU") || unitRef.startsWith("PDU") || unitRef.startsWith("BFU")) &&
            multiCabinet)
        {
            ecPort =
                aMoRepository.lookup("ManagedElement=1,Equipment=1,HwUnit=" +
                    unitRef + "," + "EcPort" + "=1");
        }
        else if (unitRef.startsWith("DU"))
        {
            ecPort = findEcPortDu(unitRef, coordinator);
        }
        else if (unitRef.startsWith("EXT") && multiCabinet)
        {
            ecPort = connectEcPortExt(coordinator, unitRef);
        }

        if (ecPort == null)
        {
            final String description = "Unable to find EcPort for unitRef: " + unitRef + ".";
            throw new SupportSystemConfigurationFailedException("MO not found", description);
        }

        try
        {
            // hubPosition is written without validateHubPosition; the MO's own check applies, and
            // a rejected value is only traced.
            ecPort.setAttribute("hubPosition", data.hubPosition, coordinator);
            ReportLoggerHelper.getInstance().logAttributes("EcPort",
                new String[] {"LDN", "hubPosition"}, new Object[] {
                ecPort.getLocalDistinguishedName(), data.hubPosition
            });
        }
        catch (MoAccessException mae)
        {
            logger.traceDebug(THIS_CLASS, "Not able to set attribute " +
                "hubPosition" + "(" + data.hubPosition + ") " +
                "on unitRef: " + unitRef);
        }
        
        logger.traceReturn(THIS_CLASS, "connectEcPort()" + ecPort.getLocalDistinguishedName());
    }

    protected ManagedObject findEcPortDu(final String unitRef, Coordinator
        coordinator) throws SupportSystemConfigurationFailedException
    {
        // Accepts only "DU-1" or "DU-2", ignoring case, and returns EcPort=1 of the matching fixed
        // PlugInUnit, creating it with no attributes when absent. Other DU references return null,
        // which connectEcPort turns into an error.
        logger.traceEnter(THIS_CLASS, "connectEcPortDu()");
        ManagedObject ecPort = null;

        if (("DU-1".equalsIgnoreCase(unitRef)))
        {
            ecPort =
                aMoRepository.lookup("ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,EcPort=1");
            if (ecPort == null)
            {
                ecPort = createEcPort("1", "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1",
                    coordinator);
            }
        }
        else if (("DU-2".equalsIgnoreCase(unitRef)))
        {
            ecPort =
                aMoRepository.lookup("ManagedElement=1,Equipment=1,Subrack=2,Slot=1,PlugInUnit=2,EcPort=1");
            if (ecPort == null)
            {
                ecPort = createEcPort("1", "ManagedElement=1,Equipment=1,Subrack=2,Slot=1,PlugInUnit=2",
                    coordinator);
            }
        }
        logger.traceReturn(THIS_CLASS, "connectEcPortDu()");
        return ecPort;
    }

    protected ManagedObject createEcPort(final String ecPortId,
        final String parentLdn,
        final Coordinator coordinator)
        throws SupportSystemConfigurationFailedException
    {
        // Creates the EcPort with the shared empty attribute list; no report line is written and
        // the new MO is not queued for unlocking.
        logger.traceEnter(THIS_CLASS, "createEcPort()");
        ManagedObject ecPortMo = null;
        MoFactory ecPortFactory =
            aFactoryMgr.lookup("EcPort");
        final ManagedObject parent = aMoRepository.lookup(parentLdn);
        try
        {
            ecPortMo = ecPortFactory.createMo(parent, emptyAttrList, ecPortId, null, coordinator);
        }
        catch (final MoAccessException ex)
        {
            final String description = "EcPort with id " + ecPortId + " under " + parentLdn;
            throw new SupportSystemConfigurationFailedException("MO create failed",
                description, ex);
        }
        logger.traceReturn(THIS_CLASS, "createEcPort()");
        return ecPortMo;
    }

    private ManagedObject connectEcPortExt(final Coordinator coordinator, final
        String unitRef) throws SupportSystemConfigurationFailedException
    {
        // Splits unitRef at its first and last hyphen into node id and port id, requires the
        // ExternalNode to exist and returns its EcPort, creating it with no attributes when
        // missing.
        logger.traceEnter(THIS_CLASS, "connectEcPortExt()");

        ManagedObject ecPort = null;

        // unitRef has the form EXT-<externalNodeId>-<ecPortId>
        final int firstIndex = unitRef.indexOf('-');
        final int lastIndex = unitRef.lastIndexOf('-');

        // Worked example: for "EXT-4-2" the hyphens sit at 3 and 5, so extId is "4" and ecPortId
        // "2"; for "EXT-10-3" extId is "10" and ecPortId "3".
        final String extId = unitRef.substring(firstIndex + 1, lastIndex);
        final String ecPortId = unitRef.substring(lastIndex + 1);

        final ManagedObject extMo =
            aMoRepository.lookup("ManagedElement=1,Equipment=1,ExternalNode=" +
                extId);

        if (extMo == null)
        {
            final String description = "Unable to find ExternalNode with id: " + extId + ".";
            throw new SupportSystemConfigurationFailedException("MO not found", description);
        }
        MoFactory ecPortFactory = aFactoryMgr.lookup("EcPort");
        // The port LDN is built from the node's own LDN, so the lookup and the factory's parent
        // refer to the same node.
        ecPort = aMoRepository.lookup(extMo.getLocalDistinguishedName() +
            "," + "EcPort" + "=" + ecPortId);
        if (ecPort == null)
        {
            try
            {
                // creates NON existing EcPort for the ExternalNode.
                ecPort = ecPortFactory.createMo(extMo, emptyAttrList, ecPortId, null, coordinator);
            }
            catch (final MoAccessException ex)
            {
                final String description = "EcPort with id " + ecPortId + " under " +
                     "ExternalNode="
                    + extId + " could not be created before setting hubPosition.";
                throw new SupportSystemConfigurationFailedException("MO create failed", description,
                    ex);
            }
        }
        logger.traceReturn(THIS_CLASS, "connectEcPortExt()");
        return ecPort;
    }

    /**
     * Handle External Alarms building of MO's and setting of attributes in MO's
     * according to configuration.
     * @param datas
     *        Datastructure that specifies configuration of external alarms.
     * @param coordinator
     *        Coordinator instance to group transactional actions under the same
     *        transaction bundle
     */
    public void connectExternalAlarmPorts(final ExternalAlarmsData[] datas,
        final Coordinator coordinator) throws SupportSystemConfigurationFailedException
    {
        // For each entry that has both alarm data and a unitId, creates or updates its AlarmPorts
        // under HwUnit=unitId; entries lacking either are skipped. New ports are queued in
        // createdMos, which this method does not drain.
        logger.traceEnter(THIS_CLASS, "connectExternalAlarmPorts()");

        if (datas != null)
        {
            for (int i = 0; i < datas.length; i++)
            {
                if (datas[i].alarmPortData != null)
                {
                    if (datas[i].unitId != null)
                    {
                        final String ldnOfParentHwUnit = "ManagedElement=1,Equipment=1,HwUnit=" + datas[i].unitId;
                        AlarmPortData[] alarmPorts = datas[i].alarmPortData;
                        for (int k = 0; k < alarmPorts.length; k++)
                        {
                            createAlarmPort(alarmPorts[k],
                                ldnOfParentHwUnit, coordinator);
                        }
                    }
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "connectExternalAlarmPorts()");
    }

    /**
     * Handle External Alarms building of MO's for RRU when creating nodes.
     * @param datas
     *        Datastructure that specifies configuration of external alarms.
     * @param coordinator
     *        Coordinator instance to group transactional actions under the same
     *        transaction bundle
     */
    public void connectRRUAlarmPorts(final RadioEquipmentData[] datas,
        final Coordinator coordinator) throws SupportSystemConfigurationFailedException
    {
        // Delegates each RadioEquipment's radio units to handleRadioUnits; entries without radio
        // units are skipped, and a null array is only traced.
        logger.traceEnter(THIS_CLASS, "connectRRUAlarmPorts()");

        if (datas != null)
        {
            for (int i = 0; i < datas.length; i++)
            {
                if (datas[i].radioUnits != null)
                {
                    RadioUnitData[] radioUnits = datas[i].radioUnits;
                    handleRadioUnits(radioUnits, coordinator);
                }
            }
        }
        else
        {
            logger.traceDebug(THIS_CLASS, "No RadioEquipment found in XML file.");
        }
        logger.traceReturn(THIS_CLASS, "connectRRUAlarmPorts()");
    }

    /**
     * Handle RadioUnit MO's
     * @param radioUnits
     *        Datastructure that specifies configuration for the RadioUnits
     * @param coordinator
     *        Coordinator instance to group transactional actions under the same
     *        transaction bundle
     */
    public void handleRadioUnits(final RadioUnitData[] radioUnits, final Coordinator coordinator)
        throws SupportSystemConfigurationFailedException
    {
        // For each radio unit with an id and alarm ports, locates the AuxPlugInUnit, finds its
        // DeviceGroup child and creates or updates the alarm ports under that DeviceGroup. Units
        // lacking an id or alarm ports are skipped.
        logger.traceEnter(THIS_CLASS, "handleRadioUnits()");

        if (radioUnits != null)
        {
            for (int i = 0; i < radioUnits.length; i++)
            {
                AlarmPortData[] alarmPorts = null;
                if (radioUnits[i].unitId != null)
                {
                    if (radioUnits[i].alarmPorts != null)
                    {
                        StringBuffer ldnBuffer = new StringBuffer();
                        // Append the ldn of the AuxPlugInUnit
                        ldnBuffer.append("ManagedElement=1,Equipment=1,AuxPlugInUnit=").append(
                            radioUnits[i].unitId);
                        // Record the prefix part of the ldn of the DeviceGroup mo.
                        String tmpDeviceGroupRef = ldnBuffer.toString() + ",DeviceGroup=";
                        // Will be set to complete ldn of DeviceGroup mo when it is found under
                        // AuxPlugInUnit.
                        ldnBuffer.setLength(0);
                        // ",DeviceGroup=" is 13 characters, so cutting 13 from the end gives the
                        // AuxPlugInUnit LDN; example: unitId 7 yields
                        // ManagedElement=1,Equipment=1,AuxPlugInUnit=7.
                        ManagedObject parentMo = aMoRepository.lookup(tmpDeviceGroupRef.
                            substring(0, tmpDeviceGroupRef.length() - 13));
                        if (parentMo == null)
                        {
                            final String description = "Unable to find the AuxPlugInUnit" +
                                tmpDeviceGroupRef.substring(0, tmpDeviceGroupRef.length() - 13) + ".";
                            throw new SupportSystemConfigurationFailedException(
                                "AuxPlugInUnit not found", description);
                        }
                        else
                        {
                            MoIterator children = parentMo.getChildren();
                            if (children != null)
                            {
                                while (children.hasMoreElements())
                                {
                                    ManagedObject childMo = children.nextMo();
                                    String childLdn = childMo.getLocalDistinguishedName();
                                    // Children are matched by the DeviceGroup LDN prefix; each
                                    // match replaces the buffer, so with several DeviceGroups the
                                    // last one returned is used.
                                    if (childLdn.startsWith(tmpDeviceGroupRef))
                                    {
                                        ldnBuffer.setLength(0);
                                        ldnBuffer.append(childLdn);
                                    }
                                }
                                // An empty buffer means no DeviceGroup child was found, and the
                                // unit's alarm ports cannot be placed.
                                if (ldnBuffer.length() == 0)
                                {
                                    final String description =
                                        "Unable to find DeviceGroup MO under the AuxPlugInUnit" +
                                            tmpDeviceGroupRef.substring(0,
                                            tmpDeviceGroupRef.length() - 13) + ".";
                                    throw new SupportSystemConfigurationFailedException(
                                        "DeviceGroup MO not found", description);
                                }
                            }
                            else
                            {
                                final String description =
                                    "Unable to find child MOs under the AuxPlugInUnit" +
                                        tmpDeviceGroupRef.substring(0,
                                        tmpDeviceGroupRef.length() - 13) + ".";
                                throw new SupportSystemConfigurationFailedException(
                                    "AuxPlugInUnit child MOs not found", description);
                            }
                        }

                        alarmPorts = radioUnits[i].alarmPorts;
                        for (int j = 0; j < alarmPorts.length; j++)
                        {
                            // The buffer now holds the full DeviceGroup LDN, which createAlarmPort
                            // uses as parent.
                            createAlarmPort(alarmPorts[j], ldnBuffer.toString(), coordinator);
                        }
                    }
                }
            }
        }
        else
        {
            logger.traceDebug(THIS_CLASS, "No RadioUnit found in current RadioEquipment element" +
                " in XML file.");
        }
        logger.traceReturn(THIS_CLASS, "handleRadioUnits()");
    }

    protected void setEquipmentSupportFunctionMo(final ManagedObject moValue)
    {
        // Lets a subclass or same-package caller set the parent used by the power creators and
        // doesParentHaveChild without going through createAndConfigurePowerSystem.
        equipmentSupportFunctionMo = moValue;
    }

    private String makeId(final String refId) {
      // Returns the last character of the reference; example: "Cabinet-3" gives "3", so callers
      // address Cabinet=3, EcBus=3 and so on.
      return refId.substring(refId.length() - 1);
    }

    public void updateHwUnitsCabinetReference(final String positionRef, final Coordinator coordinator) throws
    SupportSystemConfigurationFailedException
    {
        // Points every HwUnit in the repository, not only those from the configuration, at the
        // cabinet chosen by the last character of positionRef. A null reference or a missing
        // cabinet throws before any unit is touched.
        logger.traceEnter(THIS_CLASS, "updateHwUnitsCabinetReference()");
        if (positionRef != null)
        {
            final ManagedObject cabinet = aMoRepository.lookup("ManagedElement=1,Equipment=1,Cabinet=" + makeId(positionRef));
            if (cabinet != null)
            {
                final MoIterator hwUnits = aMoRepository.lookupType("HwUnit");
                if (hwUnits == null)
                {
                    logger.traceDebug(THIS_CLASS, "hwUnits == null");
                }
                else
                { 
                    try { 
                        while (hwUnits.hasMoreElements())
                        {
                            ManagedObject hwUnit = hwUnits.nextMo(); 
                            hwUnit.setAttribute("positionRef",
                            cabinet,coordinator);
                        }
                    } catch (Exception e) {
                        throw new SupportSystemConfigurationFailedException(
                            "HwUnit MO.", "Failed to set positionRef attribute");
                    }
                }
            }
            else
            {
               throw new SupportSystemConfigurationFailedException("Cabinet MO.",
                   "Could not find cabinet MO.");
            }            
        }
        else
        {
            throw new SupportSystemConfigurationFailedException("Cabinet MO. ",
                "Reference to cabinet is null.");
        }
        logger.traceReturn(THIS_CLASS, "updateHwUnitsCabinetReference()");
    }

    public void updateHwUnitsCabinetReferenceWithCascadinOrder(final SupportSystemData
        supSysData, Coordinator coordinator) throws SupportSystemConfigurationFailedException
    {
        // For each configured HwUnit, uses the cascadingOrder of its first EcPort connection to
        // pick a cabinet and writes that cabinet into the unit's positionRef.
        logger.traceEnter(THIS_CLASS, "updateHwUnitsCabinetReferenceWithCascadinOrder()");

        int i = 0;
        for (i = 0; i < supSysData.hwUnits.length; i++)
        {
            // Only the first connection is consulted; example: cascadingOrder "2" selects
            // Cabinet=2, while null or "0" is rejected because no cabinet is addressed by order 0.
            String cascadingOrder = supSysData.hwUnits[i].ecPortConnections[0].cascadingOrder;
            if (cascadingOrder == null || cascadingOrder.equalsIgnoreCase("0"))
            {
                throw new SupportSystemConfigurationFailedException("HwUnit MO. ",
                    "Cascading order is null or 0.");
            }
            final ManagedObject cabinet = aMoRepository.lookup(
                "ManagedElement=1,Equipment=1,Cabinet=" + makeId(cascadingOrder));
            if (cabinet == null)
            {
                throw new SupportSystemConfigurationFailedException("Cabinet MO.",
                    "Could not find cabinet MO.");
            }
            // The unit is looked up by unitType, the same string createHwUnitsAndChildren used as
            // its id.
            final ManagedObject hwUnit = aMoRepository.lookup(
                "ManagedElement=1,Equipment=1,HwUnit=" + 
                supSysData.hwUnits[i].unitType);
            if (hwUnit == null)
            {
                throw new SupportSystemConfigurationFailedException("HwUnit MO.",
                    "Could not find hwUnit MO.");
            }
            try
            {
                hwUnit.setAttribute("positionRef", cabinet, coordinator);
            }
            catch (Exception e)
            {
                // The original exception is not attached, and units processed earlier in the loop
                // keep their positionRef writes.
                throw new SupportSystemConfigurationFailedException("HwUnit MO.",
                    "Failed to set positionRef attribute");
            }
        }
        logger.traceReturn(THIS_CLASS, "updateHwUnitsCabinetReferenceWithCascadinOrder()");
    }

    /**
     * Updates the controlDomainRef of the PowerSupply, PowerDistribution and
     * BatteryBackup MOs to point to the Cabinet.
     * @param cabinetRef
     *        A string representing the DN-reference to the Cabinet.
     * @param coord
     *        A Coordinator instance on which the operation is bundled.
     * @throws SupportSystemConfigurationFailedException
     *         If the cabinet reference is null, the Cabinet MO cannot be found
     *         or a controlDomainRef attribute cannot be set.
     */
    public void updatePowerSystemCabinetReference(final String cabinetRef,
        final Coordinator coord)
        	throws SupportSystemConfigurationFailedException
    {
        // Only the MOs with id 1 under EquipmentSupportFunction=1 are addressed; a missing one is
        // traced and skipped, while a failed write throws without the original cause.
        logger.traceEnter(THIS_CLASS, "updatePowerSystemCabinetReference()");
        if (cabinetRef != null)
        {
            final ManagedObject cabinet = aMoRepository.lookup("ManagedElement=1,Equipment=1,Cabinet=" + makeId(cabinetRef));
            if (cabinet != null)
            {
                final ManagedObject powerSupply = aMoRepository.lookup(
                    "ManagedElement=1,EquipmentSupportFunction=1,PowerSupply=1");

                if (powerSupply == null) 
                {
                    logger.traceDebug(THIS_CLASS, "PowerSupply MO." + 
                        " Could not find powerSupply MO.");
                }
                else
                {
                    try
                    {
                        powerSupply.setAttribute("controlDomainRef",
                            new ManagedObject[] {cabinet}, coord);
                    }
                    catch (Exception e)
                    {
                        throw new SupportSystemConfigurationFailedException("PowerSupply MO.",
                            "Failed to set controlDomainRef attribute.");
                    }
                }
                final ManagedObject powerDistribution = aMoRepository.lookup(
                    "ManagedElement=1,EquipmentSupportFunction=1,PowerDistribution=1");
                if(powerDistribution == null)
                {
                    logger.traceDebug(THIS_CLASS, "PowerDistribution MO." +
                        " Could not find powerDistribution MO.");
                }
                else
                { 
                    try
                    {
                        powerDistribution.setAttribute("controlDomainRef",
                            new ManagedObject[] {cabinet}, coord);
                    }
                    catch (Exception e)
                    {
                        throw new SupportSystemConfigurationFailedException("PowerDistribution MO.",
                            "Failed to set controlDomainRef attribute.");
                    }
                }
                final ManagedObject batteryBackup = aMoRepository.lookup(
                    "ManagedElement=1,EquipmentSupportFunction=1,BatteryBackup=1");
                if(batteryBackup == null)
                {
                    logger.traceDebug(THIS_CLASS, "BatteryBackup MO." +
                        " Could not find batteryBackup MO.");
                }
                else
                {
                    try
                    {
                        batteryBackup.setAttribute("controlDomainRef",
                            new ManagedObject[] {cabinet}, coord);
                    }
                    catch (Exception e)
                    {
                        throw new SupportSystemConfigurationFailedException("BatteryBackup MO.",
                            "Failed to set controlDomainRef attribute.");
                    }
                }
            }
            else
            {
               throw new SupportSystemConfigurationFailedException("Cabinet MO.",
                   "Could not find cabinet MO.");
            }
        }
        else
        {
            throw new SupportSystemConfigurationFailedException("Cabinet MO. ",
                "Reference to cabinet is null.");
        }
        logger.traceReturn(THIS_CLASS, "updatePowerSystemCabinetReference()");
    }

}
