/*
 * Lists the lessons of one category, numbered from 1 up to the category's count, with each
 * lesson's progress read from LessonSQL. The category comes from the "category" intent extra and
 * is copied into Cache, so an intent without that extra rebuilds the same category from Cache.
 * Lessons after the fifth row can be locked behind a dialog that offers a rewarded video or the
 * upgrade. Users without the upgrade get a native banner inserted in the middle of the list. On
 * resume the progress is read again into the existing adapter.
 */
package vn.lanvetra.speak.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import java.util.ArrayList;
import java.util.List;

import vn.lanvetra.speak.R;
import vn.lanvetra.speak.activityAbstract.MyAppCompatActivity;
import vn.lanvetra.speak.adapter.AdapterListSimple;
import vn.lanvetra.speak.bean.Cache;
import vn.lanvetra.speak.bean.entity.Lesson;
import vn.lanvetra.speak.bean.utils.ListModel;
import vn.lanvetra.speak.bean.utils.Util;
import vn.lanvetra.speak.loadData.data_info.Category;
import vn.lanvetra.speak.mySql.data_sql.LessonSQL;

public class ListActivity extends MyAppCompatActivity {

    private ListView listView;
    private AdapterListSimple adapterList;
    private Category i_category;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        loadToolbar();
        onRewardedVideoFetch();
        listView = findViewById(R.id.listView);
        Intent intent = getIntent();

        i_category = new Category();
        // If the extra is present, it is used and its id, name and count are written to Cache.
        // Otherwise the empty Category is filled from the values cached last.
        if (intent.getSerializableExtra("category") != null) {
            i_category = (Category) intent.getSerializableExtra("category");
            Cache.setCategoryId(this, i_category.getId());
            Cache.setCategoryName(this, i_category.getName());
            Cache.setNum(this, i_category.getNum());
        } else {
            i_category.setId(Cache.getCategoryId(this));
            i_category.setNum(Cache.getNum(this));
            i_category.setName(Cache.getCategoryName(this));
        }
        handleData(i_category);
        loadBanner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adapterList is null only until handleData has run. After that, each resume, such as a
        // return from SimpleActivity, reloads numTrue, sum and viewAds without building a new
        // adapter.
        if (adapterList != null) {
            updateList(i_category);
        }
    }

    private void handleData(final Category category) {
        setTitle(category.getName());
        toolbar.setBackgroundResource(R.color.colorDefaultSimple);
        setStatusBar(R.color.colorBkgStatusSimple);
        final List<Lesson> listData = new ArrayList<>();
        // Ids run from 1 to getNum(), so a count of 0 or less gives an empty list. Each row makes
        // three LessonSQL lookups keyed by lesson id and category id.
        for (int i = 1; i <= category.getNum(); i++) {
            Lesson lesson = new Lesson();
            lesson.setId(i);
            lesson.setText(getResources().getString(R.string.lesson) + " " + i);
            lesson.setNumTrue(LessonSQL.getNumTrue(getBaseContext(), i, category.getId()));
            lesson.setSum(LessonSQL.checkExists(getBaseContext(), i, category.getId()));
            lesson.setViewAds(LessonSQL.getViewAds(getBaseContext(), i, category.getId()));
            listData.add(lesson);
        }
        adapterList = new AdapterListSimple(listData, getBaseContext(), Util.getToday());
        // The ad loads asynchronously and reaches the adapter only later, in onAdLoaded, after
        // setAdapter below.
        if (Cache.getUpgrade(this) == false){
            loadNativeAds(adapterList, listData.size());
        }
        listView.setAdapter(adapterList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listData.get(position).getId() != 10000) {
                    // Positions 0 to 4 always open. A later row is locked only when its viewAds
                    // value is below Util.getToday() and the upgrade flag is false. For example,
                    // row 5 unlocked on an earlier day shows the dialog, while a row unlocked
                    // today opens SimpleActivity.
                    if (position > 4 && listData.get(position).getViewAds() < Util.getToday() && !Cache.getUpgrade(getBaseContext())) {
                        showDialog(listData.get(position).getId(), category);
                    } else {
                        Intent intent = new Intent(getBaseContext(), SimpleActivity.class);
                        intent.putExtra("lesson", listData.get(position).getId());
                        intent.putExtra("category", category.getId());
                        startActivityForResult(intent, 1000);
                    }

                }
            }
        });
    }

    /**
     * Load errors, clicks and impressions are ignored, so a failed request just leaves the list
     * without an ad.
     */
    private void loadNativeAds(final AdapterListSimple adapterList, final int size){

        final NativeBannerAd nativeBannerAd = new NativeBannerAd(this, Util.getString(getBaseContext(), "native_ads"));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override public void onMediaDownloaded(Ad ad) {}
            @Override public void onError(Ad ad, AdError error) {}
            @Override public void onLoggingImpression(Ad ad) {}
            @Override public void onAdClicked(Ad ad) {}

            @Override
            public void onAdLoaded(Ad ad) {
                // A list of 0 or 1 rows gets no ad. size/2 is integer division done before
                // Math.round, so 7 rows give position 3 and 8 rows give 4.
                if (size>1){
                    int post = Math.round(size/2);
                    NativeBannerAdView.Type type = NativeBannerAdView.Type.HEIGHT_100;
                    // The taller HEIGHT_120 view is used only when native_full is non-zero and
                    // Util.random(0, native_full) returns 0. Otherwise HEIGHT_100 stays.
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

    private void showDialog(final int lesson, final Category category){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_dialog);
        dialog.setTitle("Unlock");
        Button btn_today = dialog.findViewById(R.id.btn_today);
        Button btn_forever = dialog.findViewById(R.id.btn_forever);
        btn_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores today's value as this lesson's viewAds before the video is shown. The
                // click check (viewAds below today) then stops locking the lesson while
                // Util.getToday() returns that same value.
                LessonSQL.setViewAds(getBaseContext(), Util.getToday(), lesson, category.getId());
                onRewardedVideoDisplay(lesson, category);
                dialog.dismiss();
            }
        });
        btn_forever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is stored here; the button only opens the upgrade flow.
                showUpgrade();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the same rows as handleData and passes them to the existing adapter with setData. No
     * new ad is requested.
     */
    private void updateList(final Category category){
        final List<Lesson> listData = new ArrayList<>();
        for (int i = 1; i <= category.getNum(); i++) {
            Lesson lesson = new Lesson();
            lesson.setId(i);
            lesson.setText(getResources().getString(R.string.lesson) + " " + i);
            lesson.setNumTrue(LessonSQL.getNumTrue(getBaseContext(), i, category.getId()));
            lesson.setSum(LessonSQL.checkExists(getBaseContext(), i, category.getId()));
            lesson.setViewAds(LessonSQL.getViewAds(getBaseContext(), i, category.getId()));
            listData.add(lesson);
        }
        adapterList.setData(listData);
    }
}
