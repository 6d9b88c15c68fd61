/*
 * Holds one alarm port's settings read from a configuration file, turning the textual severity and
 * administrative state into integer codes as it is built. The constructor passes those two strings
 * through the decode methods, which throw IOException on any value outside their fixed sets, so an
 * object only exists once both have been accepted. toString renders the stored codes, not the
 * original words.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

import java.io.IOException;

public class AlarmPortData {

	public final transient String alarmPortId;
	public final transient String alarmSlogan; 
	public final transient boolean normallyOpen;
	public final transient int perceivedSeverity;
	public final transient int probableCause;
	public final transient int administrativeState;
	
	public AlarmPortData(
			String alarmPortId,
			String alarmSlogan,
			boolean normallyOpen,
			String perceivedSeverity,
			int probableCause,
			String administrativeState
			)
	throws IOException
	{
		this.alarmPortId = alarmPortId;
		this.alarmSlogan = alarmSlogan;
		this.normallyOpen = normallyOpen;
		// Severity is decoded before the administrative state, so when both are invalid the
		// exception names the severity.
		this.perceivedSeverity = decodePSToInt( perceivedSeverity );
		this.probableCause = probableCause;
		this.administrativeState = decodeAdminStateToInt( administrativeState );
	}
	
	
	/* decode...
	 * 
	 * convert String (if correct) to int.
	 * Throws Exception if not in the ENUM set
	 */
	public final int decodePSToInt( String perceivedSeverity )
	throws IOException
	{
		int ps = 0;
		
		// Matching ignores case, so "major" yields 3; a null argument fails here with
		// NullPointerException rather than the IOException below.
		if ( perceivedSeverity.equalsIgnoreCase( "CRITICAL" ) )
		{
			ps = 2;
		}
		else if ( perceivedSeverity.equalsIgnoreCase( "MAJOR" ) )
		{
			ps = 3;
		}
		else if ( perceivedSeverity.equalsIgnoreCase( "MINOR" ) )
		{
			ps = 4;
		}
		else if ( perceivedSeverity.equalsIgnoreCase( "WARNING" ) )
		{
			ps = 5;
		}
		else
		{
			String errorMsg = 	"Invalid NPC Configuration file: " +
								"The alarmPort's perceivedServerity not recognized. " +
								"(Input was " + perceivedSeverity + ")";
			
			throw new IOException( errorMsg );
		}
		
		return ps;
	}
	
	public final int decodeAdminStateToInt( String adminState )
	throws IOException
	{
		int as = 0;
			
		// Gives 0 for LOCKED and 1 for UNLOCKED in any letter case; anything else, including an
		// empty string, is rejected with IOException.
		if ( adminState.equalsIgnoreCase( "LOCKED" ) )
		{
			as = 0;
		}
		else if ( adminState.equalsIgnoreCase( "UNLOCKED" ) )
		{
			as = 1;
		}
		else
		{
			String errorMsg = 	"Invalid NPC Configuration file: " +
								"The alarmPort's administrativeState not recognized. " +
								"(Input was " + adminState + ")";
			
			throw new IOException( errorMsg );
		}
		
		return as;
	}
	
	
	/*
	 * AlarmPortData.toString()
	 * Returns human readable contents of the data structure 
	 */
	public String toString() {
		
		final String NL = System.getProperty("line.separator");
		
	    String retValue = "";
	    
	    // Each field goes on its own line using the platform line separator, closed by a
	    // ~AlarmPortData marker line.
	    retValue = 	"AlarmPortData: " + NL + 
	    			"alarmPortId = " + this.alarmPortId + NL + 
	    			"alarmSlogan = " + this.alarmSlogan + NL + 
	    			"normallyOpen = " + this.normallyOpen + NL + 
	    			"perceivedSeverity = " + this.perceivedSeverity + NL + 
	    			"probableCause = " + this.probableCause + NL + 
	    			"administrativeState = " + this.administrativeState + NL + 
	    			"~AlarmPortData" + NL ;
	    
	    return retValue;
	}
}
