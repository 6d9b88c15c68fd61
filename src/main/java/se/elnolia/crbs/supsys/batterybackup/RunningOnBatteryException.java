package se.elnolia.crbs.supsys.batterybackup;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * MoAccessException implementation of a MAO exception.<br>
 * This exception will be thrown when the site is running on battery.
 * The message is related to the action.
 */
public class RunningOnBatteryException extends MoAccessException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new RunningOnBatteryException with the specified parameters.
	 * 
	 * @param moType
	 *            Type of MO
	 * @param message
	 *            Additional message
	 */
	public RunningOnBatteryException(final String moType, final String message) {
		// Exception name
		super("RunningOnBatteryException");

		// Exception variables
		addVariableValue("moType", moType);
		addVariableValue("message", message);
	}
}
