package se.elnolia.crbs.supsys.batteryunit;

import java.util.TreeMap;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.FroRequestFailedException;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

/** 
 * <code>BatteryUnitMaoImpl.java</code> Class BatteryUnitMaoImpl represents 
 * instances of MO Battery unit.
 * 
 */
public class BatteryUnitMaoImpl extends GenericMao
{
   private static final Class THIS_CLASS = BatteryUnitMaoImpl.class;
   
   private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

   /**
    * Compared by string equality with the result code parsed from a failed request, so it must
    * keep this exact decimal form to match.
    */
   protected static final String RESULT_UNSUPPORTED_ACTION_ON_OBJECT = Integer.toString(17039361);

   // Constants for attributes
   private static final String MO_TYPE = "BatteryUnit";
   private static final String ATTRIBUTE_BATTERY_FUSE_UNIT_REF = "batteryFuseUnitRef";
   private static final String ATTRIBUTE_BATTERY_PROTOCOL_ADAPTER_REF = "batteryProtocolAdapterRef";
   private static final String ATTRIBUTE_BATTERY_BACKUP_REF = "batteryBackupRef";

   // Constants for Actions
   private static final String ACTION_DELETE = "delete";

   public BatteryUnitMaoImpl(ManagedObject managedObject, 
                                   AttrList attrList,
                                   String localDn, 
                                   GenericMaoContext genericMaoContext, 
                                   Integer moRefSeqNo,
                                   Coordinator transaction, 
                                   InitialMaoContext initialMaoContext) throws MoAccessException
   {
      super(managedObject, attrList, localDn, MO_TYPE, genericMaoContext, moRefSeqNo,
            transaction, initialMaoContext);
      logger.traceEnter(THIS_CLASS, "BatteryUnitMaoImpl() - constructor");
      logger.traceReturn(THIS_CLASS, "BatteryUnitMaoImpl() - constructor");
   }

   /**
    * Constructor used by the MO Framework to restore a MAO instance from
    * persistent data.
    * 
    * @param moi
    *            The wrapper for the persistent data
    * @param localDn
    *            The LocalDN of the MO for which this MAO instance is created.
    * @param genericMaoContext
    *            The handle of the initial MAO context for the application
    * @param initialMaoContext
    *            The handle used to access mission critical run-time context for
    *            the MAOs
    * 
    * @throws se.elnolia.cello.moframework.MoNameAlreadyTakenException
    *             If the LocalDN of the MO is already registered with other MO
    *             instances.
    * @throws se.elnolia.cello.moframework.MoAccessException
    *             If some data needed to create the MAO cannot be retrieved.
    *             Note that the MO instance could still be created and added to
    *             the management information tree.
    */
   public BatteryUnitMaoImpl(MoDataWrapper moi, 
         String localDn, 
         GenericMaoContext genericMaoContext,
         InitialMaoContext initialMaoContext) throws MoNameAlreadyTakenException,
         MoAccessException
   {
      super(moi, localDn, genericMaoContext, initialMaoContext);

      logger.traceEnter(THIS_CLASS, "BatteryUnitMaoImpl() - reconstructor");
      logger.traceReturn(THIS_CLASS, "BatteryUnitMaoImpl() - reconstructor");
   }

   /**
    * Method that is used by the framework to execute the "delete" action on a
    * MO instance.
    * <p>
    * This implementation sends the "delete" action with an empty argument and
    * waits for the confirmation. If the action is reported as unsupported on
    * the object, this is only traced; any other failure is rethrown.
    * 
    * @param coordinator
    *            Handle to the current transaction
    * 
    * @throws se.elnolia.cello.moframework.MoAccessException
    *             If there was a problem contacting the MO
    */
   public void actionDelete(Coordinator coordinator) throws MoAccessException
   {
      logger.traceEnter(THIS_CLASS, "actionDelete()");

      // A null coordinator skips the transaction write handling but is still passed on to
      // sendActionWithCfm.
      if (null != coordinator)
      {
         handleTransactionWrite(coordinator);
      } // if

      // Building dummy actionArgument
      TreeMap actionArgument = new TreeMap();
      
      try
      {
         // Waits for the confirmation; a rejected request arrives as FroRequestFailedException.
         sendActionWithCfm(ACTION_DELETE, coordinator, actionArgument);               
      }
      catch (FroRequestFailedException ex) {
         // An unsupported delete action on the object is tolerated,
         // any other failure is passed on.
         if (! getResultFromString(ex.getVariablesAsString()).equals(RESULT_UNSUPPORTED_ACTION_ON_OBJECT))
         {
            logger.traceAbnormal(THIS_CLASS, "Exception = " + ex);         
            // The original exception is rethrown unchanged, so callers see the same result code.
            throw ex;
         }
         else
         {
            String msg = "Action not supported on object. " + ex;
            // An unsupported delete is only traced, and the method returns normally as if the
            // delete had succeeded.
            logger.traceGeneral(THIS_CLASS, msg);      
         }            
      }

      logger.traceReturn(THIS_CLASS, "actionDelete()");
   }


} // BatteryUnitMaoImpl
