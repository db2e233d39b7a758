// Stand-in for jokar MultiLanguage (JitPack only): the app's locale choice.
package com.github.jokar.multilanguages.library;

import android.content.Context;

import java.util.Locale;

/**
 * Stand-in for jokar multi-languages' listener (JitPack only): tells MultiLanguage the locale the
 * app has chosen.
 */
public interface LanguageLocalListener {
    Locale getSetLanguageLocale(Context context);
}
