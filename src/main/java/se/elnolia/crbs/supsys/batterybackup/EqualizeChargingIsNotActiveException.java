package se.elnolia.crbs.supsys.batterybackup;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * MoAccessException implementation of a MAO exception.<br>
 * This exception will be thrown when the action needs active equalize charging and it is not active.
 * The message is related to the action.
 */
public class EqualizeChargingIsNotActiveException extends MoAccessException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new EqualizeChargingIsNotActiveException with the specified parameters.
	 * 
	 * @param moType
	 *            Type of MO
	 * @param message
	 *            Additional message
	 */
	public EqualizeChargingIsNotActiveException(final String moType, final String message) {
		// Exception name
		super("EqualizeChargingIsNotActiveException");

		// Exception variables
		addVariableValue("moType", moType);
		addVariableValue("message", message);
	}
}
