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
 * Finds the PowerDistribution MO linked to a battery backup MO: both must appear in the reservedBy
 * list of the same Cabinet MO.
 */
public class BatteryBackupHelper {

    private static final Class  THIS_CLASS = BatteryBackupHelper.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    private final transient MoRepositoryWrapper aMoRepository;
    private final transient MoFactoryMgrWrapper aFactoryMgr;

    private static final String ATTRIBUTE_RESERVED_BY = "reservedBy";

    /**
     * Constructor
     * @param context the Context Interface
     */
    public BatteryBackupHelper(GenericMaoContext context) {
        logger.traceEnter(THIS_CLASS, "BatteryBackupHelper() - Constructor");
        this.aMoRepository = context.getMoRepositoryWrapper();
        this.aFactoryMgr = context.getMoFactoryMgrWrapper();
        logger.traceReturn(THIS_CLASS, "BatteryBackupHelper() - Constructor");
    }

    /**
     * A Battery Backup MO will be related to a PowerDistribution MO through a Cabinet MO, which has the Battery Backup MO
     * and the PowerDistribution MOs in its reservedBy attribute. We need to identify the PowerDistribution to which we
     * will relate the given Battery Backup MO
     *
     * @param batteryBackupMO the Battery Backup MO to look up
     * @param myCoordinator the coordinator used to read the attributes
     * @return the corresponding PowerDistribution MO, or null if none is found
     */       
    public ManagedObject getBatteryBackupCorrespondingPowerDistribution(ManagedObject batteryBackupMO,
            Coordinator myCoordinator) {
        logger.traceEnter(THIS_CLASS, "getBatteryBackupCorrespondingPowerDistribution()");

        // We need first to lookup the Cabinet MO
        MoIterator cabinetMOIterator = aMoRepository.lookupType("Cabinet");
        ManagedObject cabinetMO = null;
        // Check if the Battery Back MO that we have received belongs to the appropriate Cabinet MO
        while (cabinetMOIterator != null && cabinetMOIterator.hasMoreElements()) {
            // Retrieve the Cabinet MOs one by one
            cabinetMO = cabinetMOIterator.nextMo();
            // Any exception for one Cabinet, including a null reservedBy array, is only logged at
            // debug level. The search then goes on with the next Cabinet.
            try {
                // Retrieve the MOs reserving the current Cabinet MO
                ManagedObject[] reservedByMos = (ManagedObject[]) cabinetMO.getAttribute("reservedBy", myCoordinator);
                // The reservedBy array is scanned twice. This pass confirms that the battery
                // backup reserves this Cabinet; the inner pass looks for PowerDistribution
                // reservers in the same array. LDNs are compared ignoring case.
                for (int j = 0; j < reservedByMos.length; j++) {
                    // Compare the reservedBy attribute of the current Cabinet MO to the searched BatteryBackup MO
                    if (reservedByMos[j].getLocalDistinguishedName().equalsIgnoreCase(batteryBackupMO.getLocalDistinguishedName())) {
                        for (int k = 0; k < reservedByMos.length; k++) {
                            int powerDistribLocationStart = reservedByMos[k].getLocalDistinguishedName().toLowerCase().indexOf(",powerdistribution=");
                            // Needs ",powerdistribution=" after the start of the LDN, so an LDN
                            // that merely begins with it does not count. The first match across
                            // all Cabinets is returned.
                            if (powerDistribLocationStart > 0) {
                                // The repository is queried again for each PowerDistribution
                                // reserver, and the MO is returned only if one with an equal LDN
                                // exists.
                                MoIterator powerDistribMOIterator = aMoRepository.lookupType("PowerDistribution");
                                ManagedObject powerDistributionMo = null;
                                while (powerDistribMOIterator != null && powerDistribMOIterator.hasMoreElements()) {
                                    powerDistributionMo = powerDistribMOIterator.nextMo();
                                    if (powerDistributionMo.getLocalDistinguishedName().equalsIgnoreCase(reservedByMos[k].getLocalDistinguishedName())) {
                                        logger.traceReturn(THIS_CLASS, "getBatteryBackupCorrespondingPowerDistribution() returning powerDistributionMO");
                                        return powerDistributionMo;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (MoAccessException e) {
                logger.traceDebug(THIS_CLASS, "Problem (1) to get attribute controlDomainRef, " + e.getMessage());
            } catch (Exception e) {
                logger.traceDebug(THIS_CLASS, "Problem (2) to get attribute controlDomainRef, " + e.getMessage());
            }
        }
        // Also reached when lookupType returns null or no Cabinet links the two MOs.
        logger.traceReturn(THIS_CLASS, "getBatteryBackupCorrespondingPowerDistribution() returning null");
        return null;
    }

}
