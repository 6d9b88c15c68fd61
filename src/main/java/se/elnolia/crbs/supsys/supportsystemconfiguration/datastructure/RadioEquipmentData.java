package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

/**
 * Holds the radio units of one RadioEquipment element of the configuration file. The array is null
 * when the element has no RadioUnit children.
 */
public class RadioEquipmentData {

	public final transient RadioUnitData[] radioUnits;

	public RadioEquipmentData(final RadioUnitData[] radioUnits)
	{
		this.radioUnits = radioUnits;
	}

	/*
	 * RadioEquipmentData.toString()
	 * Returns human readable contents of the data structure 
	 */
	public String toString() {

		final String NL = System.getProperty("line.separator");

	    String retValue = "";

	    retValue = 	"RadioEquipmentData: " + NL + 
	    			"RadioUnitData[]: " + NL;
	    if (this.radioUnits == null) {
	    	retValue += "null" + NL;
	    } else {
	    	for (int indx = 0; indx < this.radioUnits.length; indx++) {
	    		retValue += this.radioUnits[indx].toString() + NL;
	    	}
	    }
	    retValue += "~RadioEquipmentData" + NL;
	    return retValue;
	}
}
