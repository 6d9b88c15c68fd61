package se.elnolia.crbs.supsys.omfapplication;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.omfapplication.MoMetaDataNames;

/**
 * The MO types this application serves and the MAO class of each. FanGroup and AlarmPort have no
 * MAO class of their own; the host serves them with its plain class.
 */
public class MoMetaDataNamesSoam implements MoMetaDataNames {

    private static AbstractLogger logger = LoggingService.getLogger();

    /**
     * Pairs of MO type and fully qualified MAO class name; null when the type has no MAO class.
     */
    private static final String[][] MO_TYPES_AND_MAO_CLASSES = {
        {"SupportSystemConfiguration", "se.elnolia.crbs.supsys.supportsystemconfiguration.SupportSystemConfigurationMaoImpl"},
        {"EquipmentSupportFunction", "se.elnolia.crbs.supsys.equipmentsupportfunction.EquipmentSupportFunctionMaoImpl"},
        {"Cabinet", "se.elnolia.crbs.supsys.cabinet.CabinetMaoImpl"},
        {"Climate", "se.elnolia.crbs.supsys.climate.ClimateMaoImpl"},
        {"BatteryBackup", "se.elnolia.crbs.supsys.batterybackup.BatteryBackupMaoImpl"},
        {"BatteryUnit", "se.elnolia.crbs.supsys.batteryunit.BatteryUnitMaoImpl"},
        {"PowerSupply", "se.elnolia.crbs.supsys.powersupply.PowerSupplyMaoImpl"},
        {"PowerDistribution", "se.elnolia.crbs.supsys.powerdistribution.PowerDistributionMaoImpl"},
        {"EcBus", "se.elnolia.crbs.supsys.ecbus.EcBusMaoImpl"},
        {"EcPort", "se.elnolia.crbs.supsys.ecport.EcPortMaoImpl"},
        {"HwUnit", "se.elnolia.crbs.supsys.hwunit.HwUnitMaoImpl"},
        {"ExternalNode", "se.elnolia.crbs.supsys.externalnode.ExternalNodeMaoImpl"},
        {"EFuse", "se.elnolia.crbs.supsys.efuse.EFuseMaoImpl"},
        {"EnergyMeasurement", "se.elnolia.crbs.supsys.energymeasurement.EnergyMeasurementMaoImpl"},
        {"EnergyMeter", "se.elnolia.crbs.supsys.energymeter.EnergyMeterMaoImpl"},
        {"ConsumedEnergy", "se.elnolia.crbs.supsys.consumedenergy.ConsumedEnergyMaoImpl"},
        {"ConsumedEnergyMeasurement", "se.elnolia.crbs.supsys.consumedenergymeasurement.ConsumedEnergyMeasurementMaoImpl"},
        {"ExternalPower", "se.elnolia.crbs.supsys.externalpower.ExternalPowerMaoImpl"},
        {"PlugInModule", "se.elnolia.crbs.supsys.pluginmodule.PlugInModuleMaoImpl"},
        {"VirtualAlarmPort", "se.elnolia.crbs.supsys.virtualalarmport.VirtualAlarmPortMaoImpl"},
        {"ShareableUnit", "se.elnolia.crbs.supsys.shareableunit.ShareableUnitMaoImpl"},
        {"FanGroup", null},
        {"AlarmPort", null}
    };

    /**
     * Returns the MO types of the application, FanGroup and AlarmPort included.
     *
     * @return the MO type names
     */
    @Override
    public String[] getMoTypes()
    {
        logger.traceEnter(this.getClass(), "getMoTypes");
        final String[] moTypes = new String[MO_TYPES_AND_MAO_CLASSES.length];
        for (int i = 0; i < MO_TYPES_AND_MAO_CLASSES.length; i++)
        {
            moTypes[i] = MO_TYPES_AND_MAO_CLASSES[i][0];
        }
        logger.traceReturn(this.getClass(), "getMoTypes");
        return moTypes;
    }

    /**
     * Returns the fully qualified name of the MAO class of the MO type, or null when the type has
     * no MAO class of its own or is not a type of this application.
     *
     * @param moType
     *            the MO type name
     * @return the MAO class name, or null
     */
    @Override
    public String getMaoClassName(final String moType)
    {
        logger.traceEnter(this.getClass(), "getMaoClassName: " + moType);
        String maoClassName = null;
        for (int i = 0; i < MO_TYPES_AND_MAO_CLASSES.length; i++)
        {
            if (MO_TYPES_AND_MAO_CLASSES[i][0].equals(moType))
            {
                maoClassName = MO_TYPES_AND_MAO_CLASSES[i][1];
            }
        }
        logger.traceReturn(this.getClass(), "getMaoClassName: " + maoClassName);
        return maoClassName;
    }
}
