/*
 * Translates one piece of text on a background thread and shows the source and the result in a
 * dialog with a target-language spinner. The constructor reads the app language from saved
 * settings and the target language from the cached spinner position, and prepares a progress
 * dialog. A caller shows that progress dialog and then executes the task. doInBackground fills a
 * result map, which is left empty on any exception; onPostExecute builds the dialog, hides the
 * progress and shows either the dialog or a toast. Choosing another target language stores the
 * position, dismisses the dialog and starts a fresh task for the same text.
 */
package vn.lanvetra.speak.bean.yandexAPI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vn.lanvetra.speak.R;
import vn.lanvetra.speak.bean.Cache;
import vn.lanvetra.speak.bean.utils.Util;
import vn.lanvetra.speak.bean.yandexAPI.language.Language;
import vn.lanvetra.speak.bean.yandexAPI.translate.Translate;

public class YandexTranslate extends AsyncTask<String, Void, HashMap<String, String>> {

    /**
     * Keys of the result map that doInBackground fills and setView reads.
     */
    static final String FROM_LANG = "fromLang";
    static final String TO_LANG = "toLang";
    static final String FROM_TEXT = "fromText";
    static final String TO_TEXT = "toText";

    private Language languageApp;
    private Language languageTo;

    private ProgressDialog dialogProgress;
    private Activity context;
    private TextView toText;
    private String text;
    /**
     * Counts the first onItemSelected call, which the spinner delivers for the selection set in
     * setView, so that only a later user choice restarts the translation.
     */
    private int numClick = 0;

    public YandexTranslate(Activity context, String text) {
        this.context = context;
        this.text = text;
        dialogProgress = new ProgressDialog(context);
        dialogProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialogProgress.setMessage(context.getString(R.string.translate_progress));
        dialogProgress.setIndeterminate(true);
        dialogProgress.setCanceledOnTouchOutside(false);
        // The source language comes from the saved "language" setting string.
        languageApp = Language.fromString(Util.getString(context, "language"));
        // The target is the list_language entry at the cached position, so the names in that array
        // must be ones Language.fromStringName accepts.
        languageTo = Language.fromStringName(context.getResources().getStringArray(R.array.list_language)[Cache.getPositionLang(context)]);
    }

    @Override
    protected HashMap<String, String> doInBackground(String... params) {
        HashMap<String, String> hashMapResult = new HashMap<>();
        try {
            // The key is set before every call, so each new task uses it.
            Translate.setKey(ApiKeys.YANDEX_API_KEY);
            String translateText = Translate.execute(this.text, languageApp, languageTo);

            hashMapResult.put(FROM_LANG, languageApp.name());
            hashMapResult.put(FROM_TEXT, this.text);
            hashMapResult.put(TO_LANG, languageTo.name());
            hashMapResult.put(TO_TEXT, translateText);
        } catch (UnknownHostException unknownHost) {
            unknownHost.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return hashMapResult;
    }

    @Override
    protected void onPostExecute(HashMap<String, String> result) {
        setView(result);
    }

    public void setView(HashMap<String, String> result) {
        TextView fromText;
        new Dialog(context).setContentView(R.layout.layout_dialog_translate);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        LayoutInflater inflater = this.context.getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_dialog_translate, null);
        builder.setView(view)
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        fromText = view.findViewById(R.id.fromText);
        toText = view.findViewById(R.id.toText);
        Spinner listLanguage = view.findViewById(R.id.list_language);

        ArrayAdapter<CharSequence> adapterLang = ArrayAdapter.createFromResource(context,
                R.array.list_language, android.R.layout.simple_spinner_item);
        adapterLang.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        listLanguage.setAdapter(adapterLang);
        // Preselects the cached position, which is the same entry the constructor used for
        // languageTo.
        listLanguage.setSelection(Cache.getPositionLang(context));
        listLanguage.setOnItemSelectedListener(onItemSelectedListener);

        Spinner listLanguageApp = view.findViewById(R.id.language_app);
        // The app-language spinner holds a single entry, the source language name, so the user
        // cannot change the source from the dialog.
        List<String> listLangTo = new ArrayList();
        listLangTo.add(languageApp.name());
        ArrayAdapter<String> adapterLangApp = new ArrayAdapter(context, android.R.layout.simple_spinner_item, listLangTo);
        adapterLangApp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        listLanguageApp.setAdapter(adapterLangApp);

        fromText.setText(result.get(FROM_TEXT));
        toText.setText(result.get(TO_TEXT));

        // The progress dialog is closed before either outcome, so it never stays up after a
        // failure.
        hiddenDialog();
        if (result.isEmpty()) {
            Log.d("TRANS", "NULL");
            Toast.makeText(context, this.context.getString(R.string.null_video), Toast.LENGTH_LONG).show();
        } else {
            Log.d("TRANS", "not NULL");
            // The shown dialog is kept so the language listener can dismiss it before opening a
            // new one.
            alertDialog = builder.show();
        }
    }

    private AlertDialog alertDialog;

    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Positive only after the initial selection event has been skipped, so each real
            // change stores the new position for the next constructor to read.
            if (numClick > 0) {
                Cache.setPositionLang(context, position);
                // hidden dialog old
                alertDialog.dismiss();
                // begin dialog new
                YandexTranslate translate = new YandexTranslate(context, text);
                translate.showDialog();
                translate.execute();
            } else {
                numClick++;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    public void showDialog() {
        if (this.dialogProgress != null) {
            this.dialogProgress.show();
        }
    }

    /**
     * Dismisses only when showing, so calling it twice is harmless.
     */
    public void hiddenDialog() {
        if (this.dialogProgress.isShowing()) {
            this.dialogProgress.dismiss();
        }
    }
}
