package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

import java.io.IOException;

/**
 * Holds one cabinet of a multi-cabinet configuration file. Climate system and climate regulation
 * system arrive as text and are stored as the codes of the Cabinet MO, so an unrecognized or
 * missing one makes construction throw IOException.
 */
public class CabinetData {

	public final transient String cabinetId;
	public final transient int climateSystem;
	public final transient int climateRegulationSystem;
	public final transient boolean smokeDetector;
	public final transient String userLabel;
	public final transient String sharedCabinetIdentifier;

	public CabinetData(
			final String cabinetId,
			final String climateSystem,
			final String climateRegulationSystem,
			final boolean smokeDetector,
			final String userLabel,
			final String sharedCabinetIdentifier)
	throws IOException
	{
		this.cabinetId = cabinetId;
		this.climateSystem = convertClimateSystem( climateSystem );
		this.climateRegulationSystem = convertClimateRegulationSystem( climateRegulationSystem );
		this.smokeDetector = smokeDetector;
		this.userLabel = userLabel;
		this.sharedCabinetIdentifier = sharedCabinetIdentifier;
	}

	/* convert...
	 *
	 * climateSystem must be one of: "STANDARD" (0) or "EXTENDED" (1), case ignored.
	 * Throws Exception for Invalid or missing values
	 */
	protected final int convertClimateSystem( final String climateSystem )
	throws IOException
	{
		final int result;
		if ( "STANDARD".equalsIgnoreCase( climateSystem ) ) {
			result = 0;
		} else if ( "EXTENDED".equalsIgnoreCase( climateSystem ) ) {
			result = 1;
		} else {
			throw new IOException( "Invalid format for climateSystem: " + climateSystem );
		}
		return result;
	}

	/* convert...
	 *
	 * climateRegulationSystem must be one of: "NOT_APPLICABLE" (0), "DAC" (1), "TS" (2) or
	 * "HEX" (3), case ignored.
	 * Throws Exception for Invalid or missing values
	 */
	protected final int convertClimateRegulationSystem( final String climateRegulationSystem )
	throws IOException
	{
		final int result;
		if ( "NOT_APPLICABLE".equalsIgnoreCase( climateRegulationSystem ) ) {
			result = 0;
		} else if ( "DAC".equalsIgnoreCase( climateRegulationSystem ) ) {
			result = 1;
		} else if ( "TS".equalsIgnoreCase( climateRegulationSystem ) ) {
			result = 2;
		} else if ( "HEX".equalsIgnoreCase( climateRegulationSystem ) ) {
			result = 3;
		} else {
			throw new IOException( "Invalid format for climateRegulationSystem: " + climateRegulationSystem );
		}
		return result;
	}

	/*
	 * CabinetData.toString()
	 * Returns human readable contents of the data structure 
	 */
	public String toString() {

		final String NL = System.getProperty("line.separator");

	    String retValue = "";

	    retValue = 	"CabinetData: " + NL + 
	    			"cabinetId = " + this.cabinetId + NL + 
	    			"climateSystem = " + this.climateSystem + NL + 
	    			"climateRegulationSystem = " + this.climateRegulationSystem + NL + 
	    			"smokeDetector = " + this.smokeDetector + NL + 
	    			"userLabel = " + this.userLabel + NL + 
	    			"sharedCabinetIdentifier = " + this.sharedCabinetIdentifier + NL + 
	    			"~CabinetData" + NL;

	    return retValue;
	}
}
