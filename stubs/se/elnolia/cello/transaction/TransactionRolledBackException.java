// Stand-in for the host MO framework (not the real product): a transaction failure (checked, not an MO access failure).
package se.elnolia.cello.transaction;

public class TransactionRolledBackException extends Exception {

    private static final long serialVersionUID = 1L;

    public TransactionRolledBackException(final String message) {
        super(message);
    }
}
