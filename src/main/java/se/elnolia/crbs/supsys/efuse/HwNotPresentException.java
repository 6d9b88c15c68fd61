package se.elnolia.crbs.supsys.efuse;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * MoAccessException implementation of a MAO exception.<br>
 * This exception will be thrown when the hardware unit that the action addresses is not present.
 * The message is related to the action.
 */
public class HwNotPresentException extends MoAccessException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new HwNotPresentException with the specified parameters.
	 * 
	 * @param moType
	 *            Type of MO
	 * @param message
	 *            Additional message
	 */
	public HwNotPresentException(final String moType, final String message) {
		// Exception name
		super("HwNotPresentException");

		// Exception variables
		addVariableValue("moType", moType);
		addVariableValue("message", message);
	}
}
