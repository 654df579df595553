package vn.lanvetra.pronunciation_french;

import java.util.Locale;

public class Values {

    /**
     * The speech recognition language, "fr_FR".
     */
    public static final String LANGUAGE = Locale.FRANCE.toString();

}
