package se.elnolia.crbs.supsys.batterybackup;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * MoAccessException implementation of a MAO exception.<br>
 * This exception will be thrown when mains power is missing.
 * The message is related to the action.
 */
public class NoMainsPowerException extends MoAccessException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new NoMainsPowerException with the specified parameters.
	 * 
	 * @param moType
	 *            Type of MO
	 * @param message
	 *            Additional message
	 */
	public NoMainsPowerException(final String moType, final String message) {
		// Exception name
		super("NoMainsPowerException");

		// Exception variables
		addVariableValue("moType", moType);
		addVariableValue("message", message);
	}
}
