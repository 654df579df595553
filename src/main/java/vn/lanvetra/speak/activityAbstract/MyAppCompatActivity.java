/*
 * Base activity that lesson screens build on. It asks for storage and microphone permissions at
 * runtime, and it runs a bouncing seven-label wave animation. It loads ads unless Cache reports an
 * upgrade, prompts for a rating based on how often lessons return, and runs a four-step first-run
 * tutorial. Lessons open through forward with request code 1000, and on return onActivityResult
 * shows either the rate dialog or an interstitial. initF must run after the layout is set, because
 * it fills the parallel lists listTextView and listAnimator that startAnim and stopAnim index
 * together. viewIntro and onClick share counter, showcaseView and view as the tutorial's state.
 */
package vn.lanvetra.speak.activityAbstract;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.heyzap.sdk.ads.BannerAdView;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.lanvetra.speak.R;
import vn.lanvetra.speak.activity.PurchaseActivity;
import vn.lanvetra.speak.activity.SimpleActivity;
import vn.lanvetra.speak.bean.AnalyticsApplication;
import vn.lanvetra.speak.bean.Cache;
import vn.lanvetra.speak.bean.utils.Util;
import vn.lanvetra.speak.loadData.data_info.Category;
import vn.lanvetra.speak.loadData.loadFile.IPermission;

public class MyAppCompatActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code that isAskPermission passes to requestPermissions.
     */
    protected static final int REQUEST_ID_PERMISSION = 200;
    protected Button btn_speak, btn_pre, btn_next;
    protected RelativeLayout view_network_error, view_loading;
    protected Typeface custom_font;
    protected TextView hangoutTvOne, hangoutTvTwo, hangoutTvThree, hangoutTvFour,
            hangoutTvFive, hangoutTvSix, hangoutTvSeven;
    protected ArrayList<TextView> listTextView;
    protected ArrayList<ObjectAnimator> listAnimator;
    /**
     * Set in initF; closeActivity measures elapsed milliseconds from it to decide the SHOW_AD
     * extra.
     */
    protected long startTime = 0;
    protected NativeAdScrollView scrollView;
    /**
     * Refreshed on every onStart, so it reflects whether the device currently offers a speech
     * recognizer.
     */
    protected boolean isRecognitionAvailable = false;
    protected Toolbar toolbar;
    /**
     * Checked one at a time in isAskPermission; only the entries not yet granted are requested.
     */
    protected String[] PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO };
    /**
     * Callback stored by isAskPermission and invoked from onRequestPermissionsResult once every
     * requested permission is granted.
     */
    protected IPermission ipms;
    protected Dialog dialogRate;
    /**
     * Holds the one live banner; loadBanner replaces it on each resume and onDestroy destroys it.
     */
    private BannerAdView bannerAdView;
    /**
     * The view that viewIntro dims to 40% and the last tutorial step restores to full opacity.
     */
    public View view;
    /**
     * Step index read by onClick: values 0 to 3 select the next tutorial screen, and each click
     * adds one.
     */
    protected int counter = 0;  // use to show tutorial
    /**
     * Only built by viewIntro, and only on the first run, so onClick depends on viewIntro having
     * created it.
     */
    protected ShowcaseView showcaseView;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((AnalyticsApplication) getApplication()).sendActivity(getLocalClassName());

        isRecognitionAvailable  = SpeechRecognizer.isRecognitionAvailable(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);
        MenuItem item = menu.findItem(R.id.upgrade);
        // Hides the upgrade entry when Cache reports the app as upgraded or when the only_practice
        // string is "true".
        if (item != null && Cache.getUpgrade(this) || Util.getString(this, "only_practice").equals("true")) {
            item.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.upgrade) {
            showUpgrade();
            return true;
        }
        // The toolbar up arrow enabled in loadToolbar behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            Log.e("test: ", "back: nav");
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void sendAnalytics(long value, String act) {
        ((AnalyticsApplication) getApplication()).sendAction(value, act);
    }

    /**
     * Returns true only when a request was actually launched, so the caller must wait for
     * ipm.onComplete. It returns false when everything is already granted, and below API 23, where
     * permissions are granted at install. For example, if storage is granted but the microphone is
     * not, only RECORD_AUDIO is requested and the method returns true.
     */
    public boolean isAskPermission(IPermission ipm){
        ipms = ipm;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<String>();
            for (int i = 0; i < PERMISSIONS.length; i++) {
                if (ActivityCompat.checkSelfPermission(this, PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(PERMISSIONS[i]);
                }
            }
            if (!(permissionsNeeded.size() > 0)) {
                return false;
            }
            requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                    REQUEST_ID_PERMISSION);
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied permission whose rationale can still be shown finishes the activity. When
        // Android no longer shows the rationale (the user chose not to be asked again),
        // showDialogSetting offers the settings page instead.
        if (grantResults.length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int count = 0;
            boolean result;
            for (int i = 0 ; i < permissions.length; i++){
                if( grantResults[i] == PackageManager.PERMISSION_DENIED){
                    result = shouldShowRequestPermissionRationale( permissions[i] );
                    Log.d("PERMIS", "result: " + result);
                    if( result ){
                        finish();
                    }else{
                        showDialogSetting();
                    }
                }else{
                    count++;
                }
            }

            // The callback runs only if every returned permission was granted; with two requested
            // and one denied, count is 1 of 2 and onComplete is not called.
            if (count == permissions.length){
                ipms.onComplete();
            }

        }
    }

    /**
     * Single-button dialog whose button opens this app's system settings page via
     * startInstalledAppDetailsActivity.
     */
    public void showDialogSetting(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Enable permission")
                .setMessage("Enable permission Microphone and Storage")
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startInstalledAppDetailsActivity();
                    }
                });
        builder.show();
    }

    /**
     * Opens the system details page for this package, where permissions can be granted by hand,
     * then finishes this activity.
     */
    public void startInstalledAppDetailsActivity() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and
        // the recent-apps list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
        finish();
    }

    public void setStatusBar(int colorId) {
        // Status bar colouring exists only from Lollipop on; older devices keep their default
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(colorId));
        }
    }

    public void loadToolbar() {
        toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow that onOptionsItemSelected maps to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Must be called after the content view is set, since every field here comes from
     * findViewById. It also starts Heyzap and prefetches an interstitial so onInterstitialDisplay
     * later has one ready. startTime is recorded here for closeActivity.
     */
    public void initF(int colorId) {
        HeyzapAds.start("YOUR_HEYZAP_PUBLISHER_ID", this);
        onInterstitialFetch();
        loadToolbar();
        startTime = System.currentTimeMillis();
        view_network_error = findViewById(R.id.view_network_error);
        view_loading = findViewById(R.id.view_loading);
        btn_speak = findViewById(R.id.btn_speak);
        btn_next = findViewById(R.id.btn_next);

        // The seven labels go into listTextView in order; waveAnimation then adds one animator per
        // label at the same index.
        listTextView = new ArrayList<>();
        listAnimator = new ArrayList<>();
        hangoutTvOne = findViewById(R.id.hangoutTvOne);
        listTextView.add(hangoutTvOne);
        hangoutTvTwo = findViewById(R.id.hangoutTvTwo);
        listTextView.add(hangoutTvTwo);
        hangoutTvThree = findViewById(R.id.hangoutTvThree);
        listTextView.add(hangoutTvThree);
        hangoutTvFour = findViewById(R.id.hangoutTvFour);
        listTextView.add(hangoutTvFour);
        hangoutTvFive = findViewById(R.id.hangoutTvFive);
        listTextView.add(hangoutTvFive);
        hangoutTvSix = findViewById(R.id.hangoutTvSix);
        listTextView.add(hangoutTvSix);
        hangoutTvSeven = findViewById(R.id.hangoutTvSeven);
        listTextView.add(hangoutTvSeven);

        // Labels get the caller's colour and stay hidden until startAnim shows them.
        for (TextView textView : listTextView) {
            textView.setTextColor(getResources().getColor(colorId));
            textView.setVisibility(View.GONE);
        }

        waveAnimation();
    }

    /**
     * Each label moves 40 pixels up and back every 300 ms, forever, because REVERSE mode replays
     * the move backwards on each repeat. Start delays stagger the bounce: indexes 0, 2, 4 and 6
     * wait 100 ms, index 3 waits 200 ms, and indexes 1 and 5 start at once. Neighbouring labels
     * therefore move out of phase, giving the wave.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void waveAnimation() {
        for (int i=0; i< listTextView.size(); i++) {
            PropertyValuesHolder translateYHolder = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_Y, -40);
            // Horizontal translation is held at zero, so only the vertical property actually
            // moves.
            PropertyValuesHolder translateXHolder = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_X, 0);
            ObjectAnimator translateBounce = ObjectAnimator.ofPropertyValuesHolder(listTextView.get(i), translateXHolder, translateYHolder);
            translateBounce.setRepeatCount(ValueAnimator.INFINITE);
            translateBounce.setRepeatMode(ValueAnimator.REVERSE);
            translateBounce.setDuration(300);

            if ( i% 2 == 0 ) {
                translateBounce.setStartDelay(100);
            } else if ( i == 3 ) {
                translateBounce.setStartDelay(200);
            }
            listAnimator.add(translateBounce);
        }
    }

    /**
     * Must follow initF, since it walks listTextView and starts the animator stored at the same
     * index in listAnimator.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startAnim() {
        for (int i=0; i<listTextView.size();i++) {
            listTextView.get(i).setVisibility(View.VISIBLE);
            listAnimator.get(i).start();
        }
    }

    /**
     * INVISIBLE instead of GONE keeps the labels' space in the layout, so surrounding views do not
     * shift when the wave stops.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void stopAnim() {
        for (int i=0; i<listTextView.size();i++) {
            listTextView.get(i).setVisibility(View.INVISIBLE);
            listAnimator.get(i).cancel();
        }
    }

    /**
     * SHOW_AD is true when at least 40000 ms (40 s) have passed since initF. A lesson closed after
     * 55 s asks the caller for an interstitial; one closed after 30 s does not.
     */
    public void closeActivity(int res) {
        Intent data = new Intent();
        data.putExtra("SHOW_AD", new Date().getTime() - startTime >= 40000);
        setResult(res, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 is the request code forward uses for lessons. The rate dialog takes priority, so
        // one return never shows both the dialog and an interstitial.
        if (requestCode == 1000) {
            if (!initDialogRate()) {
                showFullAd(data);
            }
        }
    }

    /**
     * Returns true when the rate dialog was shown. Status 1 (rejected) or 2 (accepted) stops the
     * prompt for good. Otherwise the stored view count grows by one, and the dialog appears on the
     * 5th return and then on every multiple of 10. For example, a 9th return shows nothing, while
     * the 10th and 20th show the dialog.
     */
    private boolean initDialogRate() {
        int rateCheck = Cache.getStatusRate(this);
        if ( rateCheck == 2 || rateCheck == 1) { // user has already rated or rejected rating
            return false;
        } else {
            int numview = Cache.getNumView(this) + 1;
            Cache.setNumView(this, numview);
            if (numview == 5 || numview % 10 == 0) {
                showRate();
                return true;
            }
        }
        return false;
    }

    /**
     * All three buttons share the onclick listener, which tells them apart by view id.
     */
    public void showRate() {
        dialogRate = new Dialog(this);
        dialogRate.setContentView(R.layout.layout_dialog_rate);
        dialogRate.setTitle("Rating now!!!");
        Button btn_reject = dialogRate.findViewById(R.id.btn_reject);
        Button btn_to_later = dialogRate.findViewById(R.id.btn_to_later);
        Button btn_accept = dialogRate.findViewById(R.id.btn_accept);
        btn_reject.setOnClickListener(onclick);
        btn_to_later.setOnClickListener(onclick);
        btn_accept.setOnClickListener(onclick);

        dialogRate.show();
    }

    public void showUpgrade() {
        startActivity(PurchaseActivity.launchActivity(this));
    }

    /**
     * Accept stores 2 and opens the store page for this package. Later only dismisses, so the
     * prompt comes back at the next qualifying count. Reject stores 1.
     */
    private View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_accept) {
                Cache.setStatusRate(getBaseContext(), 2 );
                dialogRate.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id="
                        + getApplicationContext().getPackageName()));
                startActivity(intent);
            } else if(v.getId() == R.id.btn_to_later) {
                dialogRate.dismiss();
            } else if(v.getId() == R.id.btn_reject) {
                Cache.setStatusRate(getBaseContext(), 1 );
                dialogRate.dismiss();
            }
        }
    };

    /**
     * Nothing happens for upgraded users or when the lesson returned no intent; otherwise the
     * interstitial shows only if the lesson set SHOW_AD.
     */
    public void showFullAd(Intent data) {
        if (!Cache.getUpgrade(this))
            if ( data != null ) {
                Bundle bundle = data.getExtras();
                if (bundle.getBoolean("SHOW_AD")) {
                    onInterstitialDisplay();
                }
            }
    }

    /**
     * Asks for up to 5 native ads using the placement id read by Util.getString under native_ads.
     * Each load removes the previous scroll view before adding the new one, so the container holds
     * at most one. Load errors leave the container untouched.
     */
    protected void addFBNative(final RelativeLayout templateContainer) {
            if (!Cache.getUpgrade(this)) {
                final NativeAdsManager manager = new NativeAdsManager(
                        getBaseContext(),
                        Util.getString(getBaseContext(), "native_ads"),
                        5);
                manager.setListener(new NativeAdsManager.Listener() {
                    @Override
                    public void onAdsLoaded() {
                        if (scrollView != null) {
                            templateContainer.removeView(scrollView);
                        }
                        scrollView = new NativeAdScrollView(getBaseContext(), manager, NativeAdView.Type.HEIGHT_300);
                        templateContainer.addView(scrollView);
                    }
                    @Override
                    public void onAdError(AdError adError) {
                    }
                });
                manager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
            }
    }

    /**
     * Runs from every onResume, so each return to the screen fetches a fresh banner unless the app
     * is upgraded.
     */
    protected void loadBanner() {
        Log.e("UPGRADE", "" + Cache.getUpgrade(this));
        if (!Cache.getUpgrade(this)) {
            HeyzapAds.start("YOUR_HEYZAP_PUBLISHER_ID", this);
            RelativeLayout bannerAd = findViewById(R.id.banner_ad);
            // Each resume loads a new banner, so the one before it is destroyed and taken off.
            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAd.removeView(bannerAdView);
            }
            bannerAdView = new BannerAdView(this);
            bannerAd.addView(bannerAdView);
            bannerAdView.load();
        }
    }

    /**
     * Prefetches an interstitial so a later display call has an ad ready.
     */
    public void onInterstitialFetch() {
        InterstitialAd.fetch();
    }

    public void onInterstitialDisplay() {
        InterstitialAd.display(this);
    }

    /**
     * Prefetches a rewarded video so IncentivizedAd.isAvailable can report one ready in
     * onRewardedVideoDisplay.
     */
    public void onRewardedVideoFetch() {
        IncentivizedAd.fetch();
    }

    /**
     * With a rewarded video ready, the lesson opens only when onAudioFinished fires, and the other
     * callbacks just log. Without one, the lesson opens at once.
     */
    public void onRewardedVideoDisplay(final int lesson, final Category category) {
        if (IncentivizedAd.isAvailable()) {
            IncentivizedAd.display(this);

            IncentivizedAd.setOnStatusListener(new HeyzapAds.OnStatusListener() {
                @Override
                public void onShow(String s) {
                    Log.d("heyzap", "onShow");
                }

                @Override
                public void onClick(String s) {
                    Log.d("heyzap", "onClick");
                }

                @Override
                public void onHide(String s) {
                    Log.d("heyzap", "onHide");
                }

                @Override
                public void onFailedToShow(String s) {
                    Log.d("heyzap", "onFailedToShow");
                }

                @Override
                public void onAvailable(String s) {
                    Log.d("heyzap", "onAvailable");
                }

                @Override
                public void onFailedToFetch(String s) {
                    Log.d("heyzap", "onFailedToFetch");
                }

                @Override
                public void onAudioStarted() {
                    Log.d("heyzap", "onAudioStarted");
                }

                @Override
                public void onAudioFinished() {
                    Log.d("heyzap", "onAudioFinished");
                    forward(lesson, category);
                }
            });
        } else {
            forward(lesson, category);
        }
    }

    /**
     * The lesson's result comes back to onActivityResult under code 1000; category must be
     * non-null because its id is read.
     */
    public void forward(int idLesson, Category category) {
        Intent intent = new Intent(getBaseContext(), SimpleActivity.class);
        intent.putExtra("lesson", idLesson);
        intent.putExtra("category", category.getId());
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onDestroy() {
        // Releases the banner's ad resources before the activity goes away.
        if ( bannerAdView != null )
            bannerAdView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBanner();
    }

    /**
     * View alpha exists only from Honeycomb on; on older devices the views stay unchanged.
     */
    protected void setAlpha(float value, View... views) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            for (View view : views)
                view.setAlpha(value);
        }
    }

    /**
     * Runs only while Cache.getSaveFirstIntro reads 0. It highlights btn_repeat first and dims the
     * given view to 40%. It routes the showcase button's clicks to this activity's onClick.
     */
    protected void viewIntro(View view) {
        if (Cache.getSaveFirstIntro(this) == 0) {
            showcaseView = new ShowcaseView.Builder(this)
                    .setTarget(new ViewTarget(findViewById(R.id.btn_repeat)))
                    .setContentTitle(getResources().getString(R.string.intro_listen_title))
                    .setContentText(getResources().getString(R.string.intro_listen_text))
                    .setOnClickListener(this).build();
            showcaseView.setStyle(R.style.StyleIntro);
            showcaseView.setButtonText(getResources().getString(R.string.intro_btn_next));
            this.view = view;
            setAlpha(0.4f, view);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks step through the tutorial. 0 moves to the speak button, 1 moves to simple_select,
        // 2 shows a final screen with no target and a finish label, and 3 hides it, restores
        // opacity and saves the flag. counter keeps rising past 3, so later clicks match no case.
        switch (counter) {
            case 0:
                showcaseView.setShowcase(new ViewTarget(findViewById(R.id.btn_speak)), true);
                showcaseView.setContentText(getResources().getString(R.string.intro_speak_text));
                showcaseView.setContentTitle(getResources().getString(R.string.intro_speak_title));
                break;
            case 1:
                showcaseView.setShowcase(new ViewTarget(findViewById(R.id.simple_select)), true);
                showcaseView.setContentText(getResources().getString(R.string.intro_status_text));
                showcaseView.setContentTitle(getResources().getString(R.string.intro_status_title));
                break;
            case 2:
                showcaseView.setTarget(Target.NONE);
                showcaseView.setContentTitle(getResources().getString(R.string.intro_fn_title));
                showcaseView.setContentText(" ");
                showcaseView.setButtonText(getResources().getString(R.string.intro_btn_finish));
                break;
            case 3 :
                showcaseView.hide();
                setAlpha(1f, view);
                Cache.setSaveFirstIntro(getBaseContext(), 1);// mark intro as viewed
                break;
        }
        counter++;
    }

    /**
     * Empty by default; callers get no behaviour unless a subclass overrides it.
     */
    protected void complete() {}

    public void onListen() {}

    protected void refreshMediaPlayer() {}
}
