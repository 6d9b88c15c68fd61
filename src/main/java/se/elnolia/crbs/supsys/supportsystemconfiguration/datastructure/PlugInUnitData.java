package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

/**
 * Holds one plug-in unit read from the configuration file: its unit id (e.g. "DU-1"), its EC port
 * connections and, in version 3 files, the cabinet it is placed in. The array is kept by reference
 * and may be null.
 */
public class PlugInUnitData {

	public final transient String unitId;
	public final transient EcPortConnectionData[] ecPortConnections;
	public final transient String positionRef;

	/**
	 * Constructor for files before version 3; positionRef is null.
	 */
	public PlugInUnitData(
			final String unitId,
			final EcPortConnectionData[] ecPortConnections)
	{
		this(unitId, ecPortConnections, null);
	}

	public PlugInUnitData(
			final String unitId,
			final EcPortConnectionData[] ecPortConnections,
			final String positionRef)
	{
		this.unitId = unitId;
		this.ecPortConnections = ecPortConnections;
		this.positionRef = positionRef;
	}

	/*
	 * PlugInUnitData.toString()
	 * Returns human readable contents of the data structure 
	 */
	public String toString() {

		final String NL = System.getProperty("line.separator");

	    String retValue = "";

	    retValue = 	"PlugInUnitData: " + NL + 
	    			"unitId = " + this.unitId + NL + 
	    			"positionRef = " + this.positionRef + NL + 
	    			"EcPortConnectionData[]: " + NL;
	    if (this.ecPortConnections == null) {
	    	retValue += "null" + NL;
	    } else {
	    	for (int indx = 0; indx < this.ecPortConnections.length; indx++) {
	    		retValue += this.ecPortConnections[indx].toString() + NL;
	    	}
	    }
	    retValue += "~PlugInUnitData" + NL;
	    return retValue;
	}
}
