/*
 * Plays each sample item of a lesson in turn, shows its text and checks the user's spoken attempt
 * against it. onCreate takes the lesson and category from the intent. It then either loads the
 * items online, storing them through LessonSQL and downloading their audio, or reads them from the
 * local database. numberAudio indexes the current item in listAudio; the buttons, swipes and the
 * AutoSkip runnable change it and then call refreshMediaPlayer, which plays that item's audio and
 * redraws its text and the selector. Speech results are scored by AnalyzeText, and a match records
 * a correct answer, plays the explosion effect and schedules an automatic move to the next item.
 */
package vn.lanvetra.speak.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;

import in.championswimmer.sfg.lib.SimpleFingerGestures;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tyrantgit.explosionfield.ExplosionField;

import vn.lanvetra.speak.R;
import vn.lanvetra.speak.activityAbstract.MyRecognition;
import vn.lanvetra.speak.bean.AnalyzeText;
import vn.lanvetra.speak.bean.Cache;
import vn.lanvetra.speak.bean.entity.InfoText;
import vn.lanvetra.speak.bean.utils.FileUtils;
import vn.lanvetra.speak.bean.utils.Player;
import vn.lanvetra.speak.bean.utils.Util;
import vn.lanvetra.speak.bean.yandexAPI.YandexTranslate;
import vn.lanvetra.speak.customer.CustomerLayoutSelect;
import vn.lanvetra.speak.customer.CustomerTextViewSample;
import vn.lanvetra.speak.loadData.LoadDataOnline;
import vn.lanvetra.speak.loadData.RequestListener;
import vn.lanvetra.speak.loadData.data_info.ConfigureJI;
import vn.lanvetra.speak.loadData.data_info.Simple;
import vn.lanvetra.speak.loadData.loadFile.DownloadListener;
import vn.lanvetra.speak.loadData.loadFile.FileDownloadAsync;
import vn.lanvetra.speak.loadData.loadFile.IPermission;
import vn.lanvetra.speak.mySql.data_sql.LessonSQL;

public class SimpleActivity extends MyRecognition {
    private RelativeLayout relativeLayout;
    private Button btn_speak, btn_next, btn_before;
    private CustomerLayoutSelect viewSelect;
    /**
     * Items of the current lesson, replaced as a whole after each load and always indexed by
     * numberAudio, so every index use needs numberAudio below its size.
     */
    private ArrayList<Simple> listAudio;
    /**
     * Taken from the intent extras, defaulting to 0, and used as the key for every LessonSQL query
     * and for the online request.
     */
    private int lesson, category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);

        player = Player.getIns(this);
        // Starts empty rather than null, so the size and isEmpty checks in refreshMediaPlayer and
        // the navigation handlers work before an online load finishes.
        listAudio = new ArrayList<>();
        init();
        setStatusBar(R.color.colorBkgStatusSimple);
        progressBar.setVisibility(View.INVISIBLE);

        createSpeech();

        Intent i = getIntent();
        lesson = i.getIntExtra("lesson", 0);
        category = i.getIntExtra("category", 0);
        setTitle(getResources().getString(R.string.lesson) + " " + lesson);

        // A result of 0 sends the lesson to the online loader; any other value reads the stored
        // items and starts playback at once.
        if (LessonSQL.checkExists(getBaseContext(), lesson, category) == 0) {
            loadData(true);
            Log.e("test: load: ", "online");
        } else {
            listAudio = LessonSQL.getListSimple(getApplicationContext(), category, lesson);
            mediaAvailable = true;
            refreshMediaPlayer();
            Log.e("test: load: ", "offline");
        }

        checkAPIVersion();
        numberAudio = 0;
        loadBanner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mediaAvailable is set by both load paths, so returning to the screen replays the current
        // item only after some list has been loaded.
        if (mediaAvailable) {
            refreshMediaPlayer();
        }
    }

    @Override
    public void onBackPressed() {
        Log.e("test: ", "back---");
        closeActivity(1001);
    }

    public void onClickRepeat(View view) {
        onListen();
    }

    public void onClickTranslate(View view) {
        // Translates the text of the current item, so it relies on listAudio holding an item at
        // numberAudio.
        YandexTranslate translate = new YandexTranslate(this, listAudio.get(numberAudio).getText());
        translate.showDialog();
        translate.execute();
    }

    /**
     * With speak true the whole lesson is requested from the server; with false only the current
     * item's audio is downloaded, and its finish calls refreshMediaPlayer again.
     */
    public void loadData(final boolean speak) {
        if (speak) {
            LoadDataOnline.loadSimpleById(lesson, category, getBaseContext(), new RequestListener() {
                @Override
                public void onStart() {
                    view_network_error.setVisibility(View.GONE);
                    view_loading.setVisibility(View.VISIBLE);
                    Log.e("TAG", "onStart");
                }

                @Override
                public void onSuccess(Object response, boolean cache) {
                    Log.e("TAG", "onSuccess");
                    Gson data = new Gson();
                    // The response is read as ConfigureJI JSON, and the items come from its data's
                    // simple list.
                    ConfigureJI cf = data.fromJson(response.toString(), ConfigureJI.class);
                    List<Simple> arrSimple = cf.getData().getSimple();

                    for (Simple simple : arrSimple)
                        LessonSQL.insertTitle(getApplicationContext(), simple);

                    // The list is read back from the database after the inserts rather than kept
                    // from the response, so listAudio matches what later offline loads will
                    // return.
                    listAudio = LessonSQL.getListSimple(getApplicationContext(), category, lesson);

                    LessonSQL.setViewAds(getBaseContext(), Util.getToday(), lesson, category);

                    // If no permission prompt is needed, the downloads start here; otherwise the
                    // IPermission callback starts the same two downloads once the prompt
                    // completes. The first item is fetched alone with speak true, so playback
                    // begins as soon as it arrives, and then the full list is fetched without
                    // starting playback.
                    if (!isAskPermission(new IPermission() {
                        @Override
                        public void onComplete() {
                            List<Simple> lstDown = new ArrayList<>();
                            lstDown.add(listAudio.get(0));
                            downloadData(lstDown, true);
                            downloadData(listAudio, false);
                        }
                    })) {
                        List<Simple> lstDown = new ArrayList<>();
                        lstDown.add(listAudio.get(0));
                        downloadData(lstDown, true);
                        downloadData(listAudio, false);
                    }

                    mediaAvailable = true;
                    // Redraws the selector from the stored items with the current index
                    // highlighted, after which the loading view is hidden.
                    viewSelect.loadSelect(
                            LessonSQL.getListSimple(getApplicationContext(), category, lesson),
                            numberAudio, R.color.colorDefaultSimple,
                            R.color.colorNoneSelect);
                    view_loading.setVisibility(View.GONE);
                }

                @Override
                public void onFail() {
                    Log.e("TAG", "onFail");
                    // Only the error view is shown here; onClickReload retries with the same
                    // request.
                    view_network_error.setVisibility(View.VISIBLE);
                    view_loading.setVisibility(View.GONE);
                }
            });
        } else {
            List<Simple> lstDown = new ArrayList<>();
            lstDown.add(listAudio.get(numberAudio));
            downloadData(lstDown, true);
        }
    }

    /**
     * Downloads the audio of the given items to the location that Util.getString returns for the
     * key "local". Only onFinish and onDownloadCancel act; the other callbacks just log.
     */
    public void downloadData(final List<Simple> simple, final boolean speak) {
        new FileDownloadAsync(this, simple, Util.getString(getBaseContext(), "local"), new DownloadListener() {
            @Override
            public void onStart(int currentFileSize, int totalFileSize) {
                Log.d("TAG", "onStart");
            }

            @Override
            public void onSuccess(String message, String path) {
                Log.d("TAG", "onSuccess");
            }

            @Override
            public void onQueue(int queue) {
                Log.d("TAG", "onQueue");
            }

            @Override
            public void onFail() {
                Log.d("TAG", "onFail");
            }


            @Override
            public void onFinish() {
                Log.d("TAG", "onFinish");
                // With speak true, playback starts only after every file in this batch has
                // finished.
                if (speak)
                    refreshMediaPlayer();
            }

            @Override
            public void onDownloadCancel() {
                Log.d("TAG", "onDownloadCancel");
                // A cancelled download deletes through FileUtils and then leaves the screen
                // through onBackPressed, which calls closeActivity(1001).
                FileUtils.deleteFile("", "");
                onBackPressed();
            }
        }).execute();
    }

    @Override
    public void refreshMediaPlayer() {
        // Two separate checks. When online and the current clip's file is missing or invalid, only
        // that clip is fetched, and its download calls this method again when it finishes.
        // Playback then starts once the file exists. An empty list fetches nothing here. Whether
        // or not a download starts, the lines below still run against the current file.
        if (Util.isNetworkAvailable(this) && (!listAudio.isEmpty() && !FileUtils.isValidFile(player.audioSimple(listAudio.get(numberAudio).getId())))) {
            loadData(false);
        }

        // Every step below indexes listAudio, so nothing past here runs on an empty list.
        if (listAudio.size() == 0) return;

        try {
            view_err.setVisibility(View.GONE);
            Log.d("MEDIA", "ID: " + listAudio.get(numberAudio).getId());
            // An IOException from the player is only logged, so the text and selector below are
            // still refreshed when the audio fails to start.
            player.start(player.audioSimple(listAudio.get(numberAudio).getId()));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // explosionField is set only after a correct answer in onResults. Because the exploded
        // text view is not reused, a new CustomerTextViewSample is built, styled and put into the
        // container in its place.
        if (explosionField != null) {
            explosionField.clear();
            inputEx.setBackgroundColor(Util.getColorWithAlpha(Color.WHITE, 0));
            inputEx = new CustomerTextViewSample(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            viewContainInputText.removeAllViews();
            viewContainInputText.addView(inputEx, params);

            inputEx.setGravity(Gravity.CENTER);
            inputEx.setTextSize(25);
            inputEx.setBackgroundColor(Color.WHITE);
            inputEx.setTypeface(custom_font);
            inputEx.setTextColor(getResources().getColor(R.color.colorTextParagraphDefault));
            inputEx.setDuration(1000);
            inputEx.setIsVisible(true);
            inputEx.toggle();
        }

        inputEx.clearAnimation();
        inputEx.setText(listAudio.get(numberAudio).getText());
        inputEx.show();
        // Clears the word-by-word result of the previous attempt.
        viewText.removeAllViews();

        viewSelect.loadSelect(LessonSQL.getListSimple(getApplicationContext(), category, lesson),
                numberAudio, R.color.colorDefaultSimple, R.color.colorNoneSelect);
        // Clearing status_Skip stops any AutoSkip that is still waiting from moving past this
        // item.
        status_Skip = false;
        Log.e("test: idAudio: ", listAudio.get(numberAudio).getId() + "");
    }

    public void onClickNext(View view) {
        // Moves only when a later item exists and no audio is playing. For example, with 5 items
        // and numberAudio 4, 4 < 4 fails, and because 4 >= 4 the toast shows "End" when lesson is
        // below 20. A press while audio plays mid-list does nothing.
        if (numberAudio < listAudio.size() - 1 && !player.getMedia().isPlaying()) {
            view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.next_rotate_anim));
            numberAudio++;
            inputEx.toggle();
            refreshMediaPlayer();
            // status_Speak false means a listening session is open, so it is shut down and the mic
            // controls are reset before the new item is used.
            if (!status_Speak) {
                speech.destroy();
                status_Speak = true;
                complete();
            }
        } else if ((numberAudio >= listAudio.size() - 1) && (lesson < 20)) {
            Toast.makeText(getBaseContext(), "End", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickReload(View view) {
        loadData(true);
    }

    public void onClickBefore(View view) {
        // Mirrors onClickNext in the other direction, with no message at the first item.
        if (numberAudio > 0 && !player.getMedia().isPlaying()) {
            view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.before_rotate_anim));
            numberAudio--;
            inputEx.toggle();
            refreshMediaPlayer();
            if (!status_Speak) {
                speech.destroy();
                status_Speak = true;
                complete();
            }
        }


    }

    /**
     * Posted by onResults 2000 ms after a correct answer. Unlike onClickNext, it does not check
     * whether audio is playing before it moves on.
     */
    class AutoSkip implements Runnable {
        public void run() {
            // Advances, or shows "End" on the last item, only while status_Skip is still true.
            // refreshMediaPlayer clears it, so if the user already moved on during the 2000 ms
            // delay, this run does not skip a second item.
            if (numberAudio < listAudio.size() - 1 && status_Skip) {
                numberAudio++;
                inputEx.toggle();
                refreshMediaPlayer();
            } else if ((numberAudio >= listAudio.size() - 1) && (lesson < 20) && status_Skip) {
                Toast.makeText(getBaseContext(), "End", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void init() {
        initMyRecognition();
        // createSimpleFinger configures mySfg before it is attached to the root layout, so swipes
        // anywhere on that layout move between items.
        createSimpleFinger();

        relativeLayout = findViewById(R.id.simple);
        relativeLayout.setOnTouchListener(mySfg);
        btn_speak = findViewById(R.id.btn_speak);
        btn_speak.setBackgroundResource(R.mipmap.simple_mic_b);
        btn_next = findViewById(R.id.btn_next);
        btn_next.setBackgroundResource(R.mipmap.simple_next);
        btn_before = findViewById(R.id.btn_before);
        btn_before.setBackgroundResource(R.mipmap.simple_before);
        viewSelect = findViewById(R.id.simple_select);

        viewIntro(inputEx);
    }


    @Override
    public void complete() {
        if (speech != null) {
            speech.stopListening();
            speech.destroy();
        }
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.INVISIBLE);
        status_Speak = true;
        btn_speak.setBackgroundResource(R.mipmap.simple_mic_b);
        stopAnim();
        btn_speak.clearAnimation();
    }

    @Override
    public void onError(int indexError) {
        view_err.setVisibility(View.VISIBLE);
        view_err.setText(getErrorText(indexError));
        complete();

        if (isTouch) {
            if (!isRecognitionAvailable) {
                Toast.makeText(getBaseContext(), getString(R.string.notification_not_available), Toast.LENGTH_SHORT).show();
                complete();
            } else {
                Animation animClick = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom);
                btn_speak.startAnimation(animClick);

                if (!player.getMedia().isPlaying()) {
                    // Setting status_Skip here lets a correct result from this session schedule
                    // AutoSkip.
                    status_Skip = true;
                    // complete() above has just set status_Speak to true, so this check always
                    // passes here.
                    if (status_Speak) {
                        // The target text is captured in ex when listening starts, and onResults
                        // scores the spoken text against it.
                        ex = inputEx.getText().toString();
                        createSpeech();
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setIndeterminate(true);
                        status_Speak = false;
                        btn_speak.setBackgroundResource(R.mipmap.simple_mic_n);
                        speech.startListening(recognizer.getRecognizerIntent());
                        viewText.removeAllViews();
                        view_err.setVisibility(View.GONE);
                        startAnim();
                    }
                }
            }
        }
    }

    @Override
    public void onResults(Bundle results) {
        Log.e("test", results.toString());
        view_err.setVisibility(View.GONE);
        ArrayList<String> strlist = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        Log.e("speech: ", strlist.get(0));

        for (String s : strlist) {
            Log.e("Result: ", s);
        }

        AnalyzeText analyze = new AnalyzeText(strlist.get(0), ex);
        ArrayList<InfoText> arr = analyze.getSpeechArr();
        viewText.loadView(arr, custom_font, getResources().getInteger(R.integer.error_text_size)
                , false, listAudio.get(numberAudio).getText());

        // A match stores a correct count for this item, plays the explosion effect on the text,
        // plays the success sound and schedules AutoSkip after 2000 ms. Cache.setNumTrue returning
        // true triggers the rating prompt.
        if (analyze.checkWin()) {
            sendAnalytics(1, ex);

            LessonSQL.updateNumTrue(getBaseContext(), lesson, category, listAudio.get(numberAudio).getId());
            explosionField = ExplosionField.attach2Window(this);
            explosionField.explode(inputEx);

            AutoSkip autoSkip = new AutoSkip();
            Util.doStartAudio(this, true);
            handler.postDelayed(autoSkip, 2000);

            if (Cache.setNumTrue(this, true))
                showRate();

        } else {
            sendAnalytics(0, ex);
            // A miss reports the attempt with 0 and passes false to Cache.setNumTrue.
            Cache.setNumTrue(this, false);
            Util.doStartAudio(this, false);
        }

        // Both outcomes end the listening session, so the mic is idle again for the next attempt.
        complete();
    }

    /**
     * Left and right swipes act like the next and before buttons, with the same guards but without
     * the rotate animation. Every handler returns false, and the other gestures do nothing.
     */
    public void createSimpleFinger() {
        mySfg.setDebug(true);
        mySfg.setConsumeTouchEvents(true);
        mySfg.setOnFingerGestureListener(new SimpleFingerGestures.OnFingerGestureListener() {

            @Override
            public boolean onSwipeUp(int fingers, long gestureDuration, double gestureDistance) {
                return false;
            }

            @Override
            public boolean onSwipeDown(int fingers, long gestureDuration, double gestureDistance) {
                return false;
            }

            @Override
            public boolean onSwipeLeft(int fingers, long gestureDuration, double gestureDistance) {
                // With 5 items, swiping left at index 4 does not move; it shows "End" when lesson
                // is below 20.
                if (numberAudio < listAudio.size() - 1 && !player.getMedia().isPlaying()) {
                    numberAudio++;
                    inputEx.toggle();
                    refreshMediaPlayer();
                    if (!status_Speak) {
                        speech.destroy();
                        status_Speak = true;
                        complete();
                    }
                } else if ((numberAudio >= listAudio.size() - 1) && (lesson < 20)) {
                    Toast.makeText(getBaseContext(), "End", Toast.LENGTH_LONG).show();
                }
                return false;
            }

            @Override
            public boolean onSwipeRight(int fingers, long gestureDuration, double gestureDistance) {
                if (numberAudio > 0 && !player.getMedia().isPlaying()) {
                    numberAudio--;
                    inputEx.toggle();
                    refreshMediaPlayer();
                    if (!status_Speak) {
                        speech.destroy();
                        status_Speak = true;
                        complete();
                    }
                }
                return false;
            }

            @Override
            public boolean onPinch(int fingers, long gestureDuration, double gestureDistance) {
                return false;
            }

            @Override
            public boolean onUnpinch(int fingers, long gestureDuration, double gestureDistance) {
                return false;
            }

            @Override
            public boolean onDoubleTap(int fingers) {
                return false;
            }
        });
    }
}
