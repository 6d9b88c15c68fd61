package se.elnolia.crbs.supsys.supportsystemconfiguration.helper;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.supsys.supportsystemconfiguration.reportlogger.SupportSystemConfigurationReportLogger;

/**
 * The one place the support system configuration reports to. Each log call is passed on to the
 * registered SupportSystemConfigurationReportLogger; with none registered the call does nothing.
 * No method throws a checked exception, so the calls can be made from catch blocks.
 */
public final class ReportLoggerHelper {

	private static final Class THIS_CLASS = ReportLoggerHelper.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	private static final ReportLoggerHelper INSTANCE = new ReportLoggerHelper();

	/**
	 * The registered report logger, or null when none is registered.
	 */
	private SupportSystemConfigurationReportLogger reportLogger;

	private ReportLoggerHelper() {
	}

	/**
	 * Returns the shared instance.
	 * 
	 * @return the one ReportLoggerHelper
	 */
	public static ReportLoggerHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Registers the report logger that receives the following log calls. A later registration
	 * replaces an earlier one, and null unregisters.
	 * 
	 * @param theReportLogger
	 *            the report logger
	 */
	public void registerReportLogger(final SupportSystemConfigurationReportLogger theReportLogger) {
		logger.traceEnter(THIS_CLASS, "registerReportLogger()");
		reportLogger = theReportLogger;
		logger.traceReturn(THIS_CLASS, "registerReportLogger()");
	}

	/**
	 * Reports an action on an MO with several attribute values.
	 * 
	 * @param moType
	 *            the MO type
	 * @param action
	 *            the action, e.g. "create"
	 * @param attributeNames
	 *            the names of the reported attributes
	 * @param attributeValues
	 *            the values, in the order of the names; an entry may be null
	 */
	public void logAction(final String moType, final String action, final String[] attributeNames,
			final Object[] attributeValues) {
		logger.traceEnter(THIS_CLASS, "logAction() " + moType + " " + action);
		if (reportLogger != null) {
			reportLogger.logAction(moType, action, attributeNames, attributeValues);
		}
		logger.traceReturn(THIS_CLASS, "logAction()");
	}

	/**
	 * Reports an action on an MO with one attribute value.
	 * 
	 * @param moType
	 *            the MO type
	 * @param action
	 *            the action, e.g. "create"
	 * @param attributeName
	 *            the name of the reported attribute
	 * @param attributeValue
	 *            the value of the reported attribute
	 */
	public void logAction(final String moType, final String action, final String attributeName,
			final String attributeValue) {
		logger.traceEnter(THIS_CLASS, "logAction() " + moType + " " + action);
		if (reportLogger != null) {
			reportLogger.logAction(moType, action, attributeName, attributeValue);
		}
		logger.traceReturn(THIS_CLASS, "logAction()");
	}

	/**
	 * Reports attribute values set on an existing MO.
	 * 
	 * @param moType
	 *            the MO type
	 * @param attributeNames
	 *            the names of the reported attributes
	 * @param attributeValues
	 *            the values, in the order of the names
	 */
	public void logAttributes(final String moType, final String[] attributeNames, final Object[] attributeValues) {
		logger.traceEnter(THIS_CLASS, "logAttributes() " + moType);
		if (reportLogger != null) {
			reportLogger.logAttributes(moType, attributeNames, attributeValues);
		}
		logger.traceReturn(THIS_CLASS, "logAttributes()");
	}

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
	public void logAttribute(final String rdn, final String attributeName, final String attributeValue) {
		logger.traceEnter(THIS_CLASS, "logAttribute() " + rdn);
		if (reportLogger != null) {
			reportLogger.logAttribute(rdn, attributeName, attributeValue);
		}
		logger.traceReturn(THIS_CLASS, "logAttribute()");
	}

	/**
	 * Reports a failure that the operator has to handle.
	 * 
	 * @param area
	 *            the area of the failure
	 * @param message
	 *            what failed and what to do
	 */
	public void logFailure(final String area, final String message) {
		logger.traceEnter(THIS_CLASS, "logFailure() " + area);
		if (reportLogger != null) {
			reportLogger.logFailure(area, message);
		}
		logger.traceReturn(THIS_CLASS, "logFailure()");
	}
}
