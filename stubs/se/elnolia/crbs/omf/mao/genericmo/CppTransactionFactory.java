// Stand-in for the host MO framework (not the real product): opens transactions (no timeout is enforced).
package se.elnolia.crbs.omf.mao.genericmo;

import java.util.concurrent.atomic.AtomicInteger;

import se.elnolia.cello.transaction.Control;

public class CppTransactionFactory {

    private static final AtomicInteger lastTransactionId = new AtomicInteger();

    public Control create(final int timeoutSeconds) {
        return new Control(lastTransactionId.incrementAndGet());
    }
}
