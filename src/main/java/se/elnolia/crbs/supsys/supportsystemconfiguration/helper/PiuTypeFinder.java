package se.elnolia.crbs.supsys.supportsystemconfiguration.helper;

import se.elnolia.cello.equipment.intma.PiuTypeAccess;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Finds the PiuType MO of a product name, e.g. "PSU", so that a HwUnit of that kind can refer to
 * it.
 */
public class PiuTypeFinder {

	private static final Class THIS_CLASS = PiuTypeFinder.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	private static final String MO_TYPE_PIU_TYPE = "PiuType";

	/**
	 * Returns the first PiuType MO whose productName equals the given one exactly, or null when
	 * there is none. A PiuType whose productName cannot be read is skipped.
	 * 
	 * @param productName
	 *            the product name to look for
	 * @param aMoRepository
	 *            the MO repository
	 * @param aCoordinator
	 *            the coordinator
	 * @return the matching PiuType MO, or null
	 */
	public static PiuTypeAccess findPiuType(final String productName, final MoRepositoryWrapper aMoRepository,
			final Coordinator aCoordinator) {
		logger.traceEnter(THIS_CLASS, "findPiuType() productName: " + productName);
		PiuTypeAccess found = null;
		final MoIterator piuTypes = aMoRepository.lookupType(MO_TYPE_PIU_TYPE);
		while (found == null && piuTypes != null && piuTypes.hasMoreElements()) {
			final PiuTypeAccess piuType = (PiuTypeAccess) piuTypes.nextMo();
			try {
				if (productName.equals(piuType.getProductName(aCoordinator))) {
					found = piuType;
				}
			} catch (final MoAccessException e) {
				logger.traceDebug(THIS_CLASS, "Problem to get attribute productName, " + e.getMessage());
			}
		}
		logger.traceReturn(THIS_CLASS, "findPiuType() found: " + (found != null));
		return found;
	}
}
