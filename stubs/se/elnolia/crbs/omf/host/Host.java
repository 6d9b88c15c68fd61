// Stand-in for the host MO framework (not the real product): the host program. It loads the application as the node does
// (OmfApplication through its no-argument constructor, init(), start()), runs operator commands against the in-memory MO tree,
// and gives the same as a Java API for tests. Each command or API call runs in its own transaction.
package se.elnolia.crbs.omf.host;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import se.elnolia.cello.equipment.UpgradeRegistryBase;
import se.elnolia.cello.equipment.UpgradeablePlugInUnit;
import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.Mopplet;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.StructImpl;
import se.elnolia.cello.support.servloc.ServiceLocatorFacade;
import se.elnolia.cello.support.servloc.ServiceRepository;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.cello.upgradepackage.main.interfaces.ProgramMO_HandlerExternalFactory;
import se.elnolia.crbs.omf.mao.genericmo.FroDevice;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.genericmo.MaoFactory;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmCounterRegistration;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.omf.omfapplication.OmfContext;
import se.elnolia.crbs.omf.omfapplication.OmfContextFactoryFactory;

public final class Host {

    private static final String APPLICATION_CLASS = "se.elnolia.crbs.supsys.omfapplication.OmfApplication";

    private static final String ATTRIBUTE_DEFAULTS = "mom/attributeDefaults.properties";

    private static final String CONFIGURATION_TYPE = "SupportSystemConfiguration";

    private static final String REPORT_LOGGER_INTERFACE =
            "se.elnolia.crbs.supsys.supportsystemconfiguration.reportlogger.SupportSystemConfigurationReportLogger";

    /** The application adds its plug-in unit MO types once per loaded class, so the registry lives as long as the JVM. */
    private static final UpgradeRegistryBase UPGRADE_REGISTRY = new UpgradeRegistryBase();

    private static Host current;

    private Object application;

    private OmfContext context;

    private Host() {
    }

    /**
     * Resets the JVM-wide stand-in state (contexts, services, device), registers the service stand-ins, loads and starts the
     * application, then runs each command file line by line. A failing line stops the start with an IllegalStateException.
     */
    public static Host start(final String... commandFiles) {
        final Host host;
        synchronized (Host.class) {
            if (current != null) {
                current.stopUpdateThread();
            }
            OmfContextFactoryFactory.reset();
            FroDevice.reset();
            final ServiceRepository services = ServiceLocatorFacade.getRepository();
            services.clear();
            services.register(PmCounterRegistration.class, new PmCounterRegistration());
            services.register(UpgradeRegistryBase.class, UPGRADE_REGISTRY);
            services.register(ProgramMO_HandlerExternalFactory.class, new ProgramMO_HandlerExternalFactory());
            host = new Host();
            host.loadApplication();
            current = host;
        }
        for (final String file : commandFiles) {
            host.runFile(file);
        }
        return host;
    }

    private void loadApplication() {
        try {
            final Object loaded = Class.forName(APPLICATION_CLASS).getConstructor().newInstance();
            final Mopplet mopplet = (Mopplet) loaded;
            mopplet.init();
            mopplet.start();
            application = loaded;
        } catch (final InvocationTargetException e) {
            throw new IllegalStateException("The application failed to load: " + e.getCause(), e.getCause());
        } catch (final ReflectiveOperationException e) {
            throw new IllegalStateException("The application cannot be loaded: " + e, e);
        }
        context = OmfContextFactoryFactory.getLatestContext();
        if (context == null) {
            throw new IllegalStateException("The application created no OmfContext");
        }
        loadAttributeDefaults();
        registerReportReceiver();
    }

    /**
     * As the host that drives the configuration: registers a {@link ReportReceiver} on the SupportSystemConfiguration MOs
     * there are (after a restart) and on each one created later.
     */
    private void registerReportReceiver() {
        final ReportReceiver receiver = new ReportReceiver(REPORT_LOGGER_INTERFACE, repository());
        for (final ManagedObject mo : repository().getAll(CONFIGURATION_TYPE)) {
            receiver.registerOn(mo);
        }
        maoContext().getAvcRegistratorFactory().getTopologyRegistrator().registerForTopologyUpdate(receiver, CONFIGURATION_TYPE);
    }

    /** Reads the application's MO model defaults (moType.attribute=value, in the shell's value syntax) from the classpath. */
    private void loadAttributeDefaults() {
        final Properties defaults = new Properties();
        try (InputStream in = Host.class.getClassLoader().getResourceAsStream(ATTRIBUTE_DEFAULTS)) {
            if (in == null) {
                return;
            }
            defaults.load(in);
        } catch (final IOException e) {
            throw new IllegalStateException("Cannot read " + ATTRIBUTE_DEFAULTS + ": " + e, e);
        }
        final GenericMaoContext maoContext = context.getGenericMaoContext(APPLICATION_CLASS);
        for (final String key : defaults.stringPropertyNames()) {
            final int dot = key.indexOf('.');
            maoContext.setAttributeDefault(key.substring(0, dot), key.substring(dot + 1), value(defaults.getProperty(key)));
        }
    }

    /** Stops the application's update thread, if it started one (the thread is not a daemon). */
    private void stopUpdateThread() {
        try {
            final Object thread = application.getClass().getMethod("getTheUpdateRATandFDNthreadOnlyForTest").invoke(application);
            if (thread != null) {
                thread.getClass().getMethod("killOnlyFroTest").invoke(thread);
            }
        } catch (final ReflectiveOperationException e) {
            // an application without that thread: nothing to stop
        }
    }

    private void runFile(final String file) {
        final List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        } catch (final IOException e) {
            throw new IllegalStateException("Cannot read " + file + ": " + e, e);
        }
        for (int i = 0; i < lines.size(); i++) {
            try {
                run(lines.get(i));
            } catch (final Exception e) {
                throw new IllegalStateException(file + ":" + (i + 1) + ": " + lines.get(i).trim() + " -> " + describe(e), e);
            }
        }
    }

    // ---------------------------------------------------------------- operator shell

    /**
     * Runs one shell command and gives what the shell prints: the result, or the exception's class and message followed by
     * those of its causes, one a line. A comment or blank line gives "".
     */
    public synchronized String execute(final String line) {
        try {
            return run(line);
        } catch (final Exception e) {
            return describe(e);
        }
    }

    private static String describe(final Throwable e) {
        final StringBuilder text = new StringBuilder(describeOne(e));
        for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
            text.append("\n  caused by ").append(describeOne(cause));
        }
        return text.toString();
    }

    private static String describeOne(final Throwable e) {
        final String name = e.getClass().getSimpleName();
        final String message = e.getMessage();
        if (message == null) {
            return name;
        }
        return message.startsWith(name) ? message : name + ": " + message;
    }

    private String run(final String line) throws MoAccessException {
        final String trimmed = line.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) {
            return "";
        }
        final List<String> words = split(trimmed, ' ');
        final String command = words.get(0);
        if ("create".equals(command) && words.size() >= 2) {
            final List<Object> pairs = new ArrayList<Object>();
            for (final String word : words.subList(2, words.size())) {
                final int equals = word.indexOf('=');
                if (equals <= 0) {
                    throw new IllegalArgumentException("Expected name=value: " + word);
                }
                pairs.add(word.substring(0, equals));
                pairs.add(value(word.substring(equals + 1)));
            }
            return "created " + create(words.get(1), pairs.toArray()).getLocalDistinguishedName();
        }
        if ("set".equals(command) && words.size() >= 4 && words.size() % 2 == 0) {
            final String ldn = words.get(1);
            final int count = (words.size() - 2) / 2;
            final String[] names = new String[count];
            final Object[] values = new Object[count];
            for (int i = 0; i < count; i++) {
                names[i] = words.get(2 + 2 * i);
                values[i] = value(words.get(3 + 2 * i));
            }
            set(ldn, names, values);
            return show(ldn, names);
        }
        if ("get".equals(command) && words.size() >= 2) {
            final String ldn = words.get(1);
            if (words.size() > 2) {
                return show(ldn, words.subList(2, words.size()).toArray(new String[0]));
            }
            final List<String> names = new ArrayList<String>(((GenericMao) find(ldn)).getAttributeNames());
            if (((Object[]) get(ldn, "reservedBy")).length > 0) {
                names.add("reservedBy");
            }
            return names.isEmpty() ? "(no attributes)" : show(ldn, names.toArray(new String[0]));
        }
        if ("delete".equals(command) && words.size() == 2) {
            delete(words.get(1));
            return "deleted " + words.get(1);
        }
        if (("action".equals(command) || "upgrade".equals(command)) && words.size() >= 3) {
            final Object[] arguments = new Object[words.size() - 3];
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = value(words.get(3 + i));
            }
            final Object result = "action".equals(command) ? action(words.get(1), words.get(2), arguments)
                    : upgrade(words.get(1), words.get(2), arguments);
            return result == null ? "done" : format(result);
        }
        if ("param".equals(command) && words.size() == 4) {
            parameterChanged(words.get(1), words.get(2), value(words.get(3)));
            return show(words.get(1), new String[] { words.get(2) });
        }
        if ("list".equals(command) && words.size() <= 2) {
            final List<String> ldns = list(words.size() == 2 ? words.get(1) : null);
            return ldns.isEmpty() ? "(none)" : String.join("\n", ldns);
        }
        if ("fro".equals(command) && words.size() == 3) {
            fro(words.get(1), Integer.parseInt(words.get(2)));
            return "the next " + words.get(1) + " fails with " + words.get(2);
        }
        if ("reply".equals(command) && words.size() == 3) {
            final Object reply = value(words.get(2));
            if (!(reply instanceof StructImpl)) {
                throw new IllegalArgumentException("Expected a reply {key=value,...}: " + words.get(2));
            }
            final Map<String, Object> map = new LinkedHashMap<String, Object>();
            for (final String key : ((StructImpl) reply).getMemberNames()) {
                map.put(key, ((StructImpl) reply).getValue(key));
            }
            reply(words.get(1), map);
            return words.get(1) + " answers " + format(reply);
        }
        if ("restart".equals(command) && words.size() == 1) {
            restart();
            return "restarted, " + list(null).size() + " MOs";
        }
        if ("quit".equals(command)) {
            return "bye";
        }
        throw new IllegalArgumentException("Unknown command: " + trimmed
                + " (create, set, get, delete, action, upgrade, list, fro, reply, param, restart, quit)");
    }

    private String show(final String ldn, final String[] names) throws MoAccessException {
        final Object[] values = inTransaction(new Work<Object[]>() {
            public Object[] run(final Coordinator coordinator) throws MoAccessException {
                return find(ldn).getAttributes(names, coordinator);
            }
        });
        final StringBuilder text = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            text.append(i > 0 ? "\n" : "").append(names[i]).append(" = ").append(format(values[i]));
        }
        return text.toString();
    }

    // ---------------------------------------------------------------- Java API

    /** Creates the MO through its factory; nameValuePairs alternate attribute name and value. */
    public ManagedObject create(final String ldn, final Object... nameValuePairs) throws MoAccessException {
        final int comma = ldn.lastIndexOf(',');
        final String rdn = ldn.substring(comma + 1);
        final int equals = rdn.indexOf('=');
        if (equals <= 0) {
            throw new IllegalArgumentException("Not an LDN: " + ldn);
        }
        final String moType = rdn.substring(0, equals);
        final String id = rdn.substring(equals + 1);
        final AttrListImpl attributes = new AttrListImpl();
        for (int i = 0; i + 1 < nameValuePairs.length; i += 2) {
            attributes.addElement((String) nameValuePairs[i], nameValuePairs[i + 1]);
        }
        return inTransaction(new Work<ManagedObject>() {
            public ManagedObject run(final Coordinator coordinator) throws MoAccessException {
                final ManagedObject parent = comma < 0 ? null : find(ldn.substring(0, comma));
                return maoContext().getMoFactoryMgrWrapper().lookup(moType).createMo(parent, attributes, id, null, coordinator);
            }
        });
    }

    public void set(final String ldn, final String attribute, final Object value) throws MoAccessException {
        inTransaction(new Work<Object>() {
            public Object run(final Coordinator coordinator) throws MoAccessException {
                find(ldn).setAttribute(attribute, value, coordinator);
                return null;
            }
        });
    }

    /** One request: the MO sees all values in each preSet. */
    public void set(final String ldn, final String[] attributes, final Object[] values) throws MoAccessException {
        inTransaction(new Work<Object>() {
            public Object run(final Coordinator coordinator) throws MoAccessException {
                find(ldn).setAttributes(attributes, values, coordinator);
                return null;
            }
        });
    }

    /** Through the MO's getAttributes (as the node's get). */
    public Object get(final String ldn, final String attribute) throws MoAccessException {
        return inTransaction(new Work<Object>() {
            public Object run(final Coordinator coordinator) throws MoAccessException {
                return find(ldn).getAttributes(new String[] { attribute }, coordinator)[0];
            }
        });
    }

    public void delete(final String ldn) throws MoAccessException {
        inTransaction(new Work<Object>() {
            public Object run(final Coordinator coordinator) throws MoAccessException {
                find(ldn).delete(coordinator);
                return null;
            }
        });
    }

    /** Calls action&lt;Name&gt;(arguments..., Coordinator) on the MO, converting the arguments to int, boolean or String. */
    public Object action(final String ldn, final String name, final Object... arguments) throws MoAccessException {
        return inTransaction(new Work<Object>() {
            public Object run(final Coordinator coordinator) throws MoAccessException {
                final ManagedObject mo = find(ldn);
                final String methodName = "action" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                return invoke(mo.getClass(), mo, methodName, "action " + name, arguments, coordinator);
            }
        });
    }

    /**
     * As the host's upgrade service: calls the UpgradeablePlugInUnit method (arguments..., Coordinator) on an MO whose type
     * is registered in the upgrade registry, converting the arguments as action does.
     */
    public Object upgrade(final String ldn, final String methodName, final Object... arguments) throws MoAccessException {
        return inTransaction(new Work<Object>() {
            public Object run(final Coordinator coordinator) throws MoAccessException {
                final ManagedObject mo = find(ldn);
                if (!UPGRADE_REGISTRY.getPlugInUnitMoTypeNames().contains(mo.getType())) {
                    throw new IllegalArgumentException(mo.getType() + " is not registered in the upgrade registry");
                }
                return invoke(UpgradeablePlugInUnit.class, mo, methodName, "upgrade method " + methodName, arguments,
                        coordinator);
            }
        });
    }

    /**
     * Calls the method of that name, declared by the type, whose parameters are the arguments (converted) and then a
     * Coordinator; an IllegalArgumentException names what the MO lacks when there is none.
     */
    private static Object invoke(final Class<?> type, final ManagedObject mo, final String methodName, final String what,
            final Object[] arguments, final Coordinator coordinator) throws MoAccessException {
        for (final Method method : type.getMethods()) {
            final Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(methodName) && types.length == arguments.length + 1
                    && types[arguments.length] == Coordinator.class) {
                final Object[] converted = new Object[types.length];
                for (int i = 0; i < arguments.length; i++) {
                    converted[i] = convert(arguments[i], types[i]);
                }
                converted[arguments.length] = coordinator;
                try {
                    return method.invoke(mo, converted);
                } catch (final InvocationTargetException e) {
                    throw MaoFactory.unwrap(e);
                } catch (final IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException(mo.getType() + " has no " + what + " with " + arguments.length + " argument(s)");
    }

    /** As the device: tells the MO's MAO that the device changed that parameter (the MAO opens its own transactions). */
    public void parameterChanged(final String ldn, final String name, final Object value) throws MoNotFoundException {
        ((GenericMao) find(ldn)).parameterChanged(name, value);
    }

    private static Object convert(final Object argument, final Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return argument instanceof Integer ? argument : Integer.valueOf(String.valueOf(argument));
        }
        if (type == boolean.class || type == Boolean.class) {
            return argument instanceof Boolean ? argument : Boolean.valueOf(String.valueOf(argument));
        }
        if (type == String.class) {
            return argument == null ? null : String.valueOf(argument);
        }
        return argument;
    }

    /** The LDNs of every MO (typeOrNull null) or of one type, in creation order. */
    public List<String> list(final String typeOrNull) {
        final List<String> ldns = new ArrayList<String>();
        for (final ManagedObject mo : repository().getAll(typeOrNull)) {
            ldns.add(mo.getLocalDistinguishedName());
        }
        return ldns;
    }

    /** The MO, or null. */
    public ManagedObject lookup(final String ldn) {
        return repository().lookup(ldn);
    }

    /** The next call of that action fails with that result code. */
    public void fro(final String actionName, final int resultCode) {
        FroDevice.failNext(actionName, resultCode);
    }

    /** Every later call of that action answers with this reply. */
    public void reply(final String actionName, final Map<String, Object> reply) {
        FroDevice.setReply(actionName, reply);
    }

    /** The Map the MAO sent with its last call of that action, or null. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> lastRequest(final String actionName) {
        return FroDevice.getLastRequest(actionName);
    }

    /**
     * Parses the shell's value syntax: 123 Integer, true/false Boolean, @LDN a ManagedObject, [@LDN,...] ManagedObject[]
     * ([] empty), [1,2] Integer[], [{..},{..}] Struct[], {key=value,...} Struct, "text" or bare text String, null.
     */
    public Object value(final String text) {
        final String t = text.trim();
        if (t.isEmpty()) {
            return "";
        }
        if (t.length() >= 2 && t.startsWith("\"") && t.endsWith("\"")) {
            return t.substring(1, t.length() - 1);
        }
        if ("null".equals(t)) {
            return null;
        }
        if ("true".equals(t) || "false".equals(t)) {
            return Boolean.valueOf(t);
        }
        if (t.matches("-?\\d{1,9}")) {
            return Integer.valueOf(t);
        }
        if (t.startsWith("@")) {
            final ManagedObject mo = lookup(t.substring(1));
            if (mo == null) {
                throw new IllegalArgumentException("No MO " + t.substring(1));
            }
            return mo;
        }
        if (t.startsWith("[") && t.endsWith("]")) {
            final String inner = t.substring(1, t.length() - 1).trim();
            final List<Object> elements = new ArrayList<Object>();
            if (!inner.isEmpty()) {
                for (final String element : split(inner, ',')) {
                    elements.add(value(element));
                }
            }
            return toArray(elements);
        }
        if (t.startsWith("{") && t.endsWith("}")) {
            final String inner = t.substring(1, t.length() - 1).trim();
            final List<String> names = new ArrayList<String>();
            final List<Object> values = new ArrayList<Object>();
            if (!inner.isEmpty()) {
                for (final String member : split(inner, ',')) {
                    final int equals = member.indexOf('=');
                    if (equals <= 0) {
                        throw new IllegalArgumentException("Expected key=value in a struct: " + member);
                    }
                    names.add(member.substring(0, equals).trim());
                    values.add(value(member.substring(equals + 1)));
                }
            }
            return new StructImpl(names.toArray(new String[0]), values.toArray());
        }
        return t;
    }

    private static Object toArray(final List<Object> elements) {
        Class<?> type = ManagedObject.class;
        if (!elements.isEmpty()) {
            for (final Class<?> candidate : new Class<?>[] { ManagedObject.class, Integer.class, Boolean.class, Struct.class,
                    String.class, Object.class }) {
                boolean all = true;
                for (final Object element : elements) {
                    all &= candidate.isInstance(element);
                }
                if (all) {
                    type = candidate;
                    break;
                }
            }
        }
        return elements.toArray((Object[]) Array.newInstance(type, elements.size()));
    }

    /** Splits at the separator outside quotes, [] and {}; blank parts (for ' ') are dropped. */
    private static List<String> split(final String text, final char separator) {
        final List<String> parts = new ArrayList<String>();
        final StringBuilder part = new StringBuilder();
        int depth = 0;
        boolean quoted = false;
        for (final char c : text.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && (c == '[' || c == '{')) {
                depth++;
            } else if (!quoted && (c == ']' || c == '}')) {
                depth--;
            }
            final boolean atSeparator = separator == ' ' ? Character.isWhitespace(c) : c == separator;
            if (atSeparator && !quoted && depth == 0) {
                parts.add(part.toString());
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        parts.add(part.toString());
        if (separator == ' ') {
            parts.removeIf(String::isEmpty);
            return parts;
        }
        // an LDN after '@' has commas of its own: "@ManagedElement=1,Equipment=1" stays one part
        final List<String> joined = new ArrayList<String>();
        for (final String p : parts) {
            final String last = joined.isEmpty() ? "" : joined.get(joined.size() - 1);
            final String t = p.trim();
            if (last.contains("@") && !t.isEmpty() && Character.isUpperCase(t.charAt(0)) && t.contains("=")) {
                joined.set(joined.size() - 1, last + "," + t);
            } else {
                joined.add(p);
            }
        }
        return joined;
    }

    /** Prints a value in the shell's value syntax. */
    static String format(final Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof ManagedObject) {
            return "@" + ((ManagedObject) value).getLocalDistinguishedName();
        }
        if (value.getClass().isArray()) {
            final StringBuilder text = new StringBuilder("[");
            for (int i = 0; i < Array.getLength(value); i++) {
                text.append(i > 0 ? "," : "").append(format(Array.get(value, i)));
            }
            return text.append(']').toString();
        }
        if (value instanceof StructImpl) {
            final StructImpl struct = (StructImpl) value;
            final StringBuilder text = new StringBuilder("{");
            final String[] names = struct.getMemberNames();
            for (int i = 0; i < names.length; i++) {
                text.append(i > 0 ? "," : "").append(names[i]).append('=').append(format(struct.getValue(names[i])));
            }
            return text.append('}').toString();
        }
        if (value instanceof Map) {
            final StringBuilder text = new StringBuilder("{");
            for (final Object entry : ((Map<?, ?>) value).entrySet()) {
                final Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
                text.append(text.length() > 1 ? "," : "").append(e.getKey()).append('=').append(format(e.getValue()));
            }
            return text.append('}').toString();
        }
        if (value instanceof String) {
            final String s = (String) value;
            final boolean plain = !s.isEmpty() && !s.matches(".*[\\s,\\[\\]{}\"=@].*") && !s.matches("-?\\d+|true|false|null");
            return plain ? s : "\"" + s + "\"";
        }
        return String.valueOf(value);
    }

    /**
     * Decision 13: stops the application, keeps each MO (type, LDN, attributes; references as LDNs), and starts a new
     * context and OmfApplication, whose synch() rebuilds the tree through the restore constructors.
     */
    public synchronized void restart() {
        stopUpdateThread();
        context.close();
        loadApplication();
    }

    /** The current Mopplet. */
    public Object getApplication() {
        return application;
    }

    /** The registered service stand-in of that class, or null. */
    public Object service(final Class<?> serviceClass) {
        return ServiceLocatorFacade.getRepository().getService(serviceClass);
    }

    // ---------------------------------------------------------------- helpers

    private GenericMaoContext maoContext() {
        return context.getGenericMaoContext("host");
    }

    private MoRepositoryWrapper repository() {
        return context.getMoRepositoryWrapper();
    }

    private ManagedObject find(final String ldn) throws MoNotFoundException {
        final ManagedObject mo = lookup(ldn);
        if (mo == null) {
            throw new MoNotFoundException("No MO " + ldn);
        }
        return mo;
    }

    private interface Work<T> {
        T run(Coordinator coordinator) throws MoAccessException;
    }

    /** Runs the work in a transaction of its own: committed when it succeeds, rolled back when it throws. */
    private synchronized <T> T inTransaction(final Work<T> work) throws MoAccessException {
        final Control control = maoContext().getTransactionServicesFactory().getCppTransactionFactory().create(60);
        final T result;
        try {
            result = work.run(control.getCoordinator());
        } catch (final MoAccessException | RuntimeException | Error e) {
            try {
                control.getTerminator().rollback();
            } catch (final InactiveTransactionException ignored) {
                // ended already
            }
            throw e;
        }
        try {
            control.getTerminator().commit();
        } catch (final TransactionRolledBackException | InactiveTransactionException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }
}
