package se.elnolia.crbs.supsys.shareableunit;

import se.elnolia.cello.moframework.AttrList;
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
 * MAO implementation for the ShareableUnit MO.
 */
public class ShareableUnitMaoImpl extends GenericMao {

	private static final Class THIS_CLASS = ShareableUnitMaoImpl.class;

	/**
	 * The logger is named after this class's fully qualified name, and the same Class object tags
	 * every trace call below.
	 */
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	/**
	 * The type name passed to the base class when a new object is created; the reconstructing
	 * constructor does not pass it.
	 */
	private static final String MO_TYPE = "ShareableUnit";

	/**
	 * Constructor for new objects.
	 *
	 * @param parent            parent managed object
	 * @param attrList          attribute list
	 * @param moName            MO name
	 * @param maoContext        generic MAO context
	 * @param version           MO version
	 * @param coordinator       transaction coordinator
	 * @param initialMaoContext initial MAO context
	 * @throws MoAccessException if the MO cannot be accessed
	 */
	public ShareableUnitMaoImpl(final ManagedObject parent, final AttrList attrList, final String moName,
	                         final GenericMaoContext maoContext, final Integer version, final Coordinator coordinator, InitialMaoContext initialMaoContext) throws MoAccessException {
		// Java requires the super call first, so the trace lines below run only after base
		// construction succeeds. A MoAccessException thrown here leaves no trace entry.
		super(parent, attrList, moName, MO_TYPE, maoContext, version, coordinator, initialMaoContext);
		logger.traceEnter(THIS_CLASS, "ShareableUnitMaoImpl() - constructor");
		logger.traceReturn(THIS_CLASS, "ShareableUnitMaoImpl() - constructor");
	}

	/**
	 * Constructor for reconstructed objects.
	 *
	 * @param moDataWrapper     MO data wrapper
	 * @param moName            MO name
	 * @param maoContext        generic MAO context
	 * @param initialMaoContext initial MAO context
	 * @throws MoAccessException if the MO cannot be accessed
	 * @throws MoNameAlreadyTakenException if the MO name is already taken
	 */
	public ShareableUnitMaoImpl(final MoDataWrapper moDataWrapper, final String moName,
			final GenericMaoContext maoContext, InitialMaoContext initialMaoContext) throws MoNameAlreadyTakenException, MoAccessException {
		// This follows the same order as the other constructor: if the base class throws either
		// exception, neither trace line is written.
		super(moDataWrapper, moName, maoContext, initialMaoContext);
		logger.traceEnter(THIS_CLASS, "ShareableUnitMaoImpl() - reconstructor");
		logger.traceReturn(THIS_CLASS, "ShareableUnitMaoImpl() - reconstructor");
	}
}
