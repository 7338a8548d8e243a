package com.dalvinia.util;

import java.util.Locale;

public class LocaleUtils {

    /**
     * Parses the locale text returned by Locale.toString().
     * Additionally will accept a single part, such as 'en'.
     *
     * @param text Locale text such as en_AU or Locale.toString().
     * @return the Locale, null if the text is null.
     */
    public static Locale getFromString(String text) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        if (text.toLowerCase().equals("default")) {
            return Locale.getDefault();
        }
        int languageIndex = text.indexOf('_');
        if (languageIndex == -1) {
            return new Locale(text, "");
        } else {
            String language = text.substring(0, languageIndex);
            int countryIndex = text.indexOf('_', languageIndex + 1);
            if (countryIndex == -1) {
                String country = text.substring(languageIndex + 1);
                return new Locale(language, country);
            } else {
                String country = text.substring(languageIndex + 1, countryIndex);
                String variant = text.substring(countryIndex + 1);
                return new Locale(language, country, variant);
            }
        }
    }
}
