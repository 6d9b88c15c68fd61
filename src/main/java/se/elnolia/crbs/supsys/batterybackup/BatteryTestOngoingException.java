package se.elnolia.crbs.supsys.batterybackup;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * MoAccessException implementation of a MAO exception.<br>
 * This exception will be thrown when a battery test is already ongoing.
 * The message is related to the action.
 */
public class BatteryTestOngoingException extends MoAccessException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new BatteryTestOngoingException with the specified parameters.
	 * 
	 * @param moType
	 *            Type of MO
	 * @param message
	 *            Additional message
	 */
	public BatteryTestOngoingException(final String moType, final String message) {
		// Exception name
		super("BatteryTestOngoingException");

		// Exception variables
		addVariableValue("moType", moType);
		addVariableValue("message", message);
	}
}
