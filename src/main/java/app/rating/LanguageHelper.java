/*
 * Turns the stored LANG preference into a Locale and a Context whose resources use it, and saves
 * and reads that preference. applySavedLanguage maps the stored code to a Locale and passes it to
 * createLocalizedContext, which applies it in the way the running Android version supports.
 * saveLanguage writes the same key that applySavedLanguage and getSavedLanguage read, with system
 * as their fallback. getSavedLanguage feeds DialogHelper's help page URLs.
 */
package app.rating;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LanguageHelper {

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) { }

        // Returns a context that uses the saved language.
        public final Context applySavedLanguage(final Context context) {

            if (context == null) {
                Intrinsics.checkNotNullParameter(context, "context");
                throw null;
            } else {

                String pref = Prefs.Companion.getString(context, "LANG", "system");

                Locale locale;

                // zh_TW and zh_HK both map to Traditional Chinese, and system or any unknown code
                // falls back to the device default locale.
                if (Intrinsics.areEqual(pref, "en")) {
                    locale = Locale.ENGLISH;
                } else if (Intrinsics.areEqual(pref, "zh_TW")
                        || Intrinsics.areEqual(pref, "zh_HK")) {
                    locale = Locale.TRADITIONAL_CHINESE;
                } else if (Intrinsics.areEqual(pref, "zh_CN")) {
                    locale = Locale.SIMPLIFIED_CHINESE;
                } else {
                    locale = Locale.getDefault();
                }

                return createLocalizedContext(context, locale);
            }
        }

        // createConfigurationContext()/updateConfiguration()
        public final Context createLocalizedContext(Context context, Locale locale) {

            Resources resources = context.getResources();
            Intrinsics.checkExpressionValueIsNotNull(resources, "resources");

            Configuration configuration = resources.getConfiguration();

            // From API 17 the locale is set on the configuration and a new configuration context
            // is returned. Older versions change the Resources in place and return the same
            // context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale);
                context = context.createConfigurationContext(configuration);
                Intrinsics.checkExpressionValueIsNotNull(context, "context.createConfigurationContext(configuration)");
            } else {
                configuration.locale = locale;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }

            return context;
        }

        public final void saveLanguage(final String lang) {

            if (lang == null) {
                Intrinsics.checkNotNullParameter(lang, "value");
                throw null;
            } else {
                Prefs.Companion.setString("LANG", lang);
            }
        }

        public final String getSavedLanguage() {
            return Prefs.Companion.getString$default(Prefs.Companion, null, "LANG", "system", 1);
        }
    }

    static public final Companion Companion = new Companion(null);

    public static final Context applySavedLanguage(Context context) {
        return Companion.applySavedLanguage(context);
    }

    public static final void saveLanguage(String lang) {
        Companion.saveLanguage(lang);
    }
}
