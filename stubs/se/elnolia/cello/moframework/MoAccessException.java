// Stand-in for the host MO framework (not the real product): the base of the MO access failures; a name plus named variables.
package se.elnolia.cello.moframework;

import java.util.LinkedHashMap;
import java.util.Map;

public class MoAccessException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String name;

    private final Map<String, String> variables = new LinkedHashMap<String, String>();

    public MoAccessException(final String name) {
        super(name);
        this.name = name;
    }

    public void addVariableValue(final String variable, final String value) {
        variables.put(variable, value);
    }

    /** e.g. "attribute=x, moType=y, message=z" */
    public String getVariablesAsString() {
        final StringBuilder text = new StringBuilder();
        for (final Map.Entry<String, String> entry : variables.entrySet()) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return text.toString();
    }

    /** The name, then the variables, e.g. "ValueOutOfRangeException: attribute=x, moType=y, message=z". */
    @Override
    public String getMessage() {
        return variables.isEmpty() ? name : name + ": " + getVariablesAsString();
    }
}
