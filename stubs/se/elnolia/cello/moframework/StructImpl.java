// Stand-in for the host MO framework (not the real product): a struct value keeping its members in order.
package se.elnolia.cello.moframework;

import java.util.LinkedHashMap;
import java.util.Map;

public class StructImpl implements Struct {

    private final Map<String, Object> members = new LinkedHashMap<String, Object>();

    public StructImpl(final String[] names, final Object[] values) {
        for (int i = 0; i < names.length; i++) {
            members.put(names[i], values[i]);
        }
    }

    protected StructImpl() {
    }

    protected void putMember(final String name, final Object value) {
        members.put(name, value);
    }

    public Object getValue(final String name) {
        return members.get(name);
    }

    /** The member names in order (used by the host to print the struct). */
    public String[] getMemberNames() {
        return members.keySet().toArray(new String[0]);
    }

    @Override
    public String toString() {
        return members.toString();
    }
}
