/*
 * Runs a spoken-word practice round. Util.createData builds the word list, Player plays each
 * word's audio, and speech recognition from MyRecognition checks what the user says against the
 * shown word. onCreate first chooses between downloading the word list and checking its data
 * version, then draws the score history chart from ScoreSQL. onClickStart opens the practice view.
 * The next and previous buttons, a left swipe and the AutoSkip timer move numberAudio and call
 * refreshMediaPlayer, which resets the word's points and redraws the word. onResults scores each
 * attempt into scoreTotal, and endList turns that total into a percentage, stores it and animates
 * it on the end screen.
 */
package vn.lanvetra.speak.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.google.gson.Gson;

import in.championswimmer.sfg.lib.SimpleFingerGestures;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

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
import vn.lanvetra.speak.customer.CustomerTextViewSample;
import vn.lanvetra.speak.loadData.LoadDataOnline;
import vn.lanvetra.speak.loadData.RequestListener;
import vn.lanvetra.speak.loadData.data_info.ConfigureJI;
import vn.lanvetra.speak.loadData.data_info.DataJI;
import vn.lanvetra.speak.loadData.data_info.Practice;
import vn.lanvetra.speak.loadData.loadFile.DownloadListener;
import vn.lanvetra.speak.loadData.loadFile.DownloadPractice;
import vn.lanvetra.speak.loadData.loadFile.IPermission;
import vn.lanvetra.speak.mySql.data_sql.PracticeSQL;
import vn.lanvetra.speak.mySql.data_sql.ScoreSQL;

public class PracticeActivity extends MyRecognition {

    /**
     * Passed to Util.createData together with NUM_NEW, and also the maximum of progressBarScore,
     * whose progress is the 1-based position of the current word.
     */
    public static final int COUNT = 20;
    public static final int NUM_NEW = 15;

    private LinearLayout layout_practice_start, layout_practice_view, layout_practice_end;
    private TextView practiceNumber;
    private RoundCornerProgressBar progressBarScore;
    /**
     * Words of the current round; numberAudio indexes it.
     */
    private ArrayList<Practice> listAudio;
    private ProgressBar progressScore;
    private TextView textViewScore;
    private Handler handlerScore = new Handler();
    /**
     * Value currently shown by the count-up in endGame; it climbs by 1 per tick toward the final
     * score and is reset to 0 in onClickStart.
     */
    int valueScore = 0;
    /**
     * Points the current word earns if said right now: 5 after each refreshMediaPlayer and 1 less
     * after each wrong attempt, so wrong, wrong, right earns 3.
     */
    private int scoreNumber = 5;
    /**
     * Sum of the per-word scores of this round, at most 5 per word in listAudio.
     */
    private int scoreTotal = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_practice);

        player = Player.getIns(this);
        listAudio = new ArrayList<>();
        numberAudio = 0;
        // The word list is downloaded when PracticeSQL has no data and Cache.isFirstPractice is
        // false; in every other case only the server data version is checked, and that downloads
        // again just when the version differs.
        if (!PracticeSQL.isAvailable(this)) {
            if (!Cache.isFirstPractice(this)) {
                loadData();
            } else {
                checkVersion();
            }
        } else {
            checkVersion();
        }

        init();
        if ("false".equals(Util.getString(this, "only_practice"))) {
            setTitle(getString(R.string.practice_title));
        }

        setStatusBar(R.color.colorBkgStatusSimple);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorBkgStatusSimple));
        }

        progressBar.setVisibility(View.INVISIBLE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        createSpeech();
        // An empty history gets one 0 score, so the chart below has a point to draw.
        if (ScoreSQL.getListHistoryScore(this).size() == 0) {
            ScoreSQL.insertScore(this, 0);
        }

        viewChart(ScoreSQL.getListHistoryScore(this));

        mediaAvailable = true;

        checkAPIVersion();

        loadBanner();
    }

    /**
     * Builds a fresh round from the local data and resets the counters before refreshMediaPlayer,
     * which shows scoreTotal and plays the first word's audio; the up button is turned on because
     * back now returns to the start screen.
     */
    public void onClickStart(View view) {
        layout_practice_start.setVisibility(View.GONE);
        layout_practice_view.setVisibility(View.VISIBLE);
        listAudio = Util.createData(this, NUM_NEW, COUNT);
        // A word's score holds what it earned in this round, 0 until it is said right.
        for (Practice practice : listAudio) {
            practice.setScore(0);
        }
        numberAudio = 0;
        scoreTotal = 0;
        valueScore = 0;
        progressBarScore.setProgress(0);
        practiceNumber.setText("Score: 0");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        refreshMediaPlayer();
    }

    public void onClickFinish(View view) {
        onBackPressed();
    }

    public void onClickNext(View view) {
        // Moves on only when a later word exists and no audio is playing; on the last word it ends
        // the round instead, and while audio plays on an earlier word the tap does nothing. An
        // active recognition (status_Speak false) is torn down so it cannot score the new word.
        if (numberAudio < listAudio.size() - 1 && !player.getMedia().isPlaying()) {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.next_rotate_anim);
            view.startAnimation(animation);
            numberAudio++;
            inputEx.toggle();
            refreshMediaPlayer();
            if (!status_Speak) {
                speech.destroy();
                status_Speak = true;
                complete();
            }
        } else if (numberAudio >= listAudio.size() - 1) {
            endList();
        }
    }

    public void onClickTranslate(View view) {
        // Translates the word currently shown; the dialog opens before the request runs.
        YandexTranslate translate = new YandexTranslate(this, listAudio.get(numberAudio).getWord());
        translate.showDialog();
        translate.execute();
    }

    public void onClickRepeat(View view) {
        onListen();
    }

    public void onClickBefore(View view) {
        // Works like onClickNext in reverse, except that on the first word nothing happens.
        if (numberAudio > 0 && !player.getMedia().isPlaying()) {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.before_rotate_anim);
            view.startAnimation(animation);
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
     * Stops and releases any running recognizer and returns the mic button, progress bar and
     * status_Speak to the idle state; onError and onResults call this so a new attempt can start.
     */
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

    public void init() {
        super.initMyRecognition();

        createSimpleFinger();

        layout_practice_view = findViewById(R.id.layout_practice_view);
        layout_practice_view.setOnTouchListener(mySfg);


        progressBarScore = findViewById(R.id.progress_bar_score);
        progressBarScore.setMax(COUNT);
        practiceNumber = findViewById(R.id.practice_number);
        progressScore = findViewById(R.id.practice_progress_score);
        textViewScore = findViewById(R.id.practice_text_score);
        layout_practice_start = findViewById(R.id.layout_practice_start);
        layout_practice_end = findViewById(R.id.layout_practice_end);

    }

    /**
     * Shows the recognizer's error text and stops listening. While isTouch is set, an unavailable
     * recognizer gets a toast; otherwise, if no audio plays, listening starts again, so an error
     * during a touch restarts recognition rather than ending it.
     */
    @Override
    public void onError(int error) {
        view_err.setVisibility(View.VISIBLE);
        view_err.setText(getErrorText(error));
        complete();

        if (isTouch) {
            if (!isRecognitionAvailable) {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.notification_not_available), Toast.LENGTH_SHORT).show();
                complete();
                return;
            }

            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom);
            btn_speak.startAnimation(animation);

            if (!player.getMedia().isPlaying()) {
                status_Skip = true;
                if (status_Speak) {
                    // The shown text is captured here as ex, and onResults later compares the
                    // recognized text against it.
                    ex = inputEx.getText().toString();

                    // Restart the recognition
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

    /**
     * Only the first candidate in RESULTS_RECOGNITION is analysed; AnalyzeText builds the per-word
     * result shown in viewText and decides whether the attempt wins.
     */
    @Override
    public void onResults(Bundle results) {
        Log.e("test", results.toString());
        view_err.setVisibility(View.GONE);

        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        Log.e("speech: ", matches.get(0));
        Log.e("view", "ok");

        AnalyzeText analyze = new AnalyzeText(matches.get(0), ex);
        ArrayList<InfoText> listResult = analyze.getSpeechArr();
        viewText.loadView(listResult, custom_font, getResources().getInteger(R.integer.error_text_size), false, listAudio.get(numberAudio).getWord());

        // Compare the spoken text with the expected one
        boolean isCheck = analyze.checkWin();
        if (isCheck) {
            sendAnalytics(1L, ex);
            // record this word's score; a word said right again in this round replaces its
            // points instead of adding them twice
            scoreTotal += scoreNumber - listAudio.get(numberAudio).getScore();
            // Example: a word earned 3 earlier, then the user goes back and says it right at the
            // first try, so scoreTotal grows by 5 - 3 = 2 and the word now holds 5.
            listAudio.get(numberAudio).setScore(scoreNumber);
            explosionField = ExplosionField.attach2Window(this);
            explosionField.explode(inputEx);

            // AutoSkip is posted on handler to run 2000 ms later, and PracticeSQL then stores the
            // word's new score.
            AutoSkip autoSkip = new AutoSkip();
            Util.doStartAudio(this, true);
            handler.postDelayed(autoSkip, 2000);

            // show rate
            if (Cache.setNumTrue(this, true)) {
                showRate();
            }

            PracticeSQL.updateScore(this, listAudio.get(numberAudio));
        } else {
            // Each wrong attempt lowers the word's points by one, down to 1; a wrong attempt at 1
            // point ends the whole round, so the fifth wrong try on one word (5, 4, 3, 2, 1, then
            // end) finishes practice.
            if (scoreNumber > 1)
                scoreNumber--;
            else endList();
            sendAnalytics(0L, ex);
            Cache.setNumTrue(this, false);
            Util.doStartAudio(this, false);
        }
        complete();
    }

    @Override
    public void onBackPressed() {
        // During a round or on the end screen the start layout is GONE, so back returns to the
        // start screen and redraws the chart with the newest score; only from the start screen
        // does back close the activity.
        if (layout_practice_start.getVisibility() == View.GONE) {
            layout_practice_start.setVisibility(View.VISIBLE);
            layout_practice_view.setVisibility(View.GONE);
            layout_practice_end.setVisibility(View.GONE);
            viewChart(ScoreSQL.getListHistoryScore(this));
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fetches the default word list, stores it in PracticeSQL, rebuilds listAudio from it and
     * saves its data version, so a later checkVersion finds the versions equal.
     */
    public void loadData() {
        LoadDataOnline.loadList100Word(this, new RequestListener() {
            @Override
            public void onStart() {
                // When isAskPermission returns false the audio download starts at once; otherwise
                // it starts from the IPermission callback.
                if (!PracticeActivity.this.isAskPermission(new IPermission() {
                    @Override
                    public void onComplete() {
                        downloadAudio();
                    }
                })) {
                    downloadAudio();
                }
            }

            @Override
            public void onSuccess(Object response, boolean isSkip) {
                Gson gson = new Gson();
                ConfigureJI configure = gson.fromJson(response.toString(), ConfigureJI.class);
                DataJI data = configure.getData();
                Practice.ListPractice listDefault = data.getList100();
                PracticeSQL.insertDB(getBaseContext(), listDefault);
                listAudio = Util.createData(getBaseContext(), NUM_NEW, COUNT);
                Cache.setVersionDB(getBaseContext(), data.getData_version());
            }

            @Override
            public void onFail() {
                Log.d("", "");
            }
        });
    }

    /**
     * Asks the server for its data version. A value different from Cache.getVersionDB reloads
     * everything through loadData, while an equal version or a failed request builds listAudio
     * from the local data.
     */
    public void checkVersion() {
        LoadDataOnline.checkVersion(this, new RequestListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object response, boolean isSkip) {
                Gson gson = new Gson();
                ConfigureJI configure = gson.fromJson(response.toString(), ConfigureJI.class);
                DataJI data = configure.getData();
                int versionLast = data.getData_version();
                int versionCurrent = Cache.getVersionDB(getBaseContext());

                if (versionLast != versionCurrent) {
                    loadData();
                } else {
                    listAudio = Util.createData(getBaseContext(), NUM_NEW, COUNT);
                }
            }

            @Override
            public void onFail() {
                listAudio = Util.createData(getBaseContext(), NUM_NEW, COUNT);
            }
        });
    }

    /**
     * Counts the end screen's number and progress up from valueScore to score, one step each 20 ms
     * after a 1000 ms pause; a score of 70 reached from 0 takes about 1000 + 70 × 20 = 2400 ms.
     */
    public void endGame(int score) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A score of 0 shows 0: the count goes up only while below the score.
                if (valueScore < score) {
                    valueScore++;
                }
                progressScore.setProgress(valueScore);
                textViewScore.setText("" + valueScore);
                // The repost comes before the check so that removeCallbacks cancels that very
                // repost once the target is reached; in the other order the runnable would keep
                // posting itself.
                handlerScore.postDelayed(this, 20);
                if (valueScore >= score) {
                    handlerScore.removeCallbacks(this);
                    Log.d("PROGRESS", "end");
                }
            }
        };
        handlerScore.postDelayed(runnable, 1000);
    }

    public void endList() {
        layout_practice_view.setVisibility(View.GONE);
        layout_practice_end.setVisibility(View.VISIBLE);

        // The score is the share of the best possible total (5 points per word) as a percent,
        // truncated to int: 20 words with scoreTotal 73 give 73 / 100.0 × 100 = 73, and 15 words
        // with scoreTotal 65 give 65 / 75.0 × 100 = 86.67, stored as 86.
        double sum = scoreTotal / (listAudio.size() * 5.0) * 100.0;
        Log.d("SCORE", "SUM/100: " + sum + ", total" + scoreTotal);
        int score = (int) sum;
        ScoreSQL.insertScore(this, score);

        endGame(score);
    }

    /**
     * A left swipe on the practice view acts like onClickNext without the animation; every other
     * gesture is ignored, and each handler returns false.
     */
    public void createSimpleFinger() {
        mySfg.setDebug(true);
        mySfg.setConsumeTouchEvents(true);
        mySfg.setOnFingerGestureListener(new SimpleFingerGestures.OnFingerGestureListener() {
            @Override
            public boolean onSwipeLeft(int fingerCount, long gestureDuration, double gestureDistance) {
                if (numberAudio < listAudio.size() - 1 && !player.getMedia().isPlaying()) {
                    numberAudio++;
                    inputEx.toggle();
                    refreshMediaPlayer();
                    if (!status_Speak) {
                        speech.destroy();
                        status_Speak = true;
                        complete();
                    }
                } else if (numberAudio >= listAudio.size() - 1) {
                    endList();
                }
                return false;
            }

            @Override
            public boolean onSwipeRight(int fingerCount, long gestureDuration, double gestureDistance) {
                return false;
            }

            @Override
            public boolean onSwipeUp(int fingerCount, long gestureDuration, double gestureDistance) {
                return false;
            }

            @Override
            public boolean onSwipeDown(int fingerCount, long gestureDuration, double gestureDistance) {
                return false;
            }

            @Override
            public boolean onPinch(int fingerCount, long gestureDuration, double gestureDistance) {
                return false;
            }

            @Override
            public boolean onUnpinch(int fingerCount, long gestureDuration, double gestureDistance) {
                return false;
            }

            @Override
            public boolean onDoubleTap(int fingerCount) {
                return false;
            }
        });
    }

    @Override
    public void refreshMediaPlayer() {
        // scoreNumber resets before the empty-list check, so each word shown starts at 5 points,
        // and the header shows the running scoreTotal.
        scoreNumber = 5;
        if (listAudio.size() == 0) return;

        practiceNumber.setText("Score: " + scoreTotal);
        progressBarScore.setProgress(numberAudio + 1);
        // A failure to start the word's audio is only printed, so the word is still shown.
        try {
            view_err.setVisibility(View.GONE);
            Log.d("KAI", "id: " + listAudio.get(numberAudio).getId_quizlet());
            player.start(player.audioPractice(listAudio.get(numberAudio).getId_quizlet()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // clear a question
        if (explosionField != null) {
            // Remove the explosion elements
            explosionField.clear();
            inputEx.setBackgroundColor(Util.getColorWithAlpha(Color.WHITE, 0));
            // A correct answer exploded inputEx, so it is replaced by a new CustomerTextViewSample
            // in viewContainInputText with the same styling before the next word is set on it.
            inputEx = new CustomerTextViewSample(this);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            viewContainInputText.removeAllViews();
            viewContainInputText.addView(inputEx, params);

            inputEx.setGravity(Gravity.CENTER);
            inputEx.setTextSize(25);
            inputEx.setBackgroundColor(Color.WHITE);
            inputEx.setTypeface(custom_font);
            inputEx.setTextColor(getResources().getColor(R.color.colorTextParagraphDefault));
            inputEx.setDuration(1000);
            inputEx.setIsVisible(true);
            inputEx.setVisibility(View.VISIBLE);
            inputEx.toggle();
        }

        inputEx.clearAnimation();
        inputEx.setText(listAudio.get(numberAudio).getWord());
        inputEx.show();

        viewText.removeAllViews();
        // Clearing status_Skip makes an AutoSkip still pending from the previous word do nothing.
        status_Skip = false;
    }

    /**
     * Downloads the practice zip named by the url_practice and name_file_practice strings, with a
     * progress dialog. Finishing marks the first practice in Cache; cancelling deletes the local
     * file and leaves through onBackPressed.
     */
    public void downloadAudio() {
        // make resources tag is the name of list
        // name zip at server and name file at local
        String url = Util.getString(getBaseContext(), "url_practice")
                + Util.getString(getBaseContext(), "name_file_practice") + ".zip";
        Log.d("DOWNLOAD", "URL: " + url);
        final DownloadPractice downloader = new DownloadPractice(this, url,
                Util.getString(this, "name_file_practice"),
                Util.getString(this, "local_practice"),
                true, new DownloadListener() {
            @Override
            public void onSuccess(String type, String path) {
            }

            @Override
            public void onStart(int numberTotal, int currentNumber) {
            }

            @Override
            public void onQueue(int number) {

            }

            @Override
            public void onFinish() {
                // mark practice data as downloaded
                Cache.setFirstPractice(getBaseContext());
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onDownloadCancel() {
                FileUtils.deleteFile(Util.getString(getBaseContext(), "name_file_practice"), Util.getString(getBaseContext(), "local_practice"));
                onBackPressed();
            }
        });
        downloader.execute();
        downloader.showDialogProgress();
    }

    public void viewChart(List<PointValue> listPointValue) {
        // Points are shown newest-first on the x axis, labelled with their original x value
        List<AxisValue> axisValues = new ArrayList<>();
        // Example: three scores with x 1, 2, 3 move to x 2, 1, 0 and keep the labels 1, 2, 3. The
        // points in the passed list are changed in place.
        int size = listPointValue.size() - 1;
        for (int i = 0; i < listPointValue.size(); i++) {
            int x = (int) listPointValue.get(i).getX();
            float y = listPointValue.get(i).getY();
            listPointValue.get(i).set(size - i, y);
            axisValues.add(new AxisValue(size - i).setLabel(x + ""));
        }

        Line line = new Line(listPointValue);
        line.setColor(getResources().getColor(R.color.colorBkgStatusSimple))
                .setShape(ValueShape.CIRCLE)
                .setCubic(false)
                .setFilled(false)
                .setHasLabels(false).setHasLabelsOnlyForSelected(false)
                .setHasLines(true).setHasPoints(true);

        List<Line> lines = new ArrayList<>();
        lines.add(line);

        LineChartData data = new LineChartData();

        data.setAxisXBottom(new Axis(axisValues).setHasLines(true).setName(getString(R.string.chart_day)).setMaxLabelChars(1));

        Axis axisY = new Axis().setHasLines(true).setName(getString(R.string.chart_score));
        data.setAxisYLeft(axisY);

        data.setLines(lines);

        data.setBaseValue(2);

        LineChartView chart = findViewById(R.id.chart);
        chart.setOnValueTouchListener(new ValueTouchListener());

        Viewport viewport = new Viewport(chart.getMaximumViewport());
        viewport.top = 20;
        chart.setMaximumViewport(viewport);

        chart.setLineChartData(data);
    }

    protected class ValueTouchListener implements LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
            // Touching a point shows its score (the y value) as a toast.
            Toast.makeText(getBaseContext(), "" + value.getY(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onValueDeselected() {

        }
    }

    /**
     * Runs 2 s after a correct answer. It advances, or on the last word ends the round, only if
     * status_Skip is still true, so it does nothing if the user already moved on.
     */
    class AutoSkip implements Runnable {

        @Override
        public void run() {
            if (numberAudio < listAudio.size() - 1 && status_Skip) {
                numberAudio++;
                inputEx.toggle();
                refreshMediaPlayer();
            } else if (numberAudio >= listAudio.size() - 1 && status_Skip) {
                endList();
            }
        }
    }
}
