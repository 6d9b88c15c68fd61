package se.elnolia.crbs.supsys.efuse;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * MoAccessException implementation of a MAO exception.<br>
 * This exception will be thrown when the unit cannot be controlled remotely.
 * The message is related to the action.
 */
public class NotRemoteControllableException extends MoAccessException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new NotRemoteControllableException with the specified parameters.
	 * 
	 * @param moType
	 *            Type of MO
	 * @param message
	 *            Additional message
	 */
	public NotRemoteControllableException(final String moType, final String message) {
		// Exception name
		super("NotRemoteControllableException");

		// Exception variables
		addVariableValue("moType", moType);
		addVariableValue("message", message);
	}
}
