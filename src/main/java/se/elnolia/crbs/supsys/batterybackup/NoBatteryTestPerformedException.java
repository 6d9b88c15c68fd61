package se.elnolia.crbs.supsys.batterybackup;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * MoAccessException implementation of a MAO exception.<br>
 * This exception will be thrown when no battery test has been performed, so there is no result to read.
 * The message is related to the action.
 */
public class NoBatteryTestPerformedException extends MoAccessException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new NoBatteryTestPerformedException with the specified parameters.
	 * 
	 * @param moType
	 *            Type of MO
	 * @param message
	 *            Additional message
	 */
	public NoBatteryTestPerformedException(final String moType, final String message) {
		// Exception name
		super("NoBatteryTestPerformedException");

		// Exception variables
		addVariableValue("moType", moType);
		addVariableValue("message", message);
	}
}
