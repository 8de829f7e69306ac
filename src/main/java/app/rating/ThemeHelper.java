/*
 * Applies the saved theme preference to an activity and its toolbar, and stores that preference.
 * Both apply methods read THEME through getSavedTheme, with default as fallback, and compare it
 * without regard to case against default, light and dark; any other value changes nothing.
 * applyTheme picks one of six styles by theme and by whether the activity needs a variant without
 * an action bar. applyToolbarTheme sets the toolbar popup theme and, for light, its colors and
 * overflow icon. saveTheme writes the same key, so a change shows only when these apply methods
 * run again.
 */
package app.rating;

import android.app.Activity;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.resources.R;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ThemeHelper {

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) { }

        public final void applyTheme(final Activity activity, final boolean fNoActionBar) {

            if (activity == null) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                throw null;
            } else {
                // Enables loading vector drawables from resources on older devices; both apply
                // methods set this process-wide flag before styling.
                AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

                // Theme names are compared ignoring case.
                String theme = ThemeHelper.Companion.getSavedTheme();
                if (StringsKt.equals(theme, "default", true)) {
                    // setTheme affects only views inflated afterwards, so this must run before the
                    // activity sets its content view.
                    activity.setTheme(fNoActionBar ? R.style.AppTheme_NoActionBar : R.style.AppTheme);
                } else if (StringsKt.equals(theme, "light", true)) {
                    activity.setTheme(fNoActionBar ? R.style.LightTheme_NoActionBar : R.style.LightTheme);
                } else if (StringsKt.equals(theme, "dark", true)) {
                    activity.setTheme(fNoActionBar ? R.style.DarkTheme_NoActionBar : R.style.DarkTheme);
                }
            }
        }

        public final void applyToolbarTheme(final Activity activity, final Toolbar toolbar) {

            if (activity == null) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                throw null;
            } else if (toolbar == null) {
                Intrinsics.checkNotNullParameter(toolbar, "toolbar");
                throw null;
            } else {
                AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

                // Theme names are compared ignoring case.
                String theme = ThemeHelper.Companion.getSavedTheme();
                if (StringsKt.equals(theme, "default", true)) {
                    toolbar.setPopupTheme(R.style.AppTheme_PopupOverlay);
                } else if (StringsKt.equals(theme, "light", true)) {
                    // Only the light theme also sets the title, subtitle and overflow icon from
                    // the light material resources; default and dark change only the popup theme.
                    toolbar.setPopupTheme(R.style.LightTheme_PopupOverlay);
                    toolbar.setTitleTextColor(ContextCompat.getColor(activity, R.color.abc_primary_text_material_light));
                    toolbar.setSubtitleTextColor(ContextCompat.getColor(activity, R.color.abc_secondary_text_material_light));
                    toolbar.setOverflowIcon(ContextCompat.getDrawable(activity, R.drawable.abc_ic_menu_overflow_material));
                } else if (StringsKt.equals(theme, "dark", true)) {
                    toolbar.setPopupTheme(R.style.DarkTheme_PopupOverlay);
                }
            }
        }

        public final void saveTheme(final String theme) {

            if (theme == null) {
                Intrinsics.checkNotNullParameter(theme, "value");
                throw null;
            } else {
                Prefs.Companion.setString("THEME", theme);
            }
        }

        /**
         * Values are returned as stored, and the case-insensitive tests above mean Dark and dark
         * both select the dark styles.
         */
        public final String getSavedTheme() {
            return Prefs.Companion.getString$default(Prefs.Companion, null, "THEME", "default", 1);
        }
    }

    static public final Companion Companion = new Companion(null);

    public static final void applyTheme(Activity activity, boolean fNoActionBar) {
        Companion.applyTheme(activity, fNoActionBar);
    }

    public static final void applyToolbarTheme(Activity activity, Toolbar toolbar) {
        Companion.applyToolbarTheme(activity, toolbar);
    }

    public static final void saveTheme(String theme) {
        Companion.saveTheme(theme);
    }
}
