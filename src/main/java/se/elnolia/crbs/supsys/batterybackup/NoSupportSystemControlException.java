package se.elnolia.crbs.supsys.batterybackup;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * MoAccessException implementation of a MAO exception.<br>
 * This exception will be thrown when the node does not have support system control.
 * The message is related to the action.
 */
public class NoSupportSystemControlException extends MoAccessException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new NoSupportSystemControlException with the specified parameters.
	 * 
	 * @param moType
	 *            Type of MO
	 * @param message
	 *            Additional message
	 */
	public NoSupportSystemControlException(final String moType, final String message) {
		// Exception name
		super("NoSupportSystemControlException");

		// Exception variables
		addVariableValue("moType", moType);
		addVariableValue("message", message);
	}
}
