package se.elnolia.crbs.supsys.supportsystemconfiguration;

/**
 * The class SupportSystemConfigurationDefinitions contains all the constants in
 * SupportSystemConfiguration modeling
 */
public class SupportSystemConfigurationDefinitions {

    // **** General definitions
    public static final String SEPARATOR = ",";

    /**
     * SEPARATOR and EQ_SIGN are the pieces of an LDN: RDNs of the form Type=value joined by
     * commas, as in "ManagedElement=1,Equipment=1". Every constant here is a compile-time
     * constant, so Java copies its value into each class that uses it. Those classes must be
     * rebuilt when a value changes.
     */
    public static final String EQ_SIGN = "=";

    // **** Attribute names
    /**
     * Attribute name for element positionRef of attribute hwUnit of struct
     * SupportSystemConfiguration
     */
    public static final String ATTR_POSITION_REF_HW_UNIT = "positionRef";

    /**
     * Attribute name for element positionRef of attribute control of structs PlugInUnit and
     * PlugInModule
     */
    public static final String ATTR_POSITION_REF_PLUG_IN_UNIT = "positionRef";

    /**
     * Attribute name for controlDomainRef of the PowerSupply
     */
    public static final String ATTR_CONTROL_DOMAIN_REF_POWER_SUPPLY = "controlDomainRef";

    /**
     * Attribute name for controlDomainRef of the BatteryBackup
     */
    public static final String ATTR_CONTROL_DOMAIN_REF_BATTERY_BACKUP = "controlDomainRef";

    /**
     * Attribute name for controlDomainRef of the PowerDistribution.
     */
    public static final String ATTR_CONTROL_DOMAIN_REF_POWER_DISTRIBUTION = "controlDomainRef";

    /**
     * Attribute name for controlDomainRef of the Climate.
     */
    public static final String ATTR_CONTROL_DOMAIN_REF_CLIMATE = "controlDomainRef";

    /**
     * Attribute name for ecBusConnectorRef of struct HwUnit
     */
    public static final String ATTR_CONNECTOR_REF_EC_BUS = "ecBusConnectorRef";

    /**
     * Attribute name for connectionType of struct HwUnit
     */
    public static final String ATTR_CONNECTION_TYPE = "connectionType";

    /**
     * Attribute name for smokeDetector of Cabinet. This attribute is of enumeration type
     */
    public static final String ATTR_SMOKE_DETECTOR = "smokeDetector";

    /**
     * Attribute name for climateSystem of Cabinet.
     */
    public static final String ATTR_CLIMATE_SYTEM = "climateSystem";

    /**
     * Attribute name for climateRegulationSystem of Climate
     */
    public static final String ATTR_CLIMATE_REGULATION_SYTEM = "climateRegulationSystem";

    /**
     * Attribute name for userLabel of Cabinet, Climate and SignalInputPort.
     */
    public static final String ATTR_USER_LABEL = "userLabel";

    /**
     * Attribute name for sharedCabinetIdentifier
     */
    public static final String ATTR_SHARED_CABINET_IDENTIFIER = "sharedCabinetIdentifier";

    /**
     * Attribute name for climateControlMode of Climate
     */
    public static final String ATTR_CLIMATE_CONTROL_MODE = "climateControlMode";

    /**
     * Attribute name for equipmentSupportFunctionRef of an EcBus
     */
    public static final String ATTR_EQUIPMENT_SUPPORT_FUNCTION_REF_ECBUS = "equipmentSupportFunctionRef";

    /**
     * Attribute name for equipmentSupportFunctionRef of an ExternalNode
     */
    public static final String ATTR_EQUIPMENT_SUPPORT_FUNCTION_REF_EXTERNAL_NODE = "equipmentSupportFunctionRef";

    /**
     * Same value as PARENT_ESF_POWER. The two names let Climate and power code refer to the
     * attribute separately, but a comparison on the string alone cannot tell which one was meant.
     */
    public static final String PARENT_ESF_CLIMATE = "parentEsf";

    /**
     * Equal to PARENT_ESF_CLIMATE by value only; changing one does not change the other.
     */
    public static final String PARENT_ESF_POWER = "parentEsf";

    public static final String ATTR_INCI_CONNECTOR_REF = "inciConnectorRef";

    // ******Internal typeConstants
    /**
     * Definition for the attribute piuType
     */
    public static final String ATTR_PIUTYPE = "piuType";

    // *****String definitionfor different unitType of PiuType MO

    /**
     * String definition for PiuType CLU
     */
    public static final String CLU = "CLU";

    /**
     * String definition for PiuType PSU
     */
    public static final String PSU = "PSU";

    /**
     * String definition for PiuType PDU
     */
    public static final String PDU = "PDU";

    /**
     * String definition for PiuType BFU
     */
    public static final String BFU = "BFU";

    /**
     * String definition for PiuType BPA
     */
    public static final String BPA = "BPA";

    /**
     * String definition for PiuType EXT
     */
    public static final String EXT = "EXT";

    /**
     * String definition for PiuType DU
     */
    public static final String DU = "DU";

    /**
     * String definition for PiuType XMU
     */
    public static final String XMU = "XMU";

    /**
     * String definition for PiuType IRU
     */
    public static final String IRU = "IRU";

    // *****Internal typeConstants
    /**
     * String definition for PiuType external node
     */
    public static final String EXTERNAL_NODE = "ExternalNode";

    /**
     * String definition for ecBus
     */
    public static final String ECBUS = "EcBus";

    /**
     * String definition for unitId portion of LDN, alone,that is "=1"
     */
    public static final String RDN_EQ_1 = "=1";

    /**
     * Definition for SCU
     */
    public static final String SCU = "SCU";

    /**
     * Definition for SAU
     */
    public static final String SAU = "SAU";

    /**
     * Definition for SUP
     */
    public static final String SUP = "SUP";

    /**
     * Definition for EMU
     */
    public static final String EMU = "EMU";

    /**
     * String definition for hubPosition attr of EControlPortSettings struct in EcPort MO
     */
    public static final String HUBPOSITION_ATTR = "hubPosition";

    /**
     * String definition for cascadingOrder attr of EcPortSettings STRUCT in EcPort MO.
     */
    public static final String CASCADINGORDER_ATTR = "cascadingOrder";

    /**
     * String definition for ecBusRef attr in EcPort MO.
     */
    public static final String ECBUSREF_ATTR = "ecBusRef";

    // ****** Type Names
    /**
     * String definition for SupportSystemConfiguration type name
     */
    public static final String SUPPORTSYSTEMCONFIGURATION_TYPE = "SupportSystemConfiguration";

    /**
     * String definition for EcPort type name
     */
    public static final String ECPORT_TYPE = "EcPort";

    /**
     * String definition for HwUnit type name
     */
    public static final String HWUNIT_TYPE = "HwUnit";

    /**
     * String definition for Equipment type name
     */
    public static final String EQUIPMENT_TYPE = "Equipment";

    /**
     * String definition for EquipmentSupportFunction type name
     */
    public static final String EQUIPMENT_SUPPORT_FUNCTION_TYPE = "EquipmentSupportFunction";

    /**
     * String definition for PowerSupply type name
     */
    public static final String POWERSUPPLY_TYPE = "PowerSupply";

    /**
     * String definition for EnergyMeter type name
     */
    public static final String ENERGYMETER_TYPE = "EnergyMeter";

    /**
     * String definition for BatteryBackup type name
     */
    public static final String BATTERYBACKUP_TYPE = "BatteryBackup";

    /**
     * String definition for PowerDistribution type name
     */
    public static final String POWERDISTRIBUTION_TYPE = "PowerDistribution";

    /**
     * String definition for ExternalNode type name
     */
    public static final String EXTERNALNODE_TYPE = "ExternalNode";

    /**
     * String definition for PlugInUnit type name
     */
    public static final String PLUGINUNIT_TYPE = "PlugInUnit";

    /**
     * String definition for PlugInModule type name
     */
    public static final String PLUGINMODULE_TYPE = "PlugInModule";

    /**
     * String definition for AuxPlugInUnit type name
     */
    public static final String AUXPLUGINUNIT_TYPE = "AuxPlugInUnit";

    /**
     * String definition for DeviceGroup type name
     */
    public static final String DEVICEGROUP_TYPE = "DeviceGroup";

    /**
     * String definition for ManagedElement type name
     */
    public static final String MANAGED_ELEMENT_TYPE = "ManagedElement";

    /**
     * String definition for SwManagement type name
     */
    public static final String SW_MANAGEMENT_TYPE = "SwManagement";

    /**
     * String definition for Cabinet type name
     */
    public static final String CABINET_TYPE = "Cabinet";

    /**
     * String definition for Climate type name
     */
    public static final String CLIMATE_TYPE = "Climate";

    /**
     * String definition for RiPort type name
     */
    public static final String RIPORT_TYPE = "RiPort";

    /**
     * String definition for EcBus type name
     */
    public static final String ECBUS_TYPE = "EcBus";

    /**
     * String definition for connector type name
     */
    public static final String CONNECTOR = "connector";

    /**
     * String definition for Repertoire type name
     */
    public static final String REPERTOIRE_TYPE = "Repertoire";

    /**
     * String definition for ENodeBFunction type name
     */
    public static final String ENODEBFUNCTION_TYPE = "ENodeBFunction";

    // ***** String definitionfor different unitType of PiuType MO

    /**
     * String definition for RU
     */
    public static final String RU = "RU";

    /**
     * String definition for RRU
     */
    public static final String RRU = "RRU";

    // ****** Other Constants

    /*
     * For RBS_RRU and RBS_RU, unitId
     */
    public static final String RDN_EQ_RBS_RRU = "=RBS_RRU";

    /**
     * The leading "=" lets the value be appended right after a type name. For example,
     * "Repertoire" + RDN_EQ_RBS_RU gives "Repertoire=RBS_RU", the last RDN of REPERTOIRE_RU_LDN.
     * RDN_EQ_RBS_RRU works the same way for REPERTOIRE_RRU_LDN.
     */
    public static final String RDN_EQ_RBS_RU = "=RBS_RU";

    /**
     * For Cabinet rdn
     */
    public static final String CABINET_RDN = "1";

    /**
     * For RiPort_primary import
     */
    public static final String RIPORT_PRIMARY = "DATA_1";

    /**
     * For RiPort_Secondary import
     */
    public static final String RIPORT_SECONDARY = "DATA_2";

    /**
     * String definition for ManagedElement LDN
     */
    public static final String MANAGED_ELEMENT_LDN = "ManagedElement=1";

    /**
     * String definition for Equipment LDN
     */
    public static final String EQUIPMENT_LDN = "ManagedElement=1,Equipment=1";

    /**
     * String definition for EquipmentSupportFunction (EquipmentSupportFunction=1) LDN
     */
    public static final String EQUIPMENT_SUPPORT_FUNCTION_LDN = "ManagedElement=1,EquipmentSupportFunction=1";

    /**
     * String definition for first of EquipmentSupportFunction (EquipmentSupportFunction=1) LDN
     */
    public static final String EQUIPMENT_SUPPORT_FUNCTION_LDN_FIRST = "ManagedElement=1,EquipmentSupportFunction=1";

    /**
     * String definition for second of EquipmentSupportFunction (EquipmentSupportFunction=2) LDN
     */
    public static final String EQUIPMENT_SUPPORT_FUNCTION_LDN_SECOND = "ManagedElement=1,EquipmentSupportFunction=2";

    /**
     * String definition for first of EquipmentSupportFunction Enumeration
     */
    public static final String EQUIPMENT_SUPPORT_FUNCTION_ENUM_FIRST = "FIRST";

    /**
     * String definition for second of EquipmentSupportFunction Enumeration
     */
    public static final String EQUIPMENT_SUPPORT_FUNCTION_ENUM_SECOND = "SECOND";

    /**
     * String definition for the LDN of BatteryBackup
     */
    public static final String BATTERYBACKUP_LDN = "ManagedElement=1,EquipmentSupportFunction=1,BatteryBackup=1";

    /**
     * String definition for the base value of ExternalNode LDN
     */
    public static final String EXTERNALNODE_LDN_BASE = "ManagedElement=1,Equipment=1,ExternalNode=";

    /**
     * String definition for the base value of PlugInUnit LDN
     */
    public static final String PLUG_IN_UNIT_LDN_BASE = "ManagedElement=1,Equipment=1,PlugInUnit=";

    /**
     * String definition for the SwManagement MO ldn.
     */
    public static final String SW_MANAGEMENT_MO_LDN = "ManagedElement=1,SwManagement=1";

    /**
     * String definition for the base value of HwUnit LDN
     */
    public static final String HWUNIT_LDN_BASE = "ManagedElement=1,Equipment=1,HwUnit=";

    /**
     * String definition for PSU LDN
     */
    public static final String HWUNIT_PSU_LDN = "ManagedElement=1,Equipment=1,HwUnit=" + PSU;

    /**
     * String definition for PDU LDN
     */
    public static final String HWUNIT_PDU_LDN = "ManagedElement=1,Equipment=1,HwUnit=" + PDU;

    /**
     * String definition for BFU LDN
     */
    public static final String HWUNIT_BFU_LDN = "ManagedElement=1,Equipment=1,HwUnit=" + BFU;

    /**
     * String definition for BPA LDN
     */
    public static final String HWUNIT_BPA_LDN = "ManagedElement=1,Equipment=1,HwUnit=" + BPA;

    /**
     * String definition for the base value of AuxPlugInUnit LDN for RRU
     */
    public static final String AUXPLUGINUNIT_RRU_BASE = "ManagedElement=1,Equipment=1,AuxPlugInUnit=";

    /**
     * String definition for AlarmPort MO
     */
    public static final String ALARM_PORT = "AlarmPort";

    /**
     * Definition for AlarmPort type
     */
    public static final String ALARM_PORT_TYPE = "AlarmPort";

    /**
     * Definition for AlarmPort attribute alarmSlogan
     */
    public static final String ALARM_SLOGAN_ATTR = "alarmSlogan";

    /**
     * Definition for AlarmPort attribute NormallyOpen
     */
    public static final String NORMALLY_OPEN_ATTR = "normallyOpen";

    /**
     * Definition for AlarmPort attribute for severity
     */
    public static final String PERCEIVED_SEVERITY_ATTR = "perceivedSeverity";

    /**
     * Definition for AlarmPort attribute probableCause
     */
    public static final String PROBABLE_CAUSE_ATTR = "probableCause";

    /**
     * Definition for AlarmPort attribute administrativeState
     */
    public static final String ADMINISTRATIVE_STATE = "administrativeState";

    /**
     * Definition for UNLOCK value for admin state
     */
    public static final Integer ADMINISTRATIVE_STATE_UNLOCKED = new Integer(1);

    /**
     * unitId keyword
     */
    public static final String UNIT_ID = "unitId";

    /**
     * externalNodeId keyword
     */
    public static final String EXTERNAL_NODE_ID = "externalNodeId";

    /**
     * ecBusId keyword
     */
    public static final String ECBUS_ID = "ecBusId";

    /**
     * cabinetId keyword
     */
    public static final String CABINET_ID = "cabinetId";

    /**
     * climateSystemId keyword
     */
    public static final String CLIMATE_SYSTEM_ID = "climateSystemId";

    /**
     * Definition for EcPort attribute for ecPortId
     */
    public static final String EC_PORT_ID = "ecPortId";

    /**
     * Equals CABINET_LDN_WITHOUT_RDN + CABINET_RDN, that is
     * "ManagedElement=1,Equipment=1,Cabinet=" + "1". It is written out in full, so these three
     * constants must be kept in step by hand.
     */
    public static final String CABINET_LDN = "ManagedElement=1,Equipment=1,Cabinet=1";

    /**
     * String definition for Cabinet MO LDN base without RDN
     */
    public static final String CABINET_LDN_WITHOUT_RDN = "ManagedElement=1,Equipment=1,Cabinet=";

    /**
     * String definition for EcBus MO LDN base without RDN
     */
    public static final String ECBUS_LDN_WITHOUT_RDN = "ManagedElement=1,Equipment=1,EcBus=";

    /**
     * String definition for PiuType type name
     */
    public static final String PIUTYPE_TYPE = "PiuType";

    /**
     * String definition for PiuType attribute name
     */
    public static final String UNIT_TYPE = "unitType";

    /**
     * String definition for PlugInUnit rdn for DUL1
     */
    public static final String PLUGINUNIT_DUL1_RDN = "1";

    /**
     * String definition for PlugInUnit rdn for DUL2
     */
    public static final String PLUGINUNIT_DUL2_RDN = "2";

    /**
     * String definition for the fully qualified name of PowerSupply MO.
     */
    public static final String POWERSUPPLY_LDN = "ManagedElement=1,EquipmentSupportFunction=1,PowerSupply=1";

    /**
     * String definition for the fully qualified name of PowerDistribution MO.
     */
    public static final String POWERDISTRIBUTION_LDN = "ManagedElement=1,EquipmentSupportFunction=1,PowerDistribution=1";

    /**
     * String definition for Slot MO.
     */
    public static final String SLOT_TYPE = "Slot";

    /**
     * String definition for Slot rdn for DUL1.
     */
    public static final String SLOT_RDN_DUL1 = "1";

    /**
     * String definition for Slot rdn for DUL2.
     */
    public static final String SLOT_RDN_DUL2 = "1";

    /**
     * String definition for Subrack MO.
     */
    public static final String SUBRACK_TYPE = "Subrack";

    /**
     * String definition for RbsConfiguration MO.
     */
    public static final String RBS_CONFIGURATION_TYPE = "RbsConfiguration";

    /**
     * String definition for Subrack rdn for DUL1.
     */
    public static final String SUBRACK_RDN_DUL1 = "1";

    /**
     * String definition for Subrack rdn for DUL2.
     */
    public static final String SUBRACK_RDN_DUL2 = "2";

    /**
     * String definition for the Subrack LDN of DUL1
     */
    public static final String SUBRACK_DUL1_LDN = "ManagedElement=1,Equipment=1,Subrack=1";

    /**
     * Equals SUBRACK_DUL1_LDN + ",Slot=" + SLOT_RDN_DUL1. It is written out rather than built, so
     * a change to any of those parts must be copied here and into DUL1_LDN.
     */
    public static final String SLOT_DUL1_LDN = "ManagedElement=1,Equipment=1,Subrack=1,Slot=1";

    /**
     * Equals SLOT_DUL1_LDN + ",PlugInUnit=" + PLUGINUNIT_DUL1_RDN. This PlugInUnit sits under a
     * Subrack and Slot, so it does not start with PLUG_IN_UNIT_LDN_BASE, which places PlugInUnit
     * directly under Equipment=1.
     */
    public static final String DUL1_LDN = "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1";

    /**
     * String definition for the Subrack LDN of DUL2
     */
    public static final String SUBRACK_DUL2_LDN = "ManagedElement=1,Equipment=1,Subrack=2";

    /**
     * String definition for SupportSystemConfiguration LDN
     */
    public static final String SUPPORTSYSTEMCONFIGURATION_LDN = "ManagedElement=1,SupportSystemConfiguration=1";

    /**
     * The Slot RDN is "1" here as in SLOT_DUL1_LDN, matching SLOT_RDN_DUL2. The two slot LDNs
     * differ only in the Subrack RDN, "1" against "2".
     */
    public static final String SLOT_DUL2_LDN = "ManagedElement=1,Equipment=1,Subrack=2,Slot=1";

    /**
     * Differs from DUL1_LDN in two RDNs, Subrack=2 and PlugInUnit=2, but not in the Slot. Equals
     * SLOT_DUL2_LDN + ",PlugInUnit=" + PLUGINUNIT_DUL2_RDN.
     */
    public static final String DUL2_LDN = "ManagedElement=1,Equipment=1,Subrack=2,Slot=1,PlugInUnit=2";

    /**
     * String definition for Repertoire_RU LDN
     */
    public static final String REPERTOIRE_RU_LDN = "ManagedElement=1,SwManagement=1,Repertoire=RBS_RU";

    /**
     * String definition for Repertoire_RRU LDN
     */
    public static final String REPERTOIRE_RRU_LDN = "ManagedElement=1,SwManagement=1,Repertoire=RBS_RRU";

    /**
     * String definition for EnodeBFunction LDN
     */
    public static final String ENODEB_FUNCTION_LDN = "ManagedElement=1,ENodeBFunction=1";

    /**
     * String definition for RBS Configuration LDN
     */
    public static final String RBS_CONFIGURATION_LDN = "ManagedElement=1,ENodeBFunction=1,RbsConfiguration=1";

    /**
     * Type name given as the exact MO type spelling. Unlike most type names here, it has no _TYPE
     * suffix, and neither does RADIO_UNIT below.
     */
    public final static String RADIO_EQUIPMENT = "RadioEquipment";

    public final static String RADIO_UNIT = "RadioUnit";

    /**
     * Same value as AUXPLUGINUNIT_RRU_BASE. It ends with "=", so only the RDN value is appended:
     * adding "1" gives "ManagedElement=1,Equipment=1,AuxPlugInUnit=1".
     */
    public static final String AUX_PLUG_IN_UNIT_LDN_BASE = "ManagedElement=1,Equipment=1,AuxPlugInUnit=";

    /**
     * Evaluates to ",DeviceGroup=". The leading comma means it goes after a complete parent LDN
     * and before the DeviceGroup RDN value: "X=1" + DEVICE_GROUP_BASE + "2" gives
     * "X=1,DeviceGroup=2". Because it is built only from constants, it is itself a compile-time
     * constant.
     */
    public static final String DEVICE_GROUP_BASE = SEPARATOR + DEVICEGROUP_TYPE + EQ_SIGN;

    /**
     * String definition for TestStartMonths attribute of SwManagement MO
     */
    public static final String TEST_START_MONTHS = "TestStartMonths";

    /**
     * String definition for Month enum type
     */
    public static final String MONTH = "Month";

}
