// Stand-in for the host MO framework (not the real product): what an application tells the framework of its MO types.
package se.elnolia.crbs.omf.omfapplication;

public interface MoMetaDataNames {

    /** The MO types of the application. */
    String[] getMoTypes();

    /** The fully qualified MAO class name of the type, or null for a type served by the plain class. */
    String getMaoClassName(String moType);
}
