// Stand-in for the host MO framework (not the real product): a unit the software upgrade can restart and lock.
package se.elnolia.cello.equipment;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

public interface UpgradeablePlugInUnit {

    void actionRestart(int restartType, int restartReason, Coordinator coordinator) throws MoAccessException;

    int getResourceId(Coordinator coordinator) throws MoAccessException;

    void setShutDownTimer(int timeout, Coordinator coordinator) throws MoAccessException;

    int getShutDownTimer(Coordinator coordinator) throws MoAccessException;

    void setAdministrativeState(int value, Coordinator coordinator) throws MoAccessException;

    void setAdministrativeStateSwitch(int value, int switchAtLock, Coordinator coordinator) throws MoAccessException;

    int getOperationalState(Coordinator coordinator) throws MoAccessException;

    int getAdministrativeState(Coordinator coordinator) throws MoAccessException;

    void setPiuTypeForSwUpgrade(ManagedObject piuType, Coordinator coordinator) throws MoAccessException;
}
