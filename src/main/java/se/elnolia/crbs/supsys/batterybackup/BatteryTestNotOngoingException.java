package se.elnolia.crbs.supsys.batterybackup;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * MoAccessException implementation of a MAO exception.<br>
 * This exception will be thrown when the action needs an ongoing battery test and none is running.
 * The message is related to the action.
 */
public class BatteryTestNotOngoingException extends MoAccessException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new BatteryTestNotOngoingException with the specified parameters.
	 * 
	 * @param moType
	 *            Type of MO
	 * @param message
	 *            Additional message
	 */
	public BatteryTestNotOngoingException(final String moType, final String message) {
		// Exception name
		super("BatteryTestNotOngoingException");

		// Exception variables
		addVariableValue("moType", moType);
		addVariableValue("message", message);
	}
}
