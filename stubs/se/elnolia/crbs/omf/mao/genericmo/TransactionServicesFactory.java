// Stand-in for the host MO framework (not the real product): gives the transaction factory.
package se.elnolia.crbs.omf.mao.genericmo;

public class TransactionServicesFactory {

    private final CppTransactionFactory cppTransactionFactory = new CppTransactionFactory();

    public CppTransactionFactory getCppTransactionFactory() {
        return cppTransactionFactory;
    }
}
