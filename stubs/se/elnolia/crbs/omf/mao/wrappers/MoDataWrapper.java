// Stand-in for the host MO framework (not the real product): what is kept of one MO over a restart: type, LDN and attributes, references as LDNs.
package se.elnolia.crbs.omf.mao.wrappers;

import java.util.LinkedHashMap;
import java.util.Map;

import se.elnolia.cello.moframework.ManagedObject;

public class MoDataWrapper {

    private final String moType;

    private final String ldn;

    private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

    public MoDataWrapper(final String moType, final String ldn, final Map<String, Object> attributes) {
        this.moType = moType;
        this.ldn = ldn;
        for (final Map.Entry<String, Object> entry : attributes.entrySet()) {
            this.attributes.put(entry.getKey(), keep(entry.getValue()));
        }
    }

    public String getMoType() {
        return moType;
    }

    public String getLdn() {
        return ldn;
    }

    /** The kept values; references are still unresolved (see {@link #resolve}). */
    public Map<String, Object> getAttributes() {
        return new LinkedHashMap<String, Object>(attributes);
    }

    private static Object keep(final Object value) {
        if (value instanceof ManagedObject) {
            return new Reference(((ManagedObject) value).getLocalDistinguishedName());
        }
        if (value instanceof ManagedObject[]) {
            final ManagedObject[] mos = (ManagedObject[]) value;
            final Reference[] references = new Reference[mos.length];
            for (int i = 0; i < mos.length; i++) {
                references[i] = mos[i] == null ? null : new Reference(mos[i].getLocalDistinguishedName());
            }
            return references;
        }
        return value;
    }

    /** Turns a kept reference back into the MO of the repository (null if it is gone). */
    public static Object resolve(final Object value, final MoRepositoryWrapper repository) {
        if (value instanceof Reference) {
            return repository.lookup(((Reference) value).ldn);
        }
        if (value instanceof Reference[]) {
            final Reference[] references = (Reference[]) value;
            final ManagedObject[] mos = new ManagedObject[references.length];
            for (int i = 0; i < references.length; i++) {
                mos[i] = references[i] == null ? null : repository.lookup(references[i].ldn);
            }
            return mos;
        }
        return value;
    }

    private static final class Reference {

        final String ldn;

        Reference(final String ldn) {
            this.ldn = ldn;
        }

        @Override
        public String toString() {
            return "@" + ldn;
        }
    }
}
