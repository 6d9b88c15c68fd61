/*
 * Acts as the managed-object adapter for BatteryBackup objects: it gates creation, validates
 * attribute writes, forwards battery-test and equalize-charging actions, and copies disconnect
 * levels onto a related power distribution MO. The creating constructor requires the parent
 * EquipmentSupportFunction to have supportSystemControl set, validates any controlDomainRef and
 * limits the number of instances, while the restore constructor skips all three checks. Every
 * action method follows one path: join the coordinator's transaction when one is given, send a
 * named action with a TreeMap of arguments through sendActionWithCfm, then either turn a failure's
 * result code into a dedicated exception or rethrow it unchanged. preSet validates time, day,
 * month and reference values, reading the partner day or months from the pending attribute map
 * first and otherwise from the stored MO. postSet pushes a newly set level onto the power
 * distribution MO.
 */
package se.elnolia.crbs.supsys.batterybackup;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.FroRequestFailedException;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.StructImpl;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.supsys.commonifu.NoConnectionWithHwUnitException;
import se.elnolia.crbs.supsys.equipmentsupportfunction.EquipmentSupportFunctionMaoImpl;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.BatteryBackupHelper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.FunctionalMoHelper;

/**
 * Extends GenericMao, whose getAttribute, getParent, handleTransactionWrite, sendActionWithCfm and
 * getResultFromString this class relies on for attribute access, transactions and action
 * forwarding.
 */
public class BatteryBackupMaoImpl extends GenericMao {

    /**
     * Class token passed to each logger trace call so that trace output is attributed to this
     * class.
     */
    private static final Class THIS_CLASS = BatteryBackupMaoImpl.class;

    /**
     * One logger shared by all instances, named after this class.
     */
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /** Object type of this class. */
    public static final String MO_TYPE = "BatteryBackup";

    private static final String EQUIPMENT_SUPPORT_FUNCTION = "EquipmentSupportFunction";
    /**
     * Name of the Boolean attribute read from the parent EquipmentSupportFunction; creation is
     * refused unless it is true.
     */
    public static final String SUPPORT_SYSTEM_CONTROL = "supportSystemControl";

    /**
     * Only MOs of this type are accepted as the target of controlDomainRef.
     */
    private static final String MO_TYPE_CABINET = "Cabinet";

    /**
     * Action names passed to sendActionWithCfm; the read-result name also labels the
     * ValueOutOfRangeException raised for a bad testType.
     */
    private static final String ACTION_STOP_EQUALIZE_CHARGING = "stopEqualizeCharging";
    private static final String ACTION_STOP_BATTERY_TEST = "stopBatteryTest";
    private static final String ACTION_START_EQUALIZE_CHARGING = "startEqualizeCharging";
    private static final String ACTION_START_BATTERY_TEST = "startBatteryTest";
    private static final String ACTION_READ_BATTERY_TEST_STATUS = "readBatteryTestStatus";
    private static final String ACTION_READ_BATTERY_TEST_RESULT = "readBatteryTestResult";
    /**
     * Keys of the argument map sent with startBatteryTest and readBatteryTestResult.
     */
    private static final String ARGUMENT_FORCED = "forced";
    private static final String ARGUMENT_TEST_TYPE = "testType";

    /**
     * Attributes whose writes are checked in preSet: the start time must be HH:MM, and the start
     * day and months are checked against each other.
     */
    private static final String ATTRIBUTE_TEST_START_TIME = "testStartTime";
    private static final String ATTRIBUTE_TEST_START_DAY = "testStartDay";
    private static final String ATTRIBUTE_TEST_START_MONTHS = "testStartMonths";
    /**
     * controlDomainRef may hold at most one reference, to a Cabinet whose reservedBy list names no
     * other BatteryBackup.
     */
    private static final String ATTRIBUTE_CONTROL_DOMAIN_REF = "controlDomainRef";
    private static final String ATTRIBUTE_RESERVED_BY = "reservedBy";
    /**
     * Levels handled in postSet; each is converted through FunctionalMoHelper and copied to the
     * matching undervoltage attribute of the power distribution MO.
     */
    private static final String ATTRIBUTE_MAIN_LOAD_DISCONNECT_LEVEL = "mainLoadDisconnectLevel";
    private static final String ATTRIBUTE_BATTERY_DISCONNECT_LEVEL = "batteryDisconnectLevel";
    private static final String ATTRIBUTE_MAIN_LOAD_UNDER_VOLTAGE_DISCONNECT = "mainLoadUndervoltageDisconnect";
    private static final String ATTRIBUTE_PRIORITY_LOAD_UNDER_VOLTAGE_DISCONNECT = "priorityLoadUndervoltageDisconnect";

    /**
     * Result codes are compared, as decimal strings, with the value getResultFromString extracts
     * from a FroRequestFailedException. A match selects the specific exception an action throws,
     * and any other code rethrows the original failure.
     */
    protected static final String RESULT_NO_CONNECTION_WITH_HW_UNIT = Integer.toString(17039362);
    protected static final String RESULT_EQUALIZE_CHARGING_IS_NOT_ACTIVE = Integer.toString(17039363);
    protected static final String RESULT_NOT_POSSIBLE_TO_START_EQUALIZE_CHARGING = Integer.toString(17039364);
    protected static final String RESULT_NO_SUPPORT_SYSTEM_CONTROL = Integer.toString(17039365);
    protected static final String RESULT_NO_MAINS_POWER = Integer.toString(17039366);
    protected static final String RESULT_NO_BATTERY_BACKUP = Integer.toString(17039367);
    protected static final String RESULT_BATTERY_TEST_ONGOING = Integer.toString(17039368);
    protected static final String RESULT_BATTERY_TEST_NOT_ONGOING = Integer.toString(17039369);
    protected static final String RESULT_NO_BATTERY_TEST_PERFORMED = Integer.toString(17039370);
    protected static final String RESULT_RUNNING_ON_BATTERY = Integer.toString(17039371);
    protected static final String RESULT_POWER_SYSTEM_ALARM_RAISED = Integer.toString(17039372);

    /**
     * Inclusive bounds for the testType argument of readBatteryTestResult, so only 0 and 1 are
     * accepted.
     */
    protected static final int TEST_TYPE_MIN = 0;
    protected static final int TEST_TYPE_MAX = 1;

    /**
     * Creating constructor: runs the superclass setup first, then refuses the new object with
     * ProcessingFailureException or ValueOutOfRangeException when the parent, the supplied
     * controlDomainRef or the instance count breaks the rules.
     */
    public BatteryBackupMaoImpl(final ManagedObject managedObject, final AttrList attrList, final String localDn,
            final GenericMaoContext genericMaoContext, final Integer optimisticLockingCounter,
            final Coordinator transaction, final InitialMaoContext initialMaoContext) throws MoAccessException {
        super(managedObject, attrList, localDn, MO_TYPE, genericMaoContext, optimisticLockingCounter, transaction,
                initialMaoContext);
        logger.traceEnter(THIS_CLASS, "BatteryBackupMaoImpl() - constructor");
        // Check that EquipmentSupportFunction.supportSystemControl is true
        final EquipmentSupportFunctionMaoImpl equipmentSupportFunction = (EquipmentSupportFunctionMaoImpl) getParent();
        // getParent is cast to EquipmentSupportFunctionMaoImpl, so the parent must be of that
        // type, and its attribute is read within the creating transaction.
        if (!(((Boolean) equipmentSupportFunction.getAttribute(SUPPORT_SYSTEM_CONTROL, transaction)).booleanValue()))
            throw new ProcessingFailureException(
                    "MO cannot be created unless EquipmentSupportFunction.supportSystemControl is set to true");

        // controlDomainRef is validated only when the creation attribute list contains it; indexOf
        // gives a negative index otherwise.
        int indexOfControlDomainRef = attrList.indexOf(ATTRIBUTE_CONTROL_DOMAIN_REF);
        if (indexOfControlDomainRef >= 0) {
            logger.traceGeneral(THIS_CLASS, "Handle attribute controlDomainRef at BatteryBackup MO creation.");
            // The same validation that preSet applies to later writes of controlDomainRef is
            // applied here to the initial value.
            ManagedObject[] controlDomainRef = (ManagedObject[]) attrList.getValue(indexOfControlDomainRef);
            validateControlDomainRef(controlDomainRef, transaction);
        }
        // Runs after the parent and reference checks, so those failures are reported first;
        // creation fails when lookupType for this type returns more than three entries.
        if (getMaoContext().getMoAccessor().lookupType(MO_TYPE).size() > 3)
            throw new ProcessingFailureException("Up to three instances of MO " + MO_TYPE
                    + " is currently allowed.");

        logger.traceReturn(THIS_CLASS, "BatteryBackupMaoImpl() - constructor");

    }

    /**
     * @param mo
     *            MoDataWrapper
     * @param localDn
     *            String
     * @param genericMaoCtx
     *            GenericMaoContext
     * @param initialMaoContext
     *            InitialMaoContext
     * @throws MoNameAlreadyTakenException
     * @throws MoAccessException
     */
    public BatteryBackupMaoImpl(final MoDataWrapper mo, final String localDn,
            final GenericMaoContext genericMaoCtx, final InitialMaoContext initialMaoContext)
            throws MoNameAlreadyTakenException, MoAccessException {
        // Restore path: only the superclass setup runs, so the supportSystemControl,
        // controlDomainRef and instance-count checks of the other constructor are not repeated.
        super(mo, localDn, genericMaoCtx, initialMaoContext);

        logger.traceEnter(THIS_CLASS, "Constructor used at restore");
        logger.traceReturn(THIS_CLASS, "Constructor used at restore");
    }

    /**
     * Sends readBatteryTestResult with the validated testType and returns every entry of the
     * response map as an element of a new Struct. The no-test-performed code becomes
     * NoBatteryTestPerformedException, and other request failures are rethrown.
     */
    public Struct actionReadBatteryTestResult(final int testType, final Coordinator coordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionReadBatteryTestResult()");
        Struct result = null;

        // The range check happens before joining the transaction or sending anything; for example
        // testType 2 fails here, with the argument name and value in the message.
        if ((testType < TEST_TYPE_MIN) || (testType > TEST_TYPE_MAX))
            throw new ValueOutOfRangeException(ACTION_READ_BATTERY_TEST_RESULT, MO_TYPE,
                    "Arguments name: " + ARGUMENT_TEST_TYPE + " & value: " + testType);
        // With a null coordinator the action is still sent, only without registering a transaction
        // write.
        if (null != coordinator) {
            handleTransactionWrite(coordinator);
        }

        final TreeMap arguments = new TreeMap();
        arguments.put(ARGUMENT_TEST_TYPE, new Integer(testType));

        final StructImpl struct = new StructImpl();
        try {
            final Map response = sendActionWithCfm(ACTION_READ_BATTERY_TEST_RESULT, coordinator, arguments);
            // Copies each response key and value into the Struct, so an empty response gives an
            // empty Struct; keys are cast to String, so the response must use String keys.
            final Iterator itr = response.keySet().iterator();
            String key = null;
            while (itr.hasNext()) {
                key = (String) itr.next();
                struct.addElement(key, response.get(key));
            }
        } catch (final FroRequestFailedException e) {
            // Only the no-test-performed code is translated; the log message carries the original
            // exception text.
            if (getResultFromString(e.getVariablesAsString()).equals(RESULT_NO_BATTERY_TEST_PERFORMED)) {
                final String errorMessage = "Read battery test result failed because no test have been performed. " + e;
                logger.traceGeneral(THIS_CLASS, errorMessage);
                throw new NoBatteryTestPerformedException(BatteryBackupMaoImpl.MO_TYPE, errorMessage);
            }
            logger.traceAbnormal(THIS_CLASS, "Exception = " + e);
            // Rethrowing the same exception keeps its result code available to callers.
            throw e;
        }
        result = struct;
        logger.traceReturn(THIS_CLASS, "actionReadBatteryTestResult()");
        return result;
    }

    /**
     * Same pattern as readBatteryTestResult but with an empty argument map; the not-ongoing code
     * becomes BatteryTestNotOngoingException.
     */
    public Struct actionReadBatteryTestStatus(final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionReadBatteryTestStatus()");

        if (null != coordinator) {
            handleTransactionWrite(coordinator);
        }

        final TreeMap arguments = new TreeMap();

        final StructImpl struct = new StructImpl();
        try {
            final Map response = sendActionWithCfm(ACTION_READ_BATTERY_TEST_STATUS, coordinator, arguments);
            final Iterator itr = response.keySet().iterator();
            String key = null;
            while (itr.hasNext()) {
                key = (String) itr.next();
                struct.addElement(key, response.get(key));
            }
        } catch (final FroRequestFailedException e) {
            if (getResultFromString(e.getVariablesAsString()).equals(RESULT_BATTERY_TEST_NOT_ONGOING)) {
                final String errorMessage = "Read battery test status failed because it is not ongoing. " + e;
                logger.traceGeneral(THIS_CLASS, errorMessage);
                throw new BatteryTestNotOngoingException(BatteryBackupMaoImpl.MO_TYPE, errorMessage);
            }
            logger.traceAbnormal(THIS_CLASS, "Exception = " + e);
            throw e;
        }
        final Struct result = struct;
        logger.traceReturn(THIS_CLASS, "actionReadBatteryTestStatus()");
        return result;
    }

    /**
     * Sends startBatteryTest with the forced flag and returns nothing on success. The failure code
     * is extracted once and checked against seven codes in turn, each mapped to its own exception;
     * any other code rethrows the original failure.
     */
    public void actionStartBatteryTest(final boolean forced, final Coordinator coordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionStartBatteryTest()");

        if (null != coordinator) {
            handleTransactionWrite(coordinator);
        }

        final TreeMap arguments = new TreeMap();
        arguments.put(ARGUMENT_FORCED, new Boolean(forced));

        try {
            sendActionWithCfm(ACTION_START_BATTERY_TEST, coordinator, arguments);
        } catch (final FroRequestFailedException e) {
            final String errorMessage;
            // Extracted once so that each comparison below reuses the same string.
            final String exceptionResult = getResultFromString(e.getVariablesAsString());
            if (exceptionResult.equals(RESULT_BATTERY_TEST_ONGOING)) {
                errorMessage = "Start battery test failed because it is already ongoing. " + e;
                logger.traceGeneral(THIS_CLASS, errorMessage);

                throw new BatteryTestOngoingException(BatteryBackupMaoImpl.MO_TYPE, errorMessage);

            } else if (exceptionResult.equals(RESULT_NO_BATTERY_BACKUP)) {
                errorMessage = "Start battery test failed because there is no battery backup. " + e;
                logger.traceGeneral(THIS_CLASS, errorMessage);

                throw new NoBatteryBackupException(BatteryBackupMaoImpl.MO_TYPE, errorMessage);

            } else if (exceptionResult.equals(RESULT_NO_CONNECTION_WITH_HW_UNIT)) {
                errorMessage = "Start battery test failed because there is no connection with HW unit. " + e;
                logger.traceGeneral(THIS_CLASS, errorMessage);

                // NoConnectionWithHwUnitException comes from the imported commonifu package,
                // unlike the other exceptions thrown in this chain.
                throw new NoConnectionWithHwUnitException(BatteryBackupMaoImpl.MO_TYPE, errorMessage);

            } else if (exceptionResult.equals(RESULT_NO_MAINS_POWER)) {
                errorMessage = "Start battery test failed because there is no main power. " + e;
                logger.traceGeneral(THIS_CLASS, errorMessage);

                throw new NoMainsPowerException(BatteryBackupMaoImpl.MO_TYPE, errorMessage);

            } else if (exceptionResult.equals(RESULT_NO_SUPPORT_SYSTEM_CONTROL)) {
                errorMessage = "Start battery test failed because there is no support system control. " + e;
                logger.traceGeneral(THIS_CLASS, errorMessage);

                throw new NoSupportSystemControlException(BatteryBackupMaoImpl.MO_TYPE, errorMessage);

            } else if (exceptionResult.equals(RESULT_POWER_SYSTEM_ALARM_RAISED)) {
                errorMessage = "Start battery test failed because there is a power system alarm raised. " + e;
                logger.traceGeneral(THIS_CLASS, errorMessage);

                throw new PowerSystemAlarmRaisedException(BatteryBackupMaoImpl.MO_TYPE, errorMessage);

            } else if (exceptionResult.equals(RESULT_RUNNING_ON_BATTERY)) {
                errorMessage = "Start Battery Test failed because the CRBS is running on battery. " + e;
                logger.traceGeneral(THIS_CLASS, errorMessage);

                throw new RunningOnBatteryException(BatteryBackupMaoImpl.MO_TYPE, errorMessage);

            } else {
                // Unlisted codes keep the original exception, logged as abnormal.
                logger.traceAbnormal(THIS_CLASS, "Exception = " + e);
                throw e;
            }

        }
        logger.traceReturn(THIS_CLASS, "actionStartBatteryTest()");
    }

    /**
     * Sends startEqualizeCharging with no arguments; only the not-possible-to-start code is
     * translated, to NotPossibleToStartEqualizeChargingException.
     */
    public void actionStartEqualizeCharging(final Coordinator coordinator) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "actionStartEqualizeCharging()");
        if (null != coordinator) {
            handleTransactionWrite(coordinator);
        }

        final TreeMap arguments = new TreeMap();
        try {
            sendActionWithCfm(ACTION_START_EQUALIZE_CHARGING, coordinator, arguments);

        } catch (final FroRequestFailedException e) {

            if (getResultFromString(e.getVariablesAsString()).equals(RESULT_NOT_POSSIBLE_TO_START_EQUALIZE_CHARGING)) {

                final String errorMessage = "Start equalize charging failed. " + e;
                logger.traceGeneral(THIS_CLASS, errorMessage);

                throw new NotPossibleToStartEqualizeChargingException(BatteryBackupMaoImpl.MO_TYPE, errorMessage);
            }
            logger.traceAbnormal(THIS_CLASS, "Exception = " + e);
            throw e;
        }

        logger.traceReturn(THIS_CLASS, "actionStartEqualizeCharging()");
    }

    /**
     * Sends stopBatteryTest; the not-ongoing code becomes BatteryTestNotOngoingException, the same
     * exception type readBatteryTestStatus uses for that code.
     */
    public void actionStopBatteryTest(final Coordinator coordinator) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "actionStopBatteryTest()");

        if (null != coordinator) {
            handleTransactionWrite(coordinator);
        }
        final TreeMap arguments = new TreeMap();
        try {
            sendActionWithCfm(ACTION_STOP_BATTERY_TEST, coordinator, arguments);
        } catch (final FroRequestFailedException e) {

            if (getResultFromString(e.getVariablesAsString()).equals(RESULT_BATTERY_TEST_NOT_ONGOING)) {

                final String errorMessage = "Stop battery test failed because no battery test started via action startBatteryTest is ongoing. "
                        + e;
                logger.traceGeneral(THIS_CLASS, errorMessage);

                throw new BatteryTestNotOngoingException(BatteryBackupMaoImpl.MO_TYPE, errorMessage);
            }

            logger.traceAbnormal(THIS_CLASS, "Exception = " + e);
            throw e;
        }
        logger.traceReturn(THIS_CLASS, "actionStopBatteryTest()");
    }

    /**
     * Sends stopEqualizeCharging; the not-active code becomes
     * EqualizeChargingIsNotActiveException, and other failures are rethrown.
     */
    public void actionStopEqualizeCharging(final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionStopEqualizeCharging()");

        if (null != coordinator) {
            handleTransactionWrite(coordinator);
        }

        final TreeMap arguments = new TreeMap();
        try {
            sendActionWithCfm(ACTION_STOP_EQUALIZE_CHARGING, coordinator, arguments);

        } catch (final FroRequestFailedException e) {

            if (getResultFromString(e.getVariablesAsString()).equals(RESULT_EQUALIZE_CHARGING_IS_NOT_ACTIVE)) {

                final String errorMessage = "Stop equalize charging failed because it is not active. " + e;
                logger.traceGeneral(THIS_CLASS, errorMessage);

                throw new EqualizeChargingIsNotActiveException(BatteryBackupMaoImpl.MO_TYPE, errorMessage);
            }
            logger.traceAbnormal(THIS_CLASS, "Exception = " + e);
            throw e;
        }
        logger.traceReturn(THIS_CLASS, "actionStopEqualizeCharging()");
    }

    /**
     * Checks a value about to be written and returns it unchanged; attributes not named here pass
     * through with no check. The attributes map is where the day and months checks look first for
     * the partner value, which their trace messages call the current transaction.
     */
    public Object preSet(final String name, final Map attributes, final Object value, final Coordinator coordinator)
            throws MoAccessException, ValueOutOfRangeException {
        logger.traceEnter(THIS_CLASS, "preSet()");

        // These three names are matched case-sensitively, while controlDomainRef below is matched
        // ignoring case.
        if (name.equals(ATTRIBUTE_TEST_START_TIME)) {
            assertValidTime(name, value);
        } else if (name.equals(ATTRIBUTE_TEST_START_DAY)) {
            assertValidDay(attributes, value, coordinator);
        } else if (name.equals(ATTRIBUTE_TEST_START_MONTHS)) {
            assertValidMonths(attributes, value, coordinator);
        } else if (name.equalsIgnoreCase(ATTRIBUTE_CONTROL_DOMAIN_REF)) {
            // value must be a ManagedObject array; an empty array passes validation.
            validateControlDomainRef((ManagedObject[]) value, coordinator);
        }

        logger.traceReturn(THIS_CLASS, "preSet()");
        return value;
    }

    /**
     * Expects "HH:MM". For example, "07:30" gives hours 7 and minutes 30, while "24:00" and
     * "12:60" are refused. The value is cast to String and the hour, delimiter and minute parts
     * are cut from fixed positions 0-2, 2-3 and 3-5; a value of another length is refused.
     */
    private void assertValidTime(final String name, final Object value) throws ValueOutOfRangeException {
        logger.traceEnter(THIS_CLASS, "assertValidTime()");

        final String errorMessage = "Parameter " + name + " = " + value
                + " is incorrectly formatted (HH:MM).";

        // Length is checked before substring so that the fixed positions below cannot go out of
        // bounds; "7:30", with length 4, fails here.
        if (((String) value).length() != 5) {
            logger.traceGeneral(THIS_CLASS, errorMessage);
            throw new ValueOutOfRangeException(name, MO_TYPE, errorMessage);
        }
        final String hourPart = ((String) value).substring(0, 2);
        final String delimiter = ((String) value).substring(2, 3);
        final String minutePart = ((String) value).substring(3, 5);

        int hours;
        int minutes;

        // For example "07-30" passes the length check but fails here.
        if (!(":".equals(delimiter))) {
            logger.traceGeneral(THIS_CLASS, errorMessage);
            throw new ValueOutOfRangeException(name, MO_TYPE, errorMessage);
        }
        // Integer.valueOf rejects non-digit parts such as "ab:30", and the NumberFormatException
        // is turned into a ValueOutOfRangeException.
        try {
            hours = (Integer.valueOf(hourPart)).intValue();
            minutes = (Integer.valueOf(minutePart)).intValue();
            logger.traceGeneral(THIS_CLASS, "Received time: Hours = " + hours + ", Minutes = " + minutes + ".");
        } catch (final NumberFormatException e) {
            logger.traceGeneral(THIS_CLASS, errorMessage);
            throw new ValueOutOfRangeException(name, MO_TYPE, errorMessage);
        }

        // Both the numeric range and a leading minus are checked; "24:00" fails because 24 is
        // above 23.
        if ((hours < 0) || (hours > 23) || (hourPart.charAt(0) == '-')) {
            final String errorMess = "Hour part (" + hourPart + ") of parameter " + name + " = " + value
                    + " is out of range [00-23].";
            logger.traceGeneral(THIS_CLASS, errorMess);
            throw new ValueOutOfRangeException(name, MO_TYPE, errorMess);

        }
        // The minus test matters because "-0" parses to 0, so "12:-0" would otherwise pass as
        // minute 0.
        if ((minutes < 0) || (minutes > 59) || (minutePart.charAt(0) == '-')) {
            final String errorMess = "Minute part (" + minutePart + ") of parameter " + name + " = " + value
                    + " is out of range [00-59].";
            logger.traceGeneral(THIS_CLASS, errorMess);
            throw new ValueOutOfRangeException(name, MO_TYPE, errorMess);
        }
        logger.traceReturn(THIS_CLASS, "assertValidTime()");
    }

    /**
     * Validates a new testStartDay against the months it will be combined with: the months pending
     * in the attribute map if present, accepted as int[] or Integer[], or else the stored
     * testStartMonths read through getAttribute.
     */
    private void assertValidDay(final Map attributes, final Object value, final Coordinator coordinator)
            throws MoAccessException, ValueOutOfRangeException {
        logger.traceEnter(THIS_CLASS, "assertValidDay()");

        Object obj;
        int[] months = null;

        if (attributes.containsKey(ATTRIBUTE_TEST_START_MONTHS)) {
            logger.traceDebug(THIS_CLASS, "Reference months retrieved from current transaction.");
            obj = attributes.get(ATTRIBUTE_TEST_START_MONTHS);
            if (obj instanceof int[]) {
                months = (int[]) obj;
            } else if (obj instanceof Integer[]) {
                months = convertIntegerArray((Integer[]) obj);
            }
        } else {
            logger.traceDebug(THIS_CLASS, "Reference months retrieved from MO.");
            // The stored value is cast to Integer[] and unboxed.
            months = convertIntegerArray((Integer[]) getAttribute(ATTRIBUTE_TEST_START_MONTHS, coordinator));
        }

        // value is cast to Integer, so testStartDay must be written as an Integer.
        assertValidDayMonthsCombination((Integer) value, months);

        logger.traceReturn(THIS_CLASS, "assertValidDay()");
    }

    /**
     * Mirror of assertValidDay: checks new months against the pending testStartDay if present, or
     * else the stored one, accepting the months as int[] or Integer[].
     */
    private void assertValidMonths(final Map attributes, final Object value, final Coordinator coordinator)
            throws MoAccessException, ValueOutOfRangeException {
        logger.traceEnter(THIS_CLASS, "assertValidMonths()");

        Integer day;

        if (attributes.containsKey(ATTRIBUTE_TEST_START_DAY)) {
            logger.traceDebug(THIS_CLASS, "Reference day retrieved from current transaction.");
            day = (Integer) attributes.get(ATTRIBUTE_TEST_START_DAY);
        } else {
            logger.traceDebug(THIS_CLASS, "Reference day retrieved from MO.");
            day = (Integer) getAttribute(ATTRIBUTE_TEST_START_DAY, coordinator);
        }

        // Integer[] values are unboxed first so that one combination check serves both forms.
        if (value instanceof int[]) {
            assertValidDayMonthsCombination(day, (int[]) value);
        } else if (value instanceof Integer[]) {
            assertValidDayMonthsCombination(day, convertIntegerArray((Integer[]) value));
        }

        logger.traceReturn(THIS_CLASS, "assertValidMonths()");
    }

    /**
     * Rejects a day that cannot occur in one of the chosen months, while days other than 29, 30
     * and 31 always pass. For example day 31 with months [1, 4] fails because 4 is forbidden,
     * whereas day 30 with [1, 4] passes.
     */
    private void assertValidDayMonthsCombination(final Integer day, final int[] months)
            throws ValueOutOfRangeException {
        logger.traceEnter(THIS_CLASS, "assertValidDayMonthCombination()");

        // Builds a space-separated list used only in messages, so [1, 4] becomes "1 4 ".
        String allMonths = "";
        for (int j = 0; j < months.length; j++) {
            allMonths = allMonths.concat(months[j] + " ");
        }
        final String errorMessage = "Invalid combination of " + ATTRIBUTE_TEST_START_DAY + " = " + day + " and "
                + ATTRIBUTE_TEST_START_MONTHS + " = [ " + allMonths + "].";

        logger.traceDebug(THIS_CLASS, "assertValidDayMonthCombination(): day = " + day.toString() + ", months  = "
                + allMonths);

        // Days 29 and 30 exclude only month 2, so day 29 with month 2 is refused.
        if ((day.intValue() == 29) || (day.intValue() == 30)) {
            if (containsForbiddenMonths(months, new int[] { 2 })) {
                // The exception names both attributes joined by a comma, since the fault lies in
                // their combination.
                throw new ValueOutOfRangeException(ATTRIBUTE_TEST_START_DAY + "," + ATTRIBUTE_TEST_START_MONTHS,
                        MO_TYPE, errorMessage);
            }
        } else if (day.intValue() == 31) {
            // Day 31 excludes each month with fewer than 31 days.
            if (containsForbiddenMonths(months, new int[] { 2, 4, 6, 9, 11 })) {
                throw new ValueOutOfRangeException(ATTRIBUTE_TEST_START_DAY + "," + ATTRIBUTE_TEST_START_MONTHS,
                        MO_TYPE, errorMessage);
            }
        }

        logger.traceReturn(THIS_CLASS, "assertValidDayMonthCombination()");
    }

    /**
     * Returns true when any entry of months equals any entry of forbiddenMonths, and false for an
     * empty months array; every pair is compared, with no early exit.
     */
    private boolean containsForbiddenMonths(final int[] months, final int[] forbiddenMonths) {
        logger.traceEnter(THIS_CLASS, "containsForbiddenMonths()");
        boolean containsForbiddens = false;

        for (int i = 0; i < months.length; i++) {
            for (int j = 0; j < forbiddenMonths.length; j++) {
                if (months[i] == forbiddenMonths[j]) {
                    containsForbiddens = true;
                }
            }
        }

        logger.traceReturn(THIS_CLASS, "containsForbiddenMonths()");

        return containsForbiddens;
    }

    /**
     * Unboxes element by element into a new array of the same length and order.
     */
    private int[] convertIntegerArray(final Integer[] valueToConvert) {
        final int[] convertedValue = new int[valueToConvert.length];
        for (int index = 0; index < valueToConvert.length; index++) {
            convertedValue[index] = valueToConvert[index].intValue();
        }
        return convertedValue;
    }

    /**
     * An empty array passes with no checks, and more than one element is refused at once. A single
     * element must be a Cabinet; then FunctionalMoHelper validates it, the Cabinet's reservedBy
     * must not list another BatteryBackup, and finally validateEsfRefChain checks the chain from
     * this MO's parent to the Cabinet.
     */
    private void validateControlDomainRef(final ManagedObject[] controlDomainRef, final Coordinator coordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "validateControlDomainRef");
        if (controlDomainRef.length > 1) {
            logger.traceGeneral(THIS_CLASS, "Attribute " + ATTRIBUTE_CONTROL_DOMAIN_REF
                    + " cannot refer to more than one MO.");
            throw new ValueOutOfRangeException(ATTRIBUTE_CONTROL_DOMAIN_REF, MO_TYPE, "Attribute "
                    + ATTRIBUTE_CONTROL_DOMAIN_REF + " cannot refer to more than one MO.");
        } else if (controlDomainRef.length == 1) {
            // The type is checked first, so the helper calls below only ever see a Cabinet.
            if (!controlDomainRef[0].getType().equals(MO_TYPE_CABINET)) {
                logger.traceGeneral(THIS_CLASS, "Attribute " + ATTRIBUTE_CONTROL_DOMAIN_REF
                        + " can only refer to MO of type " + MO_TYPE_CABINET);
                throw new ValueOutOfRangeException(ATTRIBUTE_CONTROL_DOMAIN_REF, MO_TYPE, "Attribute "
                        + ATTRIBUTE_CONTROL_DOMAIN_REF + " can only refer to MO of type "
                        + MO_TYPE_CABINET);
            }
            final FunctionalMoHelper fmoHelper = new FunctionalMoHelper();
            fmoHelper.validateFunctionalMOWhenPreSetControlDomainRef(this, controlDomainRef[0], coordinator,
                    genericMaoContext);
            // reservedBy is read from the Cabinet as a ManagedObject array, within the given
            // coordinator.
            final ManagedObject[] reservedBy = (ManagedObject[]) controlDomainRef[0].getAttribute(
                    ATTRIBUTE_RESERVED_BY, coordinator);
            for (int i = 0; i < reservedBy.length; i++) {
                if (reservedBy[i].getType().equals(MO_TYPE)) {
                    // A reservation by this same MO, matched by local distinguished name, is
                    // allowed, so setting the same Cabinet again passes; entries of other types
                    // are ignored.
                    if (!(reservedBy[i].getLocalDistinguishedName().equals(getLocalDistinguishedName()))) {
                        logger.traceGeneral(THIS_CLASS, "The Cabinet MO cannot be referred to since it is already referred to from another "
                                + MO_TYPE + " MO.");
                        throw new ValueOutOfRangeException(ATTRIBUTE_CONTROL_DOMAIN_REF, MO_TYPE, "The Cabinet MO cannot be referred to since it is already referred to from another "
                                + MO_TYPE + " MO.");
                    }
                }
            }
            // Runs only after the reservation scan finds no other BatteryBackup.
            fmoHelper.validateEsfRefChain(getParent(), controlDomainRef[0], coordinator);
        }
        logger.traceReturn(THIS_CLASS, "validateControlDomainRef");
    }

    /**
     * Reacts to a write of either disconnect level by updating the power distribution MO; names
     * are matched ignoring case, other attributes are ignored, and value is cast to Integer.
     */
    public void postSet(final String name, final Object value, final Coordinator coordinator)
            throws MoAccessException, ValueOutOfRangeException {
        logger.traceEnter(THIS_CLASS, "postSet()");

        if (name.equalsIgnoreCase(ATTRIBUTE_MAIN_LOAD_DISCONNECT_LEVEL)) {
            postSetMainLoadDisconnectLevel((Integer) value, coordinator);
        } else if (name.equalsIgnoreCase(ATTRIBUTE_BATTERY_DISCONNECT_LEVEL)) {
            postSetBatteryDisconnectLevel((Integer) value, coordinator);
        }

        logger.traceReturn(THIS_CLASS, "postSet()");
    }

    /**
     * Finds the power distribution MO through BatteryBackupHelper and does nothing if none is
     * found. Otherwise the stored mainLoadUndervoltageDisconnect is converted with
     * getSocFromVoltage and compared with the new level, and only a mismatch triggers a write of
     * getVoltageFromSoc(value).
     */
    private void postSetMainLoadDisconnectLevel(final Integer value, final Coordinator coordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "postSetMainLoadDisconnectLevel()");

        final BatteryBackupHelper batteryBackupHelper = new BatteryBackupHelper(genericMaoContext);
        final ManagedObject powerDistributionMo = batteryBackupHelper
                .getBatteryBackupCorrespondingPowerDistribution(this, coordinator);

        if (powerDistributionMo != null) {
            final Integer currentMainLoadUndervoltageDisconnect = (Integer) powerDistributionMo.getAttribute(
                    ATTRIBUTE_MAIN_LOAD_UNDER_VOLTAGE_DISCONNECT, coordinator);

            final FunctionalMoHelper functionalMoHelper = new FunctionalMoHelper();

            // Comparing first skips the write when the stored value already converts to the new
            // level.
            if (!functionalMoHelper.getSocFromVoltage(currentMainLoadUndervoltageDisconnect).equals(value)) {
                // keep the power distribution MO's mainLoadUndervoltageDisconnect in step with the new level
                powerDistributionMo.setAttribute(ATTRIBUTE_MAIN_LOAD_UNDER_VOLTAGE_DISCONNECT,
                        functionalMoHelper.getVoltageFromSoc(value), coordinator);
            }
        }

        logger.traceReturn(THIS_CLASS, "postSetMainLoadDisconnectLevel()");
    }

    /**
     * Same flow as the main-load case, but pairs batteryDisconnectLevel with
     * priorityLoadUndervoltageDisconnect on the power distribution MO.
     */
    private void postSetBatteryDisconnectLevel(final Integer value, final Coordinator coordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "postSetBatteryDisconnectLevel()");

        final BatteryBackupHelper batteryBackupHelper = new BatteryBackupHelper(genericMaoContext);
        final ManagedObject powerDistributionMo = batteryBackupHelper
                .getBatteryBackupCorrespondingPowerDistribution(this, coordinator);

        // Without a power distribution MO the new level is kept only on this MO.
        if (powerDistributionMo != null) {
            final Integer currentPriorityLoadUndervoltageDisconnect = (Integer) powerDistributionMo.getAttribute(
                    ATTRIBUTE_PRIORITY_LOAD_UNDER_VOLTAGE_DISCONNECT, coordinator);

            final FunctionalMoHelper functionalMoHelper = new FunctionalMoHelper();

            // The write, when needed, runs in the same coordinator as the set that triggered it.
            if (!functionalMoHelper.getSocFromVoltage(currentPriorityLoadUndervoltageDisconnect).equals(value)) {
                // keep the power distribution MO's priorityLoadUndervoltageDisconnect in step with the new level
                powerDistributionMo.setAttribute(ATTRIBUTE_PRIORITY_LOAD_UNDER_VOLTAGE_DISCONNECT,
                        functionalMoHelper.getVoltageFromSoc(value), coordinator);
            }
        }

        logger.traceReturn(THIS_CLASS, "postSetBatteryDisconnectLevel()");
    }

    
}
