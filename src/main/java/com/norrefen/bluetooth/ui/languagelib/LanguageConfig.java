package com.norrefen.bluetooth.ui.languagelib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The language the user chose in LanguageSwitchAct, kept in its own preferences file.
 * Nothing stored (or null set) means "follow the system": the getters then return
 * "language_default" and "country_default".
 */
public class LanguageConfig {
    public static final String LANGUAGE_DEFAULT = "language_default";
    public static final String COUNTRY_DEFAULT = "country_default";

    private static final String PREFS_NAME = "language_config";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_COUNTRY = "country";

    private final SharedPreferences mPreferences;

    private LanguageConfig(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static LanguageConfig newInstance(Context context) {
        return new LanguageConfig(context);
    }

    public String getLanguageValue() {
        return mPreferences.getString(KEY_LANGUAGE, LANGUAGE_DEFAULT);
    }

    public String getCountryNameValue() {
        return mPreferences.getString(KEY_COUNTRY, COUNTRY_DEFAULT);
    }

    /** null goes back to the default. */
    public void setLanguageValue(String language) {
        mPreferences.edit().putString(KEY_LANGUAGE, language).commit();
    }

    /** null goes back to the default. */
    public void setCountryNameValue(String country) {
        mPreferences.edit().putString(KEY_COUNTRY, country).commit();
    }
}
