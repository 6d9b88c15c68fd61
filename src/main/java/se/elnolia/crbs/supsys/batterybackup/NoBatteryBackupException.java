package se.elnolia.crbs.supsys.batterybackup;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * MoAccessException implementation of a MAO exception.<br>
 * This exception will be thrown when there is no battery backup to act on.
 * The message is related to the action.
 */
public class NoBatteryBackupException extends MoAccessException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new NoBatteryBackupException with the specified parameters.
	 * 
	 * @param moType
	 *            Type of MO
	 * @param message
	 *            Additional message
	 */
	public NoBatteryBackupException(final String moType, final String message) {
		// Exception name
		super("NoBatteryBackupException");

		// Exception variables
		addVariableValue("moType", moType);
		addVariableValue("message", message);
	}
}
