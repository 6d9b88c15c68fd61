// Stand-in for the host MO framework (not the real product): the PM counter registration service; keeps what is registered,
// answers true and prints one line per MO class.
package se.elnolia.crbs.omf.mao.genericmo.attributes.manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PmCounterRegistration {

    private final List<PmMoClassCounterType> registered = new ArrayList<PmMoClassCounterType>();

    public synchronized boolean registerCounters(final PmPredefinedScannerType scannerType, final PmMoClassCounterType[] moClasses) {
        for (final PmMoClassCounterType moClass : moClasses) {
            registered.add(moClass);
            System.out.println("PM counters (" + scannerType.getName() + ") " + moClass.getMoClass() + ": "
                    + Arrays.toString(moClass.getCounters()));
        }
        return true;
    }

    public synchronized List<PmMoClassCounterType> getRegistered() {
        return new ArrayList<PmMoClassCounterType>(registered);
    }
}
