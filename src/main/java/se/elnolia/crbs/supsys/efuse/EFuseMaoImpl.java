/*
 * Represents an EFuse managed object on top of GenericMao. It is built either from attributes or
 * from restored data, and it deletes its children before itself. It exposes four actions, and each
 * one packs one named argument into a TreeMap and sends it through sendActionWithCfm. Every action
 * first registers the write with the transaction when one is given, then sends the request. A
 * FroRequestFailedException is turned into a specific exception by matching the result string
 * taken from its variables against the fault-code constants; any unmatched result is traced and
 * rethrown unchanged.
 */
package se.elnolia.crbs.supsys.efuse;

import java.util.TreeMap;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.FroRequestFailedException;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

public class EFuseMaoImpl extends GenericMao {
    /**
     * Class token used both to name the logger and to tag every trace call made from this class.
     */
    private static final Class THIS_CLASS = EFuseMaoImpl.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * MO type handed to the superclass by the attribute-based constructor; the restore constructor
     * does not pass it.
     */
    private static final String MO_TYPE = "EFuse";
    private static final String EQUIPMENT_SUPPORT_FUNCTION = "EquipmentSupportFunction";

    /**
     * Action names passed as the first argument of sendActionWithCfm; each action method uses
     * exactly one of them.
     */
    private static final String ACTION_SETLOADTYPE = "setLoadType";
    private static final String ACTION_SETCOLDSTARTUP = "setColdStartup";
    private static final String ACTION_SETREMOTECONTROLLABLE = "setRemoteControllable";
    private static final String ACTION_SETOUTPUT = "setOutput";

    /**
     * Keys of the single entry each action method puts into its argument map.
     */
    private static final String ARGUMENT_LOADTYPE = "loadType";
    private static final String ARGUMENT_ONATCOLDSTARTUP = "onAtColdStartup";
    private static final String ARGUMENT_REMOTECONTROLLABLE = "remoteControllable";
    private static final String ARGUMENT_OUTPUT = "powerOutputState";

    /**
     * Inclusive bounds for loadType, checked in actionSetLoadType: 0 and 1 pass, while -1 or 2 are
     * rejected.
     */
    protected static final int LOADTYPE_MIN = 0;
    protected static final int LOADTYPE_MAX = 1;

    // Fault codes returned by the FRO, as strings
    protected static final String RESULT_HW_NOT_PRESENT = Integer.toString(17039373);
    /**
     * Each code is kept as its decimal string so it can be compared with equals against the string
     * that getResultFromString returns.
     */
    protected static final String RESULT_PARAM_NOT_SUPPORTED = Integer.toString(17039374);
    protected static final String RESULT_NOT_REMOTE_CONTROLLABLE = Integer.toString(17039375);
    protected static final String RESULT_ACTION_NOT_SUPPORTED = Integer.toString(17039376);

    public static final String SUPPORT_SYSTEM_CONTROL = "supportSystemControl";
    public static final String POSITION_REF = "positionRef";
    public static final String RESERVED_BY = "reservedBy";

    /**
     * Constructor with parameters
     */
    public EFuseMaoImpl(final ManagedObject fatherMo,
            final AttrList attrList,
            final String name,
            final GenericMaoContext context,
            final Integer position,
            final Coordinator transaction,
            final InitialMaoContext transientContext) throws MoAccessException {
        // Forwards all construction data to GenericMao together with MO_TYPE; the trace pair only
        // marks entry and exit.
        super(fatherMo, attrList, name, MO_TYPE, context, position, transaction, transientContext);
        logger.traceEnter(THIS_CLASS, "EFuseMaoImpl() - constructor");
        logger.traceReturn(THIS_CLASS, "EFuseMaoImpl() - constructor");
    }

    /**
     * Constructor for restore
     */
    public EFuseMaoImpl(final MoDataWrapper data, final String nbiName, final GenericMaoContext context, final InitialMaoContext transientContext) throws MoNameAlreadyTakenException,
            MoAccessException {
        // Rebuilds the MO from stored data under nbiName; unlike the other constructor, no MO
        // type, father MO or transaction is passed here.
        super(data, nbiName, context, transientContext);
        logger.traceEnter(THIS_CLASS, "EFuseMaoImpl() - Constructor used at restore");
        logger.traceReturn(THIS_CLASS, "EFuseMaoImpl() - Constructor used at restore");
    }

    /**
     * delete
     *
     * Deletes the children MOs and then this MO.
     *
     * @param transaction - The transaction for the delete.
     */
    @Override
    public void delete(final Coordinator transaction) throws ResourceUnavailableException, MoAccessException {
        logger.traceEnter(THIS_CLASS, "delete()");
        try {
            // delete children mos.
            MoIterator iter = getChildren();
            // Each child is deleted in the same transaction before super.delete removes this MO;
            // if a child deletion throws, super.delete is never reached.
            while (iter.hasMoreElements()) {
                iter.nextMo().delete(transaction);
            }
            super.delete(transaction);
        } catch (MoAccessException ex) {
            // uncaught exception, passed on to the caller.
            logger.traceError(THIS_CLASS, "delete(): Uncaught exception: " + ex.toString());
            // The failure is only traced and then rethrown unchanged, so the trailing traceReturn
            // is skipped; ResourceUnavailableException is not caught here and propagates without
            // the error trace.
            throw ex;
        }
        logger.traceReturn(THIS_CLASS, "delete()");
    }

    /**
     * actionSetLoadType
     */
    public void actionSetLoadType(final int loadType, final Coordinator transaction) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionSetLoadType()");
        // Check the parameters
        if (loadType < LOADTYPE_MIN || loadType > LOADTYPE_MAX) {
            // Validation runs before handleTransactionWrite and before any request, so a value
            // such as 2 fails without touching the transaction and without sending an action.
            throw new ParamNotSupportedException("EFuse", "Value out of range. Arguments name: " + ARGUMENT_LOADTYPE + " & value: " + loadType);
        }
        // A null transaction skips write registration but is still passed on to sendActionWithCfm
        // below.
        if (transaction != null) {
            this.handleTransactionWrite(transaction);
        }
        // Raw TreeMap holding one entry keyed by the argument name; the int is boxed because the
        // map stores objects.
        TreeMap arguments = new TreeMap();
        Integer loadTypeObject = new Integer(loadType);
        arguments.put(ARGUMENT_LOADTYPE, loadTypeObject);
        try {
            // Only FroRequestFailedException is translated below; any other exception from this
            // call propagates to the caller untouched.
            this.sendActionWithCfm(ACTION_SETLOADTYPE, transaction, arguments);
        } catch (FroRequestFailedException e) {
            // The fault code is extracted from the exception's variables rendered as a string,
            // then compared with each RESULT_ constant in turn; the first match decides which
            // exception is thrown.
            String result = getResultFromString(e.getVariablesAsString());
            if (result.equals(RESULT_HW_NOT_PRESENT)) {
                String errstr = "Hardware is not present " + e;
                logger.traceGeneral(THIS_CLASS, errstr);
                throw new HwNotPresentException("EFuse", errstr);
            }
            if (result.equals(RESULT_PARAM_NOT_SUPPORTED)) {
                String errstr = "Does not support setting of this parameter " + e;
                logger.traceGeneral(THIS_CLASS, errstr);
                throw new ParamNotSupportedException("EFuse", errstr);
            }
            if (result.equals(RESULT_NOT_REMOTE_CONTROLLABLE)) {
                String errstr = "Not configured for remote control " + e;
                logger.traceGeneral(THIS_CLASS, errstr);
                throw new NotRemoteControllableException("EFuse", errstr);
            }
            if (result.equals(RESULT_ACTION_NOT_SUPPORTED)) {
                String errstr = "HW does not support action " + e;
                logger.traceGeneral(THIS_CLASS, errstr);
                throw new ActionNotSupportedException("EFuse", errstr);
            }
            // No known code matched, so the original exception is kept for the caller after an
            // abnormal trace.
            logger.traceAbnormal(THIS_CLASS, "Exception = " + e);
            throw e;
        }
        logger.traceReturn(THIS_CLASS, "actionSetLoadType()");
    }

    /**
     * actionSetColdStartup
     */
    public void actionSetColdStartup(final boolean onAtColdStartup, final Coordinator transaction) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionSetColdStartup()");
        if (transaction != null) {
            this.handleTransactionWrite(transaction);
        }
        TreeMap arguments = new TreeMap();
        // The boolean is stored as the shared Boolean.TRUE or Boolean.FALSE instance under the
        // onAtColdStartup key.
        arguments.put(ARGUMENT_ONATCOLDSTARTUP, onAtColdStartup ? Boolean.TRUE : Boolean.FALSE);
        try {
            // Any boolean is sent as is; failures are translated with the same four fault codes as
            // in actionSetLoadType.
            this.sendActionWithCfm(ACTION_SETCOLDSTARTUP, transaction, arguments);
        } catch (FroRequestFailedException e) {
            String result = getResultFromString(e.getVariablesAsString());
            if (result.equals(RESULT_HW_NOT_PRESENT)) {
                String errstr = "Hardware is not present " + e;
                logger.traceGeneral(THIS_CLASS, errstr);
                throw new HwNotPresentException("EFuse", errstr);
            }
            if (result.equals(RESULT_PARAM_NOT_SUPPORTED)) {
                String errstr = "Does not support setting of this parameter " + e;
                logger.traceGeneral(THIS_CLASS, errstr);
                throw new ParamNotSupportedException("EFuse", errstr);
            }
            if (result.equals(RESULT_NOT_REMOTE_CONTROLLABLE)) {
                String errstr = "Not configured for remote control " + e;
                logger.traceGeneral(THIS_CLASS, errstr);
                throw new NotRemoteControllableException("EFuse", errstr);
            }
            if (result.equals(RESULT_ACTION_NOT_SUPPORTED)) {
                String errstr = "HW does not support action " + e;
                logger.traceGeneral(THIS_CLASS, errstr);
                throw new ActionNotSupportedException("EFuse", errstr);
            }
            logger.traceAbnormal(THIS_CLASS, "Exception = " + e);
            throw e;
        }
        logger.traceReturn(THIS_CLASS, "actionSetColdStartup()");
    }

    /**
     * actionSetRemoteControllable
     */
    public void actionSetRemoteControllable(final boolean remoteControllable, final Coordinator transaction) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionSetRemoteControllable()");
        if (transaction != null) {
            this.handleTransactionWrite(transaction);
        }
        TreeMap arguments = new TreeMap();
        // Stores the flag under the remoteControllable key, using the same Boolean mapping as
        // actionSetColdStartup.
        arguments.put(ARGUMENT_REMOTECONTROLLABLE, remoteControllable ? Boolean.TRUE : Boolean.FALSE);
        try {
            this.sendActionWithCfm(ACTION_SETREMOTECONTROLLABLE, transaction, arguments);
        } catch (FroRequestFailedException e) {
            // Only three codes are mapped here; RESULT_NOT_REMOTE_CONTROLLABLE has no branch, so
            // that result reaches the generic trace and the original FroRequestFailedException is
            // rethrown.
            String result = getResultFromString(e.getVariablesAsString());
            if (result.equals(RESULT_HW_NOT_PRESENT)) {
                String errstr = "Hardware is not present " + e;
                logger.traceGeneral(THIS_CLASS, errstr);
                throw new HwNotPresentException("EFuse", errstr);
            }
            if (result.equals(RESULT_PARAM_NOT_SUPPORTED)) {
                String errstr = "Does not support setting of this parameter " + e;
                logger.traceGeneral(THIS_CLASS, errstr);
                throw new ParamNotSupportedException("EFuse", errstr);
            }
            if (result.equals(RESULT_ACTION_NOT_SUPPORTED)) {
                String errstr = "HW does not support action " + e;
                logger.traceGeneral(THIS_CLASS, errstr);
                throw new ActionNotSupportedException("EFuse", errstr);
            }
            logger.traceAbnormal(THIS_CLASS, "Exception = " + e);
            throw e;
        }
        logger.traceReturn(THIS_CLASS, "actionSetRemoteControllable()");
    }

    /**
     * actionSetOutput
     */
    public void actionSetOutput(final int powerOutputState, final Coordinator transaction) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "actionSetOutput()");
        if (transaction != null) {
            this.handleTransactionWrite(transaction);
        }
        TreeMap arguments = new TreeMap();
        // Any int value is boxed and forwarded as is; the LOADTYPE_MIN and LOADTYPE_MAX bounds do
        // not apply here.
        Integer powerOutputStateObject = new Integer(powerOutputState);
        arguments.put(ARGUMENT_OUTPUT, powerOutputStateObject);
        try {
            // Fault translation matches actionSetLoadType, including the not-remote-controllable
            // case.
            this.sendActionWithCfm(ACTION_SETOUTPUT, transaction, arguments);
        } catch (FroRequestFailedException e) {
            String result = getResultFromString(e.getVariablesAsString());
            if (result.equals(RESULT_HW_NOT_PRESENT)) {
                String errstr = "Hardware is not present " + e;
                logger.traceGeneral(THIS_CLASS, errstr);
                throw new HwNotPresentException("EFuse", errstr);
            }
            if (result.equals(RESULT_PARAM_NOT_SUPPORTED)) {
                String errstr = "Does not support setting of this parameter " + e;
                logger.traceGeneral(THIS_CLASS, errstr);
                throw new ParamNotSupportedException("EFuse", errstr);
            }
            if (result.equals(RESULT_NOT_REMOTE_CONTROLLABLE)) {
                String errstr = "Not configured for remote control " + e;
                logger.traceGeneral(THIS_CLASS, errstr);
                throw new NotRemoteControllableException("EFuse", errstr);
            }
            if (result.equals(RESULT_ACTION_NOT_SUPPORTED)) {
                String errstr = "HW does not support action " + e;
                logger.traceGeneral(THIS_CLASS, errstr);
                throw new ActionNotSupportedException("EFuse", errstr);
            }
            logger.traceAbnormal(THIS_CLASS, "Exception = " + e);
            // Unmatched results are rethrown after tracing, so the traceReturn below runs only
            // when the action succeeds.
            throw e;
        }
        logger.traceReturn(THIS_CLASS, "actionSetOutput()");
    }

}
