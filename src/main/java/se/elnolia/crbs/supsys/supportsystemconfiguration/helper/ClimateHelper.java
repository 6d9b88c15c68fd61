/*
 * Finds the Cabinet MO that a climate MO refers to by reading its controlDomainRef attribute
 * inside the caller's Coordinator transaction. Read failures are traced at debug level and not
 * rethrown, so callers only ever see a Cabinet MO or null.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.helper;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * This class provides utilities methods to get different objects needed when
 * configuring Climate values.
 * 
 */
public class ClimateHelper {
	private static final Class THIS_CLASS = ClimateHelper.class;
	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());
	private static final String ATTRIBUTE_CONTROL_DOMAIN_REF = "controlDomainRef";
	private static final String MO_CLASS_CABINET = "Cabinet";

	public ClimateHelper() {
		logger.traceEnter(THIS_CLASS, "ClimateHelper() - Constructor");
		logger.traceReturn(THIS_CLASS, "ClimateHelper() - Constructor");
	}

	/**
	 * Returns the reference only when controlDomainRef holds exactly one MO and its type is
	 * Cabinet. For example, two references, or one reference of another type, give null.
	 */
	public ManagedObject getCabinetForClimate(ManagedObject climateMo,
			Coordinator coordinator) {
		logger.traceEnter(THIS_CLASS, "getCabinetForClimate()");

		ManagedObject cabinetMo = null;
		try {
			ManagedObject[] controlDomainMo = (ManagedObject[]) climateMo
					.getAttribute(ATTRIBUTE_CONTROL_DOMAIN_REF, coordinator);
			if (controlDomainMo.length == 1
					&& controlDomainMo[0].getType().equals(MO_CLASS_CABINET)) {
				cabinetMo = controlDomainMo[0];
			}
		} catch (MoAccessException e) {
			logger
					.traceDebug(THIS_CLASS,
							"Problem to get attribute controlDomainRef, "
									+ e.getMessage());
		} catch (Exception e) {
			// Any other exception is also swallowed and gives null. This includes a
			// NullPointerException from a null climateMo or a null attribute array.
			logger
					.traceDebug(THIS_CLASS,
							"Problem to get attribute controlDomainRef, "
									+ e.getMessage());
		}
		logger.traceReturn(THIS_CLASS, "getCabinetForClimate()");
		return cabinetMo;
	}
}
