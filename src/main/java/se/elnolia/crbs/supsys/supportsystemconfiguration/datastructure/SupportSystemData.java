/*
 * Holds one support system configuration, built either from separate values or by merging a
 * single-cabinet record with a multi-cabinet record. Both constructors turn the three climate
 * setting strings into small integer codes through the convert methods, which reject unknown text
 * with an IOException. Both also derive isCascadingOrder from the first hardware unit's first EC
 * port connection. Only the merging constructor fills the multi-cabinet arrays and derives
 * isMultiCab; the other sets them to null and false. Radio equipment is not set at construction
 * and is built up later by append, and toString assembles a multi-line dump with one helper per
 * array field.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SupportSystemData {

	public final transient PowerSystemData powerSystems;
	public final transient HwUnitData[] hwUnits;
	public final transient PlugInUnitData[] plugInUnits;
	public final transient ExternalNodeData[] externalNodes;
	/**
	 * Code from convertClimateSystem: 0 for STANDARD, 1 for EXTENDED.
	 */
	public final transient int climateSystem;
	/**
	 * Code from convertClimateRegulationSystem, 0 to 3.
	 */
	public final transient int climateRegulationSystem;
	/**
	 * Code from convertClimateControlMode: 0 for NORMAL, 1 for BATTERY_LIFE_EXTENSION.
	 */
	public final transient int climateControlMode;
	public final transient boolean supportSystemControl;
	public final transient boolean autoCreateExternalNodes;
	public final transient String cabinetType;
	public final transient EcPortConnectionData[] ecPortConnectionData;
	public final transient ExternalAlarmsData[] externalAlarmsData;
	public final transient int noOfExternalNodes;
	public final transient int xmlVersion;
	/**
	 * The only non-final field; no constructor sets it, so it is null until append is called, and
	 * each append replaces it with a new array.
	 */
	public transient RadioEquipmentData[] radioEquipments;
	public final transient boolean smokeDetector;
	/**
	 * These four arrays, isMultiCab and isDualRole are taken from the multi-cabinet record only by
	 * the merging constructor; the field-by-field constructor gives them null and false.
	 */
	public final transient CabinetData[] cabinetDataList;
	public final transient EcBusData[] ecBusDataList;
	public final transient PowerSystemData[] powerSystemDataList;
	public final transient ClimateSystemData[] climateSystemDataList;
	/**
	 * True when more than one cabinet is listed, or when at most one is listed but a climate
	 * system list is present.
	 */
	public final transient boolean isMultiCab;
	/**
	 * True only when the first hardware unit's first EC port connection has a cascading order
	 * other than "0".
	 */
	public final transient boolean isCascadingOrder;
	public final transient boolean isDualRole;

	/**
	 * Takes the climate settings as text and converts them here; any value outside the accepted
	 * words, null included, makes construction fail with an IOException.
	 */
	public SupportSystemData(final PowerSystemData powerSystems, final HwUnitData[] hwUnits,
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
		this.climateSystem = convertClimateSystem(climateSystem);
		this.climateRegulationSystem = convertClimateRegulationSystem(climateRegulationSystem);
		this.climateControlMode = convertClimateControlMode(climateControlMode);
		this.supportSystemControl = supportSystemControl;
		this.autoCreateExternalNodes = autoCreateExternalNodes;
		this.smokeDetector = smokeDetector;
		this.cabinetType = cabinetType;
		this.ecPortConnectionData = ecPortConnectionData;
		this.externalAlarmsData = externalAlarmsData;
		this.noOfExternalNodes = noOfExternalNodes;
		this.xmlVersion = xmlVersion;

		// No multi-cabinet data is available on this path, so the multi-cabinet fields get fixed
		// empty values.
		this.cabinetDataList = null;
		this.ecBusDataList = null;
		this.powerSystemDataList = null;
		this.climateSystemDataList = null;
		this.isMultiCab = false;
		this.isDualRole = false;
		// Each check in the chain guards the next index or dereference, so an empty hwUnits array,
		// a null or empty ecPortConnections array, or a null cascadingOrder all give false. For
		// example, a cascadingOrder of "2" gives true and "0" gives false.
		if (this.hwUnits == null) {
			this.isCascadingOrder = false;
		} else if (this.hwUnits.length > 0 && this.hwUnits[0].ecPortConnections != null
				&& this.hwUnits[0].ecPortConnections.length > 0
				&& this.hwUnits[0].ecPortConnections[0].cascadingOrder != null
				&& !this.hwUnits[0].ecPortConnections[0].cascadingOrder.equalsIgnoreCase("0")) {
			this.isCascadingOrder = true;
		} else {
			this.isCascadingOrder = false;
		}
	}

	/**
	 * Merges the two records; both must be non-null because their fields are read directly. The
	 * climate strings from the single-cabinet record are converted here, so an unrecognized one is
	 * reported at this point rather than when that record was built.
	 */
	public SupportSystemData(final SupportSystemSingleCabinetData supportSystemSingleCabinetData, final SupportSystemMultiCabinetData supportSystemMultiCabinetData) throws IOException {
		this.powerSystems = supportSystemSingleCabinetData.powerSystems;
		this.hwUnits = supportSystemSingleCabinetData.hwUnits;
		this.plugInUnits = supportSystemSingleCabinetData.plugInUnits;
		this.externalNodes = supportSystemSingleCabinetData.externalNodes;
		this.climateSystem = convertClimateSystem(supportSystemSingleCabinetData.climateSystem);
		this.climateRegulationSystem = convertClimateRegulationSystem(supportSystemSingleCabinetData.climateRegulationSystem);
		this.climateControlMode = convertClimateControlMode(supportSystemSingleCabinetData.climateControlMode);
		this.supportSystemControl = supportSystemSingleCabinetData.supportSystemControl;
		this.autoCreateExternalNodes = supportSystemSingleCabinetData.autoCreateExternalNodes;
		this.smokeDetector = supportSystemSingleCabinetData.smokeDetector;
		this.cabinetType = supportSystemSingleCabinetData.cabinetType;
		this.ecPortConnectionData = supportSystemSingleCabinetData.ecPortConnectionData;
		this.externalAlarmsData = supportSystemSingleCabinetData.externalAlarmsData;
		this.noOfExternalNodes = supportSystemSingleCabinetData.noOfExternalNodes;
		this.xmlVersion = supportSystemSingleCabinetData.xmlVersion;

		this.cabinetDataList = supportSystemMultiCabinetData.cabinetDataList;
		this.ecBusDataList = supportSystemMultiCabinetData.ecBusDataList;
		this.powerSystemDataList = supportSystemMultiCabinetData.powerSystemDataList;
		this.climateSystemDataList = supportSystemMultiCabinetData.climateSystemDataList;
		this.isDualRole = supportSystemMultiCabinetData.isDualRole;
		// Example: two cabinets give true regardless of climate data; one cabinet or an empty
		// array gives true only if climateSystemDataList is non-null; a null cabinet list gives
		// false even when climate data exists.
		if (this.cabinetDataList == null) {
			this.isMultiCab = false;
		} else if (this.cabinetDataList.length > 1) {
			this.isMultiCab = true;
		} else {
			if (this.climateSystemDataList == null) {
				this.isMultiCab = false;
			} else {
				this.isMultiCab = true;
			}
		}
		// Same first-unit, first-connection check as in the other constructor.
		if (this.hwUnits == null) {
			this.isCascadingOrder = false;
		} else if (this.hwUnits.length > 0 && this.hwUnits[0].ecPortConnections != null
				&& this.hwUnits[0].ecPortConnections.length > 0
				&& this.hwUnits[0].ecPortConnections[0].cascadingOrder != null
				&& !this.hwUnits[0].ecPortConnections[0].cascadingOrder.equalsIgnoreCase("0")) {
			this.isCascadingOrder = true;
		} else {
			this.isCascadingOrder = false;
		}
	}

	/**
	 * Matching ignores case, so "normal" also maps to 0; null or any other text is rejected with
	 * an IOException naming the value.
	 */
	protected final int convertClimateControlMode(final String climateControlMode) throws IOException {
		final int result;
		if ("NORMAL".equalsIgnoreCase(climateControlMode)) {
			result = 0;
		} else if ("BATTERY_LIFE_EXTENSION".equalsIgnoreCase(climateControlMode)) {
			result = 1;
		} else {
			throw new IOException("Invalid format for climateControlMode: " + climateControlMode);
		}

		return result;
	}

	/**
	 * Case-insensitive like the other converters: STANDARD gives 0, EXTENDED gives 1, and anything
	 * else, null included, throws an IOException.
	 */
	protected final int convertClimateSystem(final String climateSystem) throws IOException {
		final int result;
		if ("STANDARD".equalsIgnoreCase(climateSystem)) {
			result = 0;
		} else if ("EXTENDED".equalsIgnoreCase(climateSystem)) {
			result = 1;
		} else {
			throw new IOException("Invalid format for climateSystem: " + climateSystem);
		}

		return result;
	}

	/**
	 * Maps the four accepted words to 0 through 3 in the order tested, ignoring case; for example
	 * "hex" gives 3.
	 */
	protected final int convertClimateRegulationSystem(final String climateRegulationSystem) throws IOException {
		final int result;
		if ("NOT_APPLICABLE".equalsIgnoreCase(climateRegulationSystem)) {
			result = 0;
		} else if ("DAC".equalsIgnoreCase(climateRegulationSystem)) {
			result = 1;
		} else if ("TS".equalsIgnoreCase(climateRegulationSystem)) {
			result = 2;
		} else if ("HEX".equalsIgnoreCase(climateRegulationSystem)) {
			result = 3;
		} else {
			throw new IOException(
					"Invalid format for climateRegulationSystem: " + climateRegulationSystem);
		}

		return result;
	}

	/**
	 * Reads the current array before replacing it, so successive calls accumulate: appending [a,
	 * b] to null gives [a, b], then appending [c] gives [a, b, c].
	 */
	public final void append(final RadioEquipmentData[] newRadioEquipments) {
		final RadioEquipmentData[] temporaryradioEquipments = this.radioEquipments;
		this.radioEquipments = concatenateRadioEquipmentArrays(temporaryradioEquipments,
				newRadioEquipments);
	}

	/**
	 * Copies the element references of both arrays into a list, first array then second, and a
	 * null array contributes nothing. The result is a fresh array, or null when the combined count
	 * is zero, so appending nothing onto a null or empty array leaves null.
	 */
	private final RadioEquipmentData[] concatenateRadioEquipmentArrays(
			final RadioEquipmentData[] radioEquipments1, final RadioEquipmentData[] radioEquipments2) {
		RadioEquipmentData[] returnedRadioEquipments = null;
		final List<RadioEquipmentData> radioEquipmentDataList = new ArrayList<RadioEquipmentData>();

		if (radioEquipments1 != null) {
			for (int i = 0; i < radioEquipments1.length; i++) {
				radioEquipmentDataList.add(radioEquipments1[i]);
			}
		}

		if (radioEquipments2 != null) {
			for (int i = 0; i < radioEquipments2.length; i++) {
				radioEquipmentDataList.add(radioEquipments2[i]);
			}
		}

		if (!radioEquipmentDataList.isEmpty()) {
			returnedRadioEquipments = radioEquipmentDataList
					.toArray(new RadioEquipmentData[radioEquipmentDataList
							.size()]);
		}

		return returnedRadioEquipments;
	}

	/**
	 * Like the other array helpers below, writes a heading line and then either the word null or
	 * one toString line per element, in array order.
	 */
	private String hwUnitsToString() {
		final String lineSeparator = System.getProperty("line.separator");
		String result = "hwUnits[]: " + lineSeparator;
		if (this.hwUnits == null) {
			result += "null";
		} else {
			for (int i = 0; i < this.hwUnits.length; i++) {
				result += this.hwUnits[i].toString() + lineSeparator;
			}
		}
		return result;
	}

	private String plugInUnitsToString() {
		final String lineSeparator = System.getProperty("line.separator");
		String result = "plugInUnits[]: " + lineSeparator;
		if (this.plugInUnits == null) {
			result += "null";
		} else {
			for (int i = 0; i < this.plugInUnits.length; i++) {
				result += this.plugInUnits[i].toString() + lineSeparator;
			}
		}
		return result;
	}

	private String externalNodesToString() {
		final String lineSeparator = System.getProperty("line.separator");
		String result = "ExternalNodeData[]: " + lineSeparator;
		if (this.externalNodes == null) {
			result += "null";
		} else {
			for (int i = 0; i < this.externalNodes.length; i++) {
				result += this.externalNodes[i].toString() + lineSeparator;
			}
		}
		return result;
	}

	private String ecPortConnectionToString() {
		final String lineSeparator = System.getProperty("line.separator");
		String result = "EcPortConnectionData[]: //only valid for XML earlier than K"
				+ lineSeparator;
		if (this.ecPortConnectionData == null) {
			result += "null" + lineSeparator;
		} else {
			for (int i = 0; i < this.ecPortConnectionData.length; i++) {
				result += this.ecPortConnectionData[i].toString() + lineSeparator;
			}
		}
		return result;
	}

	private String externalAlarmsToString() {
		final String lineSeparator = System.getProperty("line.separator");
		String result = "ExternalAlarmsData[]: " + lineSeparator;
		if (this.externalAlarmsData == null) {
			result += "null";
		} else {
			for (int i = 0; i < this.externalAlarmsData.length; i++) {
				result += this.externalAlarmsData[i].toString() + lineSeparator;
			}
		}
		return result;
	}

	private String radioEquipmentToString() {
		final String lineSeparator = System.getProperty("line.separator");
		String result = "RadioEquipmentData[]: " + lineSeparator;
		if (this.radioEquipments == null) {
			result += "null";
		} else {
			for (int i = 0; i < this.radioEquipments.length; i++) {
				result += this.radioEquipments[i].toString() + lineSeparator;
			}
		}

		return result;
	}

	private String cabinetDataToString() {
		final String lineSeparator = System.getProperty("line.separator");
		String result = "CabinetData[]: " + lineSeparator;
		if (this.cabinetDataList == null) {
			result += "null";
		} else {
			for (int i = 0; i < this.cabinetDataList.length; i++) {
				result += this.cabinetDataList[i].toString() + lineSeparator;
			}
		}

		return result;
	}

	private String ecBusToString() {
		final String lineSeparator = System.getProperty("line.separator");
		String result = "EcBusData[]: " + lineSeparator;
		if (this.ecBusDataList == null) {
			result += "null";
		} else {
			for (int i = 0; i < this.ecBusDataList.length; i++) {
				result += this.ecBusDataList[i].toString() + lineSeparator;
			}
		}

		return result;
	}

	private String powerSystemToString() {
		final String lineSeparator = System.getProperty("line.separator");
		String result = "PowerSystemData[]: " + lineSeparator;
		if (this.powerSystemDataList == null) {
			result += "null";
		} else {
			for (int i = 0; i < this.powerSystemDataList.length; i++) {
				result += this.powerSystemDataList[i].toString() + lineSeparator;
			}
		}

		return result;
	}

	private String climateSystemToString() {
		final String lineSeparator = System.getProperty("line.separator");
		String result = "ClimateSystemData[]: " + lineSeparator;
		if (this.climateSystemDataList == null) {
			result += "null";
		} else {
			for (int i = 0; i < this.climateSystemDataList.length; i++) {
				result += this.climateSystemDataList[i].toString() + lineSeparator;
			}
		}

		return result;
	}

	/**
	 * Assembles the dump in a fixed order: single-cabinet values and arrays first, then radio
	 * equipment, then the four multi-cabinet arrays, closed by a dashed line. Climate settings
	 * appear as their integer codes, not the original text.
	 */
	@Override
	public String toString() {
		final String lineSeparator = System.getProperty("line.separator");
		String result = "SupportSystemData: " + lineSeparator;
		result += "powerSystems: " + lineSeparator + powerSystems + lineSeparator;
		result += hwUnitsToString();
		result += plugInUnitsToString();
		result += externalNodesToString();
		result += "climateSystem = " + climateSystem + lineSeparator;
		result += "climateRegulationSystem = " + climateRegulationSystem + lineSeparator;
		result += "climateControlMode = " + climateControlMode + lineSeparator;
		result += "supportSystemControl = " + supportSystemControl + lineSeparator;
		result += "autoCreateExternalNodes = " + autoCreateExternalNodes + lineSeparator;
		result += "cabinetType = " + cabinetType + lineSeparator;
		result += "smokeDetector = " + smokeDetector + lineSeparator;
		result += ecPortConnectionToString();
		result += externalAlarmsToString();
		result += "noOfExternalNodes = " + noOfExternalNodes + lineSeparator;
		result += "xmlVersion = " + xmlVersion + lineSeparator;
		result += radioEquipmentToString();
		result += "smokeDetector = " + smokeDetector + lineSeparator;
		result += cabinetDataToString();
		result += ecBusToString();
		result += powerSystemToString();
		result += climateSystemToString();
		result += "-----------------------------------------";
		return result;
	}
}
