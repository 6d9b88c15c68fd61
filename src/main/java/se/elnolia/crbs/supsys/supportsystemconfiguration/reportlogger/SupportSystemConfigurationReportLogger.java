package se.elnolia.crbs.supsys.supportsystemconfiguration.reportlogger;

/**
 * Receives the report of a support system configuration: the MOs created, the attributes set and
 * the failures that need manual action. The implementation is handed in by whoever registers it
 * on ReportLoggerHelper.
 */
public interface SupportSystemConfigurationReportLogger {

	/**
	 * Reports an action on an MO with several attribute values.
	 * 
	 * @param moType
	 *            the MO type, e.g. "AlarmPort"
	 * @param action
	 *            the action, e.g. "create"
	 * @param attributeNames
	 *            the names of the reported attributes
	 * @param attributeValues
	 *            the values, in the order of the names; an entry may be null
	 */
	void logAction(String moType, String action, String[] attributeNames, Object[] attributeValues);

	/**
	 * Reports an action on an MO with one attribute value.
	 * 
	 * @param moType
	 *            the MO type, e.g. "PowerSupply"
	 * @param action
	 *            the action, e.g. "create"
	 * @param attributeName
	 *            the name of the reported attribute, e.g. "LDN"
	 * @param attributeValue
	 *            the value of the reported attribute
	 */
	void logAction(String moType, String action, String attributeName, String attributeValue);

	/**
	 * Reports attribute values set on an existing MO.
	 * 
	 * @param moType
	 *            the MO type, e.g. "EcPort"
	 * @param attributeNames
	 *            the names of the reported attributes
	 * @param attributeValues
	 *            the values, in the order of the names
	 */
	void logAttributes(String moType, String[] attributeNames, Object[] attributeValues);

	/**
	 * Reports one attribute value set on an MO.
	 * 
	 * @param rdn
	 *            the relative distinguished name of the MO
	 * @param attributeName
	 *            the name of the attribute
	 * @param attributeValue
	 *            the value set
	 */
	void logAttribute(String rdn, String attributeName, String attributeValue);

	/**
	 * Reports a failure that the operator has to handle.
	 * 
	 * @param area
	 *            the area of the failure, e.g. "Site Equipment"
	 * @param message
	 *            what failed and what to do
	 */
	void logFailure(String area, String message);
}
