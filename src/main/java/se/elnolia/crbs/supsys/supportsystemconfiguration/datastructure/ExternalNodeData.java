/*
 * Holds an external node's identifier and references together with its EcPortConnectionData
 * entries, and renders them all as text. The constructor keeps the caller's array itself, so later
 * changes to its elements show in this object. toString appends each entry's own text in array
 * order after the scalar fields.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

public class ExternalNodeData {

	public final transient String externalNodeId;
	public final transient EcPortConnectionData ecPortConnections[];
	public final transient String equipmentSupportFunctionRef;
	public final transient String inciConnectorRef;
	
	public ExternalNodeData(
			String externalNodeId,
			EcPortConnectionData ecPortConnections[],
			String equipmentSupportFunctionRef,
			String inciConnectorRef)
	{
		this.externalNodeId = externalNodeId;
		this.ecPortConnections = ecPortConnections;
		this.equipmentSupportFunctionRef = equipmentSupportFunctionRef;
		this.inciConnectorRef = inciConnectorRef;
	}
	
	/*
	 * ExternalNodeData.toString()
	 * Returns human readable contents of the data structure 
	 */
	public String toString() {
		
		final String NL = System.getProperty("line.separator");
		
	    String retValue = "";
	    
	    retValue = 	"ExternalNodeData: " + NL + 
	    			"externalNodeId = " + this.externalNodeId + NL + 
	    			"equipmentSupportFunctionRef = " + this.equipmentSupportFunctionRef + NL + 
	    			"inciConnectorRef = " + this.inciConnectorRef + NL + 
	    			"EcPortConnectionData[]: " + NL;
	    int indx = 0;
	    // Requires a non-null array with non-null elements; an empty array prints just the header
	    // and the closing marker.
	    while (indx < this.ecPortConnections.length) {
	    	retValue += this.ecPortConnections[indx].toString() + NL;
				indx++;
	    }
	    retValue += 	"~ExternalNodeData" + NL;
	    return retValue;
	}
}
