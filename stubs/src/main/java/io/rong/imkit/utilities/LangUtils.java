package io.rong.imkit.utilities;

import android.content.Context;

import java.util.Locale;

/** Stand-in for the IM kit's language helper: the app's language, Chinese or English. */
public class LangUtils {
    public static RCLocale getCurrentLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && "zh".equals(locale.getLanguage()) ? RCLocale.LOCALE_CHINA : RCLocale.LOCALE_US;
    }

    public static class RCLocale {
        public static final RCLocale LOCALE_CHINA = new RCLocale("zh");
        public static final RCLocale LOCALE_US = new RCLocale("en");

        private final String value;

        private RCLocale(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }
}
