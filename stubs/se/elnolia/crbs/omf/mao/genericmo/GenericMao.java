// Stand-in for the host MO framework (not the real product): the base of every MO object; keeps its attributes and place in the
// in-memory tree, runs sets through preSet/postSet, deletes, and sends action requests to the device stand-in.
package se.elnolia.crbs.omf.mao.genericmo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoHasChildrenException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class GenericMao implements ManagedObject {

    /** Put before the LDN to give the full distinguished name. */
    public static final String FULL_DISTINGUISHED_NAME_PREFIX = "SubNetwork=1,MeContext=node1,";

    private static final String RESERVED_BY = "reservedBy";

    protected GenericMaoContext genericMaoContext;

    private final String moType;

    private final String ldn;

    private final ManagedObject parent;

    private final int froId;

    /** Guarded by itself. */
    private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

    /** MOs that called Reservable.reserve on this one; guarded by attributes. */
    private final List<ManagedObject> reservers = new ArrayList<ManagedObject>();

    /**
     * Create: stores the initial attribute values and enters the MO in the tree, before the subclass body runs.
     */
    protected GenericMao(final ManagedObject parent, final AttrList attrList, final String ldn, final String moType,
            final GenericMaoContext maoContext, final Integer handle, final Coordinator coordinator,
            final InitialMaoContext initialMaoContext) throws MoAccessException {
        this.genericMaoContext = maoContext;
        this.moType = moType.intern();
        this.ldn = ldn;
        this.parent = parent;
        for (int i = 0; i < attrList.size(); i++) {
            attributes.put(attrList.getName(i), kept(attrList.getValue(i)));
        }
        froId = maoContext.getMoRepositoryWrapper().enter(this);
    }

    /**
     * Restore: the kept attributes (references are resolved once the whole tree is back) and the place in the tree.
     */
    protected GenericMao(final MoDataWrapper moData, final String ldn, final GenericMaoContext maoContext,
            final InitialMaoContext initialMaoContext) throws MoNameAlreadyTakenException, MoAccessException {
        this.genericMaoContext = maoContext;
        this.moType = moData.getMoType().intern();
        this.ldn = ldn;
        final int comma = ldn.lastIndexOf(',');
        this.parent = comma < 0 ? null : maoContext.getMoRepositoryWrapper().lookup(ldn.substring(0, comma));
        attributes.putAll(moData.getAttributes());
        froId = maoContext.getMoRepositoryWrapper().enter(this);
    }

    // ---- identity and tree

    public String getType() {
        return moType;
    }

    public String getLocalDistinguishedName() {
        return ldn;
    }

    public String getRelativeDistinguishedName() {
        return ldn.substring(ldn.lastIndexOf(',') + 1);
    }

    public String getFullDistinguishedName() {
        return FULL_DISTINGUISHED_NAME_PREFIX + ldn;
    }

    public String getRdnId(final Coordinator coordinator) {
        final String rdn = getRelativeDistinguishedName();
        return rdn.substring(rdn.indexOf('=') + 1);
    }

    public ManagedObject getParent() {
        return parent;
    }

    public MoIterator getChildren() {
        return genericMaoContext.getMoRepositoryWrapper().getChildren(this);
    }

    public GenericMaoContext getMaoContext() {
        return genericMaoContext;
    }

    /** A number per MO. */
    public int getFroId(final Coordinator coordinator) {
        return froId;
    }

    // ---- get

    public Object getAttribute(final String name, final Coordinator coordinator) throws MoAccessException {
        if (RESERVED_BY.equals(name)) {
            return getReservedBy();
        }
        synchronized (attributes) {
            return attributes.get(name);
        }
    }

    public Object getAttribute(final String name, final boolean preGet, final Coordinator coordinator) throws MoAccessException {
        return getAttribute(name, coordinator);
    }

    public Object[] getAttributes(final String[] names, final Coordinator coordinator) throws MoAccessException {
        preGetAttributes(names, coordinator);
        final Object[] values = new Object[names.length];
        for (int i = 0; i < names.length; i++) {
            values[i] = getAttribute(names[i], false, coordinator);
        }
        return values;
    }

    protected void preGetAttributes(final String[] names, final Coordinator coordinator) throws MoAccessException {
    }

    /** The names of the stored attributes in the order they were first stored (used by the host's get). */
    public List<String> getAttributeNames() {
        synchronized (attributes) {
            return new ArrayList<String>(attributes.keySet());
        }
    }

    /**
     * Every MO (creation order) with an attribute holding this MO, alone or in a ManagedObject[], then those that
     * reserved it explicitly; never null.
     */
    private ManagedObject[] getReservedBy() {
        final MoRepositoryWrapper repository = genericMaoContext.getMoRepositoryWrapper();
        final List<ManagedObject> reserving = new ArrayList<ManagedObject>();
        for (final ManagedObject mo : repository.getAll(null)) {
            if (mo instanceof GenericMao && ((GenericMao) mo).refersTo(this)) {
                reserving.add(mo);
            }
        }
        final List<ManagedObject> explicit;
        synchronized (attributes) {
            explicit = new ArrayList<ManagedObject>(reservers);
        }
        for (final ManagedObject mo : explicit) {
            if (!reserving.contains(mo) && repository.lookup(mo.getLocalDistinguishedName()) == mo) {
                reserving.add(mo);
            }
        }
        return reserving.toArray(new ManagedObject[0]);
    }

    private boolean refersTo(final ManagedObject target) {
        synchronized (attributes) {
            for (final Object value : attributes.values()) {
                if (value == target) {
                    return true;
                }
                if (value instanceof ManagedObject[]) {
                    for (final ManagedObject element : (ManagedObject[]) value) {
                        if (element == target) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    void addReserver(final ManagedObject mo) {
        synchronized (attributes) {
            if (!reservers.contains(mo)) {
                reservers.add(mo);
            }
        }
    }

    // ---- set

    public void setAttribute(final String name, final Object value, final Coordinator coordinator) throws MoAccessException {
        setAttributes(new String[] { name }, new Object[] { value }, coordinator);
    }

    /**
     * One request: each value goes through preSet (the Map holds all of them), then the values preSet returned are
     * stored, then each postSet runs, then the attribute-value-change reports. If a preSet or postSet throws, the
     * previous values are put back.
     */
    public void setAttributes(final String[] names, final Object[] values, final Coordinator coordinator) throws MoAccessException {
        final Map<String, Object> request = new LinkedHashMap<String, Object>();
        for (int i = 0; i < names.length; i++) {
            request.put(names[i], values[i]);
        }
        final Object[] newValues = new Object[names.length];
        for (int i = 0; i < names.length; i++) {
            newValues[i] = preSet(names[i], request, values[i], coordinator);
        }
        final Map<String, Object> previous = new LinkedHashMap<String, Object>();
        final List<String> absent = new ArrayList<String>();
        synchronized (attributes) {
            for (int i = 0; i < names.length; i++) {
                if (attributes.containsKey(names[i])) {
                    previous.put(names[i], attributes.get(names[i]));
                } else {
                    absent.add(names[i]);
                }
                attributes.put(names[i], kept(newValues[i]));
            }
        }
        try {
            for (int i = 0; i < names.length; i++) {
                postSet(names[i], newValues[i], coordinator);
            }
        } catch (final MoAccessException | RuntimeException | Error e) {
            synchronized (attributes) {
                attributes.putAll(previous);
                for (final String name : absent) {
                    attributes.remove(name);
                }
            }
            throw e;
        }
        for (int i = 0; i < names.length; i++) {
            reportAvc(names[i], newValues[i], coordinator);
        }
    }

    /** Stores (and reports) without preSet/postSet. */
    public void setAttributeWithoutValidation(final String name, final Object value, final Coordinator coordinator)
            throws MoAccessException {
        store(name, value);
        reportAvc(name, value, coordinator);
    }

    /** Stores (and reports) without preSet/postSet. */
    protected void setReadOnlyAttribute(final String name, final Object value, final Coordinator coordinator) throws MoAccessException {
        setAttributeWithoutValidation(name, value, coordinator);
    }

    /** Stores (and reports) without preSet/postSet. */
    protected void setRestrictedAttribute(final String name, final Object value, final Coordinator coordinator)
            throws MoAccessException {
        setAttributeWithoutValidation(name, value, coordinator);
    }

    void store(final String name, final Object value) {
        synchronized (attributes) {
            attributes.put(name, kept(value));
        }
    }

    /** The one form in which a sequence of integers is kept: an int[] becomes an Integer[]. */
    private static Object kept(final Object value) {
        if (!(value instanceof int[])) {
            return value;
        }
        final int[] ints = (int[]) value;
        final Integer[] integers = new Integer[ints.length];
        for (int i = 0; i < ints.length; i++) {
            integers[i] = ints[i];
        }
        return integers;
    }

    private void reportAvc(final String name, final Object value, final Coordinator coordinator) throws MoAccessException {
        genericMaoContext.getAvcRegistratorFactory().getAvcRegistrator().report(this, name, value, coordinator);
    }

    // ---- hooks a MAO overrides

    /** Gives the value to store; the Map holds every value of the same request. */
    @SuppressWarnings("rawtypes")
    public Object preSet(final String name, final Map request, final Object value, final Coordinator coordinator)
            throws MoAccessException {
        return value;
    }

    public void postSet(final String name, final Object value, final Coordinator coordinator) throws MoAccessException {
    }

    public void preCreateValidation(final AttrList attrList, final Coordinator coordinator) throws MoAccessException {
    }

    /** The values in the returned list are stored on the new MO. */
    public AttrList addFroParametersAtCreate(final AttrList froAttrList, final AttrList attrList, final Coordinator coordinator)
            throws MoAccessException {
        return froAttrList;
    }

    public void postCreate(final AttrList attrList, final Coordinator coordinator) throws MoAccessException {
    }

    public void parameterChanged(final String name, final Object value) {
    }

    // ---- delete

    /** Refuses while children exist; else the MO leaves the tree and topology subscribers are told. */
    public void delete(final Coordinator coordinator) throws MoAccessException {
        final MoRepositoryWrapper repository = genericMaoContext.getMoRepositoryWrapper();
        if (repository.getChildren(this).size() > 0) {
            throw new MoHasChildrenException(ldn);
        }
        repository.remove(this);
        genericMaoContext.getAvcRegistratorFactory().getTopologyRegistrator().reportDeleted(this, coordinator);
    }

    // ---- device (FRO) requests

    protected void handleTransactionWrite(final Coordinator coordinator) {
    }

    protected void handleTransactionRead(final Coordinator coordinator) {
    }

    /** Sends the action to the device stand-in; gives its reply or throws FroRequestFailedException. */
    @SuppressWarnings("rawtypes")
    protected Map sendActionWithCfm(final String action, final Coordinator coordinator, final Map parameters)
            throws MoAccessException {
        return FroDevice.request(ldn, action, parameters);
    }

    /** The result code carried in FroRequestFailedException.getVariablesAsString(), as a decimal string. */
    protected String getResultFromString(final String variables) {
        final String key = "result=";
        final int start = variables.indexOf(key);
        if (start < 0) {
            return "";
        }
        int end = start + key.length();
        while (end < variables.length() && (Character.isDigit(variables.charAt(end)) || variables.charAt(end) == '-')) {
            end++;
        }
        return variables.substring(start + key.length(), end);
    }

    // ---- restart

    MoDataWrapper keep() {
        synchronized (attributes) {
            return new MoDataWrapper(moType, ldn, attributes);
        }
    }

    void resolveReferences() {
        final MoRepositoryWrapper repository = genericMaoContext.getMoRepositoryWrapper();
        synchronized (attributes) {
            for (final Map.Entry<String, Object> entry : attributes.entrySet()) {
                entry.setValue(MoDataWrapper.resolve(entry.getValue(), repository));
            }
        }
    }

    @Override
    public String toString() {
        return ldn;
    }
}
