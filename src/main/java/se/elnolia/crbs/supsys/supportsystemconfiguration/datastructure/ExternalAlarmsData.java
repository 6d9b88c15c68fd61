package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

/**
 * Holds the external alarm ports of one hardware unit read from the configuration file. unitId is
 * the HwUnit id the ports belong to, e.g. "SAU".
 */
public class ExternalAlarmsData {

	public final transient String unitId;
	public final transient AlarmPortData[] alarmPortData;

	public ExternalAlarmsData(
			final String unitId,
			final AlarmPortData[] alarmPortData)
	{
		this.unitId = unitId;
		this.alarmPortData = alarmPortData;
	}

	/*
	 * ExternalAlarmsData.toString()
	 * Returns human readable contents of the data structure 
	 */
	public String toString() {

		final String NL = System.getProperty("line.separator");

	    String retValue = "";

	    retValue = 	"ExternalAlarmsData: " + NL + 
	    			"unitId = " + this.unitId + NL + 
	    			"AlarmPortData[]: " + NL;
	    if (this.alarmPortData == null) {
	    	retValue += "null" + NL;
	    } else {
	    	for (int indx = 0; indx < this.alarmPortData.length; indx++) {
	    		retValue += this.alarmPortData[indx].toString() + NL;
	    	}
	    }
	    retValue += "~ExternalAlarmsData" + NL;
	    return retValue;
	}
}
