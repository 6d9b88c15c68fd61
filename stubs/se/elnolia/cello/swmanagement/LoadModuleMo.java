// Stand-in for the host MO framework (not the real product): a LoadModule MO.
package se.elnolia.cello.swmanagement;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

public interface LoadModuleMo {

    String getLoadModuleFilePath(Coordinator coordinator) throws MoAccessException;
}
