/*
 * Carries the per-cabinet support system values as supplied, with the three climate settings kept
 * as raw strings. No validation happens here, so unrecognized climate text is only rejected later,
 * when SupportSystemData's merging constructor converts it.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

import java.io.IOException;

public class SupportSystemSingleCabinetData {

	public final transient PowerSystemData powerSystems;
	public final transient HwUnitData[] hwUnits;
	public final transient PlugInUnitData[] plugInUnits;
	public final transient ExternalNodeData[] externalNodes;
	/**
	 * Raw climate texts. SupportSystemData accepts, ignoring case, STANDARD or EXTENDED here;
	 * NOT_APPLICABLE, DAC, TS or HEX for the regulation system; and NORMAL or
	 * BATTERY_LIFE_EXTENSION for the control mode.
	 */
	public final transient String climateSystem;
	public final transient String climateRegulationSystem;
	public final transient String climateControlMode;
	public final transient boolean supportSystemControl;
	public final transient boolean autoCreateExternalNodes;
	public final transient String cabinetType;
	public final transient EcPortConnectionData[] ecPortConnectionData;
	public final transient ExternalAlarmsData[] externalAlarmsData;
	public final transient int noOfExternalNodes;
	public final transient int xmlVersion;
	/**
	 * Not set by the constructor, so it stays null unless assigned from outside. SupportSystemData
	 * does not read it when merging and starts its own radio equipment at null.
	 */
	public transient RadioEquipmentData[] radioEquipments;
	public final transient boolean smokeDetector;

	/**
	 * Stores every argument by reference, arrays included, so later changes to a passed array show
	 * here and in any SupportSystemData built from this record.
	 */
	public SupportSystemSingleCabinetData(final PowerSystemData powerSystems, final HwUnitData[] hwUnits,
			final PlugInUnitData[] plugInUnits, final ExternalNodeData[] externalNodes, final String climateSystem,
			final String climateRegulationSystem, final String climateControlMode,
			final boolean supportSystemControl, final boolean autoCreateExternalNodes,
			final String cabinetType, final boolean smokeDetector,
			final EcPortConnectionData[] ecPortConnectionData, final ExternalAlarmsData[] externalAlarmsData,
			final int noOfExternalNodes, final int xmlVersion) throws IOException {
		this.powerSystems = powerSystems;
		this.hwUnits = hwUnits;
		this.plugInUnits = plugInUnits;
		this.externalNodes = externalNodes;
		this.climateSystem = climateSystem;
		this.climateRegulationSystem = climateRegulationSystem;
		this.climateControlMode = climateControlMode;
		this.supportSystemControl = supportSystemControl;
		this.autoCreateExternalNodes = autoCreateExternalNodes;
		this.smokeDetector = smokeDetector;
		this.cabinetType = cabinetType;
		this.ecPortConnectionData = ecPortConnectionData;
		this.externalAlarmsData = externalAlarmsData;
		this.noOfExternalNodes = noOfExternalNodes;
		this.xmlVersion = xmlVersion;

	}
}
