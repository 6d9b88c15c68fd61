package se.elnolia.crbs.supsys.supportsystemconfiguration;

/**
 * Thrown when the support system cannot be configured or a support system rule is broken. It is
 * unchecked, so it passes through methods that declare only MoAccessException and is not caught
 * by a catch of MoAccessException. The message carries the slogan and the description, e.g.
 * "MO not found: Could not find the system created MO with LDN: ManagedElement=1".
 */
public class SupportSystemConfigurationFailedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new SupportSystemConfigurationFailedException with a message only.
	 * 
	 * @param message
	 *            Description of the failure
	 */
	public SupportSystemConfigurationFailedException(final String message) {
		super(message);
	}

	/**
	 * Constructs a new SupportSystemConfigurationFailedException with the specified parameters.
	 * 
	 * @param slogan
	 *            Short title of the failure
	 * @param description
	 *            Description of the failure
	 */
	public SupportSystemConfigurationFailedException(final String slogan, final String description) {
		super(slogan + ": " + description);
	}

	/**
	 * Constructs a new SupportSystemConfigurationFailedException with the specified parameters.
	 * 
	 * @param slogan
	 *            Short title of the failure
	 * @param description
	 *            Description of the failure
	 * @param cause
	 *            The exception that caused the failure
	 */
	public SupportSystemConfigurationFailedException(final String slogan, final String description,
			final Throwable cause) {
		super(slogan + ": " + description, cause);
	}
}
