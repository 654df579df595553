/*
 * Hosts the in-app upgrade: onCreate prepares the InApp instance, the OK button starts
 * InApp.upgrade, and the purchase result returns through onActivityResult, after which the
 * activity finishes; launchActivity builds the intent that opens it.
 */
package vn.lanvetra.speak.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import vn.lanvetra.speak.R;
import vn.lanvetra.speak.bean.utils.InApp;

public class PurchaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_purchase);

        InApp.getIns(this);
    }

    public static Intent launchActivity(Context context) {
        return new Intent(context, PurchaseActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that InApp does not handle goes to super; either way the caller receives
        // RESULT_OK.
        if (!InApp.getIns(this).handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onClickCancelVip(View view) {
        finish();
    }

    public void onClickOkVip(View view) {
        InApp.getIns(this).upgrade();
    }
}
