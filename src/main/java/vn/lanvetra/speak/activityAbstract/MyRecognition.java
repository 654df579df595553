/*
 * Drives the platform SpeechRecognizer from a microphone button and shows the input sound level on
 * a progress bar. initMyRecognition binds the views and gets the recognizer helper, and
 * checkAPIVersion wires the button. On API 16 and up, pressing starts listening, releasing stops
 * it, and a press under 300 ms shows a hint instead. Older devices use a click toggle. Each
 * session creates a fresh recognizer in the static speech field with this activity as listener,
 * and onPause destroys it. The result, error and other recognition callbacks are empty here, so
 * any handling of them has to come from an override.
 */
package vn.lanvetra.speak.activityAbstract;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import in.championswimmer.sfg.lib.SimpleFingerGestures;

import tyrantgit.explosionfield.ExplosionField;

import vn.lanvetra.speak.R;
import vn.lanvetra.speak.bean.utils.IRecognizer;
import vn.lanvetra.speak.bean.utils.Player;
import vn.lanvetra.speak.customer.CustomerLinearLayout;
import vn.lanvetra.speak.customer.CustomerTextViewSample;

public class MyRecognition extends MyAppCompatActivity implements RecognitionListener {

    /**
     * Static, so one recognizer reference is shared by every instance of this class and its
     * subclasses; createSpeech replaces it at the start of each session.
     */
    protected static SpeechRecognizer speech;
    /**
     * True when a new listening session may start; starting one sets it false, and ACTION_UP or a
     * second click sets it back to true.
     */
    protected boolean status_Speak = true;

    protected LinearLayout viewContainInputText;
    protected CustomerLinearLayout viewText;
    protected TextView view_err;
    protected Player player;
    protected int numberAudio;
    protected boolean status_Skip;

    protected IRecognizer recognizer;

    protected Handler handler = new Handler();
    /**
     * Holds the text of inputEx, captured when listening starts; initMyRecognition writes it back
     * into inputEx.
     */
    protected String ex = "";
    protected boolean mediaAvailable = false;

    protected SimpleFingerGestures mySfg;
    protected boolean isTouch = false;
    /**
     * Time of the last ACTION_DOWN in milliseconds, used on ACTION_UP to measure how long the
     * button was held.
     */
    protected long start = 0;

    protected CustomerTextViewSample inputEx;
    protected ProgressBar progressBar;
    protected ExplosionField explosionField;

    /**
     * Restarts the shared Player only when its media is not already playing, so a clip in progress
     * is not restarted.
     */
    @Override
    public void onListen() {
        super.onListen();
        if (!Player.getIns(this).getMedia().isPlaying()) {
            Player.getIns(this).restart();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Called at the start of every session, just before startListening, so each session gets a new
     * recognizer bound to this activity as its listener.
     */
    protected void createSpeech() {
        speech = SpeechRecognizer.createSpeechRecognizer(this);
        speech.setRecognitionListener(this);
    }

    /**
     * Switches the bar from the indeterminate state set when listening began to a determinate
     * scale of 0 to 10, which onRmsChanged then fills.
     */
    @Override
    public void onBeginningOfSpeech() {
        progressBar.setIndeterminate(false);
        progressBar.setMax(10);
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        // The cast truncates toward zero, so 6.7 dB shows as 6; ProgressBar clamps the value to
        // the range 0 to 10, so negative levels show empty and levels above 10 show full.
        progressBar.setProgress((int) rmsdB);
    }

    @Override
    public void onError(int errorCode) {
    }

    @Override
    public void onResults(Bundle results) {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    /**
     * Releases the recognizer each time the activity leaves the foreground; the next press creates
     * a new one through createSpeech.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (speech != null) {
            speech.destroy();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.clear();
        }
    }

    /**
     * Maps a SpeechRecognizer error code to display text, and any unlisted code gets the generic
     * retry message. Only ERROR_NO_MATCH reads a string resource. ERROR_INSUFFICIENT_PERMISSIONS
     * also calls showDialogSetting, so calling this method is not a plain lookup.
     */
    protected String getErrorText(int errorCode) {
        String message;
        switch (errorCode) {
            case SpeechRecognizer.ERROR_AUDIO:
                message = "AudioInfo recording error";
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                message = "Client side error";
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                showDialogSetting();
                message = "Insufficient permissions";
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                message = "Network error";
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                message = "Network timeout";
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                message = getString(R.string.not_match);
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                message = "RecognitionService busy";
                break;
            case SpeechRecognizer.ERROR_SERVER:
                message = "Error from server";
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                message = "No speech input";
                break;
            default:
                message = "Didn't understand, please try again.";
                break;
        }
        return message;
    }


    /**
     * Picks the input model by API level: press and hold on Jelly Bean and later, and a click
     * toggle before that.
     */
    protected void checkAPIVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btn_speak.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            start = System.currentTimeMillis();
                            isTouch = true;
                            // Without recognition support the press only shows a toast and calls
                            // complete; returning false here skips the rest of the ACTION_DOWN
                            // handling.
                            if (!isRecognitionAvailable) {
                                Toast.makeText(getBaseContext(), getResources().getString(R.string.notification_not_available), Toast.LENGTH_SHORT).show();
                                complete();
                                return false;
                            }
                            complete();
                            Log.e("test", "------------");
                            final Animation animZoomTo = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom);
                            // Listening starts only when the player's media is silent and
                            // status_Speak is true. If the media is silent but a session is
                            // already running, the press only sets status_Skip.
                            if (!player.getMedia().isPlaying()) {
                                status_Skip = true;
                                if (status_Speak) {
                                    btn_speak.startAnimation(animZoomTo);
                                    Log.e("test 1", "isTouch:  " + isTouch);
                                    ex = inputEx.getText().toString();
                                    // createSpeech has to come before startListening below,
                                    // because that call uses the new speech instance. The bar
                                    // stays indeterminate until onBeginningOfSpeech switches it.
                                    createSpeech();
                                    progressBar.setVisibility(View.VISIBLE);
                                    progressBar.setIndeterminate(true);
                                    status_Speak = false;
                                    btn_speak.setBackgroundResource(R.mipmap.simple_mic_n);
                                    speech.startListening(recognizer.getRecognizerIntent());
                                    viewText.removeAllViews();
                                    view_err.setVisibility(View.GONE);
                                    startAnim();
                                    Log.e("test 4", "isTouch:  " + isTouch);
                                }
                            }
                            break;
                        // Resetting status_Speak here lets the next press start a new session
                        // whether or not this one produced anything.
                        case MotionEvent.ACTION_UP:
                            long end = System.currentTimeMillis();
                            isTouch = false;
                            status_Speak = true;
                            btn_speak.clearAnimation();
                            Log.e("time", (end - start) + "");
                            // a very short tap is treated as a hint to hold the button
                            if (end - start < 300) {
                                complete();
                                view_err.setVisibility(View.VISIBLE);
                                view_err.setText(getResources().getString(R.string.show_train));
                            } else {
                                // speech is null only when no session has been created yet.
                                if (speech != null) {
                                    speech.stopListening();
                                }
                                Log.e("test 3", "isTouch:  " + isTouch);
                            }
                    }
                    // Returning false leaves each event to the button's own touch handling rather
                    // than consuming it.
                    return false;
                }
            });
        } else {
            // The first click starts listening as on newer devices. A second click while a session
            // runs resets status_Speak and calls complete.
            btn_speak.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isRecognitionAvailable) {
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.notification_not_available), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!player.getMedia().isPlaying()) {
                        status_Skip = true;
                        if (status_Speak) {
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
                        } else {
                            status_Speak = true;
                            complete();
                        }
                    }
                }
            });
        }
    }

    /**
     * btn_speak and btn_next are not looked up here, so they must already be assigned when this
     * runs. The button listeners read progressBar, inputEx, viewText and recognizer, which this
     * method assigns, so it has to run before the first press. The font is loaded before it is
     * applied to view_err and inputEx.
     */
    protected void initMyRecognition() {
        initF(R.color.colorDefaultSimple);
        recognizer = IRecognizer.getIns(this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/Roboto_Light.ttf");
        mySfg = new SimpleFingerGestures();
        viewContainInputText = findViewById(R.id.view_contain_input_text);
        btn_speak.setBackgroundResource(R.mipmap.simple_mic_b);
        btn_next.setBackgroundResource(R.mipmap.simple_next);
        btn_pre = findViewById(R.id.btn_before);
        btn_pre.setBackgroundResource(R.mipmap.simple_before);
        progressBar = findViewById(R.id.simple_progressBar);
        btn_pre.setVisibility(View.GONE);
        viewText = findViewById(R.id.simple_view);
        view_err = findViewById(R.id.simple_speech_error);
        view_err.setTypeface(custom_font);
        inputEx = findViewById(R.id.simple_inputText);
        inputEx.setTypeface(custom_font);
        inputEx.setBackgroundColor(Color.WHITE);
        inputEx.setDuration(1000);
        inputEx.setIsVisible(true);
        // Puts the last captured ex value back into the input view.
        inputEx.setText(ex);
        inputEx.toggle();
    }

}
