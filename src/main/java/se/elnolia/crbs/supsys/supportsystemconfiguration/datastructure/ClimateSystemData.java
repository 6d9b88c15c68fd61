/*
 * Holds a climate system's identity, references and control mode, storing the mode as an integer
 * code chosen from two accepted names. The constructor runs the mode string through
 * convertClimateControlMode, which throws IOException for anything else, so no object is created
 * with an unknown mode. toString prints the fields, with the mode shown as its code.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

import java.io.IOException;

public class ClimateSystemData {
	/**
	 * These two names are the only modes accepted, and their case is ignored during matching.
	 */
	public static final String CLIMATE_CONTROL_MODE_NORMAL = "NORMAL";
	public static final String CLIMATE_CONTROL_MODE_BATTERY_LIFE_EXTENSION = "BATTERY_LIFE_EXTENSION";

	public final transient String climateSystemId;
	public final transient int climateControlMode;
	public final transient String controlDomainRef;
	public final transient String parentEsf;

	/*
	 * climateControlMode must be: "NORMAL" or "BATTERY_LIFE_EXTENSION".
	 */
	public ClimateSystemData(String climateSystemId, String climateControlMode, String controlDomainRef, String parentEsf) throws IOException {
		this.climateSystemId = climateSystemId;
		this.climateControlMode = convertClimateControlMode(climateControlMode);
		this.controlDomainRef = controlDomainRef;
		this.parentEsf = parentEsf;
	}

	/* convert...
	 *
	 * climateControlMode must be one of:
	 * 		"NORMAL" or "BATTERY_LIFE_EXTENSION".
	 *
	 * Throws Exception for Invalid or incorrect formatted values
	 */
	protected final int convertClimateControlMode( String modeStr )
			throws IOException {

		int retValue = 0;

		// Calling equalsIgnoreCase on the constant rather than on modeStr means a null mode falls
		// through to the IOException below; "normal" gives 0 and "battery_life_extension" gives 1.
		if ( CLIMATE_CONTROL_MODE_NORMAL.equalsIgnoreCase( modeStr ) ) {
			retValue = 0;
		} else if ( CLIMATE_CONTROL_MODE_BATTERY_LIFE_EXTENSION.equalsIgnoreCase( modeStr ) ) {
			retValue = 1;
		} else {
			String errorMsg = new StringBuffer()
											.append( "Invalid format for climateControlMode: " )
											.append( modeStr ).toString();

			throw new IOException(errorMsg);
		}
		return retValue;
	}

	/*
	 * ClimateSystemData.toString()
	 * Returns human readable contents of the data structure
	 */
	public String toString() {

		final String NL = System.getProperty( "line.separator" );
		// Builds the text one field per line with the platform line separator, ending with a
		// ~ClimateSystemData marker line.
		String retValue = new StringBuffer().append( "ClimateSystemData: " ).append( NL ).toString();
		retValue = new StringBuffer().append( retValue ).append( "climateSystemId = " ).append( climateSystemId ).append( NL ).toString();
		retValue = new StringBuffer().append( retValue ).append( "climateControlMode = " ).append( climateControlMode ).append( NL ).toString();
		retValue = new StringBuffer().append( retValue ).append( "controlDomainRef = " ).append( controlDomainRef ).append( NL ).toString();
		retValue = new StringBuffer().append( retValue ).append( "parentEsf = " ).append( parentEsf ).append( NL ).toString();
		retValue = new StringBuffer().append( retValue ).append( "~ClimateSystemData" ).append( NL ).toString();
		return retValue;
	}
}
