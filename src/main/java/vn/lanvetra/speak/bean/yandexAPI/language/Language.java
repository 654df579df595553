package vn.lanvetra.speak.bean.yandexAPI.language;

/**
 * Languages the translation service is asked for, with their codes.
 */
public enum Language {
    ENGLISH("en"), FRENCH("fr"), VIETNAMESE("vi"), SPANISH("es"), GERMAN("de");

    private final String code;

    Language(String code) {
        this.code = code;
    }

    /**
     * By code, e.g. "fr"; null when unknown.
     */
    public static Language fromString(String code) {
        for (Language language : values()) {
            if (language.code.equals(code)) {
                return language;
            }
        }
        return null;
    }

    /**
     * By name as listed in list_language, e.g. "English"; null when unknown.
     */
    public static Language fromStringName(String name) {
        for (Language language : values()) {
            if (language.name().equalsIgnoreCase(name)) {
                return language;
            }
        }
        return null;
    }

    /**
     * The code, as sent to the service.
     */
    @Override
    public String toString() {
        return code;
    }
}
