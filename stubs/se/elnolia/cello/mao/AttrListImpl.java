// Stand-in for the host MO framework (not the real product): an attribute list kept in insertion order.
package se.elnolia.cello.mao;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.moframework.AttrList;

public class AttrListImpl implements AttrList {

    private final List<String> names = new ArrayList<String>();

    private final List<Object> values = new ArrayList<Object>();

    public AttrListImpl() {
    }

    /** Adds the attribute, or replaces the value of one already in the list. */
    public void addElement(final String name, final Object value) {
        final int index = names.indexOf(name);
        if (index >= 0) {
            values.set(index, value);
        } else {
            names.add(name);
            values.add(value);
        }
    }

    public int size() {
        return names.size();
    }

    public String getName(final int index) {
        return index >= 0 && index < names.size() ? names.get(index) : null;
    }

    public Object getValue(final int index) {
        return index >= 0 && index < values.size() ? values.get(index) : null;
    }

    public int indexOf(final String name) {
        return names.indexOf(name);
    }

    @Override
    public String toString() {
        final StringBuilder text = new StringBuilder("{");
        for (int i = 0; i < names.size(); i++) {
            text.append(i > 0 ? ", " : "").append(names.get(i)).append('=').append(values.get(i));
        }
        return text.append('}').toString();
    }
}
