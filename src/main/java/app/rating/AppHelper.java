/*
 * Collects app-level helpers: it decides from the package name whether this is the free build,
 * closes an activity or prompts for a donation instead, swaps one activity for another, builds
 * asset URLs for the html help pages, and keeps launch and EULA state in Prefs. Each static method
 * at the bottom forwards to the single Companion instance, which does the work. getHelpUrl feeds
 * DialogHelper's web dialogs. The EULA_ACCEPTED flag read here is written by DialogHelper's EULA
 * buttons. Call isFirstLaunch before incrementLaunchCount, since the first increment makes it
 * false.
 */
package app.rating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.util.StringUtils;

import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AppHelper {

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Return if this app is a free version app.
         */
        public final boolean isFreeVersion(final Context context) {

            // A null argument is rejected by the Kotlin check, which throws before the throw null
            // line is reached; the same pattern guards every public method here.
            if (context == null) {
                Intrinsics.checkNotNullParameter(context, "context");
                throw null;
            } else {

                String packageName = context.getPackageName();
                Intrinsics.checkExpressionValueIsNotNull(packageName, "context.packageName");

                Locale locale = Locale.ENGLISH;
                Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.ENGLISH");
                // Lowercasing with a fixed English locale keeps the match independent of the
                // device language, so a name like a.b.Free is tested as a.b.free.
                String lowerName = packageName.toLowerCase(locale);
                Intrinsics.checkExpressionValueIsNotNull(lowerName, "(this as java.lang.String).toLowerCase(locale)");

                // This is a plain substring test: any package name containing .free anywhere, such
                // as a.b.free or a.b.freeware, counts as free.
                return lowerName.indexOf(".free", 0) >= 0;
            }
        }

        /**
         * If this app is a free version app, we output a donate dialog instead of close.
         */
        public final void closeOrDonate(final Activity activity) {

            if (activity == null) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                throw null;
            } else {

                // Free builds do not finish here. The donate dialog's OK button finishes the
                // activity, so it ends either way, only later for free builds.
                if (AppHelper.Companion.isFreeVersion(activity)) {
                    DialogHelper.Companion.showDonateDialog(activity);
                } else {
                    activity.finish();
                }
            }
        }

        /**
         * Finishes the activity and starts the given activity class.
         */
        public final <T> void openActivity(Activity activity, Class<T> clz) {

            if (activity == null) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                throw null;
            } else if (clz == null) {
                Intrinsics.checkNotNullParameter(clz, "clz");
                throw null;
            } else {

                // The current activity is finished first so it does not stay in the back stack
                // behind the new one; finish only schedules the close, so startActivity below
                // still runs.
                activity.finish();

                Intent intent = new Intent();
                // The target is named by an explicit class resolved against the base context, so
                // no intent filter is involved.
                intent.setClass(activity.getBaseContext(), clz);

                activity.startActivity(intent);
            }
        }

        /**
         * Builds the asset URL of the html page for the given type and language.
         */
        public final String getHelpUrl(final int type, final String lang) {

            String url = "file:///android_asset/";

            switch (type) {
                case 2:
                    url = StringUtils.newBuilder("file:///android_asset/").append("changelog/changelog").toString();
                    break;

                case 3:
                    url = StringUtils.newBuilder("file:///android_asset/").append("howtouse/howtouse").toString();
                    break;

                case 5:
                    url = StringUtils.newBuilder("file:///android_asset/").append("credit/credit").toString();
                    break;

                case 7:
                    url = StringUtils.newBuilder("file:///android_asset/").append("eula/eula").toString();
                    break;
            }

            String lang2 = lang;
            if (lang2 == null) {
                ;
            } else if ("system".contentEquals(lang)) {
                // The system choice is replaced by the device locale string, for example zh_TW, so
                // it can match the cases below; a device locale such as en_US matches none and
                // adds no suffix.
                lang2 = Locale.getDefault().toString();
            }

            if (lang2 != null) {
                switch (lang2) {
                    case "en":
                        url = StringUtils.newBuilder(url).append("_en").toString();
                        break;

                    case "zh_TW":
                        url = StringUtils.newBuilder(url).append("_zh-rTW").toString();
                        break;

                    case "zh_HK":
                        url = StringUtils.newBuilder(url).append("_zh-rHK").toString();
                        break;

                    case "zh_CN":
                        url = StringUtils.newBuilder(url).append("_zh-rCN").toString();
                        break;
                    default:
                        break;
                }
            }

            return StringUtils.concat(url, ".html");
        }

        public final boolean isEulaAccepted() {

            // Stays false until DialogHelper's EULA accept button stores true; the decline button
            // stores false again.
            return Prefs.Companion.getBoolean("EULA_ACCEPTED", false);
        }

        public final boolean isFirstLaunch() {

            // The launch count is kept as a decimal string with 0 passed as fallback, so nothing
            // stored yet means first launch. A stored value that is not a number makes parseLong
            // throw NumberFormatException.
            long launch = Long.parseLong(Prefs.Companion.getString$default(Prefs.Companion, null, "LAUNCH", "0", 1));

            return launch == 0L;
        }

        public final void markInstalled() {
            // Stores the current epoch milliseconds as a string, overwriting any earlier install
            // time on each call.
            Prefs.Companion.setString("INSTALL_ON", String.valueOf(System.currentTimeMillis()));
        }

        public final void incrementLaunchCount() {
            // Reads the count, adds one and writes it back as a string; from the first call on,
            // isFirstLaunch returns false.
            long launch = Long.parseLong(Prefs.Companion.getString$default(Prefs.Companion, null, "LAUNCH", "0", 1));
            ++launch;
            Prefs.Companion.setString("LAUNCH", String.valueOf(launch));
        }
    }

    /**
     * The one Companion instance that the static forwarders and the Companion methods themselves
     * call through.
     */
    static public final Companion Companion = new Companion(null);

    public static final boolean isFreeVersion(Context context) {
        return Companion.isFreeVersion(context);
    }

    public static final void closeOrDonate(Activity activity) {
        Companion.closeOrDonate(activity);
    }

    public static final <T> void openActivity(Activity activity, Class<T> clz) {
        Companion.openActivity(activity, clz);
    }

    public static final boolean isEulaAccepted() {
        return Companion.isEulaAccepted();
    }

    public static final boolean isFirstLaunch() {
        return Companion.isFirstLaunch();
    }

    public static final void markInstalled() {
        Companion.markInstalled();
    }

    public static final void incrementLaunchCount() {
        Companion.incrementLaunchCount();
    }
}
