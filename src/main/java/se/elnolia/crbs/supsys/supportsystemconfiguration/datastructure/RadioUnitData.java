package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

/**
 * Holds one radio unit read from the configuration file: its unit id, which names its
 * AuxPlugInUnit, and its alarm ports. The array is null when the unit has no AlarmPort children.
 */
public class RadioUnitData {

	public final transient String unitId;
	public final transient AlarmPortData[] alarmPorts;

	public RadioUnitData(
			final String unitId,
			final AlarmPortData[] alarmPorts)
	{
		this.unitId = unitId;
		this.alarmPorts = alarmPorts;
	}

	/*
	 * RadioUnitData.toString()
	 * Returns human readable contents of the data structure 
	 */
	public String toString() {

		final String NL = System.getProperty("line.separator");

	    String retValue = "";

	    retValue = 	"RadioUnitData: " + NL + 
	    			"unitId = " + this.unitId + NL + 
	    			"AlarmPortData[]: " + NL;
	    if (this.alarmPorts == null) {
	    	retValue += "null" + NL;
	    } else {
	    	for (int indx = 0; indx < this.alarmPorts.length; indx++) {
	    		retValue += this.alarmPorts[indx].toString() + NL;
	    	}
	    }
	    retValue += "~RadioUnitData" + NL;
	    return retValue;
	}
}
