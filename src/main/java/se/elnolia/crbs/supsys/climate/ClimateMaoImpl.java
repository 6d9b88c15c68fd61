package se.elnolia.crbs.supsys.climate;

import java.util.Map;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.supsys.cabinet.CabinetMaoImpl;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.ClimateHelper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.EquipmentSupportFunctionHelper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.FunctionalMoHelper;

/**
 * <code>ClimateMaoImpl.java</code> 
 * Class ClimateMaoImpl represents instances
 * of MO Climate.
 *
 *
 */
public class ClimateMaoImpl extends GenericMao {

   private static final String MO_TYPE_CABINET = "Cabinet";
   private static final String MO_TYPE_CLIMATE = "Climate";
   private static final String ATTRIBUTE_RESERVED_BY = "reservedBy"; 
   public static final String  ATTRIBUTE_CLIMATE_CONTROL_MODE = "climateControlMode";
   private static final String ATTRIBUTE_CONTROL_DOMAIN_REF = "controlDomainRef";
   private static final String ATTRIBUTE_CABINET_TEMPERATURE = "cabinetTemperature";      
	
   private static final Class THIS_CLASS = ClimateMaoImpl.class;
   private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
   // Constants for attributes
   private static final String MO_TYPE = "Climate";
	
	/**
	 * Constructor used by the MO Framework to create a new MO instance and
	 * the corresponding MAO.
	 * <p>
	 * Initial values of controlDomainRef are validated and an initial
	 * climateControlMode is mirrored to the referred Cabinet MO.
	 *
	 * @param managedObject		The managed object for the new MO instance
	 * @param attrList	The initial attribute values
	 * @param localDn	The LocalDN of the MO for which this MAO instance is created.
	 * @param genericMaoContext		The handle of the initial MAO context for the application
	 * @param moRefSeqNo	The MO reference sequence number
	 * @param transaction	Handle to the current transaction
	 * @param initialMaoContext
	 *            The handle used to access mission critical run-time context for
	 *            the MAOs
	 *
	 * @throws se.elnolia.cello.moframework.MoAccessException
	 * 			If some data needed to create the MAO cannot be retrieved
	 *			or an initial attribute value is not valid.
	 */
	public ClimateMaoImpl(ManagedObject managedObject, AttrList attrList, String localDn,
			GenericMaoContext genericMaoContext,
			Integer moRefSeqNo,
			Coordinator transaction,
			InitialMaoContext initialMaoContext) throws MoAccessException {
		super(managedObject, attrList, localDn, MO_TYPE, genericMaoContext, moRefSeqNo, transaction, initialMaoContext);
		logger.traceEnter(THIS_CLASS, "ClimateMaoImpl() - constructor");
		// pos is reused for each lookup. A negative index means the attribute was not given at
		// creation, and that step is then skipped.
		int pos = 0;
		// A rejected reference throws out of the constructor, after super has already run.
		if ( (pos=attrList.indexOf(ATTRIBUTE_CONTROL_DOMAIN_REF)) >= 0 ) {
			logger.traceGeneral(THIS_CLASS, "Handle attribute controlDomainRef at Climate MO creation.");
			ManagedObject[] cabinetMos 
				= (ManagedObject[])attrList.getValue(pos);
			this.validateControlDomainRef(cabinetMos, transaction);
		}
		if ( (pos=attrList.indexOf(ATTRIBUTE_CLIMATE_CONTROL_MODE)) >= 0 ) {
			logger.traceGeneral(THIS_CLASS, "Handle attribute climateControlMode at Climate MO creation.");
			Integer climateControlMode = (Integer)attrList.getValue(pos);
			// The initial mode is copied to the Cabinet found for this Climate, just as a later
			// set of the attribute is.
			this.mirrorClimateControlModeToCabinet(climateControlMode, transaction);
		}
		if ( (pos=attrList.indexOf(ATTRIBUTE_CABINET_TEMPERATURE)) >= 0 ) {
			logger.traceGeneral(THIS_CLASS, "Handle attribute cabinetTemperature at Climate MO creation.");
			Integer cabTemp = (Integer)attrList.getValue(pos);
			// The value is read, but no alarm is reported for the cabinet temperature.
		}		
		logger.traceReturn(THIS_CLASS, "ClimateMaoImpl() - constructor");
	}

	
	/**
	 * Constructor used by the MO Framework to restore a MAO instance from
	 * persistent data.
	 * <p>
	 * This class implementation does not add any functionality, but calls the
	 * super's constructor.
	 *
	 * @param moi		The wrapper for the persistent data
	 * @param localDn	The LocalDN of the MO for which this MAO instance is created.
	 * @param genericMaoContext		The handle of the initial MAO context for the application
   
	 * @param initialMaoContext
	 *            The handle used to access mission critical run-time context for
	 *            the MAOs
	 *
	 * @throws se.elnolia.cello.moframework.MoNameAlreadyTakenException
	 * 			If  the LocalDN of the MO is already registered with other
	 *			MO instances.
	 * @throws se.elnolia.cello.moframework.MoAccessException
	 * 			If some data needed to create the MAO cannot be retrieved.
	 *			Note that the MO instance could still be created and added to
	 *			the management information tree.
	 */
	public ClimateMaoImpl(MoDataWrapper moi, String localDn,
			GenericMaoContext genericMaoContext,
			InitialMaoContext initialMaoContext) throws MoNameAlreadyTakenException,
                                                    MoAccessException {
		super(moi, localDn, genericMaoContext, initialMaoContext);
		logger.traceEnter(THIS_CLASS, "Constructor used at restore");
		logger.traceReturn(THIS_CLASS, "Constructor used at restore");
	}

	private void postSetClimateControlMode(Integer ccMode,Coordinator transaction)
	throws MoAccessException {
		logger.traceEnter(this.getClass(),"postSetClimateControlModeOnCabinet()");	      
		this.mirrorClimateControlModeToCabinet(ccMode, transaction);
		logger.traceReturn(THIS_CLASS, "postSetClimateControlModeOnCabinet()");		
		}

	/**
	 * Does nothing when no Cabinet is found. The Cabinet is written only when its mode differs, so
	 * an equal value causes no set on the Cabinet.
	 */
	private void mirrorClimateControlModeToCabinet(Integer ccMode,Coordinator transaction)
	throws MoAccessException {
		logger.traceEnter(this.getClass(),"mirrorClimateControlModeToCabinet()");
		ClimateHelper ch = new ClimateHelper();
		ManagedObject cabinetMo = ch.getCabinetForClimate(this, transaction);
		if ( cabinetMo != null ) {
			if ( ! ((Integer)cabinetMo.getAttribute(ATTRIBUTE_CLIMATE_CONTROL_MODE,transaction)).equals(ccMode) ) {
				cabinetMo.setAttribute(ATTRIBUTE_CLIMATE_CONTROL_MODE, ccMode, transaction);
			}
		}
		logger.traceReturn(this.getClass(),
		"mirrorClimateControlModeToCabinet()");
	}
	/**
	 * Runs after controlDomainRef has changed. It first pushes this Climate's current mode to the
	 * newly referenced Cabinet and then has that Cabinet create its fan groups. The Cabinet
	 * returned must be a CabinetMaoImpl, or the cast throws ClassCastException.
	 */
	private void postSetControlDomainRef(Coordinator transaction)
	throws MoAccessException {
		logger.traceEnter(this.getClass(),"postSetControlDomainRef()");
		mirrorClimateControlModeToCabinet((Integer)this.getAttribute(ATTRIBUTE_CLIMATE_CONTROL_MODE, transaction),transaction);
		ClimateHelper ch = new ClimateHelper();
		CabinetMaoImpl cabinet = (CabinetMaoImpl)ch.getCabinetForClimate(this, transaction);
		if ( cabinet != null ) {
			cabinet.createFanGroups(transaction);
		}
		logger.traceReturn(THIS_CLASS, "postSetControlDomainRef()");
	}
	
	/**
	 * Attribute names are matched ignoring case. Any other attribute needs no follow-up here.
	 */
	public void postSet(String attribute, Object value, Coordinator transaction)
	throws MoAccessException {
		logger.traceEnter(THIS_CLASS,"postSet() -- parameter: "+attribute);
		if ( attribute.equalsIgnoreCase(ATTRIBUTE_CLIMATE_CONTROL_MODE) ) {
			this.postSetClimateControlMode((Integer)value,transaction);
		} else if ( attribute.equalsIgnoreCase(ATTRIBUTE_CONTROL_DOMAIN_REF) ) {
			this.postSetControlDomainRef(transaction);
		}
		logger.traceReturn(THIS_CLASS,"postSet()");
	}

   /**
    * Only validates; a throw rejects the set. Otherwise the value is returned unchanged, so it is
    * stored exactly as given.
    */
   public Object preSet(String attributeName, Map setArguemnt, Object value, Coordinator coordinator) throws MoAccessException,ValueOutOfRangeException 
   {
      logger.traceEnter(THIS_CLASS,"preSet() -- parameter: "+attributeName);
      if ( attributeName.equalsIgnoreCase(ATTRIBUTE_CONTROL_DOMAIN_REF) ) { 
         this.preSetControlDomainRef((ManagedObject[])value, coordinator);
      } else if (attributeName.equalsIgnoreCase(ATTRIBUTE_CLIMATE_CONTROL_MODE) ) {
         // Only the node role is checked here, not the mode value itself.
         this.preSetClimateControlMode(coordinator);
      }
      logger.traceReturn(THIS_CLASS,"preSet()");
      return value;
   }

	private void preSetClimateControlMode(Coordinator coordinator) throws ValueOutOfRangeException,MoAccessException {
		logger.traceEnter(THIS_CLASS,"preSetClimateControlMode()");
		 logger.traceGeneral(THIS_CLASS,"Attribute will be validated");
      // The mode may only be set where support system control applies. On any other node the set
      // is rejected.
      if ( !(EquipmentSupportFunctionHelper.isSupportSystemControl(genericMaoContext,coordinator)) ) {
        	throw new ValueOutOfRangeException( ATTRIBUTE_CLIMATE_CONTROL_MODE, MO_TYPE, "Attribute " + ATTRIBUTE_CLIMATE_CONTROL_MODE + " cannot be set in a Secondary Node.");
		 }
		 logger.traceReturn(THIS_CLASS,"preSetClimateControlMode()");
	}
	
	private void preSetControlDomainRef(ManagedObject[] values,Coordinator coordinator)  throws ValueOutOfRangeException,MoAccessException {
		logger.traceEnter(THIS_CLASS,"preSetControlDomainRef");
		this.validateControlDomainRef(values, coordinator);
		logger.traceReturn(THIS_CLASS,"preSetControlDomainRef");		
	}
	
	/**
	 * An empty array is accepted with no checks. More than one reference is rejected, and a single
	 * reference must be a Cabinet that passes the functional MO checks. It must also not be
	 * reserved by any other Climate MO, and it must pass the ESF reference chain check.
	 */
	private void validateControlDomainRef(ManagedObject[] values,Coordinator coordinator) throws MoAccessException{

		logger.traceEnter(THIS_CLASS,"validateControlDomainRef");

	    if ( values.length > 1 ) {
		    logger.traceGeneral(THIS_CLASS,"Attribute controlDomainRef cannot refer to more than one MO.");
		    throw new ValueOutOfRangeException( ATTRIBUTE_CONTROL_DOMAIN_REF
                 			                   , MO_TYPE
                       							        , "Attribute " + ATTRIBUTE_CONTROL_DOMAIN_REF
                       							        + " cannot refer to more than one MO."
                       							         );
	    } 
	    else if ( values.length == 1 ) {
          if ( !(values[0].getType().equals(MO_TYPE_CABINET)) ) {
        	   logger.traceGeneral(THIS_CLASS,"Attribute controlDomainRef can only refer to MO of type "+MO_TYPE_CABINET);
        	   throw new ValueOutOfRangeException( ATTRIBUTE_CONTROL_DOMAIN_REF
					      											 , MO_TYPE
					      											 , "Attribute " + ATTRIBUTE_CONTROL_DOMAIN_REF
					      											 + " can only refer to MO of type "+MO_TYPE_CABINET
					          					    );
          }
          FunctionalMoHelper fh = new FunctionalMoHelper();
          fh.validateFunctionalMOWhenPreSetControlDomainRef(this,values[0],coordinator,genericMaoContext);
          ManagedObject[] reservedBy = (ManagedObject[])values[0].getAttribute(ATTRIBUTE_RESERVED_BY,coordinator);
		    for(int i=0;i<reservedBy.length;i++) {
		   	// Only other Climate MOs block the reference. This MO's own entry, matched by its
		   	// LocalDN, is skipped, so setting the same Cabinet again still passes, and
		   	// reservations by other MO types are ignored.
		   	if ( reservedBy[i].getType().equals(MO_TYPE_CLIMATE) && ! reservedBy[i].getLocalDistinguishedName().equals(getLocalDistinguishedName()) ) {
		        	logger.traceGeneral(THIS_CLASS,"The Cabinet MO cannot be referred to since it is already referred to from another Climate MO.");
		        	throw new ValueOutOfRangeException( ATTRIBUTE_CONTROL_DOMAIN_REF
		      											 										      												 , MO_TYPE
		      											 										      												 , "The Cabinet MO cannot be referred to since it is already referred to from another Climate MO."
		      											 										          					    );	        	
		       }
		    } 
	      // The chain is checked from this MO's parent to the referenced Cabinet.
	      fh.validateEsfRefChain(getParent(), values[0], coordinator);		    
	    }
	    logger.traceReturn(THIS_CLASS,"validateControlDomainRef");
	}
	
   
}
