/*
 * Checks the upgrade path from the home toolbar to the purchase screen and back. The purchase
 * screen's OK button runs billing twice: first with nothing bought, then with IabHelper set to
 * report the remove-ads item as purchased. The home screen built from the restart intent must then
 * hide the upgrade item, leave the banner container empty and list only two rows. The purchase
 * setting is made on the IabHelper class and cleared in a finally block, so it does not reach
 * later clicks or tests even if the click throws.
 */
package vn.lanvetra.speak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.lanvetra.speak.activity.MainActivity;
import vn.lanvetra.speak.activity.PurchaseActivity;
import vn.lanvetra.speak.bean.Cache;
import vn.lanvetra.speak.bean.inappUtil.IabHelper;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Test
    public void upgradeFromToolbar() {
        Host.start();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeTest.listOf(home);
        Menu menu = ((Toolbar) home.findViewById(R.id.my_toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.upgrade).isVisible());
        // Runs the menu item's action as a tap would, with flags 0.
        menu.performIdentifierAction(R.id.upgrade, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), intent.getComponent().getClassName());

        // OK runs the billing flow, which answers unpaid: nothing is stored, nothing restarts.
        PurchaseActivity buy = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
        buy.findViewById(R.id.btn_ok_vip).performClick();
        assertFalse(Cache.getUpgrade(buy));
        // Without a purchase, no activity is started, so the app does not restart.
        assertNull(shadowOf(buy).getNextStartedActivity());

        // A purchase the stand-in reports: stored, and the app restarts from its launch intent.
        IabHelper.setTestPurchasedSku(buy.getString(R.string.item_remove_ads));
        try {
            buy.findViewById(R.id.btn_ok_vip).performClick();
        } finally {
            IabHelper.setTestPurchasedSku(null);
        }
        assertTrue(Cache.getUpgrade(buy));
        Intent restart = shadowOf(buy).getNextStartedActivity();
        // The restart goes to the home screen; the upgraded screen below is built from this same
        // intent.
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Cancel closes the purchase screen.
        buy.findViewById(R.id.btn_cancel_vip).performClick();
        assertTrue(buy.isFinishing());

        // Upgraded: no menu item, no banner, no native ad row.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertFalse(((Toolbar) again.findViewById(R.id.my_toolbar)).getMenu().findItem(R.id.upgrade).isVisible());
        // The banner container gets no child views once upgraded.
        assertEquals(0, ((ViewGroup) again.findViewById(R.id.banner_ad)).getChildCount());
        ListView list = HomeTest.listOf(again);
        assertEquals(2, list.getAdapter().getCount());
    }
}
