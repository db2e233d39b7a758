// Stand-in for jokar MultiLanguage (JitPack only): applies the locale the app chooses.
package com.github.jokar.multilanguages.library;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Stand-in for jokar multi-languages (com.github.jokar:multi-languages, JitPack only): applies the
 * locale the app's listener chooses to a context's / the application's resources.
 */
public class MultiLanguage {
    private static LanguageLocalListener listener;

    public static void init(LanguageLocalListener languageLocalListener) {
        listener = languageLocalListener;
    }

    public static Locale getSystemLocal(Context context) {
        return getSystemLocal(Resources.getSystem().getConfiguration());
    }

    public static Locale getSystemLocal(Configuration configuration) {
        return configuration.getLocales().get(0);
    }

    private static Locale chosenLocale(Context context) {
        return listener == null ? getSystemLocal(context) : listener.getSetLanguageLocale(context);
    }

    /** A context whose resources use the chosen locale (for attachBaseContext). */
    public static Context setLocal(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(chosenLocale(context));
        return context.createConfigurationContext(configuration);
    }

    /** Switches the application's own resources to the chosen locale. */
    @SuppressWarnings("deprecation")
    public static void setApplicationLanguage(Context context) {
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = chosenLocale(context);
        configuration.setLocale(locale);
        Locale.setDefault(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void onConfigurationChanged(Context context) {
        setApplicationLanguage(context);
    }
}
