package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

/**
 * Holds one hardware unit read from the configuration file: its unit type (which is also its
 * HwUnit id, e.g. "PSU-1"), its alarm ports, its EC port connections and, in version 3 files, the
 * cabinet it is placed in. The arrays are kept by reference and may be null.
 */
public class HwUnitData {

	public final transient String unitType;
	public final transient AlarmPortData[] alarmPorts;
	public final transient EcPortConnectionData[] ecPortConnections;
	public final transient String positionRef;

	/**
	 * Constructor for files before version 3; positionRef is null.
	 */
	public HwUnitData(
			final String unitType,
			final AlarmPortData[] alarmPorts,
			final EcPortConnectionData[] ecPortConnections)
	{
		this(unitType, alarmPorts, ecPortConnections, null);
	}

	public HwUnitData(
			final String unitType,
			final AlarmPortData[] alarmPorts,
			final EcPortConnectionData[] ecPortConnections,
			final String positionRef)
	{
		this.unitType = unitType;
		this.alarmPorts = alarmPorts;
		this.ecPortConnections = ecPortConnections;
		this.positionRef = positionRef;
	}

	/*
	 * HwUnitData.toString()
	 * Returns human readable contents of the data structure 
	 */
	public String toString() {

		final String NL = System.getProperty("line.separator");

	    String retValue = "";

	    retValue = 	"HwUnitData: " + NL + 
	    			"unitType = " + this.unitType + NL + 
	    			"positionRef = " + this.positionRef + NL + 
	    			"AlarmPortData[]: " + NL;
	    if (this.alarmPorts == null) {
	    	retValue += "null" + NL;
	    } else {
	    	for (int indx = 0; indx < this.alarmPorts.length; indx++) {
	    		retValue += this.alarmPorts[indx].toString() + NL;
	    	}
	    }
	    retValue += "EcPortConnectionData[]: " + NL;
	    if (this.ecPortConnections == null) {
	    	retValue += "null" + NL;
	    } else {
	    	for (int indx = 0; indx < this.ecPortConnections.length; indx++) {
	    		retValue += this.ecPortConnections[indx].toString() + NL;
	    	}
	    }
	    retValue += "~HwUnitData" + NL;
	    return retValue;
	}
}
