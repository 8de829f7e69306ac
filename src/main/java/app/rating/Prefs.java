package app.rating;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Static holder for one shared preferences file. Until init runs, the setters drop writes and the
 * getters return their defaults.
 */
public final class Prefs {

    public static SharedPreferences prefs;
    public static final PrefsCompanion Companion = new PrefsCompanion(null);

    public static final void init(Context context) {
        Companion.init(context);
    }

    public static final class PrefsCompanion {

        public PrefsCompanion(DefaultConstructorMarker marker) {
        }

        public final boolean getBoolean(String str, boolean z) {
            if (str == null) {
                // checkNotNullParameter always throws on null, so the next line is never reached.
                Intrinsics.checkNotNullParameter(str, "prefKey");
                throw null;
            } else if (prefs == null) {
                return z;
            } else {
                SharedPreferences sharedPreferences = prefs;
                if (sharedPreferences != null) {
                    // If the key holds a value of another type, getBoolean throws
                    // ClassCastException.
                    return sharedPreferences.getBoolean(str, z);
                }
                return z;
            }
        }

        /**
         * Only the first call opens the file, so contexts passed later are ignored. Mode 0 keeps
         * the file private to the app.
         */
        public final void init(Context context) {
            if (context == null) {
                Intrinsics.checkNotNullParameter(context, "context");
                throw null;
            } else if (prefs == null) {
                // getString builds the same file name when given a context, so both paths read the
                // same file.
                prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", 0);
            }
        }

        public final void setBoolean(String str, boolean z) {
            if (str == null) {
                Intrinsics.checkNotNullParameter(str, "prefKey");
                throw null;
            } else if (prefs != null) {
                SharedPreferences sharedPreferences = prefs;
                if (sharedPreferences != null) {
                    Editor edit = sharedPreferences.edit();
                    if (edit != null) {
                        Editor putBoolean = edit.putBoolean(str, z);
                        if (putBoolean != null) {
                            // apply updates memory at once and writes to disk in the background,
                            // so a failed write is not reported here.
                            putBoolean.apply();
                        }
                    }
                }
            }
        }

        /**
         * A non-null context opens the file directly, even before init. A null context uses the
         * cached instance instead.
         */
        public final String getString(Context context, String str, String str2) {
            if (str == null) {
                Intrinsics.checkNotNullParameter(str, "prefKey");
                throw null;
            } else if (str2 == null) {
                Intrinsics.checkNotNullParameter(str2, "defValue");
                throw null;
            } else if (context != null) {
                SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", 0);
                String value;
                return (sharedPreferences == null || (value = sharedPreferences.getString(str, str2)) == null) ? str2 : value;
            } else if (prefs == null) {
                return str2;
            } else {
                SharedPreferences sharedPreferences2 = prefs;
                if (sharedPreferences2 != null) {
                    String value = sharedPreferences2.getString(str, str2);
                    if (value != null) {
                        return value;
                    }
                }
                return str2;
            }
        }

        // Bit 1 of mask gives a null context, so the cached file is read.
        public static String getString$default(PrefsCompanion companion, Context context, String str, String str2, int mask) {
            return companion.getString((mask & 1) != 0 ? null : context, str, str2);
        }

        public final void setString(String str, String str2) {
            if (str == null) {
                Intrinsics.checkNotNullParameter(str, "prefKey");
                throw null;
            } else if (str2 == null) {
                Intrinsics.checkNotNullParameter(str2, "newValue");
                throw null;
            } else if (prefs != null) {
                SharedPreferences sharedPreferences = prefs;
                if (sharedPreferences != null) {
                    Editor edit = sharedPreferences.edit();
                    if (edit != null) {
                        Editor putString = edit.putString(str, str2);
                        if (putString != null) {
                            putString.apply();
                        }
                    }
                }
            }
        }
    }
}
