package vn.lanvetra.pronunciation_french;

import java.util.Locale;

public class Values {

    /**
     * Evaluates to "en_US".
     */
    public static final String LANGUAGE = Locale.US.toString();

}
