package at.smarthome;

import java.util.Locale;

/**
 * The system language.
 */
public class AT_GetLanguage {

    /**
     * Language code of the current locale, e.g. "en", "zh", "ja".
     */
    public static String getCurrSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isJp() {
        return "ja".equals(getCurrSystemLanguage());
    }
}
