// Stand-in for the host MO framework (not the real product): the token of one transaction.
package se.elnolia.cello.transaction;

public class Coordinator {

    private final int transactionId;

    private boolean active = true;

    public Coordinator(final int transactionId) {
        this.transactionId = transactionId;
    }

    public int getTransactionID() {
        return transactionId;
    }

    synchronized void end() throws InactiveTransactionException {
        if (!active) {
            throw new InactiveTransactionException("Transaction " + transactionId + " has already ended");
        }
        active = false;
    }

    @Override
    public String toString() {
        return "Coordinator(" + transactionId + ")";
    }
}
