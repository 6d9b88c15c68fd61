package se.elnolia.crbs.supsys.batterybackup;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * MoAccessException implementation of a MAO exception.<br>
 * This exception will be thrown when equalize charging cannot be started.
 * The message is related to the action.
 */
public class NotPossibleToStartEqualizeChargingException extends MoAccessException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new NotPossibleToStartEqualizeChargingException with the specified parameters.
	 * 
	 * @param moType
	 *            Type of MO
	 * @param message
	 *            Additional message
	 */
	public NotPossibleToStartEqualizeChargingException(final String moType, final String message) {
		// Exception name
		super("NotPossibleToStartEqualizeChargingException");

		// Exception variables
		addVariableValue("moType", moType);
		addVariableValue("message", message);
	}
}
