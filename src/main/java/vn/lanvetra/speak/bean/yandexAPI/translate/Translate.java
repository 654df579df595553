/*
 * Sends one text to the translation service as a GET query carrying the key from setKey, the text
 * and a language pair. It returns the first entry of the "text" array in the JSON reply.
 */
package vn.lanvetra.speak.bean.yandexAPI.translate;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import vn.lanvetra.speak.bean.yandexAPI.language.Language;

/**
 * Asks the translation service for one text.
 */
public class Translate {
    // Address of the translation service
    private static final String SERVICE_URL = "http://127.0.0.1:18765/translate";

    private static String key;

    public static void setKey(String pKey) {
        key = pKey;
    }

    /**
     * Blocks until the service answers, so call it off the UI thread. Any answer but HTTP 200
     * throws.
     */
    public static String execute(String text, Language from, Language to) throws Exception {
        // setKey must have run first, because the key is encoded into every request. lang uses
        // Language.toString, so FRENCH to ENGLISH gives "lang=fr-en"; key and text are URL-encoded
        // as UTF-8.
        URL url = new URL(SERVICE_URL + "?key=" + URLEncoder.encode(key, "UTF-8")
                + "&text=" + URLEncoder.encode(text, "UTF-8")
                + "&lang=" + from + "-" + to);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("Translation failed: HTTP " + code);
            }
            StringBuilder body = new StringBuilder();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            // Lines are joined without their line breaks, which does not change the JSON.
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            reader.close();
            // {"code":200,"lang":"fr-en","text":["translated"]}
            return new JSONObject(body.toString()).getJSONArray("text").getString(0);
        } finally {
            // Runs on success and on every throw, including the non-200 case.
            connection.disconnect();
        }
    }
}
