/*
 * Home screen that lists the categories stored in CategorySQL and opens ListActivity for the one
 * tapped. When the table is empty, it fetches the configuration online and parses it with Gson. It
 * inserts each category into CategorySQL and then shows the list read back from the table. The
 * "only_practice" string can send the user straight to PracticeActivity instead. A floating button
 * also opens practice, and back must be pressed twice within two seconds to leave.
 */
package vn.lanvetra.speak.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.util.List;

import vn.lanvetra.speak.R;
import vn.lanvetra.speak.activityAbstract.MyAppCompatActivity;
import vn.lanvetra.speak.adapter.AdapterListHome;
import vn.lanvetra.speak.bean.Cache;
import vn.lanvetra.speak.bean.Constant;
import vn.lanvetra.speak.bean.utils.ListModel;
import vn.lanvetra.speak.bean.utils.Util;
import vn.lanvetra.speak.loadData.LoadDataOnline;
import vn.lanvetra.speak.loadData.RequestListener;
import vn.lanvetra.speak.loadData.data_info.Category;
import vn.lanvetra.speak.loadData.data_info.ConfigureJI;
import vn.lanvetra.speak.loadData.data_info.DataJI;
import vn.lanvetra.speak.mySql.data_sql.CategorySQL;

public class MainActivity extends MyAppCompatActivity {

    private ListView listView;
    private List<Category> listData;
    private AdapterListHome adapter;
    private Typeface custom_font;
    private Toolbar toolbar;
    private long backPressedTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TEST", Util.getString(this, "only_practice"));
        // When the "only_practice" string is "true", this goes straight to practice. No layout is
        // set and init never runs, so the list views stay unset. This activity finishes, so back
        // from practice leaves the app.
        if (Util.getString(this, "only_practice").equals("true")){
            Log.d("TEST", "TRUE");
            startActivity(new Intent(getBaseContext(), PracticeActivity.class));
            finish();
        } else {
            Log.d("TEST", "FALSE");
            setContentView(R.layout.activity_main);
            toolbar = findViewById(R.id.my_toolbar);
            setSupportActionBar(toolbar);
            init();
            FloatingActionButton btn_action_practice = findViewById(R.id.btn_action_practice);
            btn_action_practice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getBaseContext(), PracticeActivity.class);
                    startActivity(i);
                }
            });
            loadBanner();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Must run after setContentView, because it and the list code it calls look up views in
     * activity_main. view_loading and view_network_error are inherited fields, which the loadInfo
     * callbacks toggle.
     */
    public void init() {
        listView = findViewById(R.id.home_list_view);
        view_loading = findViewById(R.id.view_loading);
        view_network_error = findViewById(R.id.view_network_error);
        setStatusBar(R.color.colorBkgStatusSimple);
        // Stored categories are shown without a network call. Only a null or empty table triggers
        // loadInfo.
        if (CategorySQL.getListCategory(this) != null && CategorySQL.getListCategory(this).size() != 0) {
            loadDataOffline();
        } else {
            loadInfo();
        }

        // The font is created after the data load starts and is shared through the static
        // Constant.FONT.
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/Roboto_Light.ttf");
        Constant.FONT = custom_font;
    }

    public void loadInfo(){

        // onStart shows the loading view. onSuccess and onFail each hide it and decide whether the
        // error view shows.
        LoadDataOnline.loadInfo(getBaseContext(), new RequestListener() {
            @Override
            public void onStart() {
                view_network_error.setVisibility(View.GONE);
                view_loading.setVisibility(View.VISIBLE);

            }

            @Override
            public void onSuccess(Object dataJSON, boolean cache) {
                Gson gson = new Gson();
                // The response is converted to a String and parsed into ConfigureJI. The
                // categories come from getSumCategory() of its data.
                ConfigureJI config = gson.fromJson(dataJSON.toString(), ConfigureJI.class);
                DataJI dataJI = config.getData();
                Log.e("list", dataJI.toString());
                // Every fetched category is inserted first, and loadDataOffline then reads the
                // whole table back. So the list always reflects CategorySQL rather than the
                // response itself.
                for (Category item : dataJI.getSumCategory()) {
                    CategorySQL.insertCategory(getBaseContext(), item);
                }
                loadDataOffline();
                view_loading.setVisibility(View.GONE);
                view_network_error.setVisibility(View.GONE);
            }

            @Override
            public void onFail() {
                // The error view stays visible until onClickReload runs loadInfo again, and
                // onStart then hides it.
                view_loading.setVisibility(View.GONE);
                view_network_error.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Its public (View) signature is the form an XML onClick attribute requires.
     */
    public void onClickReload(View view){
        loadInfo();
    }

    @Override
    public void onBackPressed() {
        // backPressedTime starts at 0, so the first press always shows the toast. For example, a
        // toast at 10000 ms followed by a press at 11500 ms is a gap of 1500 and exits. A press at
        // 12500 ms instead is a gap of 2500, so it shows the toast again and resets the time.
        long t = System.currentTimeMillis();
        if (t - backPressedTime > 2000) {    // 2 secs
            backPressedTime = t;
            Toast.makeText(this, getString(R.string.notification_back_exit), Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Needs listView from init to be set already, and is called from both init and the onSuccess
     * callback of loadInfo.
     */
    public void loadDataOffline() {
        listData = CategorySQL.getListCategory(this);
        adapter = new AdapterListHome(listData, getBaseContext());
        // Ads are requested only when the upgrade flag is false. The row count is fixed when the
        // request is made.
        if (Cache.getUpgrade(this) == false){
            loadNativeAds(adapter, listData.size());
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose id is 10000 do nothing when tapped.
                if (listData.get(position).getId() != 10000) {
                    Intent intent = new Intent(getBaseContext(), ListActivity.class);
                    // ListActivity reads this under the "category" key and caches its id, name and
                    // count. Started without request code 1000, which is kept for lesson returns.
                    intent.putExtra("category", listData.get(position));
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Same ad logic as in ListActivity. With 1 category or none, no ad is inserted. With 9
     * categories, 9/2 gives position 4. HEIGHT_120 is used only when native_full is non-zero and
     * Util.random returns 0.
     */
    private void loadNativeAds(final AdapterListHome adapterList, final int size){
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(this, Util.getString(getBaseContext(), "native_ads"));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override public void onMediaDownloaded(Ad ad) {}
            @Override public void onError(Ad ad, AdError error) {}
            @Override public void onLoggingImpression(Ad ad) {}
            @Override public void onAdClicked(Ad ad) {}

            @Override
            public void onAdLoaded(Ad ad) {
                if (size>1){
                    int post = Math.round(size/2);
                    NativeBannerAdView.Type type = NativeBannerAdView.Type.HEIGHT_100;
                    if (ListModel.ins().native_full != 0 && Util.random(0, ListModel.ins().native_full) == 0){
                        type = NativeBannerAdView.Type.HEIGHT_120;
                    }
                    View adView = NativeBannerAdView.render(getBaseContext(), nativeBannerAd, type);
                    RelativeLayout lr = new RelativeLayout(getBaseContext());
                    lr.addView(adView);
                    adapterList.addNativeAd(lr, post);
                }
            }
        });
        nativeBannerAd.loadAd();
    }
}
