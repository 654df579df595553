/*
 * Sends signed GET requests to the endpoint named by BASE_URL and passes the JSON reply to a
 * RequestListener. Every public method follows the same path: call onStart, build the task and
 * language values, compute an MD5 hash over those values plus the salt, add the values and hash as
 * query parameters, then send through a fresh AsyncHttpClient. The reply comes back later through
 * the anonymous JsonHttpResponseHandler. A JSON-object body goes to onSuccess, and either kind of
 * failure goes to onFail. No state is shared between calls.
 */
package vn.lanvetra.speak.loadData;

import static vn.lanvetra.speak.bean.utils.Util.getString;
import static vn.lanvetra.speak.bean.utils.Util.md5;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class LoadDataOnline {

    /**
     * Apart from VERSION_NUMBER, these are keys handed to getString to obtain request values.
     * TASK, LANGUAGE, HASH, CATEGORY and LESSON are also the query parameter names themselves.
     */
    private static final String ACTION_INFO = "action_info";
    private static final String ACTION_GET_CATEGORY = "action_get_category";
    private static final String ACTION_GET_100_WORD = "action_get_100_word";
    private static final String LANGUAGE = "language";
    private static final String BASE_URL = "base_url";
    private static final String TASK = "task";
    private static final String HASH = "hash";
    private static final String CATEGORY = "category";
    private static final String LESSON = "lesson";
    private static final String VERSION_NUMBER = "version";
    // Salt appended to every request hash
    private static final String KEY_MD5 = "YOUR_HASH_SALT";

    /**
     * Requests the general info payload with only task, language and hash parameters. onStart
     * fires on the caller's thread before anything is sent, so the listener must be ready to
     * handle it at once.
     */
    public static void loadInfo(Context context, RequestListener request) {
        request.onStart();
        // A new client is made for each call, so concurrent requests do not share connection
        // settings or pending state.
        AsyncHttpClient client = new AsyncHttpClient();
        // The hash input is the task value, then the language value, then the salt, joined with no
        // separators. Each part must be the same text that is sent as a parameter, or the two will
        // not match.
        String hash = md5(getString(context, ACTION_INFO)
                + getString(context, LANGUAGE) + KEY_MD5);
        RequestParams params = new RequestParams();
        params.add(TASK, getString(context, ACTION_INFO));
        params.add(LANGUAGE, getString(context, LANGUAGE));
        params.add(HASH, hash);
        // The base URL is read through getString on every call rather than cached, so each request
        // uses whatever that lookup returns at the time.
        client.get(getString(context, BASE_URL), params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // The raw JSONObject is handed over unparsed, and isSave is always true
                        // here, so the listener decides how to read and store it.
                        request.onSuccess(response, true);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        // This overload runs when the error body parsed as JSON. The error object
                        // is dropped, so the listener learns only that the request failed.
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        request.onFail();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        request.onFail();
                    }
                });
    }

    /**
     * Fetches one lesson of one category. The hash appends id_cate and then id_sub as decimal text
     * after task and language, so for category 3 and lesson 12 the string ends in "312" before the
     * salt. The parameters send the same numbers as category and lesson.
     */
    public static void loadSimpleById(int id_sub, int id_cate, Context context, RequestListener request) {
        request.onStart();
        AsyncHttpClient client = new AsyncHttpClient();
        String hash = md5(getString(context,ACTION_GET_CATEGORY)
                + getString(context,LANGUAGE) + id_cate + id_sub + KEY_MD5);

        RequestParams params = new RequestParams();
        params.add(TASK, getString(context,ACTION_GET_CATEGORY));
        params.add(LANGUAGE, getString(context,LANGUAGE));
        params.add(CATEGORY, String.valueOf(id_cate));
        params.add(LESSON, String.valueOf(id_sub));
        params.add(HASH, hash);
        client.get(getString(context, BASE_URL), params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        request.onSuccess(response, true);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        request.onFail();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        request.onFail();
                    }
                });
    }

    /**
     * Same shape as loadInfo, but it uses the task value read through ACTION_GET_100_WORD.
     */
    public static void loadList100Word(Context context, RequestListener request) {
        request.onStart();
        AsyncHttpClient client = new AsyncHttpClient();
        String hash = md5(getString(context,ACTION_GET_100_WORD)
                + getString(context,LANGUAGE) + KEY_MD5);
        RequestParams params = new RequestParams();
        params.add(TASK, getString(context,ACTION_GET_100_WORD));
        params.add(LANGUAGE, getString(context,LANGUAGE));
        params.add(HASH, hash);
        client.get(getString(context, BASE_URL), params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        request.onSuccess(response, true);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        request.onFail();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        request.onFail();
                    }
                });
    }

    /**
     * Unlike the other methods, this one sends the literal VERSION_NUMBER text as the task and
     * hashes only that text plus the salt. It sends no language parameter.
     */
    public static void checkVersion(Context context, RequestListener request) {
        request.onStart();
        AsyncHttpClient client = new AsyncHttpClient();
        String hash = md5(VERSION_NUMBER + KEY_MD5);
        RequestParams params = new RequestParams();
        params.add(TASK, VERSION_NUMBER);
        params.add(HASH, hash);
        client.get(getString(context, BASE_URL), params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        request.onSuccess(response, true);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        request.onFail();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        request.onFail();
                    }
                });
    }
}
