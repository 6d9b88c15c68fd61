/*
 * Holds an ecBus entry's identifier, connector reference, connection type and equipment support
 * function reference exactly as passed, with no checks on any of them, and renders them as text.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

public class EcBusData {

	public final transient String ecBusId;
	public final transient String ecBusConnectorRef;
	public final transient String connectionType;
	public final transient String equipmentSupportFunctionRef;
	
	public EcBusData(
			String ecBusId,
			String ecBusConnectorRef,
			String connectionType,
			String equipmentSupportFunctionRef)
	{
		this.ecBusId = ecBusId;
		this.ecBusConnectorRef = ecBusConnectorRef;
		this.connectionType = connectionType;
		this.equipmentSupportFunctionRef = equipmentSupportFunctionRef;
	}
	
	/*
	 * EcBusData.toString()
	 * Returns human readable contents of the data structure 
	 */
	public String toString() {
		
		final String NL = System.getProperty("line.separator");
		
	    String retValue = "";
	    
	    // Lists each field on its own line with the platform line separator and closes with a
	    // ~EcBusData marker line; null fields print as "null".
	    retValue = 	"EcBusData: " + NL + 
	    			"ecBusId = " + this.ecBusId + NL + 
	    			"ecBusConnectorRef = " + this.ecBusConnectorRef + NL + 
	    			"connectionType = " + this.connectionType + NL + 
	    			"equipmentSupportFuntionRef = " + this.equipmentSupportFunctionRef + NL + 
	    			"~EcBusData" + NL;
	    
	    return retValue;
	}
}
