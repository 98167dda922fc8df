package com.bratetix.encd.common;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a context whose resources use a chosen language.
 */
public class LocaleHelper {

    /**
     * Returns a context built from the given one with its configuration set to language (e.g.
     * "ar"); the given context is left unchanged.
     */
    public static Context onAttach(Context context, String language) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }
}
