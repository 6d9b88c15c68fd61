/*
 * Finds the PowerSupply or BatteryBackup MO that shares a Cabinet's reservedBy list with a given
 * PowerDistribution MO. Each lookup walks every Cabinet in the repository, reads its reservedBy
 * array in the given transaction, and once the PowerDistribution is listed there, picks entries
 * whose name contains the wanted type marker and resolves them against the repository's MOs of
 * that type by case-insensitive name. The first match in cabinet order, then array order, is
 * returned, or null when there is none. A failure while reading one cabinet is logged at debug
 * level and the search moves on to the next cabinet.
 */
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
 * The Class PowerDistributionHelper. Reads MOs like PowerDistribution
 * corresponding powersupply and battery backup.
 */
public class PowerDistributionHelper {

    private static final Class THIS_CLASS = PowerDistributionHelper.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS
            .getName());
    /**
     * Source of every type lookup made by both search methods.
     */
    private final transient MoRepositoryWrapper aMoRepository;
    private final transient MoFactoryMgrWrapper aFactoryMgr;

    private static final String ATTRIBUTE_RESERVED_BY = "reservedBy";

    /**
     * Instantiates a new power distribution helper. Just initiate
     * aMoRepository & aFactoryMgr.
     *
     * @param context
     *            the GenericMaoContext
     */
    public PowerDistributionHelper(final GenericMaoContext context) {

        logger.traceEnter(THIS_CLASS, "PowerDistributionHelper() - Constructor");
        // Both wrappers are read once here, so the helper keeps using the repository of the
        // context it was built with.
        aMoRepository = context.getMoRepositoryWrapper();
        aFactoryMgr = context.getMoFactoryMgrWrapper();
        logger.traceReturn(THIS_CLASS, "PowerDistributionHelper() - Constructor");
    }

    /**
     * Get the sibling power supply mo for power distribution
     *
     * @param powerDistribution
     * @param aRootTr
     * @return the power supply MO, or null if none is found
     */
    public ManagedObject getPowerDistributionCorrespondingPowerSupply(final ManagedObject powerDistribution, final Coordinator aRootTr) {

        logger.traceEnter(THIS_CLASS, "getPowerDistributionCorrespondingPowerSupply()");
        // A null iterator is treated as no cabinets, so the method then returns null.
        final MoIterator cabinetMos = aMoRepository.lookupType("Cabinet");
        MoIterator powerSupplies;

        while ((cabinetMos != null) && cabinetMos.hasMoreElements()) {
            final ManagedObject cabinetMo = cabinetMos.nextMo();
            try {
                final ManagedObject[] reservedByArray = (ManagedObject[]) cabinetMo
                        .getAttribute(ATTRIBUTE_RESERVED_BY, aRootTr);

                // The given PowerDistribution is first looked up in this cabinet's list by
                // case-insensitive local distinguished name; only then is the same list scanned
                // again for PowerSupply entries.
                for (int pdAttributeCounter = 0; pdAttributeCounter < reservedByArray.length; pdAttributeCounter++) {

                    if (reservedByArray[pdAttributeCounter].getLocalDistinguishedName().equalsIgnoreCase(powerDistribution.getLocalDistinguishedName())) {

                        for (int psAttributeCounter = 0; psAttributeCounter < reservedByArray.length; psAttributeCounter++) {

                            // An entry qualifies when its lowercased name contains ",powersupply="
                            // after position 0: "Equipment=1,PowerSupply=3" matches at index 11,
                            // while a name with no comma before PowerSupply= gives -1 and is
                            // skipped.
                            if (reservedByArray[psAttributeCounter].getLocalDistinguishedName()
                                    .toLowerCase().indexOf(",powersupply=") > 0) {

                                // The repository is queried afresh for each qualifying entry, and
                                // the repository's own MO, not the array element, is what gets
                                // returned; an entry with no repository match lets the scan
                                // continue.
                                powerSupplies = aMoRepository.lookupType("PowerSupply");

                                while ((powerSupplies != null) && powerSupplies.hasMoreElements()) {
                                    final ManagedObject powerSupplyMO = powerSupplies.nextMo();

                                    if (powerSupplyMO.getLocalDistinguishedName().equalsIgnoreCase(reservedByArray[psAttributeCounter]
                                            .getLocalDistinguishedName())) {
                                        logger.traceReturn(THIS_CLASS, "getPowerDistributionCorrespondingPowerSupply() returning powerSupplyMO");
                                        return powerSupplyMO;
                                    }
                                }
                            }

                        }
                    }

                }
            } catch (final MoAccessException e) {
                // Catching per cabinet keeps one unreadable cabinet from ending the search; the
                // generic catch also absorbs runtime errors such as a NullPointerException from a
                // null reservedBy value or a null powerDistribution argument.
                logger.traceDebug(THIS_CLASS, "Problem (1) to get attribute controlDomainRef, " + e.getMessage());
            } catch (final Exception e) {
                logger.traceDebug(THIS_CLASS, "Problem (2) to get attribute controlDomainRef, " + e.getMessage());
            }

        }
        logger.traceReturn(THIS_CLASS, "getPowerDistributionCorrespondingPowerSupply() returning null");
        return null;
    }

    /**
     * Get the sibling battery backup mo config for power distribution
     *
     * @param powerDistribution
     * @param aRootTr
     * @return the battery backup MO, or null if none is found
     */
    public ManagedObject getPowerDistributionCorrespondingBatteryBackup(final ManagedObject powerDistribution, final Coordinator aRootTr) {

        logger.traceEnter(THIS_CLASS, "getPowerDistributionCorrespondingBatteryBackup()");

        // Same search as for the power supply, with ",batterybackup=" as the name marker and
        // BatteryBackup as the repository type.
        final MoIterator cabinetMos = aMoRepository.lookupType("Cabinet");
        MoIterator batteryBackupMos;

        while ((cabinetMos != null) && cabinetMos.hasMoreElements()) {

            final ManagedObject cabinetMo = cabinetMos.nextMo();

            try {
                final ManagedObject[] reservedByArray = (ManagedObject[]) cabinetMo
                        .getAttribute(ATTRIBUTE_RESERVED_BY, aRootTr);

                for (int pdAttributeCounter = 0; pdAttributeCounter < reservedByArray.length; pdAttributeCounter++) {

                    if (reservedByArray[pdAttributeCounter].getLocalDistinguishedName().equalsIgnoreCase
                            (powerDistribution.getLocalDistinguishedName())) {

                        for (int psAttributeCounter = 0; psAttributeCounter < reservedByArray.length; psAttributeCounter++) {

                            // When a cabinet lists several battery backups, the first one in array
                            // order that also exists in the repository under the same name wins.
                            if (reservedByArray[psAttributeCounter].getLocalDistinguishedName().toLowerCase().indexOf
                                    (",batterybackup=") > 0) {
                                batteryBackupMos = aMoRepository.lookupType("BatteryBackup");
                                while ((batteryBackupMos != null) && batteryBackupMos.hasMoreElements()) {
                                    final ManagedObject batteryBackupMo = batteryBackupMos.nextMo();
                                    if (batteryBackupMo.getLocalDistinguishedName().equalsIgnoreCase
                                            (reservedByArray[psAttributeCounter].getLocalDistinguishedName())) {
                                        logger.traceReturn(THIS_CLASS, "getPowerDistributionCorrespondingBatteryBackup() returning batteryBackupMo");
                                        return batteryBackupMo;
                                    }
                                }

                            }

                        }
                    }

                }
            } catch (final MoAccessException e) {
                // As in the power supply search, a failure on this cabinet is logged at debug
                // level and the next cabinet is tried.
                logger.traceDebug(THIS_CLASS, "Problem (1) to get attribute controlDomainRef, " + e.getMessage());
            } catch (final Exception e) {
                logger.traceDebug(THIS_CLASS, "Problem (2) to get attribute controlDomainRef, " + e.getMessage());
            }

        }
        // Reached when no cabinet lists the PowerDistribution together with a BatteryBackup that
        // resolves in the repository.
        logger.traceReturn(THIS_CLASS, "getPowerDistributionCorrespondingBatteryBackup() returning null");
        return null;
    }
}
