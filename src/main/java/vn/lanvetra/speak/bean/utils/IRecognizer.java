/*
 * Builds one free-form speech recognition Intent on the first getIns call and hands back that same
 * instance afterwards.
 */
package vn.lanvetra.speak.bean.utils;

import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

import vn.lanvetra.pronunciation_french.Values;

/**
 * Holds the speech recognition intent, built once for the process.
 */
public class IRecognizer {
    private static IRecognizer ins;
    private final Intent recognizerIntent;

    private IRecognizer(Context context) {
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Values.LANGUAGE);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
    }

    /**
     * Only the first caller's context is used, for its package name; later contexts are ignored.
     */
    public static IRecognizer getIns(Context context) {
        if (ins == null) {
            ins = new IRecognizer(context);
        }
        return ins;
    }

    /**
     * Always returns the same Intent object, so extras a caller adds to it stay for every later
     * caller.
     */
    public Intent getRecognizerIntent() {
        return recognizerIntent;
    }
}
