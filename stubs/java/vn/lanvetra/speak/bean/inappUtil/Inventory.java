// Stand-in for the in-app billing helper (the Play billing service is not rebuilt): the owned items, always none.
package vn.lanvetra.speak.bean.inappUtil;

public class Inventory {

    public boolean hasPurchase(String sku) {
        return false;
    }

    public Purchase getPurchase(String sku) {
        return null;
    }
}
