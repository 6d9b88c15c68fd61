package se.elnolia.crbs.supsys.efuse;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * MoAccessException implementation of a MAO exception.<br>
 * This exception will be thrown when an action defined in the MO Model is not
 * supported. The message is related to the action.
 */
public class ActionNotSupportedException extends MoAccessException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new ActionNotSupportedException with the specified parameters.
	 * 
	 * @param moType
	 *            Type of MO
	 * @param message
	 *            Additional message
	 */
	public ActionNotSupportedException(final String moType, final String message) {
		// Exception name
		super("ActionNotSupportedException");

		// Exception variables
		addVariableValue("moType", moType);
		// moType and message travel as named variables, while the base message stays the fixed
		// exception name.
		addVariableValue("message", message);
	}
}
