/*
 * Wraps IabHelper around one purchasable item whose id comes from the string resource
 * item_remove_ads. The constructor starts setup; a successful setup queries the inventory, and if
 * the item is owned the upgrade flag is set in Cache. upgrade() starts a purchase whose result
 * only arrives if the host activity forwards onActivityResult through handleActivityResult; a
 * successful purchase also sets the Cache flag and relaunches the app. One shared instance is
 * kept, and the activity is held in a static field.
 */
package vn.lanvetra.speak.bean.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import vn.lanvetra.speak.bean.Cache;
import vn.lanvetra.speak.bean.inappUtil.IabHelper;
import vn.lanvetra.speak.bean.inappUtil.IabResult;
import vn.lanvetra.speak.bean.inappUtil.Inventory;
import vn.lanvetra.speak.bean.inappUtil.Purchase;

public class InApp implements IabHelper.OnIabPurchaseFinishedListener,
        IabHelper.OnIabSetupFinishedListener,
        IabHelper.QueryInventoryFinishedListener,
        IabHelper.OnConsumeFinishedListener{
    /**
     * Static and overwritten by every constructor call, so it refers to the activity passed most
     * recently.
     */
    static Activity context;
    private static InApp ins;
    String currentNameVip;

    private IabHelper mHelper;
    /**
     * Set by the inventory callback; stays null until a successful query result arrives.
     */
    Inventory inAppBought;
    public boolean isFinishSetup=false;
    /**
     * Only the first call's activity builds the instance; later calls return it unchanged and
     * ignore their argument.
     */
    public static InApp getIns(Activity context) {
        if (ins==null){
            ins=new InApp(context);
        }
        return ins;
    }

    public InApp(Activity c) {
        context=c;
        currentNameVip= Util.getString(c,"item_remove_ads");
        mHelper = new IabHelper(c, Util.getString(c,"base_key_inapp"));
        mHelper.startSetup(this);
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (result.isSuccess()){
            // Set as soon as setup succeeds, before the inventory query completes, so it does not
            // mean inAppBought is filled.
            isFinishSetup=true;
            Log.d("INAPP", "onIabSetupFinished");
            try {
                mHelper.queryInventoryAsync(this);
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();

            }
        }else isFinishSetup=false;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        if (result == null || result.isFailure()) {
            return;
        }
        Log.d("INAPP", "check complete");
        inAppBought=inv;
        if (inv==null)return;
        if (inv.hasPurchase(currentNameVip)) {
            Log.d("INAPP","check complete");
            Cache.setUpgrade(context,true);
        }
    }



    public void upgrade() {
        try {
            // 10001 is the request code for this purchase flow; the matching activity result has
            // to be passed in through handleActivityResult.
            mHelper.launchPurchaseFlow(context, currentNameVip, 10001, this);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    public void consumeAsync() {
        try {
            if (isFinishSetup){
                mHelper.consumeAsync(inAppBought.getPurchase(currentNameVip),this);
                Log.d("INAPP","consumeAsync");
            }else Log.d("INAPP","else");

        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        if (result.isSuccess()){
        }
    }



    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        Log.d("INAPP","onIabPurchaseFinished");
        if (result.isSuccess()){
            Log.d("INAPP","onIabPurchaseFinished isSuccess()");
            Cache.setUpgrade(context,true);
            restartApp();
        }

    }


    public void destroy() {
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }

    }

    public boolean handleActivityResult(int requestCode,
                                        int resultCode, Intent data) {
        if (mHelper != null) return mHelper.handleActivityResult(
                requestCode, resultCode, data);
        return false;
    }

    /**
     * Relaunches the package's launch activity with FLAG_ACTIVITY_CLEAR_TOP so the screens reload
     * with the upgrade flag now set.
     */
    public void restartApp() {
        Intent i = context.getPackageManager().
                getLaunchIntentForPackage(context.getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }
}
