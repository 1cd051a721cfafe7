// Stand-in for the billing service (billing is not rebuilt): every payment comes back unpaid.
package billing;

public class Billing {
    public interface Result {
        void onResult(boolean paid, String message);
    }

    private static Billing instance = new Billing();

    public static Billing getInstance() {
        return instance;
    }

    public void pay(String product, Result result) {
        result.onResult(false, "支付未完成");
    }
}
