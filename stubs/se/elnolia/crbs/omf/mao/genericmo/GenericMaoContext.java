// Stand-in for the host MO framework (not the real product): everything one application context gives its MAOs: the MO tree,
// the factories, subscriptions, transactions, services and the XML parser factory.
package se.elnolia.crbs.omf.mao.genericmo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.support.servloc.ServiceLocatorFacade;
import se.elnolia.cello.support.servloc.ServiceRepository;
import se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData;
import se.elnolia.crbs.omf.mao.indications.avc.AvcRegistratorFactory;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.omf.mao.xml.ParserFactory;

public class GenericMaoContext {

    private final MoRepositoryWrapper repository = new MoRepositoryWrapper();

    private final MoFactoryMgrWrapper factoryManager = new MoFactoryMgrWrapper(this);

    private final MoMetaDataFinder metaDataFinder = new MoMetaDataFinder(this);

    private final MaoFactoryFactory maoFactoryFactory = new MaoFactoryFactory(this);

    private final AvcRegistratorFactory avcRegistratorFactory = new AvcRegistratorFactory();

    private final TransactionServicesFactory transactionServicesFactory = new TransactionServicesFactory();

    private final ParserFactory parserFactory = new ParserFactory();

    private final InitialMaoContext initialMaoContext = new InitialMaoContext();

    private final Map<String, MaoFactory> factories = new HashMap<String, MaoFactory>();

    private final Map<String, Map<String, Object>> attributeDefaults = new HashMap<String, Map<String, Object>>();

    private volatile boolean creationOpen = false;

    public MoRepositoryWrapper getMoRepositoryWrapper() {
        return repository;
    }

    /** The same repository as getMoRepositoryWrapper(). */
    public MoRepositoryWrapper getMoAccessor() {
        return repository;
    }

    public MoFactoryMgrWrapper getMoFactoryMgrWrapper() {
        return factoryManager;
    }

    public MoMetaDataFinder getMoMetaDataFinder() {
        return metaDataFinder;
    }

    public MaoFactoryFactory getMaoFactoryFactory() {
        return maoFactoryFactory;
    }

    public AvcRegistratorFactory getAvcRegistratorFactory() {
        return avcRegistratorFactory;
    }

    public TransactionServicesFactory getTransactionServicesFactory() {
        return transactionServicesFactory;
    }

    public ParserFactory getParserFactory() {
        return parserFactory;
    }

    public ServiceRepository getServiceRepository() {
        return ServiceLocatorFacade.getRepository();
    }

    // ---- used by the stand-in itself

    public InitialMaoContext getInitialMaoContext() {
        return initialMaoContext;
    }

    /** The MO model's default value of an attribute: stored at create when the create gives the attribute no value. */
    public synchronized void setAttributeDefault(final String moType, final String name, final Object value) {
        Map<String, Object> defaults = attributeDefaults.get(moType);
        if (defaults == null) {
            defaults = new HashMap<String, Object>();
            attributeDefaults.put(moType, defaults);
        }
        defaults.put(name, value);
    }

    public synchronized Map<String, Object> getAttributeDefaults(final String moType) {
        final Map<String, Object> defaults = attributeDefaults.get(moType);
        return defaults == null ? new HashMap<String, Object>() : new HashMap<String, Object>(defaults);
    }

    /** Builds the factory of a type of this application (maoClassName null: the plain class). */
    public synchronized void defineType(final String moType, final String maoClassName) {
        Class<?> maoClass = null;
        if (maoClassName != null) {
            try {
                maoClass = Class.forName(maoClassName);
            } catch (final ClassNotFoundException e) {
                throw new IllegalStateException("MAO class of " + moType + " not found: " + maoClassName, e);
            }
        }
        factories.put(moType, new MaoFactory(this, new MoMetaData(moType, maoClassName), maoClass));
    }

    /** The factory of the type; a type not defined gets one for the plain class. */
    public synchronized MaoFactory getFactory(final String moType) {
        MaoFactory factory = factories.get(moType);
        if (factory == null) {
            factory = new MaoFactory(this, new MoMetaData(moType, null), null);
            factories.put(moType, factory);
        }
        return factory;
    }

    public void openCreation() {
        creationOpen = true;
    }

    boolean isCreationOpen() {
        return creationOpen;
    }

    /** A failed create: the MO and all below it leave the tree, with their subscriptions. */
    void discard(final String ldn) {
        for (final ManagedObject mo : repository.removeSubtree(ldn)) {
            avcRegistratorFactory.getAvcRegistrator().removeSubscriber(mo);
            avcRegistratorFactory.getTopologyRegistrator().removeSubscriber(mo);
        }
    }

    /** Each MO's type, LDN and attributes, in creation order (parents first). */
    public List<MoDataWrapper> keepTree() {
        final List<MoDataWrapper> kept = new ArrayList<MoDataWrapper>();
        for (final ManagedObject mo : repository.getAll(null)) {
            kept.add(((GenericMao) mo).keep());
        }
        return kept;
    }

    /** Rebuilds kept MOs, parents first, through the restore constructors; then resolves the references. */
    public void restoreTree(final List<MoDataWrapper> kept) throws MoAccessException {
        final List<GenericMao> restored = new ArrayList<GenericMao>();
        for (final MoDataWrapper moData : kept) {
            restored.add(getFactory(moData.getMoType()).restore(moData));
        }
        for (final GenericMao mo : restored) {
            mo.resolveReferences();
        }
    }
}
