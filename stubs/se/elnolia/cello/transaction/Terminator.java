// Stand-in for the host MO framework (not the real product): ends a transaction; there is no undo, so both just end it.
package se.elnolia.cello.transaction;

public class Terminator {

    private final Coordinator coordinator;

    Terminator(final Coordinator coordinator) {
        this.coordinator = coordinator;
    }

    public void commit() throws TransactionRolledBackException, InactiveTransactionException {
        coordinator.end();
    }

    public void rollback() throws InactiveTransactionException {
        coordinator.end();
    }
}
