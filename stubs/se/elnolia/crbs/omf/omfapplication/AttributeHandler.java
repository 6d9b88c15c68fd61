// Stand-in for the host MO framework (not the real product): an application's attribute handler; the stand-in calls nothing on it.
package se.elnolia.crbs.omf.omfapplication;

public interface AttributeHandler {
}
