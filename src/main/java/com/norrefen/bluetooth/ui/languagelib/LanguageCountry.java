package com.norrefen.bluetooth.ui.languagelib;

import android.content.Context;

import com.norrefen.bluetooth.app.nag.R;

import java.util.Locale;

/**
 * One entry of the language list: a language code, a country code (may be "") and the name the
 * list shows. The name is the string resource language_<language>[_<country>] (for example
 * language_zh_cn), else the locale's own name for itself.
 */
public class LanguageCountry {
    private String language;
    private String country;
    private String name;

    public LanguageCountry(Context context, String language, String country) {
        this.language = language;
        this.country = country;
        if (LanguageConfig.LANGUAGE_DEFAULT.equals(language)) {
            this.name = context.getString(R.string.language_default);
        } else {
            String resName = "language_" + language.toLowerCase(Locale.ENGLISH)
                    + (country.length() > 0 ? "_" + country.toLowerCase(Locale.ENGLISH) : "");
            int resId = context.getResources().getIdentifier(resName, "string", context.getPackageName());
            if (resId != 0) {
                this.name = context.getString(resId);
            } else {
                Locale locale = new Locale(language, country);
                this.name = locale.getDisplayName(locale);
            }
        }
    }

    public LanguageCountry(Context context, String language) {
        this(context, language, "");
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    public String getName() {
        return name;
    }
}
