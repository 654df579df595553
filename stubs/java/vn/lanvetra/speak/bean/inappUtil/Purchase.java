// Stand-in for the in-app billing helper (the Play billing service is not rebuilt): a purchase of one item.
package vn.lanvetra.speak.bean.inappUtil;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
