package se.elnolia.crbs.supsys.supportsystemconfiguration;

import se.elnolia.cello.transaction.Coordinator;

/**
 * The actions of the SupportSystemConfiguration MO.
 */
public interface SupportSystemConfigurationMao {

	/**
	 * Configures the support system as the given support system XML file describes it.
	 * 
	 * @param theFilePath
	 *            the full path of the support system XML file
	 * @param theCoordinator
	 *            the transaction coordinator
	 * @throws SupportSystemConfigurationFailedException
	 *             if the file cannot be parsed or the configuration fails
	 */
	void actionConfigureSupportSystem(String theFilePath, Coordinator theCoordinator)
			throws SupportSystemConfigurationFailedException;
}
