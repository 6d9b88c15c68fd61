package se.elnolia.crbs.supsys.commonifu;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * MoAccessException implementation of a MAO exception.<br>
 * This exception will be thrown when there is no connection with the hardware unit that serves the MO.
 * The message is related to the action.
 */
public class NoConnectionWithHwUnitException extends MoAccessException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new NoConnectionWithHwUnitException with the specified parameters.
	 * 
	 * @param moType
	 *            Type of MO
	 * @param message
	 *            Additional message
	 */
	public NoConnectionWithHwUnitException(final String moType, final String message) {
		// Exception name
		super("NoConnectionWithHwUnitException");

		// Exception variables
		addVariableValue("moType", moType);
		addVariableValue("message", message);
	}
}
