// Stand-in for the host MO framework (not the real product): the in-memory MO tree: every MO by LDN, in creation order.
package se.elnolia.crbs.omf.mao.wrappers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;

public class MoRepositoryWrapper {

    private final Map<String, ManagedObject> mos = new LinkedHashMap<String, ManagedObject>();

    private int lastFroId = 0;

    /** The MO, or null. */
    public synchronized ManagedObject lookup(final String ldn) {
        return mos.get(ldn);
    }

    /** The MOs of that type in creation order, or null when there is none. */
    public MoIterator lookupType(final String moType) {
        final List<ManagedObject> found = getAll(moType);
        return found.isEmpty() ? null : new SnapshotIterator(found);
    }

    /** Every MO (moType null) or those of one type, in creation order. */
    public synchronized List<ManagedObject> getAll(final String moType) {
        final List<ManagedObject> found = new ArrayList<ManagedObject>();
        for (final ManagedObject mo : mos.values()) {
            if (moType == null || moType.equals(mo.getType())) {
                found.add(mo);
            }
        }
        return found;
    }

    /** The children of parent in creation order; never null. */
    public synchronized MoIterator getChildren(final ManagedObject parent) {
        final List<ManagedObject> found = new ArrayList<ManagedObject>();
        for (final ManagedObject mo : mos.values()) {
            if (mo.getParent() == parent) {
                found.add(mo);
            }
        }
        return new SnapshotIterator(found);
    }

    /** Enters a new MO under its LDN; gives its number (the FRO id). */
    public synchronized int enter(final ManagedObject mo) throws MoNameAlreadyTakenException {
        final String ldn = mo.getLocalDistinguishedName();
        if (mos.containsKey(ldn)) {
            throw new MoNameAlreadyTakenException(ldn);
        }
        mos.put(ldn, mo);
        return ++lastFroId;
    }

    public synchronized void remove(final ManagedObject mo) {
        final String ldn = mo.getLocalDistinguishedName();
        if (mos.get(ldn) == mo) {
            mos.remove(ldn);
        }
    }

    /** Removes the MO and all below it; gives what was removed. */
    public synchronized List<ManagedObject> removeSubtree(final String ldn) {
        final List<ManagedObject> removed = new ArrayList<ManagedObject>();
        for (final ManagedObject mo : new ArrayList<ManagedObject>(mos.values())) {
            final String moLdn = mo.getLocalDistinguishedName();
            if (moLdn.equals(ldn) || moLdn.startsWith(ldn + ",")) {
                mos.remove(moLdn);
                removed.add(mo);
            }
        }
        return removed;
    }

    private static final class SnapshotIterator implements MoIterator {

        private final List<ManagedObject> snapshot;

        private int next = 0;

        SnapshotIterator(final List<ManagedObject> snapshot) {
            this.snapshot = snapshot;
        }

        public boolean hasMoreElements() {
            return next < snapshot.size();
        }

        public ManagedObject nextMo() {
            if (next >= snapshot.size()) {
                throw new NoSuchElementException("No more MOs");
            }
            return snapshot.get(next++);
        }

        public Object nextElement() {
            return nextMo();
        }

        public int size() {
            return snapshot.size();
        }
    }
}
