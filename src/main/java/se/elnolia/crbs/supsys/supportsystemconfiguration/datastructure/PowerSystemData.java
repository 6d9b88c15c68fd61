/*
 * Holds a power system's battery, test schedule and unit-count settings from a configuration file,
 * converting battery type, test mode and test start months from names into integer codes while
 * being built. Both constructors run those three conversions and throw IOException on any
 * unrecognised name, so an object only exists with valid codes. The first constructor takes
 * explicit unit counts and leaves controlDomainRef and powerSystemId null; the second takes those
 * two references and fills in fixed default counts. toString renders the stored codes and counts
 * as text.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

import java.io.IOException;

public class PowerSystemData {

	public final transient String batteryInstallationDate;
	public final transient int batteryType;
	public final transient boolean sharedBattery;
	public final transient int minimumBackupTime;
	public final transient int minimumStateOfHealth;
	public final transient int testMode;
	public final transient int testStartDay;
	public final transient String testStartTime;
	public final transient int[] testStartMonths;
	public final transient boolean multiplePowerSystem;
	
	/**
	 * Unit counts are either supplied to the first constructor or set to 1, 1, 1 and 0 by the
	 * second.
	 */
	public final transient int noOfPsu;
	public final transient int noOfPdu;
	public final transient int noOfBfu;
	public final transient int noOfBpa;
	
	public final transient String controlDomainRef;
	public final transient String powerSystemId;
	
	public final transient String parentEsf;
	
	
	/* 
	 *  
	 * Constructor will throw Exception on invalid parameters
	 */
	public PowerSystemData(
			String batteryInstallationDate,
			String batteryTypeStr,
			boolean sharedBattery,
			int minimumBackupTime,
			int minimumStateOfHealth,
			String testModeStr,
			int testStartDay,
			String testStartTime,
			String[] testStartMonthsStr,
			boolean multiplePowerSystem,
			int noOfPsu,
			int noOfPdu,
			int noOfBfu,
			int noOfBpa,
			String parentEsf
			)
	throws IOException
	{
		
		this.batteryInstallationDate = batteryInstallationDate;
		// Conversions run in the order battery type, test mode, then months, so with several bad
		// inputs the exception reports the first of these.
		this.batteryType = convertBatteryType( batteryTypeStr );
		this.sharedBattery = sharedBattery;
		this.minimumBackupTime = minimumBackupTime;
		this.minimumStateOfHealth = minimumStateOfHealth;
		this.testMode = convertTestMode( testModeStr );
		this.testStartDay = testStartDay;
		this.testStartTime = testStartTime;
		this.testStartMonths = getStartMonths( testStartMonthsStr );
		this.multiplePowerSystem = multiplePowerSystem;
		this.noOfPsu = noOfPsu;
		this.noOfPdu = noOfPdu;
		this.noOfBfu = noOfBfu;
		this.noOfBpa = noOfBpa;
		this.parentEsf = parentEsf;
		
		// This constructor has no parameters for these references, so they are set to null to
		// satisfy their final declarations.
		this.controlDomainRef = null;
		this.powerSystemId = null;

	}
	
	/**
	 * Takes the identifier and control domain reference instead of unit counts; otherwise it
	 * converts and stores the same fields in the same order as the first constructor.
	 */
	public PowerSystemData(
			String batteryInstallationDate,
			String batteryTypeStr,
			boolean sharedBattery,
			int minimumBackupTime,
			int minimumStateOfHealth,
			String testModeStr,
			int testStartDay,
			String testStartTime,
			String[] testStartMonthsStr,
			boolean multiplePowerSystem,
			String controlDomainRef, 
			String powerSystemId,
			String parentEsf
			)
	throws IOException
	{
		
		this.batteryInstallationDate = batteryInstallationDate;
		this.batteryType = convertBatteryType( batteryTypeStr );
		this.sharedBattery = sharedBattery;
		this.minimumBackupTime = minimumBackupTime;
		this.minimumStateOfHealth = minimumStateOfHealth;
		this.testMode = convertTestMode( testModeStr );
		this.testStartDay = testStartDay;
		this.testStartTime = testStartTime;
		this.testStartMonths = getStartMonths( testStartMonthsStr );
		this.multiplePowerSystem = multiplePowerSystem;
		// Default unit counts
		this.noOfPsu = 1;
		this.noOfPdu = 1;
		this.noOfBfu = 1;
		this.noOfBpa = 0; 
		this.controlDomainRef = controlDomainRef;
		this.powerSystemId = powerSystemId;
		this.parentEsf = parentEsf;

	}
	
/* get...
 * 
 * converts array of String to int array
 */
public final int[] getStartMonths(String[] testStartMonthsStr) throws IOException {
	// The result has the same length and order as the input, so {"March", "september"} yields {3,
	// 9}; an empty array gives an empty result and a null array throws NullPointerException.
	int[] retArray = new int[ testStartMonthsStr.length ];
	
	int indx = 0;
	while ( indx < testStartMonthsStr.length ) {
		
		retArray[indx] = convertMonth( testStartMonthsStr[indx] );
		indx++;
	}
	
	return retArray;
}
	
/* convert...
	 * 
	 * convert month name (if correct) to int (1-12).
	 * Throws Exception for unrecognized month names
	 */
	protected final int convertMonth( String monthStr )
	throws IOException
	{
		// Names match in any case, e.g. "may" gives 5; every branch assigns or throws, so the
		// starting value is never returned, and a null or abbreviated name such as "Jan" throws
		// IOException.
		int month = 3;
			
		if ( "JANUARY".equalsIgnoreCase( monthStr ) ) {
			month = 1;
		} else if ( "FEBRUARY".equalsIgnoreCase( monthStr ) ) {
			month = 2;
		} else if ( "MARCH".equalsIgnoreCase( monthStr ) ) {
			month = 3;
		} else if ( "APRIL".equalsIgnoreCase( monthStr ) ) {
			month = 4;
		} else if ( "MAY".equalsIgnoreCase( monthStr ) ) {
			month = 5;
		} else if ( "JUNE".equalsIgnoreCase( monthStr ) ) {
			month = 6;
		} else if ( "JULY".equalsIgnoreCase( monthStr ) ) {
			month = 7;
		} else if ( "AUGUST".equalsIgnoreCase( monthStr ) ) {
			month = 8;
		} else if ( "SEPTEMBER".equalsIgnoreCase( monthStr ) ) {
			month = 9;
		} else if ( "OCTOBER".equalsIgnoreCase( monthStr ) ) {
			month = 10;
		} else if ( "NOVEMBER".equalsIgnoreCase( monthStr ) ) {
			month = 11;
		} else if ( "DECEMBER".equalsIgnoreCase( monthStr ) ) {
			month = 12;
		} else {
			String errorMsg = 	"Invalid NPC Configuration file: " +
								"The PowerSystem attribute testStartMonths was not recognized. " +
								"(Input was " + monthStr + ")";
			
			throw new IOException( errorMsg );
		}
		
		return month;
	}
	
	protected final int convertBatteryType( String batteryTypeStr )
	throws IOException
	{
		int bType = 0;
			
		// TYPE01 gives 1 and TYPE02 gives 2, while UNKNOWN and UNDEFINED both collapse to 0, so
		// the two cannot be told apart afterwards; a null name throws IOException.
		if ( "TYPE01".equalsIgnoreCase( batteryTypeStr ) ) {
			bType = 1;
		} else if ( "TYPE02".equalsIgnoreCase( batteryTypeStr ) ) {
			bType = 2;
		} else if ( "UNKNOWN".equalsIgnoreCase( batteryTypeStr ) ||
					"UNDEFINED".equalsIgnoreCase( batteryTypeStr ) ) {
			bType = 0;
		} else {
			String errorMsg = 	"Invalid NPC Configuration file: " +
					"The PowerSystem attribute batteryType was not recognized. " +
					"(Input was " + batteryTypeStr + ")";

			throw new IOException( errorMsg );
		}
			
		return bType;
	}
	
	/* convert...
	 * 
	 * TEST_MODE = DISABLED | AUTOMATIC | CONFIGURED
	 * Throws Exception for Invalid or incorrect formatted values
	 */
	protected final int convertTestMode( String modeStr )
	throws IOException
	{
		// AUTOMATIC maps to 0, CONFIGURED to 1 and DISABLED to 2, ignoring case; null or any other
		// name throws IOException.
		int retValue = 2; // DISABLED is default
			
		if ( "AUTOMATIC".equalsIgnoreCase( modeStr ) ) {
			retValue = 0;
		} else if ( "CONFIGURED".equalsIgnoreCase( modeStr ) ) {
			retValue = 1; 
		} else if ( "DISABLED".equalsIgnoreCase( modeStr ) ) {
			retValue = 2; 
		} else {
			String errorMsg = 	"Invalid NPC Configuration file: " +
								"The PowerSystem attribute testMode was not recognized. " +
								"(Input was " + modeStr + ")";
			
			throw new IOException( errorMsg );
		}
		
		return retValue;
	}
	
	/*
	 * PowerSystemData.toString()
	 * Returns human readable contents of the data structure 
	 */
	public String toString() {
		
		final String NL = System.getProperty("line.separator");
		
	    String retValue = "";
	    
	    retValue = 	"PowerSystemData: " + NL + 
	    			"batteryInstallationDate = " + this.batteryInstallationDate + NL + 
	    			"batteryType = " + this.batteryType + NL + 
	    			"sharedBattery = " + this.sharedBattery + NL + 
	    			"minimumBackupTime = " + this.minimumBackupTime + NL + 
	    			"minimumStateOfHealth = " + this.minimumStateOfHealth + NL + 
	    			"testMode = " + this.testMode + NL + 
	    			"testStartDay = " + this.testStartDay + NL + 
	    			"testStartTime = " + this.testStartTime + NL + 
	    			"multiplePowerSystem = " + this.multiplePowerSystem + NL + 
	    			"testStartMonths[]: " + NL;
	    
	    // Prints each month code followed by a space on one line, so codes {3, 9} give "3 9 "
	    // before the line separator; an empty array leaves that line blank.
	    int indx = 0;
	    while (indx < this.testStartMonths.length) {
	    	retValue += this.testStartMonths[indx++] + " ";
	    }
	    retValue += 	"" + NL;

	    // The unit counts and references follow the month line, and the text ends with a
	    // ~PowerSystemData marker line.
	    retValue += 	"noOfPsu = " + this.noOfPsu + NL +
	    				"noOfPdu = " + this.noOfPdu + NL +
	    				"noOfBfu = " + this.noOfBfu + NL +
	    				"noOfBpa = " + this.noOfBpa + NL +
	    
	    				"controlDomainRef = " + this.controlDomainRef + NL + 
	    				"parentEsf = " + this.parentEsf + NL + 

	    				"~PowerSystemData" + NL ;
	    
	    return retValue;
	}
}
