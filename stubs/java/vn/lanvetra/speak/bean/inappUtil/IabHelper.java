// Stand-in for the in-app billing helper (the Play billing service is not rebuilt): setup succeeds, nothing is owned, purchases answer unpaid.
package vn.lanvetra.speak.bean.inappUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
    private static String testPurchasedSku;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
    }

    /**
     * For tests only: makes launchPurchaseFlow for this sku report a successful purchase
     * (null ends it). Nothing in the app calls this.
     */
    public static void setTestPurchasedSku(String sku) {
        testPurchasedSku = sku;
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory());
    }

    /** Answers unpaid (billing unavailable), unless a test has set this sku as purchased. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener)
            throws IabAsyncInProgressException {
        if (sku.equals(testPurchasedSku)) {
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase());
        } else {
            listener.onIabPurchaseFinished(new IabResult(3, "Billing service unavailable"), null);
        }
    }

    /** The inventory holds nothing, so there is nothing to consume. */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        listener.onConsumeFinished(purchase, new IabResult(8, "Item not owned"));
    }

    public void dispose() throws IabAsyncInProgressException {
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
