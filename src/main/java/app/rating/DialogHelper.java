/*
 * Builds and shows the app's AlertDialogs: info, rate, donate, welcome, EULA and html help
 * dialogs. Most calls narrow down a chain: showDialogWithResources resolves all string resources
 * and showDialogWithTitleRes only the title. Both hand off to showSimpleDialog, which adds one
 * positive button with a no-op listener and calls showFullDialog, the place that configures the
 * builder. The $default methods take a bit mask that swaps chosen arguments for defaults, so
 * callers pass placeholder values in masked slots. Button listeners persist choices in Prefs under
 * SHOW_RATE, LAST_SHOW_RATE and EULA_ACCEPTED, and web dialogs read the saved language through
 * LanguageHelper.
 */
package app.rating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.resources.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DialogHelper {

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) { }

        /*
         * Shows an info dialog by type:
         *  0 about, 1 donate, 2 changelog, 3 how to use, 6 admin.
         */
        public final void showInfoDialog(final Context context, final int type, final String message) {

            // A null context or message is rejected before anything is shown, so message must be
            // non-null even for types that ignore it.
            if (context == null) {
                Intrinsics.checkNotNullParameter(context, "context");
                throw null;
            } else if (message == null) {
                Intrinsics.checkNotNullParameter(message, "message");
                throw null;
            }

            String aboutText;

            // Types 4, 5 and any other value fall through and show nothing. The message is read
            // only by types 0, 2 and 3; types 1 and 6 take their text from resources.
            switch (type) {
                case 0:
                    String aboutFormat = context.getString(R.string.about_msg);
                    Intrinsics.checkExpressionValueIsNotNull(aboutFormat, "context.getString(R.string.about_msg)");
                    Object[] args = {context.getString(R.string.developer), message};
                    // about_msg is a format string: the developer name fills the first placeholder
                    // and message the second, so it needs two matching specifiers.
                    aboutText = String.format(aboutFormat, args);
                    Intrinsics.checkExpressionValueIsNotNull(aboutText, "java.lang.String.format(format, *args)");

                    // Mask 34 sets bits 0x2 and 0x20, so the icon becomes null and cancelable
                    // false; the null and false passed here are placeholders.
                    showDialogWithTitleRes$default(this, context, null,
                            R.string.about_title,
                            aboutText,
                            android.R.string.ok,
                            false, 34);
                    break;

                case 1:
                    // Shows the donate text with an OK button that only closes the dialog, unlike
                    // showDonateDialog, whose button finishes the activity.
                    showDialogWithResources$default(this, context, null,
                            R.string.donate_title,
                            R.string.donate_msg,
                            android.R.string.ok,
                            false, 34);
                    break;

                case 2:
                // Types 2 and 3 share this call; only the title resource differs, and message is
                // the body text as given.
                case 3:
                    showDialogWithTitleRes$default(this, context, null,
                            type == 2 ? R.string.changelog_title : R.string.howtouse_title,
                            message,
                            android.R.string.ok,
                            false, 34);
                    break;

                case 6:
                    showDialogWithResources$default(this, context, null,
                            R.string.admin_title,
                            R.string.admin_msg,
                            android.R.string.ok,
                            false, 34);
                    break;
            }
        }

        public final void showRateDialog(final Activity activity) {

            if (activity == null) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                throw null;
            } else {

                // Mask 18 sets bits 0x2 and 0x10, giving no icon and a dialog that cannot be
                // cancelled, so the user must pick a button: positive opens the store, negative
                // stores never, neutral stores later.
                showFullDialog$default(this, activity, null,
                        activity.getString(R.string.rate_title),
                        activity.getString(R.string.rate_msg),
                        false,
                        activity.getString(R.string.rate_button),
                        new OpenStoreListener(activity),
                        activity.getString(R.string.rate_never),
                        RateClickListener.neverListener,
                        activity.getString(R.string.rate_later),
                        RateClickListener.laterListener,
                        18);
            }
        }

        public final void showDonateDialog(final Activity activity) {

            if (activity == null) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                throw null;
            } else {

                // Mask 1938 is 0x792. Bits 0x2 and 0x10 drop the icon and make the dialog
                // non-cancelable, and bits 0x80 to 0x400 drop the negative and neutral buttons,
                // leaving only OK, whose listener finishes the activity.
                showFullDialog$default(this, activity, null,
                        activity.getString(R.string.donate_title),
                        activity.getString(R.string.donate_msg),
                        false,
                        activity.getString(android.R.string.ok),
                        new FinishActivityListener(activity),
                        null, null, null, null,
                        1938);
            }
        }

        public final void showEula(final Activity activity) {

            if (activity == null) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                throw null;
            } else {
                // The EULA page gets two buttons: accept stores true and only dismisses, while
                // decline stores false and finishes the activity.
                DialogHelper.Companion.showWebDialog(activity, 7,
                        R.string.eula_accept, EulaAcceptListener.instance,
                        R.string.eula_no, new EulaDeclineListener(activity));
            }
        }

        public final void showWelcome(final Context context) {

            if (context == null) {
                Intrinsics.checkNotNullParameter(context, "context");
                throw null;
            } else {

                // Mask 34 gives no icon and a non-cancelable dialog with a single OK button.
                showDialogWithResources$default(this, context, null,
                        R.string.welcome_title,
                        R.string.welcome_msg,
                        android.R.string.ok,
                        false, 34);
            }
        }

        /*
         * Shows the donate dialog, or the donate info dialog when showDonate is false.
         */
        public final void showDonatePrompt(final Activity activity, final boolean showDonate) {

            if (activity == null) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                throw null;
            } else {

                if (showDonate) {
                    showDonateDialog(activity);
                } else  {
                    // The empty message only satisfies the non-null check, since type 1 takes its
                    // text from resources.
                    showInfoDialog(activity, 1, "");
                }
            }
        }

        /**
         * One class serves both the never and the later buttons through its two shared instances,
         * told apart by fLater.
         */
        private static final class RateClickListener
                implements DialogInterface.OnClickListener {

            public static final RateClickListener neverListener = new RateClickListener(false);
            public static final RateClickListener laterListener = new RateClickListener(true);

            private final boolean fLater;

            private RateClickListener(boolean fLater) {
                this.fLater = fLater;
            }

            @Override
            public final void onClick(final DialogInterface dialog, final int which) {

                // Later stores TRUE and never stores FALSE under SHOW_RATE; both also record the
                // current time in LAST_SHOW_RATE.
                if (fLater) {
                    Prefs.Companion.setString("SHOW_RATE", "TRUE");
                } else {
                    Prefs.Companion.setString("SHOW_RATE", "FALSE");
                }

                Prefs.Companion.setString("LAST_SHOW_RATE", String.valueOf(System.currentTimeMillis()));
            }
        }

        /**
         * Positive button of the rate dialog. It keeps the activity so it can start the store
         * intent and, on failure, show a fallback dialog.
         */
        private static final class OpenStoreListener
                implements DialogInterface.OnClickListener {

            private final Activity activity;

            OpenStoreListener(Activity activity) {
                this.activity = activity;
            }

            @Override
            public final void onClick(final DialogInterface dialog, final int which) {

                // Open Store.
                try {
                    // The market URI names this app's own package, so the store opens on this
                    // app's page.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                    // startActivity throws ActivityNotFoundException when no installed app handles
                    // market links. The catch then shows a non-cancelable info dialog; mask 32
                    // clears only cancelable, so the info icon stays.
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app handles market links
                    showDialogWithResources$default(DialogHelper.Companion, activity,
                            android.R.drawable.ic_dialog_info,
                            R.string.rate_title,
                            R.string.no_play_store,
                            android.R.string.ok,
                            false, 32);
                }

                // SHOW_RATE becomes FALSE whether or not the store opened, the same value the
                // never button stores.
                Prefs.Companion.setString("SHOW_RATE", "FALSE");
                Prefs.Companion.setString("LAST_SHOW_RATE", String.valueOf(System.currentTimeMillis()));
            }
        }

        /**
         * Finishes the activity when its button is pressed; the donate dialog uses it so closing
         * waits for OK.
         */
        private static final class FinishActivityListener
                implements DialogInterface.OnClickListener {

            private final Activity activity;

            FinishActivityListener(Activity activity) {
                this.activity = activity;
            }

            @Override
            public final void onClick(final DialogInterface dialog, final int which) {
                activity.finish();
            }
        }

        private static final class EulaDeclineListener
                implements DialogInterface.OnClickListener {

            private final Activity activity;

            EulaDeclineListener(Activity activity) {
                this.activity = activity;
            }

            @Override
            public final void onClick(final DialogInterface dialog, final int which) {

                // Storing false here keeps isEulaAccepted returning false after a decline.
                Prefs.Companion.setBoolean("EULA_ACCEPTED", false);

                // The dialog is dismissed before its activity finishes, so its window is closed
                // before the activity goes away.
                dialog.dismiss();
                activity.finish();
            }
        }

        private static final class EulaAcceptListener
                implements DialogInterface.OnClickListener {

            public static final EulaAcceptListener instance = new EulaAcceptListener();

            @Override
            public final void onClick(final DialogInterface dialog, final int which) {

                // From here on AppHelper.isEulaAccepted returns true, and the activity stays open.
                Prefs.Companion.setBoolean("EULA_ACCEPTED", true);

                dialog.dismiss();
            }
        }

        /**
         * Default positive listener for showSimpleDialog. AlertDialog closes itself on a button
         * press, so doing nothing is enough.
         */
        private static final class NoOpClickListener
                implements DialogInterface.OnClickListener {

            public static final NoOpClickListener instance = new NoOpClickListener();

            @Override
            public final void onClick(final DialogInterface dialog, final int which) {
            }
        }

        /**
         * Keeps links clicked inside help pages in the same WebView instead of handing them to
         * another app.
         */
        private static final class LocalWebViewClient
                extends WebViewClient {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView webview, final String url) {

                if (webview == null) {
                    Intrinsics.checkNotNullParameter(webview, "view");
                    throw null;
                } else if (url == null) {
                    Intrinsics.checkNotNullParameter(url, "url");
                    throw null;
                }

                // Loading the URL here and returning true tells the WebView the load is handled,
                // so the link is not opened elsewhere.
                webview.loadUrl(url);
                return true;
            }
        }

        public final void showWebDialog(final Context context, final int type,
                                        final int positiveButton,
                                        final DialogInterface.OnClickListener positiveButtonListener,
                                        Integer negativeButton, DialogInterface.OnClickListener negativeButtonListener) {

            if (context == null) {
                Intrinsics.checkNotNullParameter(context, "context");
                throw null;
            } else if (positiveButtonListener == null) {
                Intrinsics.checkNotNullParameter(positiveButtonListener, "positiveButtonListener");
                throw null;
            }

            // Types 0, 1 and any unlisted value keep the empty URL and title 0.
            String url = "";
            int title = 0;

            switch (type) {
                case 0:
                case 1:
                    break;

                case 2:
                    // Changelog, how-to and credit pages follow the saved language, so a saved
                    // zh_CN picks changelog_zh-rCN.html.
                    url = AppHelper.Companion.getHelpUrl(type, LanguageHelper.Companion.getSavedLanguage());
                    title = R.string.changelog_title;
                    break;

                case 3:
                    url = AppHelper.Companion.getHelpUrl(type, LanguageHelper.Companion.getSavedLanguage());
                    title = R.string.howtouse_title;
                    break;

                case 5:
                    url = AppHelper.Companion.getHelpUrl(type, LanguageHelper.Companion.getSavedLanguage());
                    title = R.string.credit_title;
                    break;

                case 7:
                    // The EULA page always gets a null language, so it loads eula.html without a
                    // suffix whatever language is saved.
                    url = AppHelper.Companion.getHelpUrl(type, null);
                    title = R.string.eula_title;
                    break;
                default:
                    break;
            }

            // Each dialog gets a fresh WebView with the local client, wrapped in a padded
            // LinearLayout that becomes the dialog's custom view.
            WebView wv = new WebView(context);
            wv.setWebViewClient(new LocalWebViewClient());
            wv.loadUrl(url);

            final LinearLayout ll = new LinearLayout(context);
            // setPadding takes pixels, so these gaps are 10, 20, 10 and 0 px on the left, top,
            // right and bottom regardless of screen density.
            ll.setPadding(10, 20, 10, 0);

            ll.addView(wv);
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(ll)
                    .setPositiveButton(positiveButton, positiveButtonListener);
            // Without a negative resource the dialog has only the positive button, as in
            // showDialog(Context, int).
            if (negativeButton != null) {
                builder.setNegativeButton(negativeButton.intValue(), negativeButtonListener);
            }
            builder.create().show();
        }

        /**
         * Resolves the title, message and button resource ids to strings and passes the icon and
         * cancelable flag through unchanged.
         */
        public final void showDialogWithResources(final Context context,
                                                  final Integer icon,
                                                  final int title,
                                                  final int msg,
                                                  final int positiveButton,
                                                  final boolean cancelable) {

            if (context == null) {
                Intrinsics.checkNotNullParameter(context, "context");
                throw null;
            } else {
                showSimpleDialog(context, icon,
                        context.getString(title), context.getString(msg),
                        context.getString(positiveButton),
                        cancelable);
            }
        }

        /**
         * Works like showDialogWithResources but takes the message as text, for messages built at
         * run time such as the formatted about text.
         */
        public final void showDialogWithTitleRes(final Context context,
                                                 final Integer icon,
                                                 final int title,
                                                 final String msg,
                                                 final int positiveButton,
                                                 final boolean cancelable) {

            if (context == null) {
                Intrinsics.checkNotNullParameter(context, "context");
                throw null;
            } else if (msg == null) {
                Intrinsics.checkNotNullParameter(msg, "message");
                throw null;
            } else {
                showSimpleDialog(context, icon,
                        context.getString(title),
                        msg,
                        context.getString(positiveButton),
                        cancelable);
            }
        }

        /**
         * Turns a single-button dialog into a showFullDialog call. Mask 1920 is 0x780 and clears
         * only the negative and neutral buttons and their listeners, so the icon and cancelable
         * flag pass through.
         */
        public final void showSimpleDialog(final Context context,
                                           final Integer icon,
                                           final String title,
                                           final String message,
                                           final String positiveButton,
                                           final boolean cancelable) {

            if (context == null) {
                Intrinsics.checkNotNullParameter(context, "context");
                throw null;
            } else if (title == null) {
                Intrinsics.checkNotNullParameter(title, "title");
                throw null;
            } else if (message == null) {
                Intrinsics.checkNotNullParameter(message, "message");
                throw null;
            } else if (positiveButton == null) {
                Intrinsics.checkNotNullParameter(positiveButton, "positiveButton");
                throw null;
            } else {
                showFullDialog$default(this, context, icon,
                        title, message,
                        cancelable,
                        positiveButton,
                        NoOpClickListener.instance,
                        null, null, null, null,
                        1920);
            }
        }

        /**
         * This is the one place that fills an AlertDialog.Builder. Each optional part is added
         * only when not null, so a null button string omits that button, while a null listener
         * still leaves its button shown.
         */
        public final void showFullDialog(final Context context,
                                         final Integer icon,
                                         final String title,
                                         final String msg,
                                         final boolean cancelable,
                                         final String positiveButton,
                                         final DialogInterface.OnClickListener positiveButtonListener,
                                         final String negativeButton,
                                         final DialogInterface.OnClickListener negativeButtonListener,
                                         final String neutralButton,
                                         final DialogInterface.OnClickListener neutralButtonListener) {

            if (context == null) {
                Intrinsics.checkNotNullParameter(context, "context");
                throw null;
            } else if (title == null) {
                Intrinsics.checkNotNullParameter(title, "title");
                throw null;
            } else if (msg == null) {
                Intrinsics.checkNotNullParameter(msg, "message");
                throw null;
            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder
                    .setTitle(title)
                    .setMessage(msg)
                    .setCancelable(cancelable);
                // The icon is an Integer so that null can mean no icon; a resource id is unboxed
                // only when present.
                if (icon != null) {
                    builder.setIcon(icon.intValue());
                }
                if (positiveButton != null) {
                    builder.setPositiveButton(positiveButton, positiveButtonListener);
                }
                if (negativeButton != null) {
                    builder.setNegativeButton(negativeButton, negativeButtonListener);
                }
                if (neutralButton != null) {
                    builder.setNeutralButton(neutralButton, neutralButtonListener);
                }
                // The context must be able to host a dialog window, such as an Activity, for show
                // to succeed.
                builder.create().show();
            }
        }

        // Each bit set in mask replaces the matching argument with its default value.
        public static void showWebDialog$default(Companion companion, Context context, int type, int positiveButton,
                                                 DialogInterface.OnClickListener positiveButtonListener,
                                                 Integer negativeButton,
                                                 DialogInterface.OnClickListener negativeButtonListener, int mask) {
            // Bit 0x4 uses the system OK label and 0x8 the shared EmptyClickListener, while 0x10
            // and 0x20 drop the negative button and its listener. Bits 0x1 and 0x2 are not read,
            // so context and type always pass through.
            companion.showWebDialog(context, type,
                    (mask & 4) != 0 ? android.R.string.ok : positiveButton,
                    (mask & 8) != 0 ? EmptyClickListener.instance : positiveButtonListener,
                    (mask & 0x10) != 0 ? null : negativeButton,
                    (mask & 0x20) != 0 ? null : negativeButtonListener);
        }

        public static void showDialogWithResources$default(Companion companion, Context context, Integer icon,
                                                           int title, int msg, int positiveButton,
                                                           boolean cancelable, int mask) {
            // Only bits 0x2, which makes the icon null, and 0x20, which forces cancelable to
            // false, are read; title, message and button ids always pass through.
            companion.showDialogWithResources(context, (mask & 2) != 0 ? null : icon, title, msg, positiveButton,
                    (mask & 0x20) != 0 ? false : cancelable);
        }

        public static void showDialogWithTitleRes$default(Companion companion, Context context, Integer icon,
                                                          int title, String msg, int positiveButton,
                                                          boolean cancelable, int mask) {
            // Same bit meaning as showDialogWithResources$default: 0x2 clears the icon and 0x20
            // forces cancelable to false.
            companion.showDialogWithTitleRes(context, (mask & 2) != 0 ? null : icon, title, msg, positiveButton,
                    (mask & 0x20) != 0 ? false : cancelable);
        }

        public static void showFullDialog$default(Companion companion, Context context, Integer icon,
                                                  String title, String msg, boolean cancelable,
                                                  String positiveButton,
                                                  DialogInterface.OnClickListener positiveButtonListener,
                                                  String negativeButton,
                                                  DialogInterface.OnClickListener negativeButtonListener,
                                                  String neutralButton,
                                                  DialogInterface.OnClickListener neutralButtonListener,
                                                  int mask) {
            // Bits 0x2 and 0x10 clear the icon and cancelable. Bits 0x20 to 0x400 clear, in order,
            // the positive button, its listener, the negative button, its listener, the neutral
            // button and its listener. Title and message are never masked.
            companion.showFullDialog(context, (mask & 2) != 0 ? null : icon, title, msg,
                    (mask & 0x10) != 0 ? false : cancelable,
                    (mask & 0x20) != 0 ? null : positiveButton,
                    (mask & 0x40) != 0 ? null : positiveButtonListener,
                    (mask & 0x80) != 0 ? null : negativeButton,
                    (mask & 0x100) != 0 ? null : negativeButtonListener,
                    (mask & 0x200) != 0 ? null : neutralButton,
                    (mask & 0x400) != 0 ? null : neutralButtonListener);
        }
    }

    /**
     * Shared instance used by the static forwarders and by the store listener to show its fallback
     * dialog.
     */
    static public final Companion Companion = new Companion(null);

    public static final void showInfoDialog(Context context, int type, String message) {
        Companion.showInfoDialog(context, type, message);
    }

    public static final void showRateDialog(Activity activity) {
        Companion.showRateDialog(activity);
    }

    public static final void showEula(Activity activity) {
        Companion.showEula(activity);
    }

    public static final void showWelcome(Context context) {
        Companion.showWelcome(context);
    }

    public static final void showDonatePrompt(Activity activity, boolean showDonate) {
        Companion.showDonatePrompt(activity, showDonate);
    }

    // A web page dialog by type (2 changelog, 3 how to use, 5 credit) with an OK button and no other.
    public static final void showDialog(Context context, int type) {
        // Mask 0x3C sets bits 0x4, 0x8, 0x10 and 0x20, so the 0 and nulls passed become the system
        // OK label, the no-op listener and no negative button.
        Companion.showWebDialog$default(Companion, context, type, 0, null, null, null, 0x3C);
    }

    // A message dialog with a title resource and one button; no icon, not cancelable.
    public static final void showDialog(Context context, int titleRes, String message, int positiveRes) {
        Companion.showDialogWithTitleRes$default(Companion, context, null, titleRes, message, positiveRes, false, 34);
    }
}
