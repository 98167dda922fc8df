/*
 * Builds a context whose resources use a requested language. wrap reads the current locale from
 * the configuration: through the locale list on Android N and later, and through the older locale
 * field before that. It swaps the locale only when the language is non-empty and differs from the
 * current one. It always returns a new wrapper around the context passed in.
 */
package com.bratetix.encd.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class SnapContextWrapper extends ContextWrapper {

    public SnapContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, String language)
    {
        Configuration config = context.getResources().getConfiguration();
        Locale sysLocale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sysLocale = getSystemLocale(config);
        } else {
            sysLocale = getSystemLocaleLegacy(config);
        }
        if (!language.equals("") && !sysLocale.getLanguage().equals(language)) {
            Locale locale = new Locale(language);
            // Also changes the process-wide default Locale, which Java formatting uses outside
            // this context too.
            Locale.setDefault(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                setSystemLocale(config, locale);
            } else {
                setSystemLocaleLegacy(config, locale);
            }
            // Writes the change into the passed context's own resources, which the returned
            // wrapper then shares.
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

        }
        return new SnapContextWrapper(context);
    }

    @SuppressWarnings("deprecation")
    public static Locale getSystemLocaleLegacy(Configuration config){
        return config.locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getSystemLocale(Configuration config){
        // Takes the first entry, the top preference in the list.
        return config.getLocales().get(0);
    }

    @SuppressWarnings("deprecation")
    public static void setSystemLocaleLegacy(Configuration config, Locale locale){
        config.locale = locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void setSystemLocale(Configuration config, Locale locale){
        config.setLocale(locale);
    }
}
