/*
 * Holds the Yandex API key string that the translation task passes to Translate.setKey.
 */
package vn.lanvetra.speak.bean.yandexAPI;

public class ApiKeys {
    public static final String YANDEX_API_KEY = "YOUR_YANDEX_API_KEY";
}
