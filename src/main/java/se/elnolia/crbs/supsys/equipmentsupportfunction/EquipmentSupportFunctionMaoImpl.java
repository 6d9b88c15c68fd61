/*
 * Implements the managed-object behaviour of EquipmentSupportFunction MOs. It validates the
 * supportSystemControl role at create and set time, and when that role changes it cleans up MOs
 * and creates or deletes fan groups. It also keeps read-only copies of ManagedElement attributes.
 * Each instance subscribes to change notifications for the ManagedElement logicalName and
 * productName and copies them into itself; reportSubscriptionProblem resynchronises them by
 * reading them directly. radioAccessTechnology and fullDistinguishedName start as placeholders at
 * creation. postCreate or a background thread fills them in: the thread retries every ten seconds
 * until the RAT is known, then refreshes the FDN hourly. Role handling differs between double-role
 * and single-role configurations, as reported by EquipmentSupportFunctionHelper.
 */
package se.elnolia.crbs.supsys.equipmentsupportfunction;

import java.util.Map;

import se.elnolia.cello.managedelement.ManagedElementMo;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoHasChildrenException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.AttrListImpl;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.genericmo.MaoFactory;
import se.elnolia.crbs.omf.mao.indications.avc.AvcSubscriber;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.SupportSystemConfigurationFailedException;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.EquipmentSupportFunctionHelper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.ExternalNodeHelper;

/**
 * Being an AvcSubscriber, an instance receives reportAvc and reportSubscriptionProblem calls once
 * a constructor has registered it.
 */
public class EquipmentSupportFunctionMaoImpl extends GenericMao implements AvcSubscriber {

    private static final String ENERGY_MEASUREMENT = "EnergyMeasurement";

    private static final String HWUNIT = "HwUnit";
    protected static final String ATTRIBUTE_CABINET_PARAMETERS = "cabinetParameters";

    protected static final String ATTRIBUTE_CABINET_PARAMETERS_PROFILE_STANDARD = "cabinetParametersProfileStandard";
    protected static final String ATTRIBUTE_CABINET_PARAMETERS_PROFILE_EXTENDED = "cabinetParametersProfileExtended";

    protected static final String ATTRIBUTE_EQUIPMENT_SUPPORT_FUNCTION_REF = "equipmentSupportFunctionRef";

    /**
     * Values of a Cabinet's climateSystem attribute. Only EXTENDED_CLIMATE_SYSTEM selects the
     * extended profile in getNumberOfFanGroups; any other value, 0 included, falls through to the
     * standard profile.
     */
    protected static final int STANDARD_CLIMATE_SYSTEM = 0;
    protected static final int EXTENDED_CLIMATE_SYSTEM = 1;
    protected static final String ATTRIBUTE_CLIMATE_SYSTEM = "climateSystem";
    protected static final String ATTRIBUTE_LOGICAL_NAME = "logicalName";
    protected static final String ATTRIBUTE_PRODUCT_NAME = "productName";
    /**
     * productNameME is this MO's own copy of the ManagedElement productName. reportAvc maps
     * productName changes onto it, while logicalName keeps the same name on both MOs.
     */
    protected static final String ATTRIBUTE_PRODUCT_NAME_ME = "productNameME";
    
    protected static final String ATTRIBUTE_FULL_DISTINGUISHED_NAME = "fullDistinguishedName";
    
    protected static final String ATTRIBUTE_RADIO_ACCESS_TECHNOLOGY = "radioAccessTechnology";
    

    private static final String MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION = "EquipmentSupportFunction";

    private static final String MO_TYPE_FAN_GROUP = "FanGroup";
    private static final String MO_TYPE_CABINET = "Cabinet";
	private static final String MO_TYPE_CLIMATE = "Climate";
    private static final String MO_TYPE_EXTERNAL_NODE = "ExternalNode";
    private static final String MO_TYPE_EXTERNAL_POWER = "ExternalPower";

    /**
     * Boolean role flag. preCreateValidation and preSet validate it, and postCreate and postSet
     * act on it.
     */
    protected static final String ATTRIBUTE_SUPPORT_SYSTEM_CONTROL = "supportSystemControl";
    
    /**
     * Names the logger and serves as the source tag of most trace calls.
     */
    private static final Class THIS_CLASS = EquipmentSupportFunctionMaoImpl.class;

    /**
     * Codes written to radioAccessTechnology. updateRAT compares its local value with
     * RAT_NOT_AVAILABLE by reference, which holds because it only ever assigns one of these three
     * shared objects.
     */
    private static final Integer RAT_NOT_AVAILABLE = new Integer( 0 );  
    private static final Integer RAT_WCDMA = new Integer( 2 );
    private static final Integer RAT_LTE = new Integer( 3 );  
    

    private final static AbstractLogger logger = LoggingService.getLogger( THIS_CLASS.getName() );

    /**
     * Type name used both for the AVC subscriptions and for the repository lookup in
     * getManagedElement.
     */
    private static final String MANAGED_ELEMENT_TYPE = "ManagedElement";

    
    /**
     * Constructor for <code>EquipmentSupportFunctionMaoImpl</code>.
     */
    public EquipmentSupportFunctionMaoImpl( final ManagedObject parent,
                                            final AttrList initialAttr,
                                            final String rdnName,
                                            final GenericMaoContext maoContext,
                                            final Integer moid,
                                            final Coordinator coord,
                                            InitialMaoContext initialContext
                                            ) throws MoAccessException
    {
        // The fixed type string passed up makes every instance of this class an
        // EquipmentSupportFunction MO.
        super( parent, initialAttr, rdnName, MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION, maoContext, moid, coord, initialContext );

        logger.traceEnter(THIS_CLASS, "EquipmentSupportFunctionMaoImpl() - constructor");
        
    	// Registration is skipped when the UNIT_TEST system property equals TRUE in any letter
    	// case, so tests can build instances without an AVC registrator. The same check guards
    	// unregistration in delete.
    	if ( !"TRUE".equalsIgnoreCase( System.getProperty( "UNIT_TEST" ) ) )
    	{
            // Subscribes to the ManagedElement logicalName and productName; changes to either
            // arrive through reportAvc.
            maoContext.getAvcRegistratorFactory().getAvcRegistrator().registerForUpdate( this, MANAGED_ELEMENT_TYPE, ATTRIBUTE_LOGICAL_NAME );
            maoContext.getAvcRegistratorFactory().getAvcRegistrator().registerForUpdate( this, MANAGED_ELEMENT_TYPE, ATTRIBUTE_PRODUCT_NAME );
    	}
        
        logger.traceReturn(THIS_CLASS, "EquipmentSupportFunctionMaoImpl() - constructor");
    }

    /**
    * Reconstructor for <code>EquipmentSupportFunctionMaoImpl</code>.
    */
   public EquipmentSupportFunctionMaoImpl( MoDataWrapper instanceStorage,
                                           String rdnName,
                                           GenericMaoContext maoContext,
                                           InitialMaoContext initialContext
                                         ) throws MoNameAlreadyTakenException, MoAccessException
   {
       // Rebuilds an instance from stored data and subscribes exactly as the creating constructor
       // does, so a restored instance receives the same notifications as a new one.
       super( instanceStorage, rdnName, maoContext, initialContext );

       logger.traceEnter(THIS_CLASS, "EquipmentSupportFunctionMaoImpl() - reconstructor");
       
       if ( !"TRUE".equalsIgnoreCase( System.getProperty( "UNIT_TEST" ) ) )
       {
           maoContext.getAvcRegistratorFactory().getAvcRegistrator().registerForUpdate( this, MANAGED_ELEMENT_TYPE, ATTRIBUTE_LOGICAL_NAME );
           maoContext.getAvcRegistratorFactory().getAvcRegistrator().registerForUpdate( this, MANAGED_ELEMENT_TYPE, ATTRIBUTE_PRODUCT_NAME );
       }
       
       logger.traceReturn(THIS_CLASS, "EquipmentSupportFunctionMaoImpl() - reconstructor");
   }

    /**
     * Seeds the attribute list for a new instance. logicalName and productNameME are copied from
     * the parent, which must be a ManagedElementMo; the list must be an AttrListImpl, or the casts
     * fail. fullDistinguishedName starts as an empty string and radioAccessTechnology as
     * RAT_NOT_AVAILABLE; updateRAT and updateFDN replace them later. The same list object is
     * returned.
     */
    public AttrList addFroParametersAtCreate( AttrList newAttrs,
                                               final AttrList fieldReplaceableUnitAttributes,
                                               final Coordinator coord ) throws MoAccessException
    {
        ((AttrListImpl) newAttrs).addAttribute( ATTRIBUTE_LOGICAL_NAME, ((ManagedElementMo) getParent()).getLogicalName( coord )); 
        ((AttrListImpl) newAttrs).addAttribute( ATTRIBUTE_PRODUCT_NAME_ME, ((ManagedElementMo) getParent()).getProductName( coord )); 
        ((AttrListImpl) newAttrs).addAttribute( ATTRIBUTE_FULL_DISTINGUISHED_NAME, ""); 
        ((AttrListImpl) newAttrs).addAttribute( ATTRIBUTE_RADIO_ACCESS_TECHNOLOGY, RAT_NOT_AVAILABLE ); 
        return newAttrs;
    }      

    /**
     * Deletes the MO instance.
     * 
     * @param coord 
     *            transaction Coordinator
     * @throws MoAccessException 
     *             if there is a problem accessing the MO
     * @throws ProcessingFailureException
     */
    public void delete( final Coordinator coord ) throws MoAccessException, ProcessingFailureException
    {
        logger.traceEnter(THIS_CLASS, "delete");
        
        // The instance whose RDN id is "1" is refused before any unsubscription happens, so it
        // keeps its subscriptions.
        if ( this.getRdnId(coord).equals("1")) {
            throw new ProcessingFailureException( "Not possible to delete EquipmentSupportFunction=1" );
        }
        
    	if ( !"TRUE".equalsIgnoreCase( System.getProperty( "UNIT_TEST" ) ) )
    	{
            // Mirrors the constructors' two registrations behind the same UNIT_TEST check, so an
            // instance built under test never tries to unregister.
            genericMaoContext.getAvcRegistratorFactory().getAvcRegistrator().unregisterForUpdate( this, MANAGED_ELEMENT_TYPE, ATTRIBUTE_LOGICAL_NAME );
            genericMaoContext.getAvcRegistratorFactory().getAvcRegistrator().unregisterForUpdate( this, MANAGED_ELEMENT_TYPE, ATTRIBUTE_PRODUCT_NAME );
    	}
        super.delete( coord );
        
        logger.traceReturn(THIS_CLASS, "delete");
    }

    
    /**
     * Runs the role check only when supportSystemControl is among the creation attributes; without
     * it, creation passes unchecked. The upper-bound test rejects any index outside the list.
     */
    public void preCreateValidation(AttrList newAttrs, Coordinator coord) throws MoAccessException {
    	logger.traceEnter(this.getClass(), "preCreateValidation");
    	
    	int index = newAttrs.indexOf(ATTRIBUTE_SUPPORT_SYSTEM_CONTROL);
    	if ((index >= 0) && (index < newAttrs.size())) {
    		validateSupportSystemControl(newAttrs.getValue(index), coord);
    	}
    	
    	logger.traceReturn(this.getClass(), "preCreateValidation");
    }    
    
    /**
     * Post create method. Updates the radioAccessTechnology and fullDistinguishedName
     * attributes and, when not configured with double roles, notifies the external nodes
     * of the supportSystemControl value.
     * 
     * @param newAttrs
     *            A list of the names and values of all the attributes
     *            the MO has to be created with.
     * @param coord
     *            The transaction <code>Coordinator</code>
     * 
     * @throws MoAccessException
     */
    public void postCreate( final AttrList newAttrs, final Coordinator coord ) throws MoAccessException
    {
        logger.traceEnter(this.getClass(), "postCreate");
        // super.postCreate runs first, so the instance is fully created before its own attributes
        // are updated.
        super.postCreate( newAttrs, coord );
        
        // fullDistinguishedName is updated only when updateRAT returns true, that is when a
        // NodeBFunction or ENodeBFunction exists and the write succeeded. Otherwise both
        // attributes are left for the background thread.
        if (updateRAT(coord)) {
            updateFDN(coord);
        }
        
        // External nodes are told the initial role only in single-role configurations, and only
        // when supportSystemControl was supplied at creation.
        if (!EquipmentSupportFunctionHelper.isDoubleRole( genericMaoContext )) {            
	        int index = newAttrs.indexOf(ATTRIBUTE_SUPPORT_SYSTEM_CONTROL);
	        Boolean supportSystemControl;
	        if (index >= 0) {
	            supportSystemControl = (Boolean)newAttrs.getValue(index);
	            ExternalNodeHelper.supportSystemControlChanged( supportSystemControl, genericMaoContext, coord );
	        }
        }
        
        logger.traceReturn(this.getClass(), "postCreate");
    }

    /**
     * Validates supportSystemControl, whose name is matched case-insensitively, and returns the
     * wanted value unchanged. Every other attribute passes straight through without checks.
     */
    public Object preSet( String attrName, Map maoAttrs, Object wantedValue,  Coordinator coord) throws MoAccessException { 

		logger.traceEnter( THIS_CLASS, "preSet() -- " + attrName  );
        
		if (attrName.equalsIgnoreCase(ATTRIBUTE_SUPPORT_SYSTEM_CONTROL)) {
			validateSupportSystemControl( wantedValue, coord );
		}
        
		logger.traceReturn( THIS_CLASS, "preSet()" );
		
		return wantedValue;
    }

    /**
     * In a double-role configuration each EquipmentSupportFunction must hold a different
     * supportSystemControl value. Example: another instance holds true and this one wants true, so
     * SupportSystemConfigurationFailedException is thrown; wanting false passes. In single-role
     * configurations any value is accepted.
     */
    private void validateSupportSystemControl(Object wantedValue, Coordinator coord) throws MoAccessException, SupportSystemConfigurationFailedException {
	    boolean supportSystemControl = (Boolean)wantedValue;
	    
		logger.traceEnter( THIS_CLASS, "validateSupportSystemControl (" + supportSystemControl + ")" );
		
		if (EquipmentSupportFunctionHelper.isDoubleRole( genericMaoContext )) {
			MoIterator it = genericMaoContext.getMoRepositoryWrapper().lookupType(MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION);
			if ( it != null ) {
				while (it.hasMoreElements()) {
					ManagedObject maoLoop = it.nextMo();
					// This instance is skipped, so its own stored value is never compared with the
					// value it wants.
					if ( maoLoop != null && maoLoop != this) {
						Boolean supportSystemControlLoop = (Boolean)maoLoop.getAttribute( ATTRIBUTE_SUPPORT_SYSTEM_CONTROL, coord );
						if (supportSystemControlLoop.booleanValue() == supportSystemControl) {
							logger.traceDebug( THIS_CLASS, "supportSystemControl validation failed!" );
							String msg = "EquipmentSupportFunction is configured with double primary or secondary roles.";
							throw new SupportSystemConfigurationFailedException("Double primary or secondary roles", msg);
						}
					}
				}
			}
		}		
		logger.traceReturn( THIS_CLASS, "validateSupportSystemControl" );
	}    
     
    /**
     * Acts only on supportSystemControl and only in single-role configurations. Child cleanup and
     * the external notification run before fan groups on cabinets are created or deleted.
     */
    public void postSet( final String attributeName, final Object attributeValue, final Coordinator coord)
    throws MoAccessException
    {
    	
    	// SupportSystem role is changed
    	if (attributeName.equalsIgnoreCase(ATTRIBUTE_SUPPORT_SYSTEM_CONTROL)) {
            if (!EquipmentSupportFunctionHelper.isDoubleRole( genericMaoContext )) {
                postSetSupportSystemControlSingleRole( coord );
                postSetSupportSystemControlCabinet(coord);
            }
    	}

    }
    
    /**
     * Reads the stored supportSystemControl rather than the set value. When it is false, this
     * removes repository-wide every EnergyMeasurement MO and every HwUnit MO. It clears both
     * battery references on every BatteryUnit, then deletes the children of this MO other than
     * Climate and ExternalPower. External nodes are notified for either value.
     */
    private void postSetSupportSystemControlSingleRole(final Coordinator coord) throws MoAccessException, NoSuchAttributeException, MoHasChildrenException
    {
        boolean supportSystemControl = EquipmentSupportFunctionHelper.isSupportSystemControl( genericMaoContext, coord );
        
        logger.traceEnter( THIS_CLASS, "postSetSupportSystemControlSingleRole() -- " );

        if (!supportSystemControl)
        {
            MoIterator energyMeasurementIterator = genericMaoContext.getMoRepositoryWrapper().lookupType(ENERGY_MEASUREMENT);
            if (energyMeasurementIterator != null )
            {
                while (energyMeasurementIterator.hasMoreElements())
                {
                    ManagedObject maoEnergyMeasurement = energyMeasurementIterator.nextMo();
                    maoEnergyMeasurement.delete( coord );
                }
            }
            
            // set batteryFuseUnitRef and batteryProtocolAdapterRef to null on all BatteryUnit MOs
            MoIterator batteryUnitIterator = genericMaoContext.getMoRepositoryWrapper().lookupType("BatteryUnit");
            if (batteryUnitIterator != null) {
                while (batteryUnitIterator.hasMoreElements()) {
                    ManagedObject batteryUnit = batteryUnitIterator.nextMo();
                    // Each reference is read first, so units that already hold null are not
                    // written again.
                    ManagedObject batteryFuseUnitRef = (ManagedObject) batteryUnit.getAttribute("batteryFuseUnitRef", coord);
                    if (batteryFuseUnitRef != null) {
                        ((GenericMao) batteryUnit).setAttributeWithoutValidation("batteryFuseUnitRef", null, coord);
                    }

                    ManagedObject batteryProtocolAdapterRef = (ManagedObject) batteryUnit.getAttribute("batteryProtocolAdapterRef", coord);
                    if (batteryProtocolAdapterRef != null) {
                        ((GenericMao) batteryUnit).setAttributeWithoutValidation("batteryProtocolAdapterRef", null, coord);
                    }
                }
            }

            MoIterator hardwareUnitIterator = null;

            MoIterator itMo = getChildren();

            hardwareUnitIterator = genericMaoContext.getMoRepositoryWrapper().lookupType(HWUNIT);

            if ( hardwareUnitIterator != null )
            {
	            while (hardwareUnitIterator.hasMoreElements())
                {
	            	ManagedObject maoHw = hardwareUnitIterator.nextMo();  
	                maoHw.delete( coord );
	            }
            }

            //Delete all children of SuppSysMO except Climate and ExternalPower
            
            while (itMo.hasMoreElements())
            {
                ManagedObject mo = itMo.nextMo();
                // Type names are compared case-sensitively; every other child type is deleted.
                if ( mo.getType().equals(MO_TYPE_CLIMATE) || mo.getType().equals(MO_TYPE_EXTERNAL_POWER)) {
                    logger.traceDebug( THIS_CLASS, "Skip delete EquipmentSupportFunction child MO of type: " + mo.getType() );
                    continue;
                }
                logger.traceDebug( THIS_CLASS, "Delete EquipmentSupportFunction child MO of type: " + mo.getType() );
                mo.delete( coord );
            }
            
        }
        
        // Runs after any deletions have been issued in the same transaction, so external nodes
        // learn the new role only after the cleanup.
        ExternalNodeHelper.supportSystemControlChanged( supportSystemControl, genericMaoContext, coord );

    }
    
    /*
     * supportSystemControl = true creates FanGroups on the cabinets,
     * supportSystemControl = false deletes them.
     */
    private void postSetSupportSystemControlCabinet(final Coordinator coord) throws MoAccessException, MoHasChildrenException
    {
        logger.traceEnter(THIS_CLASS, "postSetSupportSystemControlCabinet()");
        
        // Re-reads the stored role through the helper. False removes the fan groups; true creates
        // as many as each cabinet's profile asks for.
        if (!EquipmentSupportFunctionHelper.isSupportSystemControl( genericMaoContext, coord )) {
        	deleteFanGroupFromCabinets( coord );
        } else {
        	createFanGroupsOnCabinets( coord );
        }
        
        logger.traceReturn(THIS_CLASS, "postSetSupportSystemControlCabinet()");
    }
    
    
    /*
     * Delete all fan groups for all cabinet MOs.
     */
    private void deleteFanGroupFromCabinets(final Coordinator coord) throws MoAccessException, MoHasChildrenException {
    	
        logger.traceEnter(THIS_CLASS, "deleteFanGroupFromCabinets()");
        
        ManagedObject mo = null;
        
        // Walks every Cabinet in the repository and deletes only its FanGroup children, leaving
        // other children in place. A null iterator is treated as empty.
        MoIterator itMo = genericMaoContext.getMoRepositoryWrapper().lookupType(MO_TYPE_CABINET);
        while ((itMo != null) && (itMo.hasMoreElements())) {
            MoIterator itChild = itMo.nextMo().getChildren();
            while ((itChild != null) && (itChild.hasMoreElements())) {
                mo = itChild.nextMo();
                if (mo.getType().equals(MO_TYPE_FAN_GROUP)) {
                    mo.delete( coord );
                }
            }
        }

        logger.traceReturn(THIS_CLASS, "deleteFanGroupFromCabinets()");
    }
    
	/*
	 * Create fan group(s) for all cabinet MOs, based on climateSystem (from cabinetParametersProfile) and number of fan-group in the profile.
	 * The fan groups are only created if the required number of fan groups do not already exist. Numbering 
	 * of fan group starts from 1.
	 */
    private void createFanGroupsOnCabinets(final Coordinator coord) throws MoAccessException, MoHasChildrenException {
    	
        logger.traceEnter(THIS_CLASS, "createFanGroupOnCabinets()");
        
        ManagedObject mo = null;
        
        // Each cabinet takes its fan-group count from its own climate profile, so cabinets with
        // different climateSystem values can end up with different counts.
        MoIterator itMo = genericMaoContext.getMoRepositoryWrapper().lookupType(MO_TYPE_CABINET);
        while ((itMo != null) && (itMo.hasMoreElements())) {
            mo = itMo.nextMo();
            createFanGroups(mo, getNumberOfFanGroups(mo, coord), coord);
    		
    	}
    	
        logger.traceReturn(THIS_CLASS, "createFanGroupOnCabinets()");
    }
    
    /**
     * Selects the extended or standard cabinet-parameters profile by the cabinet's climateSystem
     * and returns the profile's second element as the fan-group count. Example: climateSystem 1
     * with an extended profile {x, 2, ...} yields 2, while climateSystem 0 reads the standard
     * profile. The chosen profile must hold at least two elements.
     */
    public int getNumberOfFanGroups(final ManagedObject mo, final Coordinator coord) throws MoAccessException {
		Integer cabinetParams[];
        if (getClimateSystem(mo, coord) == EXTENDED_CLIMATE_SYSTEM) {
            logger.traceGeneral( THIS_CLASS, "Selecting cabinetParameters from " + "cabinetParametersProfileExtended." );
            cabinetParams = (Integer[]) mo.getAttribute( ATTRIBUTE_CABINET_PARAMETERS_PROFILE_EXTENDED, coord );
        } else {
            logger.traceGeneral( THIS_CLASS, "Selecting cabinetParameters from " + "cabinetParametersProfileStandard." );
            cabinetParams = (Integer[]) mo.getAttribute( ATTRIBUTE_CABINET_PARAMETERS_PROFILE_STANDARD, coord );
        }
        return cabinetParams[1];

    }
    
  
    /**
     * Creates FanGroup children numbered from 1 until the cabinet's child count reaches the wanted
     * number. A number that already exists in the repository is skipped and not reused. The count
     * covers every child of the cabinet, not only fan groups. Example: wanted 2, no children, no
     * existing FanGroups: FanGroup=1 and then FanGroup=2 are created, and the loop stops at two
     * children.
     */
    private void createFanGroups(final ManagedObject mo, final int wantedNumberOfGroups, final Coordinator coord) throws MoAccessException
    {    	
    	logger.traceEnter(this.getClass(), "createFanGroups() - Wanted noOfGroups: " + wantedNumberOfGroups);
    	
		// The FanGroup metadata, the factory and one empty attribute list are fetched once and
		// reused for every creation in the loop.
		MoMetaData moMeta = genericMaoContext.getMoMetaDataFinder().getMoData(MO_TYPE_FAN_GROUP);
		MaoFactory moFactory = genericMaoContext.getMaoFactoryFactory().getMoFactory( moMeta );
		AttrListImpl attrList = new AttrListImpl( genericMaoContext.getMoRepositoryWrapper() );

		int i = 1;
		// The children are fetched again on each pass, so every creation counts towards the
		// target.
		while (mo.getChildren().size() < wantedNumberOfGroups){
			
			// Need to check if the MO already exists (the children MO may not be loaded)
			if (genericMaoContext.getMoRepositoryWrapper().lookup( mo.getLocalDistinguishedName() + "," + MO_TYPE_FAN_GROUP + "=" + i) == null) {
				moFactory.createMo(mo, attrList, Integer.toString(i), null, coord);
			}
			i = i + 1;
		}

        logger.traceReturn(THIS_CLASS, "createFanGroups()");
    }

    /**
     * climateSystem must be present, since the Integer is unboxed directly.
     */
    private int getClimateSystem(final ManagedObject mao, final Coordinator coord) throws MoAccessException
    {
        return ((Integer) mao.getAttribute( ATTRIBUTE_CLIMATE_SYSTEM, coord )).intValue();
    }
    
    
    /**
     * Start a thread that checks and updates the radioAccessTechnology and fullDistinguishedName
     * attributes of all EquipmentSupportFunction MO on start up. After that it checks once every hour.
     * 
     * @param rep
     * @return the started thread
     */
    public static Thread startUpdateRATandFDNthread(MoRepositoryWrapper rep) {
    	// The thread is started before it is returned; the returned reference is the handle for
    	// killOnlyFroTest.
    	Thread t = new UpdateRATAndFDNthread(rep);
    	t.start();
    	return t;
    }
    
    /**
     * Check and update the radioAccessTechnology attribute for a single node.
     * 
     * @param coord
     */
    public boolean updateRAT(final Coordinator coord) {
    	
    	logger.traceEnter(THIS_CLASS, "updateRAT");
    	
    	boolean ratUpdated = false;

        // Detect RAT
        Integer rat = RAT_NOT_AVAILABLE;
        // NodeBFunction takes priority: WCDMA is chosen if any exists, and ENodeBFunction is
        // checked only when none does.
        MoIterator nodeBFunctionIt = genericMaoContext.getMoRepositoryWrapper().lookupType("NodeBFunction");
        if ( (nodeBFunctionIt != null) && (nodeBFunctionIt.size() > 0) ) {
            rat = RAT_WCDMA;
        } else {
            MoIterator enodeBFunctionIt = genericMaoContext.getMoRepositoryWrapper().lookupType("ENodeBFunction");
            if ( (enodeBFunctionIt != null) && (enodeBFunctionIt.size() > 0) ) {
                rat = RAT_LTE;
            }
        }

        // With no RAT detected nothing is written and false is returned. This keeps the background
        // thread in its ten-second RAT phase and makes postCreate skip the FDN update.
        if (rat != RAT_NOT_AVAILABLE) {
            ratUpdated = updateEquipmentSupportFunction( coord, ATTRIBUTE_RADIO_ACCESS_TECHNOLOGY, rat);
        } else {
            logger.traceDebug(THIS_CLASS, "(E)NodeBFunction not found yet, RAT not updated");
        }

        logger.traceReturn(THIS_CLASS, "updateRAT");
    	
        return ratUpdated;
    }
    
    /**
     * Update the fullDistinguishedName attribute for a single MO
     * 
     * @param coord
     */
    public boolean updateFDN(final Coordinator coord) {

    	logger.traceEnter(THIS_CLASS, "updateFDN");
    	
    	boolean fdnUpdated = false;
    	
        // The FDN comes from the MO with local name ManagedElement=1; if that MO is absent, the
        // attribute stays unchanged and false is returned.
        ManagedObject managedElementMao = genericMaoContext.getMoRepositoryWrapper().lookup("ManagedElement=1");
        if ( managedElementMao != null ) {
            String fdn = managedElementMao.getFullDistinguishedName();
            fdnUpdated = updateEquipmentSupportFunction( coord, ATTRIBUTE_FULL_DISTINGUISHED_NAME, fdn);
        }

        logger.traceReturn(THIS_CLASS, "updateFDN");
        
        return fdnUpdated;
    }
    
    /**
     * Writes one read-only attribute. It returns true when the attribute already held an equal
     * value or was written, and false when anything threw. A null coord makes the method own its
     * transaction: created here, committed on success and rolled back on failure. A
     * caller-supplied coord is never committed or rolled back here.
     */
    private boolean updateEquipmentSupportFunction(Coordinator coord, String attributeName, Object attributeValue) {
    	
    	boolean updated = false;
        Control control = null;
        
        try {
	        // Without a coordinator a transaction of its own is created and committed here
	        if (coord == null) {
	            // The background thread always passes null, so its updates run in transactions
	            // created here.
	            control = genericMaoContext.getTransactionServicesFactory().getCppTransactionFactory().create( 59 );
	            coord = control.getCoordinator();
	        }
	        
	        try {
	        	
	            Object attr = getAttribute( attributeName, coord );
	        	// Null-safe equality: both null counts as equal and no write is issued, while a
	        	// null current value against a non-null wanted value triggers a write.
	        	if ((attr == null && attributeValue == null) ||
                    (attr != null && attr.equals( attributeValue )))
	            {
	        		logger.traceDebug(THIS_CLASS, "No need to update " + attributeName +" with value " + attributeValue );
	            }
	            else
	            {
	                setReadOnlyAttribute( attributeName, attributeValue, coord );
	                logger.traceDebug(THIS_CLASS, "Updated " + attributeName +" with value " + attributeValue );
	            }
	            if ( control != null )
	                control.getTerminator().commit();
	            
	            // Set only after the commit, so a failing commit counts as a failed update.
	            updated = true;
	        	
	        } catch (Exception e) {
	            // Rollback is attempted only for a transaction owned here. If that transaction is
	            // already inactive, the exception is traced and the method still returns false.
	            if ( control != null ) {
	                try {
	                    control.getTerminator().rollback();
	                } catch ( InactiveTransactionException ite ) {
	                    logger.traceDebug(THIS_CLASS, "Inactive transaction exception caught for transaction: "
	                            + control.getCoordinator().getTransactionID() );
	                }
	            }
	            logger.traceAbnormal(THIS_CLASS, "Failed to update " + attributeName +", reason: " + e );
	        }
	        
        } catch (Exception e) {
        	// Covers failures while creating the transaction itself, where there is nothing to
        	// roll back.
        	logger.traceAbnormal(THIS_CLASS, "Failed to update " + attributeName +", reason: " + e );
		}
    	
    	return updated;
    }
    
    private ManagedObject getManagedElement() {
        // Returns the first element of the ManagedElement type lookup; the lookup must yield a
        // non-null iterator holding at least one MO.
        return (ManagedObject) genericMaoContext.getMoRepositoryWrapper().lookupType(MANAGED_ELEMENT_TYPE).nextElement();
    }
    
    /**
     * Implementation of the AvcSubscriber interface, Called from the AVC Notification
     * receiver when an attribute, that is registered for updates, is changed.
     *
     * @param attributeMoType
     *            The MO type of the changed attribute.
     * @param attributeName 
     *            The attribute that is changed.
     * @param attributeValue 
     *            New value of the attribute.
     * @param coord 
     *            transaction Coordinator
     */
    public void reportAvc( final String attributeMoType, final String attributeName, final Object attributeValue, final Coordinator coord ) throws MoAccessException
    {
        logger.traceDebug(THIS_CLASS, "reportAvc " + attributeName +" with value " + attributeValue);
    	// productName is stored as productNameME, and every other registered attribute, here
    	// logicalName, is written under its own name. attributeMoType is not consulted.
    	if ( attributeName.equals( ATTRIBUTE_PRODUCT_NAME )) {

    	    setReadOnlyAttribute( ATTRIBUTE_PRODUCT_NAME_ME, attributeValue, coord );

    	} else {

    	    setReadOnlyAttribute( attributeName, attributeValue, coord );
    	}
    }
    
    /**
     * Resynchronises the copied values by reading them directly. A local value that is null is
     * left untouched, and only differing values are written. logicalName is read from the first
     * ManagedElement in the repository without a coordinator; productName is read from the parent
     * under coord.
     */
    public void reportSubscriptionProblem( final Coordinator coord ) throws MoAccessException
    {
        // Check the value of the logicalName attribute
        Object attribute = getAttribute( ATTRIBUTE_LOGICAL_NAME, coord );
        Object attributeValue = getManagedElement().getAttribute( ATTRIBUTE_LOGICAL_NAME, null );
        if ( attribute != null && !attribute.equals(attributeValue) ) {
            setReadOnlyAttribute( ATTRIBUTE_LOGICAL_NAME, attributeValue, coord );
        }

        // Check the value of the productName attribute
        attribute = getAttribute( ATTRIBUTE_PRODUCT_NAME_ME, coord );
        attributeValue = ((ManagedElementMo) getParent()).getProductName(coord);
        if ( attribute != null && !attribute.equals(attributeValue) ) {
            setReadOnlyAttribute( ATTRIBUTE_PRODUCT_NAME_ME, attributeValue, coord );
        }
    }
    
    /**
     * Deprecated action for collecting the energy measurement logs; it only traces the call.
     * 
     * @param coord
     *            Coordinator
     * @throws MoAccessException
     */
    public void actionCollectEnergyMeasurementLogs( Coordinator coord ) throws MoAccessException
    {
        logger.traceEnter(THIS_CLASS, "collectEnergyMeasurementLogs() - Deprecated action");

        //do nothing

        logger.traceReturn(THIS_CLASS, "collectEnergyMeasurementLogs() - Deprecated action");
    }
    
    /**
     * Background worker with two phases, held in the local updateFDN flag. It first retries
     * updateRAT on all EquipmentSupportFunction MOs every ten seconds until all succeed. It then
     * updates fullDistinguishedName, sleeping an hour after full success or ten seconds otherwise.
     * The flag never returns to the RAT phase.
     */
    public static class UpdateRATAndFDNthread extends Thread {
    	
    	/**
    	 * Wait intervals in milliseconds, passed to mywait.
    	 */
    	private final int ONE_HOUR = 60*60*1000;
    	private final int ONE_MINUTE = 60*1000;
    	private final int TEN_SECONDS = 10*1000;
 
    	private final MoRepositoryWrapper moRepositoryWrapper;
    	/**
    	 * Volatile so that a killOnlyFroTest call from another thread is seen by the loop; the
    	 * loop exits only after the current pass and its wait finish or are woken.
    	 */
    	private volatile boolean forever = true;

    	/**
    	 * Package-private, so code outside this package gets the thread through
    	 * startUpdateRATandFDNthread.
    	 */
    	UpdateRATAndFDNthread(MoRepositoryWrapper rep) {
    		moRepositoryWrapper = rep;
    		setName("UpdateRATAndFDNthread");
    	}
    	
    	public void run() {
    		
    		boolean updateFDN = false;
    		while (forever) {
    			
    			try {
					// A new iterator is fetched on every pass because updateAllAndAtLeastOne
					// consumes it. A null iterator counts as not ready and leads to a ten-second
					// wait.
					MoIterator iterator = moRepositoryWrapper.lookupType(MO_TYPE_EQUIPMENT_SUPPORT_FUNCTION);
					if ( iterator != null ) {
						
					    // run final code repeatedly, once every hour
						if (updateFDN) {
							if ( updateFDN( iterator ) ) {
							    mywait(ONE_HOUR);
							} else {
							    mywait(TEN_SECONDS);
							}
					    // run the initial code repeatedly, once every 10:s until it works or stopped
						} else { 
						    // After RAT success there is no wait, so the next pass runs the FDN
						    // phase at once.
						    updateFDN = updateRAT( iterator );
							if ( !updateFDN ) {
							    mywait( TEN_SECONDS );
							}
						}

					} else {
						mywait( TEN_SECONDS );
					}
				} catch ( ThreadDeath e ) {
					
					// ThreadDeath is rethrown so that Thread.stop still ends the thread.
					throw e;
					
				} catch (Throwable e) {
					
					// Any other Throwable is absorbed, and the loop resumes after one minute in
					// whatever phase it was in.
					mywait( ONE_MINUTE );
				}
    		}
    	}

    	private boolean updateFDN( MoIterator iterator ) {
    		
    		return updateAllAndAtLeastOne( iterator, new EsfUpdater() {
    			public boolean update(final EquipmentSupportFunctionMaoImpl esf ) {
    				return esf.updateFDN( null );
    			}
    		});
    	}

    	private boolean updateRAT( MoIterator iterator ) {
    		
    		return updateAllAndAtLeastOne( iterator, new EsfUpdater() {
    			public boolean update(final EquipmentSupportFunctionMaoImpl esf ) {
    				return esf.updateRAT( null );
    			}
    		});
    	}

    	/**
    	 * Runs the updater on every remaining MO without stopping at a failure. It returns true
    	 * only when all updates succeeded and there was at least one MO. Examples: no MOs gives
    	 * false; results true, false give false; true, true give true.
    	 */
    	private boolean updateAllAndAtLeastOne( MoIterator iterator, EsfUpdater esfUpdater ) {
    		
    		boolean all = true;
    		boolean atLeastOne = false;
    		while (iterator.hasMoreElements()) {
    			boolean atLeastOneLoop = esfUpdater.update((EquipmentSupportFunctionMaoImpl)iterator.nextMo());
    			atLeastOne |= atLeastOneLoop;
    			all &= atLeastOneLoop;
    		}
    		return all && atLeastOne;
    	}
    	
    	/**
    	 * Waits on the thread object's own monitor so killOnlyFroTest can cut the wait short with
    	 * notifyAll. An interrupt also ends the wait early and is swallowed, so the loop
    	 * continues.
    	 */
    	private void mywait(int millis) {
    		
    		synchronized (this) {
    			try {
    				this.wait(millis);
    			} catch (InterruptedException e) {
    			}
    		}
    	}

    	/**
    	 * Kill this thread (For test= only!)
    	 */
    	public void killOnlyFroTest() {
    		
    		// The flag is cleared before notifyAll, so the woken loop sees false at its next check
    		// and exits.
    		forever = false;
    		synchronized (this) {
    			this.notifyAll();
    		}
    	}
    	
    	/**
    	 * Callback for updateAllAndAtLeastOne. Both anonymous implementations pass a null
    	 * coordinator, so each MO update runs in its own transaction.
    	 */
    	private static interface EsfUpdater {
    		
    		public boolean update(final EquipmentSupportFunctionMaoImpl esf);
    	}
    }
}
