// Stand-in for the host MO framework (not the real product): a transaction with its coordinator and terminator.
package se.elnolia.cello.transaction;

public class Control {

    private final Coordinator coordinator;

    private final Terminator terminator;

    public Control(final int transactionId) {
        coordinator = new Coordinator(transactionId);
        terminator = new Terminator(coordinator);
    }

    public Coordinator getCoordinator() {
        return coordinator;
    }

    public Terminator getTerminator() {
        return terminator;
    }
}
