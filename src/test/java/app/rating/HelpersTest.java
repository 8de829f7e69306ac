/*
 * Tests the rating, dialog and app helpers through their Companion members, reusing
 * PartitionCalcActivityTest's static drivers to start screens and work their dialogs. Prefs.prefs
 * is cleared before each test, and values are written with Prefs.Companion.setString and read back
 * with Prefs.Companion.getString. The Paid subclass presents the screen under a package name
 * without ".free", so both the screen and its application context report that name. Rate-prompt
 * timing is tested by writing install and show timestamps a whole number of days in the past.
 */
package app.rating;

import static app.partition.PartitionCalcActivityTest.accepted;
import static app.partition.PartitionCalcActivityTest.dialog;
import static app.partition.PartitionCalcActivityTest.press;
import static app.partition.PartitionCalcActivityTest.text;
import static app.partition.PartitionCalcActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.appcompat.app.AlertDialog;

import app.partition.PartitionCalcActivity;
import app.resources.R;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 10 to 12, which the free build's screen never reaches, through a screen whose package lacks ".free"
 * or the helpers' public members on a started screen, and the rules the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000, kept as a long so multiplying by
     * a day count does not overflow int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void resetPrefs() {
        Prefs.prefs = null;
    }

    private static void assertDialog(Activity activity, int title, int message) {
        assertEquals(activity.getString(title), title(dialog()));
        assertEquals(activity.getString(message), text(dialog(), android.R.id.message));
    }

    @Test
    public void welcomeAndAdminInfoShowTheirTexts() {
        // Under the Paid package the first dialog is the welcome one, not the EULA the free screen
        // shows.
        PartitionCalcActivity activity = Robolectric.buildActivity(Paid.class).setup().get();
        assertDialog(activity, R.string.welcome_title, R.string.welcome_msg);
        press(AlertDialog.BUTTON_POSITIVE);
        // Info type 6 yields the admin title and message; the last argument is left empty here.
        DialogHelper.Companion.showInfoDialog(activity, 6, "");
        assertDialog(activity, R.string.admin_title, R.string.admin_msg);
    }

    /**
     * Writes both values as strings of numbers, the same form the screen stores them in: the
     * install time in epoch milliseconds moved back by whole days, and the launch count.
     */
    private static void installedDaysAgo(long days, long launches) {
        Prefs.Companion.setString("INSTALL_ON", String.valueOf(System.currentTimeMillis() - days * DAY));
        Prefs.Companion.setString("LAUNCH", String.valueOf(launches));
    }

    @Test
    public void ratePromptNeedsFiveDaysAndSixLaunchesUntilNever() {
        PartitionCalcActivity activity = accepted();
        RatePrompt.RatePromptCompanion rate = RatePrompt.Companion;
        // These cases bracket the limits: 4 days with 9 launches is too soon, 6 days with 5
        // launches is too few, and 6 days with 6 launches passes.
        installedDaysAgo(4, 9);
        assertFalse(rate.shouldShowRate());
        installedDaysAgo(6, 5);
        assertFalse(rate.shouldShowRate());
        installedDaysAgo(6, 6);
        assertTrue(rate.shouldShowRate());

        DialogHelper.Companion.showRateDialog(activity);
        assertDialog(activity, R.string.rate_title, R.string.rate_msg);
        // Later stores SHOW_RATE as TRUE and holds the prompt back; moving LAST_SHOW_RATE six days
        // into the past lets it show again.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("TRUE", Prefs.Companion.getString(null, "SHOW_RATE", ""));
        assertFalse("Later waits five days more", rate.shouldShowRate());
        Prefs.Companion.setString("LAST_SHOW_RATE", String.valueOf(System.currentTimeMillis() - 6 * DAY));
        assertTrue(rate.shouldShowRate());

        DialogHelper.Companion.showRateDialog(activity);
        // Never stores FALSE, which keeps the prompt hidden even with the last-shown time at epoch
        // zero.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("FALSE", Prefs.Companion.getString(null, "SHOW_RATE", ""));
        Prefs.Companion.setString("LAST_SHOW_RATE", "0");
        assertFalse(rate.shouldShowRate());
    }

    @Test
    public void rateOpensTheStoreOrSaysThereIsNone() {
        PartitionCalcActivity activity = accepted();
        DialogHelper.Companion.showRateDialog(activity);
        // Rate opens a market URI for the free package, stores FALSE and records a last-shown
        // time.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=cmp.apps.partitioncalculator.free",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("FALSE", Prefs.Companion.getString(null, "SHOW_RATE", ""));
        assertNotNull(Prefs.prefs.getString("LAST_SHOW_RATE", null));

        // From here on, starting an activity that nothing resolves throws
        // ActivityNotFoundException, as on a device with no store app, so the dialog shows the
        // no_play_store message instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        DialogHelper.Companion.showRateDialog(activity);
        press(AlertDialog.BUTTON_POSITIVE);
        assertDialog(activity, R.string.rate_title, R.string.no_play_store);
    }

    @Test
    public void helpUrlSuffixFollowsTheLanguageAndEachPageExists() throws Exception {
        AppHelper.Companion helper = AppHelper.Companion;
        String[][] suffixes = {{"en", "_en"}, {"zh_CN", "_zh-rCN"}, {"zh_TW", "_zh-rTW"}, {"zh_HK", "_zh-rHK"},
                {"fr", ""}, {null, ""}};
        for (String page : new String[] {"changelog", "howtouse", "credit"}) {
            // Help type for each page: changelog 2, howtouse 3, credit 5.
            int type = page.equals("changelog") ? 2 : page.equals("howtouse") ? 3 : 5;
            for (String[] suffix : suffixes) {
                String url = helper.getHelpUrl(type, suffix[0]);
                assertEquals("file:///android_asset/" + page + "/" + page + suffix[1] + ".html", url);
                RuntimeEnvironment.getApplication().getAssets().open(url.substring(22)).close();
            }
        }
        // The value "system" falls back to the default locale; with zh_TW as the default it picks
        // the _zh-rTW page.
        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        assertEquals("file:///android_asset/credit/credit_zh-rTW.html", helper.getHelpUrl(5, "system"));
        // Type 7 gives the EULA page with no language suffix, here with a null language.
        assertEquals("file:///android_asset/eula/eula.html", helper.getHelpUrl(7, null));
    }

    @Test
    public void aBuildWithoutFreeInItsPackageExitsAtOnce() {
        PartitionCalcActivity activity = Robolectric.buildActivity(Paid.class).setup().get();
        // Both the application context and the activity report the Paid package name, so neither
        // counts as free.
        assertFalse(AppHelper.Companion.isFreeVersion(activity.getApplicationContext()));
        assertFalse(AppHelper.Companion.isFreeVersion(activity));
        // Only the package name is changed, so the result depends on that name alone.
        ContextWrapper other = new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return "cmp.apps.Partition.FREE";
            }
        };
        assertTrue("case is ignored", AppHelper.Companion.isFreeVersion(other));
        // For a build that is not free, closing finishes the screen directly.
        AppHelper.Companion.closeOrDonate(activity);
        assertTrue(activity.isFinishing());
    }

    /** The screen as a build whose package lacks ".free" would see itself. */
    public static class Paid extends PartitionCalcActivity {
        /**
         * Both the activity and its application context are overridden, because the helpers are
         * called with either one, as the two checks above show.
         */
        @Override
        public String getPackageName() {
            return "cmp.apps.partitioncalculator";
        }

        @Override
        public Context getApplicationContext() {
            // Wraps the real application context so every other call still reaches it unchanged.
            return new ContextWrapper(super.getApplicationContext()) {
                @Override
                public String getPackageName() {
                    return "cmp.apps.partitioncalculator";
                }
            };
        }
    }
}
