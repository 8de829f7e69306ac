/*
 * Keeps one app-wide SharedPreferences file, named after the package plus "_preferences" and
 * opened in private mode, and reads and writes boolean and string values in it through the
 * companion. The static field stays null until init runs. Until then, each getter returns its
 * default and each setter does nothing. Writes go through apply(), so they are queued and do not
 * block the caller.
 */
package app.rating;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Prefs {

    /**
     * Null until the first init call. Every getter and setter checks it before use, so a missing
     * init never throws; values just fall back to defaults or are dropped.
     */
    public static SharedPreferences prefs;
    public static final PrefsCompanion Companion = new PrefsCompanion(null);

    /**
     * Must run before any setter, for example at app start, or those writes are silently lost.
     */
    public static final void init(Context context) {
        Companion.init(context);
    }

    public static final class PrefsCompanion {

        public PrefsCompanion(DefaultConstructorMarker marker) {
        }

        /**
         * Returns defValue both before init and when the key is absent from the file.
         */
        public final boolean getBoolean(String prefKey, boolean defValue) {
            if (prefKey == null) {
                // checkNotNullParameter always throws on null, so the next line is never reached.
                Intrinsics.checkNotNullParameter(prefKey, "prefKey");
                throw null;
            } else if (prefs == null) {
                return defValue;
            } else {
                SharedPreferences sharedPreferences = prefs;
                if (sharedPreferences != null) {
                    return sharedPreferences.getBoolean(prefKey, defValue);
                }
                return defValue;
            }
        }

        /**
         * Only the first call opens the file, so contexts passed later are ignored. MODE_PRIVATE
         * lets only this app read the file.
         */
        public final void init(Context context) {
            if (context == null) {
                Intrinsics.checkNotNullParameter(context, "context");
                throw null;
            } else if (prefs == null) {
                prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
            }
        }

        /**
         * apply() commits the change to memory at once and writes it to disk in the background. If
         * init has not run yet, the value is discarded without any error.
         */
        public final void setBoolean(String prefKey, boolean value) {
            if (prefKey == null) {
                Intrinsics.checkNotNullParameter(prefKey, "prefKey");
                throw null;
            } else if (prefs != null) {
                SharedPreferences sharedPreferences = prefs;
                if (sharedPreferences != null) {
                    Editor edit = sharedPreferences.edit();
                    if (edit != null) {
                        Editor putBoolean = edit.putBoolean(prefKey, value);
                        if (putBoolean != null) {
                            putBoolean.apply();
                        }
                    }
                }
            }
        }

        /**
         * A non-null context opens the same file by name on each call, so it works even before
         * init. A null context uses the cached file, or returns defValue if there is none.
         */
        public final String getString(Context context, String prefKey, String defValue) {
            if (prefKey == null) {
                Intrinsics.checkNotNullParameter(prefKey, "prefKey");
                throw null;
            } else if (defValue == null) {
                Intrinsics.checkNotNullParameter(defValue, "defValue");
                throw null;
            } else if (context != null) {
                SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
                String value;
                // A stored null, or a null store, yields defValue rather than null.
                return (sharedPreferences == null || (value = sharedPreferences.getString(prefKey, defValue)) == null) ? defValue : value;
            } else if (prefs == null) {
                return defValue;
            } else {
                SharedPreferences sharedPreferences2 = prefs;
                if (sharedPreferences2 != null) {
                    String value = sharedPreferences2.getString(prefKey, defValue);
                    if (value != null) {
                        return value;
                    }
                }
                return defValue;
            }
        }

        // Bit 1 of mask gives a null context, so the cached file is read.
        public static String getString$default(PrefsCompanion companion, Context context, String prefKey, String defValue, int mask) {
            return companion.getString((mask & 1) != 0 ? null : context, prefKey, defValue);
        }

        /**
         * A null key or value throws. As with setBoolean, nothing is stored before init.
         */
        public final void setString(String prefKey, String newValue) {
            if (prefKey == null) {
                Intrinsics.checkNotNullParameter(prefKey, "prefKey");
                throw null;
            } else if (newValue == null) {
                Intrinsics.checkNotNullParameter(newValue, "newValue");
                throw null;
            } else if (prefs != null) {
                SharedPreferences sharedPreferences = prefs;
                if (sharedPreferences != null) {
                    Editor edit = sharedPreferences.edit();
                    if (edit != null) {
                        Editor putString = edit.putString(prefKey, newValue);
                        if (putString != null) {
                            putString.apply();
                        }
                    }
                }
            }
        }
    }
}
