package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

/**
 * Plain holder for one EC port connection: the port reference, its hub position, its cascading
 * order and, in version 3 files, the EcBus it is connected to. The strings are stored as given,
 * so nulls are kept and print as "null".
 */
public class EcPortConnectionData {

	public final transient String unitRef;
	public final transient String hubPosition;
	public final transient String cascadingOrder;
	public final transient String ecBusRef;

	/**
	 * Constructor for files before version 3; ecBusRef is null.
	 */
	public EcPortConnectionData(
			final String unitRef,
			final String hubPosition,
			final String cascadingOrder)
	{
		this(unitRef, hubPosition, cascadingOrder, null);
	}

	public EcPortConnectionData(
			final String unitRef,
			final String hubPosition,
			final String cascadingOrder,
			final String ecBusRef)
	{
		this.unitRef = unitRef;
		this.hubPosition = hubPosition;
		this.cascadingOrder = cascadingOrder;
		this.ecBusRef = ecBusRef;
	}

	/*
	 * EcPortConnectionData.toString()
	 * Returns human readable contents of the data structure 
	 */
	public String toString() {

		final String NL = System.getProperty("line.separator");

	    String retValue = "";

	    retValue = 	"EcPortConnectionData: " + NL + 
	    			"unitRef = " + this.unitRef + NL + 
	    			"hubPosition = " + this.hubPosition + NL + 
	    			"cascadingOrder = " + this.cascadingOrder + NL + 
	    			"ecBusRef = " + this.ecBusRef + NL + 
	    			"~EcPortConnectionData" + NL;

	    return retValue;
	}
}
