package se.elnolia.crbs.supsys.supportsystemconfiguration.helper;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * The Class PowerSupplyHelper. Reads MOs like PowerSupply corresponding
 * powerDistribution.
 */
public class PowerSupplyHelper {

    private static final Class THIS_CLASS = PowerSupplyHelper.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS
            .getName());
    private final transient MoRepositoryWrapper aMoRepository;
    private final transient MoFactoryMgrWrapper aFactoryMgr;

    private static final String ATTRIBUTE_RESERVED_BY = "reservedBy";

    /**
     * Instantiates a new power supply helper. Just initiate
     * aMoRepository & aFactoryMgr.
     *
     * @param context
     *            the GenericMaoContext
     */
    public PowerSupplyHelper(final GenericMaoContext context) {

        logger.traceEnter(THIS_CLASS, "PowerSupplyHelper() - Constructor");
        aMoRepository = context.getMoRepositoryWrapper();
        aFactoryMgr = context.getMoFactoryMgrWrapper();
        logger.traceReturn(THIS_CLASS, "PowerSupplyHelper() - Constructor");
    }

    /**
     * Gets the sibling power distribution mo config for power supply. PowerSupply
     * and PowerDistribution MOs are listed in the reservedBy attribute of a
     * cabinet mo. The reservedBy attribute of each cabinet MO is searched for
     * the given PowerSupply and, when found, for a PowerDistribution in the
     * same list.
     *
     * @param powerSupply the power supply
     * @param aRootTr the root transaction
     * @return the power distribution MO, or null if none is found
     */

    public ManagedObject getPowerSupplyCorrespondingPowerDistribution(final ManagedObject powerSupply, final Coordinator aRootTr) {

        logger.traceEnter(THIS_CLASS, "getPowerSupplyCorrespondingPowerDistribution()");
        // This mirrors the PowerDistribution lookup. The cabinet whose reservedBy lists this
        // PowerSupply, matched by case-insensitive name, is searched for an entry containing
        // ",powerdistribution=". The first match found across cabinets wins.
        final MoIterator cabinetMos = aMoRepository.lookupType("Cabinet");
        MoIterator powerDistributions;

        // A null iterator means no cabinets, so null is returned.
        while ((cabinetMos != null) && cabinetMos.hasMoreElements()) {

            final ManagedObject cabinetMo = cabinetMos.nextMo();

            try {
                final ManagedObject[] reservedByArray = (ManagedObject[]) cabinetMo
                        .getAttribute(ATTRIBUTE_RESERVED_BY, aRootTr);
                for (int psAttributeCounter = 0; psAttributeCounter < reservedByArray.length; psAttributeCounter++) {
                    if (reservedByArray[psAttributeCounter].getLocalDistinguishedName().equalsIgnoreCase(powerSupply.getLocalDistinguishedName())) {

                        // The whole list is scanned again, so the order of the two entries in
                        // reservedBy does not matter.
                        for (int pdAttributeCounter = 0; pdAttributeCounter < reservedByArray.length; pdAttributeCounter++) {

                            // The indexOf > 0 test requires a preceding RDN, so a bare
                            // "PowerDistribution=..." name does not qualify.
                            if (reservedByArray[pdAttributeCounter].getLocalDistinguishedName()
                                    .toLowerCase().indexOf(",powerdistribution=") > 0) {

                                // The type is re-queried for each candidate, and the repository
                                // instance with the matching name is returned. When none matches,
                                // the next candidate is tried.
                                powerDistributions = aMoRepository.lookupType("PowerDistribution");

                                while ((powerDistributions != null) && powerDistributions.hasMoreElements()) {
                                    final ManagedObject powerDistributionMO = powerDistributions.nextMo();

                                    if (powerDistributionMO.getLocalDistinguishedName().equalsIgnoreCase(reservedByArray[pdAttributeCounter]
                                            .getLocalDistinguishedName())) {
                                        logger.traceReturn(THIS_CLASS, "getPowerSupplyCorrespondingPowerDistribution() returning powerDistributionMO");
                                        return powerDistributionMO;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (final MoAccessException e) {
                // Errors on one cabinet, including unchecked ones caught by the general handler,
                // are logged only at debug level, and the scan continues with the next cabinet.
                logger.traceDebug(THIS_CLASS, "Problem (1) to get attribute controlDomainRef, " + e.getMessage());
            } catch (final Exception e) {
                logger.traceDebug(THIS_CLASS, "Problem (2) to get attribute controlDomainRef, " + e.getMessage());
            }
        }
        logger.traceReturn(THIS_CLASS, "getPowerSupplyCorrespondingPowerDistribution() returning null");
        return null;
    }
}
