// Stand-in for the host MO framework (not the real product): creates the MOs of one type through its MAO class (or the plain
// class): constructor, preCreateValidation, addFroParametersAtCreate, postCreate; on any failure the new MO leaves the tree.
package se.elnolia.crbs.omf.mao.genericmo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoCanNotBeCreatedException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.commonmo.AttrListImpl;
import se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

public class MaoFactory implements MoFactory {

    private final GenericMaoContext context;

    private final MoMetaData metaData;

    /** null: the plain class. */
    private final Class<?> maoClass;

    MaoFactory(final GenericMaoContext context, final MoMetaData metaData, final Class<?> maoClass) {
        this.context = context;
        this.metaData = metaData;
        this.maoClass = maoClass;
    }

    public MoMetaData getMoMetaData() {
        return metaData;
    }

    /** Creates the MO; its hooks get the create list completed with the MO model's default of each attribute not given. */
    public ManagedObject createMo(final ManagedObject parent, final AttrList givenAttrList, final String id, final Integer handle,
            final Coordinator coordinator) throws MoAccessException {
        final String moType = metaData.getMoType();
        if (!context.isCreationOpen()) {
            throw new MoCanNotBeCreatedException("The factories are not started yet: " + moType);
        }
        final String ldn = (parent == null ? "" : parent.getLocalDistinguishedName() + ",") + moType + "=" + id;
        if (context.getMoRepositoryWrapper().lookup(ldn) != null) {
            throw new MoNameAlreadyTakenException(ldn);
        }
        final AttrListImpl attrList = new AttrListImpl(context.getMoRepositoryWrapper());
        for (int i = 0; i < givenAttrList.size(); i++) {
            attrList.addElement(givenAttrList.getName(i), givenAttrList.getValue(i));
        }
        for (final Map.Entry<String, Object> entry : context.getAttributeDefaults(moType).entrySet()) {
            if (attrList.indexOf(entry.getKey()) < 0) {
                attrList.addElement(entry.getKey(), entry.getValue());
            }
        }
        final GenericMao mo;
        try {
            mo = construct(parent, attrList, ldn, coordinator);
            mo.preCreateValidation(attrList, coordinator);
            final AttrList froAttrList = mo.addFroParametersAtCreate(new AttrListImpl(context.getMoRepositoryWrapper()), attrList,
                    coordinator);
            if (froAttrList != null) {
                for (int i = 0; i < froAttrList.size(); i++) {
                    mo.store(froAttrList.getName(i), froAttrList.getValue(i));
                }
            }
            mo.postCreate(attrList, coordinator);
        } catch (final MoAccessException | RuntimeException | Error e) {
            context.discard(ldn);
            throw e;
        }
        context.getAvcRegistratorFactory().getTopologyRegistrator().reportCreated(mo, coordinator);
        return mo;
    }

    private GenericMao construct(final ManagedObject parent, final AttrList attrList, final String ldn, final Coordinator coordinator)
            throws MoAccessException {
        final InitialMaoContext initial = context.getInitialMaoContext();
        if (maoClass == null) {
            return new PlainMo(parent, attrList, ldn, metaData.getMoType(), context, null, coordinator, initial);
        }
        return newInstance(new Class<?>[] { ManagedObject.class, AttrList.class, String.class, GenericMaoContext.class,
                Integer.class, Coordinator.class, InitialMaoContext.class },
                new Object[] { parent, attrList, ldn, context, null, coordinator, initial });
    }

    /** Rebuilds a kept MO through the restore constructor (references are resolved later). */
    GenericMao restore(final MoDataWrapper moData) throws MoAccessException {
        final InitialMaoContext initial = context.getInitialMaoContext();
        if (maoClass == null) {
            return new PlainMo(moData, moData.getLdn(), context, initial);
        }
        return newInstance(new Class<?>[] { MoDataWrapper.class, String.class, GenericMaoContext.class, InitialMaoContext.class },
                new Object[] { moData, moData.getLdn(), context, initial });
    }

    private GenericMao newInstance(final Class<?>[] parameterTypes, final Object[] arguments) throws MoAccessException {
        try {
            final Constructor<?> constructor = maoClass.getConstructor(parameterTypes);
            return (GenericMao) constructor.newInstance(arguments);
        } catch (final InvocationTargetException e) {
            throw unwrap(e);
        } catch (final ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + maoClass.getName() + ": " + e, e);
        }
    }

    /** What a MAO's constructor or method threw: returns a MoAccessException to throw, throws an unchecked one. */
    public static MoAccessException unwrap(final InvocationTargetException e) {
        final Throwable cause = e.getCause();
        if (cause instanceof MoAccessException) {
            return (MoAccessException) cause;
        }
        if (cause instanceof RuntimeException) {
            throw (RuntimeException) cause;
        }
        if (cause instanceof Error) {
            throw (Error) cause;
        }
        throw new IllegalStateException(cause);
    }
}
