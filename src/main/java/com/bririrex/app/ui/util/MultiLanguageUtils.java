package com.bririrex.app.ui.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Applies the app's language to a context's resources. The language chosen last (the host's, handed
 * over at launch) is kept in {@link #language} so later screens apply the same one.
 */
public class MultiLanguageUtils {

    /** Language code applied last, or null while the system language is in use. */
    public static String language;
    /** Locale applied last, or null while the system language is in use. */
    public static Locale newLocale;

    public static void changeLanguage(Context context, String lang) {
        if (context == null || TextUtils.isEmpty(lang)) {
            return;
        }
        language = lang;
        newLocale = new Locale(lang);
        Locale.setDefault(newLocale);
        updateLocale(context, newLocale);
        Context appContext = context.getApplicationContext();
        if (appContext != null && appContext != context) {
            updateLocale(appContext, newLocale);
        }
    }

    private static void updateLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(new LocaleList(locale));
        }
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static Locale getAppLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return config.getLocales().get(0);
        }
        return config.locale;
    }
}
