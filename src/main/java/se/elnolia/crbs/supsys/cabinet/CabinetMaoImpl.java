/*
 * Keeps a Cabinet managed object's climate-related attributes consistent with each other and keeps
 * its FanGroup children in step with the fan-group count held in cabinetParameters. The framework
 * calls preSet, postSet, postCreate, delete and parameterChanged. preSet checks the node role and
 * the product name before a write. postSet recomputes the two parameter profiles from productName
 * and climateRegulationSystem, copies one of them into cabinetParameters according to
 * climateSystem, mirrors climateControlMode to the Climate MO, or adds and removes FanGroups.
 * parameterChanged opens its own transaction, and for climateSystem and climateRegulationSystem it
 * writes through setAttributeWithoutValidationInPreSet, which clears the shared validateInPreSet
 * flag.
 */
package se.elnolia.crbs.supsys.cabinet;

import java.util.Map;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoHasChildrenException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.AttrListImpl;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.genericmo.MaoFactory;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.CabinetHelper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.CabinetParametersHelper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.EquipmentSupportFunctionHelper;

/**
 * Implementation of the Cabinet MO, which also manages its FanGroup children.
 * 
 */
public class CabinetMaoImpl extends GenericMao {

    /**
     * Holds the same text as MO_TYPE.
     */
    private static final String moType = "Cabinet";

    // Attributes
    public static final String ATTRIBUTE_CABINET_PARAMETERS = "cabinetParameters";
    /**
     * Profile copied into cabinetParameters by updateCabinetParameters whenever climateSystem is
     * anything other than EXTENDED_CLIMATE_SYSTEM; updateCabinetParametersProfiles refills it from
     * CabinetParametersHelper.
     */
    public static final String ATTRIBUTE_CABINET_PARAMETERS_PROFILE_STANDARD = "cabinetParametersProfileStandard";
    /**
     * Profile copied into cabinetParameters only when climateSystem equals EXTENDED_CLIMATE_SYSTEM
     * (1).
     */
    public static final String ATTRIBUTE_CABINET_PARAMETERS_PROFILE_EXTENDED = "cabinetParametersProfileExtended";
    public static final String ATTRIBUTE_CLIMATE_REGULATION_SYSTEM = "climateRegulationSystem";
    /**
     * Codes for climateRegulationSystem. Inside this class the attribute travels as its decimal
     * string, so a stored 3 reaches CabinetParametersHelper as "3".
     */
    public static final int NA_CLIMATE_REGULATION = 0;
    public static final int DAC_CLIMATE_REGULATION = 1;
    public static final int TS_CLIMATE_REGULATION = 2;
    public static final int HEX_CLIMATE_REGULATION = 3;
    public static final String ATTRIBUTE_CLIMATE_SYSTEM = "climateSystem";
    /**
     * Struct attribute whose productName member drives profile selection and is validated in
     * preSetProductData; the constants below name its members.
     */
    public static final String ATTRIBUTE_PRODUCT_DATA = "productData";
    public static final String ATTRIBUTE_PRODUCTION_DATE = "productionDate";
    public static final String ATTRIBUTE_PRODUCT_NAME = "productName";
    public static final String ATTRIBUTE_PRODUCT_NUMBER = "productNumber";
    public static final String ATTRIBUTE_PRODUCT_REVISION = "productRevision";
    public static final String ATTRIBUTE_SERIAL_NUMBER = "serialNumber";

    /**
     * Read in cabinetBelongsToPrimaryRole as an array of ManagedObject references, which is
     * searched for a Climate MO.
     */
    private static final String ATTRIBUTE_RESERVED_BY = "reservedBy";

    /**
     * Limit on the trimmed productName in preSetProductData: a 13-character name is rejected,
     * while "  ABCDEFGHIJKL  " passes because trimming leaves 12 characters.
     */
    public static final int CLIMATE_PRODUCT_NAME_MAX_LENGTH = 12;

    /**
     * Values of climateSystem. updateCabinetParameters treats only 1 as extended, so 0 and any
     * other value select the standard profile.
     */
    public static final int STANDARD_CLIMATE_SYSTEM = 0;
    public static final int EXTENDED_CLIMATE_SYSTEM = 1;

    /**
     * Boolean attribute read from the parent of the reserving Climate MO to decide whether this
     * Cabinet is on the primary side.
     */
    protected static final String ATTRIBUTE_SUPPORT_SYSTEM_CONTROL = "supportSystemControl";
    /**
     * Set on this Cabinet and copied to the Climate MO by mirrorClimateControlModeToClimate.
     */
    protected static final String ATTRIBUTE_CLIMATE_CONTROL_MODE = "climateControlMode";

    /**
     * Timeout handed to the transaction factory for each transaction that the parameterChanged
     * handlers open.
     */
    private static final int TRANSACTION_TIMEOUT = 120;

    private static final Class THIS_CLASS = CabinetMaoImpl.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Type passed to the superclass at creation and quoted in every ValueOutOfRangeException built
     * with a type argument.
     */
    protected static final String MO_TYPE = "Cabinet";

    /**
     * Type string that marks a Climate MO among the reservedBy entries.
     */
    protected static final String MO_TYPE_CLIMATE = "Climate";

    public static final String XML_FILE_NAME = "RbsCabinetParametersLm.xml";

    /**
     * Shared by the four preSet helpers. It is true except while
     * setAttributeWithoutValidationInPreSet is inside its setAttribute call.
     */
    private boolean validateInPreSet = true;

    /**
     * FanGroup count taken from index 1 of the value last handled by postSetCabinetParameters. It
     * stays 0 until then, and the restore constructor does not set it, so
     * createFanGroups(Coordinator) called earlier creates nothing.
     */
    private int numberOfFanGroups = 0;

    /**
     * Constructor used when creating new MO.
     */
    public CabinetMaoImpl(final ManagedObject aMo,
                          final AttrList mandatoryAttributes,
                          final String localDistiguishedName,
                          final GenericMaoContext context,
                          final Integer myIndex,
                          final Coordinator coordinator,
                          final InitialMaoContext initialContext)
            throws MoAccessException {
        // Passes MO_TYPE as the type. Profiles and cabinetParameters are not derived here;
        // postCreate does that.
        super(aMo,
              mandatoryAttributes,
              localDistiguishedName,
              MO_TYPE,
              context,
              myIndex,
              coordinator,
              initialContext);
        logger.traceEnter(THIS_CLASS, "Constructor used at create");
        logger.traceReturn(THIS_CLASS, "Constructor used at create");
    }

    /**
     * Constructor used when MAO is restored from repository
     */
    public CabinetMaoImpl(final MoDataWrapper myMo,
                          final String aMoInst,
                          final GenericMaoContext context,
                          final InitialMaoContext initialContext)
            throws MoNameAlreadyTakenException, MoAccessException {
        // Restores the object without recomputing profiles or FanGroups; numberOfFanGroups
        // therefore starts at 0 for a restored Cabinet.
        super(myMo, aMoInst, context, initialContext);
        logger.traceEnter(THIS_CLASS, "Constructor used at restore");
        logger.traceReturn(THIS_CLASS, "Constructor used at restore");
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public void parameterChanged(final String paramName, final Object newValue) {
        // The base handling runs first. After that only climateSystem, productData and
        // climateRegulationSystem lead to extra work, each in a transaction the handler creates
        // itself; other names are only traced.
        super.parameterChanged(paramName, newValue);
        logger.traceEnter(THIS_CLASS, "parameterChanged()");
        logger.traceGeneral(THIS_CLASS, "Changed parameter: " + paramName);

        if (ATTRIBUTE_CLIMATE_SYSTEM.equals(paramName)) {
            // For climateSystem and climateRegulationSystem, newValue must be an Integer. A null
            // reaches the handler's equals call, which sits outside its MoAccessException catch.
            parameterChangedClimateSystem((Integer)newValue);
        } else if (ATTRIBUTE_PRODUCT_DATA.equals(paramName)) {
            parameterChangedProductData();
        } else if (ATTRIBUTE_CLIMATE_REGULATION_SYSTEM.equals(paramName)) {
            parameterChangedClimateRegulationSystem((Integer)newValue);
        }

        logger.traceReturn(THIS_CLASS, "parameterChanged()");
    }

    /**
     * Recomputes both profiles and cabinetParameters from the stored productData, climateSystem
     * and climateRegulationSystem in a fresh transaction. An MoAccessException rolls the
     * transaction back; the transaction exceptions caught outside are only traced, so none of
     * these checked exceptions reach the caller of parameterChanged.
     */
    private void parameterChangedProductData() {

        logger.traceEnter(THIS_CLASS, "parameterChangedProductData()");

        try {
            Control control = genericMaoContext.getTransactionServicesFactory()
                    .getCppTransactionFactory().create(TRANSACTION_TIMEOUT);
            try {
                updateCabinetParametersProfilesAndCabinetParameters(control
                        .getCoordinator());
                // Commit comes only after the profiles and cabinetParameters have been written in
                // the same coordinator.
                control.getTerminator().commit();
            } catch (final MoAccessException e) {
                control.getTerminator().rollback();
                logger.traceError(THIS_CLASS,
                                  "Unable to update CabinetParameters according to changed "
                                          + "ProductData attribute, exception caught: "
                                          + ExceptionHelper
                                                  .getExceptionMessage(e));
            }

        } catch (final TransactionRolledBackException e) {
            logger.traceError(THIS_CLASS,
                              "Unable to update CabinetParameters according to changed "
                                      + "ProductData attribute. TransactionRolledBack exception: "
                                      + ExceptionHelper
                                              .getExceptionMessage(e));
        } catch (final InactiveTransactionException e) {
            logger.traceError(THIS_CLASS,
                              "Unable to update CabinetParameters according to changed "
                                      + "ProductData attribute. TransactionRolledBack exception: "
                                      + ExceptionHelper
                                              .getExceptionMessage(e));

        }
        logger.traceReturn(THIS_CLASS, "parameterChangedProductData()");
    }

    /**
     * Brings the stored climateSystem to newClimateSystem inside its own transaction. The write
     * goes through setAttributeWithoutValidationInPreSet, so preSetClimateSystem performs no role
     * checks for this change.
     */
    private void parameterChangedClimateSystem(final Integer newClimateSystem) {
        logger.traceEnter(THIS_CLASS, "parameterChangedClimateSystem()");
        try {
            final Control control = genericMaoContext
                    .getTransactionServicesFactory()
                    .getCppTransactionFactory()
                    .create(TRANSACTION_TIMEOUT);
            try {
                final Integer currentClimateSystem = (Integer)getAttribute(CabinetMaoImpl.ATTRIBUTE_CLIMATE_SYSTEM,
                                                                           control.getCoordinator());
                // Reading the stored value first avoids a needless write: stored 1 and new 1 only
                // logs, then commits a transaction with no writes.
                if (newClimateSystem.equals(currentClimateSystem)) {
                    logger.traceGeneral(THIS_CLASS,
                                        "No change in attribute value of climateSystem: "
                                                + newClimateSystem);
                } else {
                    logger.traceGeneral(THIS_CLASS,
                                        "Change in attribute value of climateSystem from: "
                                                + currentClimateSystem
                                                + " to: "
                                                + newClimateSystem);
                    setAttributeWithoutValidationInPreSet(CabinetMaoImpl.ATTRIBUTE_CLIMATE_SYSTEM,
                                                          newClimateSystem,
                                                          control.getCoordinator());

                }

                control.getTerminator().commit();
            } catch (final MoAccessException e) {
                // Rolls back whatever this coordinator wrote before the failure; the error is
                // traced, not rethrown.
                control.getTerminator().rollback();
                logger.traceError(THIS_CLASS,
                                  "Unable to update CabinetParameters according to changed "
                                          + "ClimateSystem attribute, exception caught: "
                                          + ExceptionHelper
                                                  .getExceptionMessage(e));
            }
        } catch (final TransactionRolledBackException e) {
            logger.traceError(THIS_CLASS,
                              "Unable to update CabinetParameters according to changed "
                                      + "ClimateSystem attribute. TransactionRolledBack exception: "
                                      + ExceptionHelper
                                              .getExceptionMessage(e));
        } catch (final InactiveTransactionException e) {
            logger.traceError(THIS_CLASS,
                              "Unable to update CabinetParameters according to changed "
                                      + "ClimateSystem attribute. TransactionRolledBack exception: "
                                      + ExceptionHelper
                                              .getExceptionMessage(e));

        }
        logger.traceReturn(THIS_CLASS, "parameterChangedClimateSystem()");
    }

    /**
     * Follows the same read, compare, unvalidated-write and commit pattern as
     * parameterChangedClimateSystem, applied to climateRegulationSystem.
     */
    private void parameterChangedClimateRegulationSystem(final Integer newClimateRegulationSystem) {
        logger.traceEnter(THIS_CLASS, "parameterChangedClimateRegulationSystem()");
        try {
            final Control control = genericMaoContext
                    .getTransactionServicesFactory()
                    .getCppTransactionFactory()
                    .create(TRANSACTION_TIMEOUT);
            try {
                final Integer currentClimateRegulationSystem = (Integer)getAttribute(CabinetMaoImpl.ATTRIBUTE_CLIMATE_REGULATION_SYSTEM,
                                                                                     control.getCoordinator());
                if (newClimateRegulationSystem.equals(currentClimateRegulationSystem)) {
                    logger.traceGeneral(THIS_CLASS,
                                        "No change in attribute value of climateRegulationSystem: "
                                                + newClimateRegulationSystem);
                } else {
                    logger.traceGeneral(THIS_CLASS,
                                        "Change in attribute value of climateRegulationSystem from: "
                                                + currentClimateRegulationSystem
                                                + " to: "
                                                + newClimateRegulationSystem);
                    setAttributeWithoutValidationInPreSet(CabinetMaoImpl.ATTRIBUTE_CLIMATE_REGULATION_SYSTEM,
                                                          newClimateRegulationSystem,
                                                          control.getCoordinator());

                }

                control.getTerminator().commit();
            } catch (final MoAccessException e) {
                control.getTerminator().rollback();
                logger.traceError(THIS_CLASS,
                                  "Unable to update CabinetParameters according to changed "
                                          + "ClimateRegulationSystem attribute, exception caught: "
                                          + ExceptionHelper
                                                  .getExceptionMessage(e));
            }
        } catch (final TransactionRolledBackException e) {
            logger.traceError(THIS_CLASS,
                              "Unable to update CabinetParameters according to changed "
                                      + "ClimateRegulationSystem attribute. TransactionRolledBack exception: "
                                      + ExceptionHelper
                                              .getExceptionMessage(e));
        } catch (final InactiveTransactionException e) {
            logger.traceError(THIS_CLASS,
                              "Unable to update CabinetParameters according to changed "
                                      + "ClimateRegulationSystem attribute. TransactionRolledBack exception: "
                                      + ExceptionHelper
                                              .getExceptionMessage(e));

        }

        logger.traceReturn(THIS_CLASS, "parameterChangedClimateRegulationSystem()");
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public void postCreate(final AttrList mandatoryAttributes, final Coordinator iCoord)
            throws MoAccessException {
        // Runs the base postCreate first, then derives the profiles and cabinetParameters once for
        // the new Cabinet.
        logger.traceEnter(this.getClass(), "postCreate()");

        super.postCreate(mandatoryAttributes, iCoord);

        // Defaults to STANDARD (0) when climateSystem is missing from the mandatory attributes, so
        // such a Cabinet starts with the standard profile in cabinetParameters.
        int climateSystem = STANDARD_CLIMATE_SYSTEM;

        final int paramIndex = mandatoryAttributes.indexOf(ATTRIBUTE_CLIMATE_SYSTEM);

        // indexOf gives a negative index when the attribute was not supplied; a supplied value
        // must be an Integer.
        if (paramIndex >= 0) {
            climateSystem = (Integer)mandatoryAttributes.getValue(paramIndex);
        }

        // Calls the int overload: climateSystem comes from the mandatory list, while productName
        // and climateRegulationSystem are read back from stored attributes through iCoord.
        updateCabinetParametersProfilesAndCabinetParameters(climateSystem, iCoord);

        logger.traceReturn(this.getClass(), "postCreate()");
    }

    @Override
    public Object preSet(final String paramName,
                         final Map attributes,
                         final Object newVal,
                         final Coordinator coord) throws MoAccessException {
        // Attribute names are matched ignoring case, and only four names are checked. newVal is
        // returned unchanged, so preSet never alters the value. A failed check throws
        // ValueOutOfRangeException out of preSet.
        logger.traceEnter(THIS_CLASS, "preSet() -- parameter: " + paramName);
        if (paramName.equalsIgnoreCase(ATTRIBUTE_CLIMATE_SYSTEM)) {
            preSetClimateSystem(coord);
        } else if (paramName.equalsIgnoreCase(ATTRIBUTE_CLIMATE_CONTROL_MODE)) {
            preSetClimateControlMode(coord);
        } else if (paramName.equalsIgnoreCase(ATTRIBUTE_PRODUCT_DATA)) {
            // A productData value must be a Struct that carries productName.
            preSetProductData((Struct)newVal, coord);
        } else if (paramName.equalsIgnoreCase(ATTRIBUTE_CLIMATE_REGULATION_SYSTEM)) {
            preSetClimateRegulationSystem(coord);
        }

        logger.traceReturn(THIS_CLASS, "preSet()");
        return newVal;
    }

    /**
     * <p>
     * This method sets the attribute while validation in <code>preSet()</code> is blocked. Hence,
     * <code>preSet()</code> is entered again, but validation is skipped.
     * </p>
     * 
     * @param pName
     *            attribute name
     * @param pAttr
     *            new attribute value
     * @param transaction
     *            the coordinator
     */
    private void setAttributeWithoutValidationInPreSet(final String pName,
                                                       final Object pAttr,
                                                       final Coordinator transaction)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "setAttributeWithoutValidationInPreSet() -- attrName: "
                + pName);
        // Cleared only around this one setAttribute call. The nested preSet sees false and skips
        // the role and productName checks, and the flag is set back to true when setAttribute
        // returns or throws. The flag belongs to the object, so any preSet on this Cabinet reached
        // in the meantime also skips validation.
        validateInPreSet = false;
        try {
            setAttribute(pName, pAttr, transaction);
        } finally {
            validateInPreSet = true;
        }

        logger.traceReturn(THIS_CLASS, "setAttributeWithoutValidationInPreSet()");
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public void postSet(final String paramName, final Object newVal, final Coordinator coord)
            throws MoAccessException {
        // Dispatch ignores case. cabinetParameters sets the FanGroup count, climateSystem
        // reselects a stored profile, productData and climateRegulationSystem recompute the
        // profiles before reselecting, and climateControlMode is copied to the Climate MO.
        logger.traceEnter(THIS_CLASS, "postSet() -- parameter: " + paramName);

        if (paramName.equalsIgnoreCase(ATTRIBUTE_CABINET_PARAMETERS)) {
            postSetCabinetParameters(newVal, coord);
        } else if (paramName.equalsIgnoreCase(ATTRIBUTE_CLIMATE_SYSTEM)) {
            postSetClimateSystem((Integer)newVal, coord);
        } else if (paramName.equalsIgnoreCase(ATTRIBUTE_CLIMATE_CONTROL_MODE)) {
            postSetClimateControlMode((Integer)newVal, coord);
        } else if (paramName.equalsIgnoreCase(ATTRIBUTE_PRODUCT_DATA)) {
            postSetProductData(coord);
        } else if (paramName.equalsIgnoreCase(ATTRIBUTE_CLIMATE_REGULATION_SYSTEM)) {
            postSetClimateRegulationSystem((Integer)newVal, coord);
        }

        logger.traceReturn(THIS_CLASS, "postSet()");
    }

    /**
     * Overwritten to also delete FanGroups
     * 
     */
    @Override
    public void delete(final Coordinator transaction) throws MoAccessException,
            ProcessingFailureException {
        // FanGroups are removed first: the wanted count is 0 and the current count is the live
        // child count. super.delete therefore runs on the Cabinet only after deleteFanGroups
        // returns.
        deleteFanGroups(0, getChildren().size(), transaction);
        super.delete(transaction);
    }

    /**
     * Works in two passes. The first pass counts i down from currentNoOfFanGroups to
     * wantedNoOfFanGroups+1 and deletes the child whose RDN is FanGroup=i, ignoring case; for
     * example, current 4 and wanted 2 deletes FanGroup=4, then FanGroup=3. A number with no
     * matching child is passed over.
     */
    private void deleteFanGroups(final int wantedNoOfFanGroups,
                                 final int currentNoOfFanGroups,
                                 final Coordinator iCoordinator) throws MoHasChildrenException,
            MoAccessException {
        logger.traceEnter(this.getClass(), "deleteFanGroups()" + " - Wanted noOfGroups: "
                + wantedNoOfFanGroups);

        // First delete expected FanGroups
        for (int i = currentNoOfFanGroups; i > wantedNoOfFanGroups; i--) {
            // A fresh iterator is taken for each i because the previous round deleted a child from
            // the list.
            final MoIterator fanGroups = getChildren();
            while (fanGroups.hasMoreElements()) {
                ManagedObject iFanGroup = null;
                iFanGroup = fanGroups.nextMo();

                if (("FanGroup=" + i).equalsIgnoreCase(iFanGroup
                        .getRelativeDistinguishedName())) {
                    iFanGroup.delete(iCoordinator);
                    break;
                }
            }
        }

        // Delete any trailing FanGroups
        if (wantedNoOfFanGroups < getChildren().size()) {
            final MoIterator fanGroups = getChildren();
            // The child count is re-read on every step, so deletion stops at the wanted count;
            // hasMoreElements ends the loop if the iterator runs out first.
            while (fanGroups.hasMoreElements() && getChildren().size() != wantedNoOfFanGroups) {
                fanGroups.nextMo().delete(iCoordinator);
            }
        }
        logger.traceReturn(THIS_CLASS, "deleteFanGroups()");
    }

    /**
     * Uses the count remembered from the last cabinetParameters postSet, not a value read from the
     * attribute now.
     */
    public void createFanGroups(final Coordinator iCoordinator) throws MoAccessException {
        createFanGroups(numberOfFanGroups, iCoordinator);
    }

    /**
     * Fills gaps from number 1 upward: each FanGroup=i name that the repository lookup does not
     * find gets a new child, until the child count reaches wantedNoOfFanGroups. With only
     * FanGroup=2 present and wanted 3, it creates FanGroup=1, skips 2 and creates FanGroup=3. This
     * method never deletes.
     */
    private void createFanGroups(final int wantedNoOfFanGroups, final Coordinator iCoordinator)
            throws MoAccessException {
        logger.traceEnter(this.getClass(), "createFanGroups()" + " - Wanted noOfGroups: "
                + wantedNoOfFanGroups);
        // first locate the MO meta data
        final MoMetaData fanGroupMetaData = genericMaoContext.getMoMetaDataFinder().getMoData(
                "FanGroup");

        // create the mo
        MaoFactory moFactory = null;
        moFactory = genericMaoContext.getMaoFactoryFactory().getMoFactory(fanGroupMetaData);

        // A single attribute list, with nothing added to it, is shared by every created FanGroup;
        // only the index string passed to createMo differs.
        final AttrListImpl fanAttrList = new AttrListImpl(genericMaoContext.getMoRepositoryWrapper());

        int i = 1;
        while (getChildren().size() < wantedNoOfFanGroups) {
            // Looks up the full name, this Cabinet's local distinguished name plus ",FanGroup=i",
            // so existing children keep their numbers and are not created twice.
            if (genericMaoContext.getMoRepositoryWrapper().lookup(getLocalDistinguishedName()
                    + ",FanGroup="
                    + i) == null) {
                moFactory.createMo(this, fanAttrList, Integer.toString(i), null, iCoordinator);
            }
            i++;
        }
        logger.traceReturn(THIS_CLASS, "createFanGroups()");
    }

    /**
     * Rejects two cases. The first is a node that is neither support-system control nor double
     * role. The second is a double-role node where the Cabinet is not reserved by a Climate whose
     * parent has supportSystemControl true. A support-system-control node without double role
     * passes with no further check.
     */
    private void preSetClimateSystem(final Coordinator coord) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "preSetClimateSystem()");
        if (validateInPreSet) {
            logger.traceGeneral(THIS_CLASS, "Attribute will be validated");

            if (!EquipmentSupportFunctionHelper.isSupportSystemControl(genericMaoContext, coord)
                    && !EquipmentSupportFunctionHelper.isDoubleRole(genericMaoContext)) {
                throw new ValueOutOfRangeException(ATTRIBUTE_CLIMATE_SYSTEM,
                                                   MO_TYPE,
                                                   "Attribute " + ATTRIBUTE_CLIMATE_SYSTEM
                                                           + " cannot be set in a Secondary Node.");
            } else if (EquipmentSupportFunctionHelper.isDoubleRole(genericMaoContext)
                    && !cabinetBelongsToPrimaryRole(coord)) {
                throw new ValueOutOfRangeException(ATTRIBUTE_CLIMATE_SYSTEM,
                                                   MO_TYPE,
                                                   "Attribute " + ATTRIBUTE_CLIMATE_SYSTEM
                                                           + " cannot be set. Cannot determine role"
                                                           + " of Cabinet");
            }
        } else {
            logger.traceGeneral(THIS_CLASS, "Attribute validation skipped.");
        }

        logger.traceReturn(THIS_CLASS, "preSetClimateSystem()");
    }

    /**
     * Applies the same role rules as preSetClimateSystem, here to climateControlMode.
     */
    private void preSetClimateControlMode(final Coordinator coord) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "preSetClimateControlMode()");
        if (validateInPreSet) {
            logger.traceGeneral(THIS_CLASS, "Attribute will be validated");

            if (!EquipmentSupportFunctionHelper.isSupportSystemControl(genericMaoContext, coord)
                    && !EquipmentSupportFunctionHelper.isDoubleRole(genericMaoContext)) {
                throw new ValueOutOfRangeException(ATTRIBUTE_CLIMATE_CONTROL_MODE,
                                                   MO_TYPE,
                                                   "Attribute " + ATTRIBUTE_CLIMATE_CONTROL_MODE
                                                           + " cannot be set in a Secondary Node.");

            } else if (EquipmentSupportFunctionHelper.isDoubleRole(genericMaoContext)
                    && !cabinetBelongsToPrimaryRole(coord)) {
                throw new ValueOutOfRangeException(ATTRIBUTE_CLIMATE_CONTROL_MODE,
                                                   MO_TYPE,
                                                   "Attribute " + ATTRIBUTE_CLIMATE_CONTROL_MODE
                                                           + " cannot be set. Cannot determine role"
                                                           + " of Cabinet");
            }
        } else {
            logger.traceGeneral(THIS_CLASS, "Attribute validation skipped.");
        }
        logger.traceReturn(THIS_CLASS, "preSetClimateControlMode()");
    }

    /**
     * Checks run in this order: role, non-blank productName, trimmed length of at most 12,
     * productName accepted by CabinetParametersHelper, and then the double-role primary check. The
     * length test trims, but isValidProductName receives the untrimmed string.
     */
    private void preSetProductData(final Struct newVal, final Coordinator coord)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "preSetProductData() -- productData: " + newVal);

        // Read before the flag test, so the Struct lookup and the String cast happen even when
        // validation is skipped.
        final String productName = (String)newVal.getValue(ATTRIBUTE_PRODUCT_NAME);

        if (validateInPreSet) {
            logger.traceGeneral(THIS_CLASS, "Attribute will be validated");

            if (!EquipmentSupportFunctionHelper.isSupportSystemControl(genericMaoContext, coord)
                    && !EquipmentSupportFunctionHelper.isDoubleRole(genericMaoContext)) {
                throw new ValueOutOfRangeException(ATTRIBUTE_PRODUCT_DATA,
                                                   MO_TYPE,
                                                   "Attribute "
                                                           + ATTRIBUTE_PRODUCT_DATA
                                                           + " cannot be set in a Secondary Node.");
            } else if (productName.trim().equals("")) {
                throw new ValueOutOfRangeException(ATTRIBUTE_PRODUCT_DATA,
                                                   MO_TYPE,
                                                   "Attribute " + ATTRIBUTE_PRODUCT_DATA
                                                           + " cannot contain an empty "
                                                           + ATTRIBUTE_PRODUCT_NAME + ".");

            } else if (productName.trim().length() > CLIMATE_PRODUCT_NAME_MAX_LENGTH) {
                final String exceptionStr = "Length of attribute " + ATTRIBUTE_PRODUCT_NAME
                        + " from MO " + MO_TYPE + " is limited to "
                        + Integer.toString(CLIMATE_PRODUCT_NAME_MAX_LENGTH) + " characters.";

                throw new ValueOutOfRangeException(ATTRIBUTE_PRODUCT_DATA, MO_TYPE, exceptionStr);
            } else if (!CabinetParametersHelper.isValidProductName(productName, genericMaoContext)) {
                final String exceptionStr = "The productName [" + productName + "] in attribute "
                        + ATTRIBUTE_PRODUCT_DATA + " is not supported.";

                throw new ValueOutOfRangeException(ATTRIBUTE_PRODUCT_DATA, MO_TYPE, exceptionStr);
            } else if (EquipmentSupportFunctionHelper.isDoubleRole(genericMaoContext)
                    && !cabinetBelongsToPrimaryRole(coord)) {
                throw new ValueOutOfRangeException(ATTRIBUTE_PRODUCT_DATA,
                                                   MO_TYPE,
                                                   "Attribute " + ATTRIBUTE_PRODUCT_DATA
                                                           + " cannot be set. Cannot determine role"
                                                           + " of Cabinet");
            }
        } else {
            logger.traceGeneral(THIS_CLASS, "Attribute validation skipped.");
        }

        logger.traceReturn(THIS_CLASS, "preSetProductData()");
    }

    /**
     * Returns supportSystemControl from the parent of the first reservedBy entry whose type is
     * Climate; later Climate entries are not examined. An empty array, or one without a Climate,
     * gives false, which the double-role checks turn into a rejection.
     */
    private boolean cabinetBelongsToPrimaryRole(final Coordinator coord) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "cabinetBelongsToPrimaryRole()");
        final ManagedObject[] reservedBy = (ManagedObject[])getAttribute(CabinetMaoImpl.ATTRIBUTE_RESERVED_BY,
                                                                         coord);
        for (int i = 0; i < reservedBy.length; i++) {
            if (reservedBy[i].getType().equals(MO_TYPE_CLIMATE)) {
                logger.traceDebug(THIS_CLASS, getLocalDistinguishedName() + " reserved by climate: "
                        + reservedBy[i].getLocalDistinguishedName());
                // The Boolean result is unboxed to the boolean return value.
                return (Boolean)reservedBy[i].getParent().getAttribute(CabinetMaoImpl.ATTRIBUTE_SUPPORT_SYSTEM_CONTROL,
                                                                       coord);
            }
        }
        logger.traceReturn(THIS_CLASS, "cabinetBelongsToPrimaryRole() - not reserved by any climate");
        return false;
    }

    /**
     * Applies the same role rules as preSetClimateSystem to climateRegulationSystem.
     */
    private void preSetClimateRegulationSystem(final Coordinator coord) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "preSetClimateRegulationSystem()");
        if (validateInPreSet) {
            logger.traceGeneral(THIS_CLASS, "Attribute will be validated");

            if (!EquipmentSupportFunctionHelper.isSupportSystemControl(genericMaoContext, coord)
                    && !EquipmentSupportFunctionHelper.isDoubleRole(genericMaoContext)) {
                throw new ValueOutOfRangeException(ATTRIBUTE_CLIMATE_REGULATION_SYSTEM,
                                                   "Attribute "
                                                           + ATTRIBUTE_CLIMATE_REGULATION_SYSTEM
                                                           + " cannot be set in a Secondary Node.");

            } else if (EquipmentSupportFunctionHelper.isDoubleRole(genericMaoContext)
                    && !cabinetBelongsToPrimaryRole(coord)) {
                throw new ValueOutOfRangeException(ATTRIBUTE_CLIMATE_REGULATION_SYSTEM,
                                                   "Attribute "
                                                           + ATTRIBUTE_CLIMATE_REGULATION_SYSTEM
                                                           + " cannot be set. Cannot determine role"
                                                           + " of Cabinet");
            }
        } else {
            logger.traceGeneral(THIS_CLASS, "Attribute validation skipped.");
        }
        logger.traceReturn(THIS_CLASS, "preSetClimateRegulationSystem()");
    }

    /**
     * Index 1 of the new cabinetParameters is taken as the FanGroup count, so the value needs at
     * least two entries; it may arrive as Integer[] or int[]. For example, {x, 3} stores 3. The
     * count is stored before the role test, so it is kept even when no children change.
     */
    private void postSetCabinetParameters(final Object newVal, final Coordinator coord)
            throws MoAccessException, MoHasChildrenException {
        logger.traceEnter(this.getClass(), "postSetCabinetParameters()");
        if (newVal instanceof Integer[]) {
            numberOfFanGroups = ((Integer[])newVal)[1].intValue();
        } else {
            numberOfFanGroups = ((int[])newVal)[1];
        }

        // && binds tighter than ||, so the test reads: (support-system control and not double
        // role) or (double role and primary Cabinet).
        if (EquipmentSupportFunctionHelper.isSupportSystemControl(genericMaoContext, coord)
                && !EquipmentSupportFunctionHelper.isDoubleRole(genericMaoContext)
                || EquipmentSupportFunctionHelper.isDoubleRole(genericMaoContext)
                && cabinetBelongsToPrimaryRole(coord)) {
            final int noOfFanGroups = getChildren().size();

            // Add or delete FanGroups
            if (numberOfFanGroups > noOfFanGroups) {
                createFanGroups(numberOfFanGroups, coord);
            } else if (numberOfFanGroups < noOfFanGroups) {
                deleteFanGroups(numberOfFanGroups, noOfFanGroups, coord);
            }
        }
        logger.traceReturn(THIS_CLASS, "postSetCabinetParameters()");
    }

    private void postSetClimateSystem(final Integer newClimateSystem, final Coordinator coord)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "postSetClimateSystem()");
        // Only reselects which stored profile goes into cabinetParameters; the profiles themselves
        // are not recomputed.
        updateCabinetParameters(newClimateSystem, coord);
        logger.traceReturn(THIS_CLASS, "postSetClimateSystem()");
    }

    private void postSetClimateControlMode(final Integer newClimateControlMode,
                                           final Coordinator iCoord) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "postSetClimateControlMode()");
        mirrorClimateControlModeToClimate(newClimateControlMode, iCoord);
        logger.traceReturn(THIS_CLASS, "postSetClimateControlMode()");
    }

    private void postSetProductData(final Coordinator coord) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "postSetProductData()");
        // Both profiles depend on productName, so they are recomputed before cabinetParameters is
        // reselected.
        updateCabinetParametersProfilesAndCabinetParameters(coord);
        logger.traceReturn(THIS_CLASS, "postSetProductData()");
    }

    private void postSetClimateRegulationSystem(final Integer newClimateRegulationSystem,
                                                final Coordinator coord) throws MoAccessException {
        logger.traceEnter(this.getClass(), "postSetClimateRegulationSystem()");
        // Java picks the Integer overload over the int one because it needs no unboxing, so the
        // value is treated as climateRegulationSystem. Passing an int here would instead treat it
        // as climateSystem.
        updateCabinetParametersProfilesAndCabinetParameters(newClimateRegulationSystem, coord);
        logger.traceReturn(THIS_CLASS, "postSetClimateRegulationSystem()");
    }

    /**
     * Finds the Climate MO for this Cabinet through CabinetHelper; if there is none, nothing
     * happens. The Climate is written only when its current value, which must be non-null, differs
     * from the new one, so repeated equal values cause no further set.
     */
    private void mirrorClimateControlModeToClimate(final Integer newClimateControlMode,
                                                   final Coordinator iCoord)
            throws MoAccessException {
        // Mirror climateControlMode to Climate MO.
        final CabinetHelper cabinetHelper = new CabinetHelper(genericMaoContext);
        final ManagedObject climateMo = cabinetHelper.getClimateForCabinet(this, iCoord);
        if (climateMo != null) {
            final Integer currentClimateControlMode = (Integer)climateMo.
                    getAttribute(CabinetMaoImpl.ATTRIBUTE_CLIMATE_CONTROL_MODE, iCoord);
            if (!currentClimateControlMode.equals(newClimateControlMode)) {
                climateMo.setAttribute(CabinetMaoImpl.ATTRIBUTE_CLIMATE_CONTROL_MODE,
                                       newClimateControlMode,
                                       iCoord);
            }
        }
    }

    /**
     * The overloads fill in whichever of climateSystem, climateRegulationSystem and productName
     * the caller did not supply from stored attributes, then delegate to the four-argument
     * version. This one reads all three.
     */
    private void updateCabinetParametersProfilesAndCabinetParameters(final Coordinator coord)
            throws MoAccessException {
        logger.traceEnter(this.getClass(),
                          "updateCabinetParametersAndCabinetParametersProfiles()");
        final String productName = getProductNameForCabinetParametersSelection(coord);

        updateCabinetParametersProfilesAndCabinetParameters(getClimateSystem(coord),
                                                            getClimateRegulationSystem(coord),
                                                            productName,
                                                            coord);
        logger.traceReturn(THIS_CLASS, "updateCabinetParametersAndCabinetParametersProfiles()");
    }

    /**
     * The int argument is climateSystem; climateRegulationSystem and productName are read from
     * stored attributes.
     */
    private void updateCabinetParametersProfilesAndCabinetParameters(final int climateSystem,
                                                                     final Coordinator coord)
            throws MoAccessException {
        logger.traceEnter(this.getClass(),
                          "updateCabinetParametersAndCabinetParametersProfiles()");
        final String productName = getProductNameForCabinetParametersSelection(coord);

        updateCabinetParametersProfilesAndCabinetParameters(climateSystem,
                                                            getClimateRegulationSystem(coord),
                                                            productName,
                                                            coord);
        logger.traceReturn(THIS_CLASS, "updateCabinetParametersAndCabinetParametersProfiles()");
    }

    /**
     * productName is supplied; climateSystem and climateRegulationSystem are read from stored
     * attributes.
     */
    private void updateCabinetParametersProfilesAndCabinetParameters(final String productName,
                                                                     final Coordinator coord)
            throws MoAccessException {
        logger.traceEnter(this.getClass(),
                          "updateCabinetParametersAndCabinetParametersProfiles()");
        updateCabinetParametersProfilesAndCabinetParameters(getClimateSystem(coord),
                                                            getClimateRegulationSystem(coord),
                                                            productName,
                                                            coord);
        logger.traceReturn(THIS_CLASS, "updateCabinetParametersAndCabinetParametersProfiles()");
    }

    /**
     * The Integer argument is climateRegulationSystem, converted to a string here; climateSystem
     * and productName are read from stored attributes.
     */
    private void updateCabinetParametersProfilesAndCabinetParameters(final Integer climateRegulationSystem,
                                                                     final Coordinator coord)
            throws MoAccessException {
        logger.traceEnter(this.getClass(),
                          "updateCabinetParametersAndCabinetParametersProfiles()");

        final int climateSystem = getClimateSystem(coord);
        final String productName = getProductNameForCabinetParametersSelection(coord);

        updateCabinetParametersProfilesAndCabinetParameters(climateSystem,
                                                            climateRegulationSystem.toString(),
                                                            productName,
                                                            coord);
        logger.traceReturn(THIS_CLASS, "updateCabinetParametersAndCabinetParametersProfiles()");
    }

    private void updateCabinetParametersProfilesAndCabinetParameters(final int climateSystem,
                                                                     final String climateRegulationSystem,
                                                                     final String productName,
                                                                     final Coordinator coord)
            throws MoAccessException {
        logger.traceEnter(this.getClass(),
                          "updateCabinetParametersAndCabinetParametersProfiles()");

        // Order is important! Update Profiles first, then CabinetParameters.
        updateCabinetParametersProfiles(productName, climateRegulationSystem, coord);
        // Reads the profile attributes written just above. In the reverse order, cabinetParameters
        // would get the profile values from before this update.
        updateCabinetParameters(climateSystem, coord);

        logger.traceReturn(THIS_CLASS, "updateCabinetParametersAndCabinetParametersProfiles()");

    }

    /**
     * Copies a whole profile array into cabinetParameters: the extended profile when climateSystem
     * is 1, and the standard profile for any other value, so 5 also selects standard.
     */
    private void updateCabinetParameters(final int climateSystem, final Coordinator coord)
            throws MoAccessException {
        logger.traceEnter(this.getClass(), "updateCabinetParameters()");

        final Integer[] update;

        if (climateSystem == EXTENDED_CLIMATE_SYSTEM) {
            logger.traceGeneral(THIS_CLASS, "Selecting cabinetParameters from "
                    + ATTRIBUTE_CABINET_PARAMETERS_PROFILE_EXTENDED
                    + ".");
            update = (Integer[])getAttribute(ATTRIBUTE_CABINET_PARAMETERS_PROFILE_EXTENDED, coord);
        } else {
            logger.traceGeneral(THIS_CLASS, "Selecting cabinetParameters from "
                    + ATTRIBUTE_CABINET_PARAMETERS_PROFILE_STANDARD
                    + ".");
            update = (Integer[])getAttribute(ATTRIBUTE_CABINET_PARAMETERS_PROFILE_STANDARD, coord);
        }
        // The profile array is written as-is, and its index 1 is what postSetCabinetParameters
        // reads as the FanGroup count.
        setAttribute(ATTRIBUTE_CABINET_PARAMETERS, update, coord);

        logger.traceReturn(THIS_CLASS, "updateCabinetParameters()");

    }

    /**
     * Both profiles come from CabinetParametersHelper, keyed by productName and the
     * climateRegulationSystem string, and both are written every time, even when unchanged.
     */
    private void updateCabinetParametersProfiles(final String productName,
                                                 final String climateRegulationSystem,
                                                 final Coordinator coord)
            throws MoAccessException {
        logger.traceEnter(this.getClass(), "updateCabinetParametersProfiles()");

        final Integer[] standardProfile = CabinetParametersHelper
                .getCabinetParametersProfileStandard(productName,
                                                     climateRegulationSystem,
                                                     genericMaoContext,
                                                     coord);
        final Integer[] extendedProfile = CabinetParametersHelper
                .getCabinetParametersProfileExtended(productName,
                                                     climateRegulationSystem,
                                                     genericMaoContext,
                                                     coord);

        setAttribute(ATTRIBUTE_CABINET_PARAMETERS_PROFILE_STANDARD, standardProfile, coord);
        setAttribute(ATTRIBUTE_CABINET_PARAMETERS_PROFILE_EXTENDED, extendedProfile, coord);

        logger.traceReturn(THIS_CLASS, "updateCabinetParametersProfiles()");

    }

    /**
     * Uses the Cabinet's own productData.productName when CabinetParametersHelper accepts it.
     * Otherwise it falls back to the name that getProductNameFromManagedElementMO returns, so a
     * rejected or blank name still yields a name for profile lookup.
     */
    private String getProductNameForCabinetParametersSelection(final Coordinator coord)
            throws MoAccessException {
        String productName;
        final Struct productNameStruct = (Struct)getAttribute(ATTRIBUTE_PRODUCT_DATA, coord);
        productName = (String)productNameStruct.getValue(ATTRIBUTE_PRODUCT_NAME);

        if (CabinetParametersHelper.isValidProductName(productName, genericMaoContext)) {
            return productName;
        }

        // Get productName from connected Node.

        productName = CabinetParametersHelper.getProductNameFromManagedElementMO(genericMaoContext,
                                                                                 coord);

        return productName;
    }

    private int getClimateSystem(final Coordinator coord) throws MoAccessException {
        // Unboxes the stored Integer into the int used for profile selection.
        return (Integer)getAttribute(ATTRIBUTE_CLIMATE_SYSTEM, coord);
    }

    private String getClimateRegulationSystem(final Coordinator coord) throws MoAccessException {
        // Returned as a decimal string, the form the profile lookups take, so 2 becomes "2".
        return ((Integer)getAttribute(ATTRIBUTE_CLIMATE_REGULATION_SYSTEM, coord)).toString();
    }

    public int getNumberOfFangroups() {
        // Returns the count remembered from cabinetParameters, not the live number of FanGroup
        // children.
        return numberOfFanGroups;
    }
}
