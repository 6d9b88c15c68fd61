package se.elnolia.crbs.supsys.efuse;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * MoAccessException implementation of a MAO exception.<br>
 * This exception will be thrown when a parameter of the action is not supported by the unit.
 * The message is related to the action.
 */
public class ParamNotSupportedException extends MoAccessException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new ParamNotSupportedException with the specified parameters.
	 * 
	 * @param moType
	 *            Type of MO
	 * @param message
	 *            Additional message
	 */
	public ParamNotSupportedException(final String moType, final String message) {
		// Exception name
		super("ParamNotSupportedException");

		// Exception variables
		addVariableValue("moType", moType);
		addVariableValue("message", message);
	}
}
