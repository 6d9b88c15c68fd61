/*
 * Resolves a string id such as "DU2" or "XMU3" to a ManagedObject in the repository. The caller
 * picks which equipment kinds to try with the chained try methods, then calls get(), which runs
 * the enabled lookups in a fixed order and stops at the first hit. Each lookup returns null unless
 * the id has its own prefix. DU, XMU and IRU ids are matched by scanning every object of a type
 * and comparing id fragments. EcBus and ExternalNode ids are turned into one fixed distinguished
 * name and looked up directly.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.helper;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.SupportSystemConfigurationFailedException;

public class ReferenceHelper {

	private static final Class THIS_CLASS = ReferenceHelper.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Each flag enables one lookup kind in get(). All start false and stay set across calls until
     * reset() clears them.
     */
    private boolean du;
    private boolean xmu;
    private boolean iru;
    private boolean ecbus;
    private boolean externalnode;

    private MoRepositoryWrapper moRepository;

    public ReferenceHelper(final MoRepositoryWrapper moRepository) {
	this.moRepository = moRepository;
	reset();
    }

    /**
     * Returns this so calls can be chained, e.g. reset().tryDu().tryXmu().get(id), which drops
     * choices left from an earlier use of the same helper.
     */
    public ReferenceHelper reset() {
	externalnode = false;
	ecbus = false;
	iru = false;
	xmu = false;
	du = false;
	return this;
    }

    /**
     * The try methods only set a flag; no lookup happens until get() is called.
     */
    public ReferenceHelper tryDu() {
	du = true;
	return this;
    }

    public ReferenceHelper tryXmu() {
	xmu = true;
	return this;
    }

    public ReferenceHelper tryIru() {
	iru = true;
	return this;
    }

    public ReferenceHelper tryEcBus() {
	ecbus = true;
	return this;
    }

    public ReferenceHelper tryExternalNode() {
	externalnode = true;
	return this;
    }

    /**
     * Tries the enabled kinds in the order DU, XMU, IRU, EcBus, ExternalNode and returns the first
     * non-null result, or null if nothing matches or no flag is set. Because each getter checks
     * its prefix first, "IRU2" with DU and IRU enabled makes getPlugInUnit return null at once,
     * and getIru does the search. An exception from a getter leaves before the return trace.
     */
    public ManagedObject get(final String id) throws SupportSystemConfigurationFailedException {
    	logger.traceEnter(THIS_CLASS, "ReferenceHelper.get()"); 
	ManagedObject mo = null;

	if (du) {
	    // Try DU
	    mo = getPlugInUnit(id);
	}
	if (mo == null && xmu) {
	    // Try XMU
	    mo = getXmu(id);
	}
	if (mo == null && iru) {
	    // Try IRU
	    mo = getIru(id);
	}

	if (mo == null && ecbus) {
	    // Try EcBus
	    mo = getEcBus(id);
	}

	if (mo == null && externalnode) {
	    // Try ExternalNode
	    mo = getExternalNode(id);
	}

	logger.traceReturn(THIS_CLASS, "ReferenceHelper.get()");
	return mo;
    }

    /**
     * Returns null unless id starts with "DU". Otherwise it scans PlugInUnit objects in iterator
     * order and takes the first one whose name's last character, or whose Slot value, equals id's
     * last character, ignoring case.
     */
    public ManagedObject getPlugInUnit(final String id)
	    throws SupportSystemConfigurationFailedException {
    	logger.traceEnter(THIS_CLASS, "getPlugInUnit()");
	ManagedObject mo = null;
	if (id != null) {
	    if (id.startsWith("DU")) {
		final MoIterator moIterator = moRepository
			.lookupType("PlugInUnit");
		// A null iterator counts as a failed lookup and throws, rather than being treated as no
		// match.
		if (moIterator == null) {
		    final String info = "Failed to get DU: " + id;
		    throw new SupportSystemConfigurationFailedException(
			    "Getting DU failure. ", info);
		}
		while (moIterator.hasMoreElements()) {
		    final ManagedObject managedObject = moIterator
			    .nextMo();
		    final String name = managedObject.getFullDistinguishedName();
		    logger.traceDebug(THIS_CLASS, "ReferenceHelper 1 getPlugInUnit() name="+name);
		    logger.traceDebug(THIS_CLASS, "ReferenceHelper 2 getPlugInUnit() makeId(name)="+makeId(name));
		    logger.traceDebug(THIS_CLASS, "ReferenceHelper 2 getPlugInUnit() makeIdBySlot(name)="+makeIdBySlot(name));
		    logger.traceDebug(THIS_CLASS, "ReferenceHelper 3 getPlugInUnit() id="+id);
		    logger.traceDebug(THIS_CLASS, "ReferenceHelper 4 getPlugInUnit() makeId(id)="+id);
		    // For id "DU2" and name "...Slot=2,PlugInUnit=1", makeId gives "1" against "2" and
		    // fails, then makeIdBySlot gives "2" and matches. Only id's last character is
		    // compared, so "DU12" is matched as "2".
		    if (makeId(name).equalsIgnoreCase(makeId(id))) {
			mo = managedObject;
			break;
		    } if (makeIdBySlot(name).equalsIgnoreCase(makeId(id))) {
			mo = managedObject;
			break;
		    }
		}
	    }
	}
	logger.traceReturn(THIS_CLASS, "getPlugInUnit()");
	return mo;
    }

    public ManagedObject getXmu(final String id) throws SupportSystemConfigurationFailedException {
    	logger.traceEnter(THIS_CLASS, "getXmu()");
	ManagedObject mo = null;
	if (id != null) {
	    // XMU units are searched among AuxPlugInUnit objects. The text after the last "XMU" in the
	    // name must equal the text after "XMU" in id, e.g. "XMU3" matches a name ending in "XMU3".
	    if (id.startsWith("XMU")) {
		final MoIterator moIterator = moRepository
			.lookupType("AuxPlugInUnit");
		if (moIterator == null) {
		    final String info = "Failed to get XMU: " + id;
		    throw new SupportSystemConfigurationFailedException("Getting XMU failure. ", info);
		}
		while (moIterator.hasMoreElements()) {
		    final ManagedObject managedObject = moIterator.nextMo();
		    final String name = managedObject.getFullDistinguishedName();
		    if (makeXmuId(name).equalsIgnoreCase(makeXmuId(id))) {
			mo = managedObject;
			break;
		    }
		}
	    }
	}
	logger.traceReturn(THIS_CLASS, "getXmu()");
	return mo;
    }

    public ManagedObject getIru(final String id) throws SupportSystemConfigurationFailedException {
    	logger.traceEnter(THIS_CLASS, "getIru()");
	ManagedObject mo = null;
	if (id != null) {
	    // IRU units share the AuxPlugInUnit type with XMU and are told apart only by the "IRU"
	    // fragment compared below.
	    if (id.startsWith("IRU")) {
		final MoIterator moIterator = moRepository
			.lookupType("AuxPlugInUnit");
		if (moIterator == null) {
		    final String info = "Failed to get IRU: " + id;
		    throw new SupportSystemConfigurationFailedException("Getting IRU failure. ", info);
		}
		while (moIterator.hasMoreElements()) {
		    final ManagedObject managedObject = moIterator.nextMo();
		    final String name = managedObject.getFullDistinguishedName();
		    if (makeIruId(name).equalsIgnoreCase(makeIruId(id))) {
			mo = managedObject;
			break;
		    }
		}
	    }
	}
	logger.traceReturn(THIS_CLASS, "getIru()");
	return mo;
    }
    
    public ManagedObject getExternalNode(final String id) throws SupportSystemConfigurationFailedException {
    	logger.traceEnter(THIS_CLASS, "getExternalNode()");
	ManagedObject mo = null;
	if (id != null) {
	    if (id.startsWith("ExternalNode")) {
		// Builds one distinguished name from id's last character, so "ExternalNode4" becomes
		// ManagedElement=1,Equipment=1,ExternalNode=4. No scan is done and no exception is raised
		// here.
		final String name = "ManagedElement=1,Equipment=1,ExternalNode=" + makeId(id);
		mo = moRepository.lookup(name);
	    }
	}
	logger.traceReturn(THIS_CLASS, "getExternalNode()");
	return mo;
    }
    
    public ManagedObject getEcBus(final String id) throws SupportSystemConfigurationFailedException {
    	logger.traceEnter(THIS_CLASS, "getEcBus()");
	ManagedObject mo = null;
	if (id != null) {
	    if (id.startsWith("EcBus")) {
		// Uses the same pattern as getExternalNode, e.g. "EcBus1" becomes
		// ManagedElement=1,Equipment=1,EcBus=1.
		final String name = "ManagedElement=1,Equipment=1,EcBus=" + makeId(id);
		mo = moRepository.lookup(name);
	    }
	}
	logger.traceReturn(THIS_CLASS, "getEcBus()");
	return mo;
    }

    /**
     * Keeps only the last character. The string must be non-empty or substring throws.
     */
    private String makeId(final String id) {
	return id.substring(id.length() - 1);
    }

    /**
     * Takes the text between the last "Slot=" and the next comma, e.g.
     * "Subrack=1,Slot=5,PlugInUnit=1" gives "5". A Slot value with no comma after it makes
     * substring throw.
     */
    private String makeIdBySlot(final String name) {
	final int index = name.lastIndexOf("Slot")
		+ "Slot".length() + "=".length();
	return name.substring(index, name.indexOf(",", index));
    }

    /**
     * Returns everything after the last "XMU", e.g. a name ending "XMU03" gives "03".
     */
    private String makeXmuId(final String name) {
	return name.substring(name.lastIndexOf("XMU") + "XMU".length());
    }

    private String makeIruId(final String name) {
	return name.substring(name.lastIndexOf("IRU") + "IRU".length());
    }
}
