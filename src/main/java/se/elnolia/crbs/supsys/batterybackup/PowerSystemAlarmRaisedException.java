package se.elnolia.crbs.supsys.batterybackup;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * MoAccessException implementation of a MAO exception.<br>
 * This exception will be thrown when a power system alarm is raised.
 * The message is related to the action.
 */
public class PowerSystemAlarmRaisedException extends MoAccessException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new PowerSystemAlarmRaisedException with the specified parameters.
	 * 
	 * @param moType
	 *            Type of MO
	 * @param message
	 *            Additional message
	 */
	public PowerSystemAlarmRaisedException(final String moType, final String message) {
		// Exception name
		super("PowerSystemAlarmRaisedException");

		// Exception variables
		addVariableValue("moType", moType);
		addVariableValue("message", message);
	}
}
