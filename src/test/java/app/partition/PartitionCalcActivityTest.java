/*
 * Drives the calculator screen under Robolectric, starting it the way the launcher does and
 * checking its toolbar, input, EULA, results, themes, languages, help pages and closing dialogs.
 * The public static helpers form a small driver that other test classes import. start builds and
 * resumes a fresh activity, idle runs whatever the screen posted to the main looper, dialog finds
 * the dialog now on top, and press clicks one of its buttons. Prefs.prefs is static shared state:
 * it is cleared before each test but kept across several starts within one test, so saved choices
 * and launch counts carry over from one start to the next.
 */
package app.partition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.rating.Prefs;

import cmp.apps.partitioncalculator.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1 to 9 of JOBS.md, each started from the launcher screen as the manifest starts it. */
@RunWith(RobolectricTestRunner.class)
public class PartitionCalcActivityTest {

    /**
     * Clearing the static field keeps one test's saved values out of the next; a start fills it
     * again, as the read of Prefs.prefs right after start shows.
     */
    @Before
    public void resetPrefs() {
        Prefs.prefs = null;
    }

    /**
     * Runs every task queued on the main looper, so dialogs, snackbars and menu actions the screen
     * posts have happened before anything is asserted.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every call builds a new activity; a null intent is passed through as is, and setup takes the
     * screen through create, start and resume before idling.
     */
    public static PartitionCalcActivity start(Intent intent) {
        PartitionCalcActivity activity = Robolectric.buildActivity(PartitionCalcActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Returns null when the newest dialog has been dismissed, so a pressed dialog never counts as
     * still shown; a showing dialog that is not an appcompat AlertDialog would fail the cast.
     */
    public static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /**
     * Needs a showing dialog, since dialog() returns null otherwise; idling after the click lets
     * preference writes and finishing take effect before assertions.
     */
    public static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static String title(Dialog dialog) {
        return text(dialog, R.id.alertTitle);
    }

    /**
     * Expects the dialog's custom area to hold a ViewGroup whose first child is the WebView, and
     * returns the URL last loaded into it.
     */
    public static String url(Dialog dialog) {
        ViewGroup page = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        return shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl();
    }

    /** A started screen past the EULA, accepted with its own button. */
    public static PartitionCalcActivity accepted() {
        // The first start shows the EULA and its positive button records acceptance, so the second
        // start returns a screen with no EULA on top; the first activity is simply left behind.
        start(null);
        press(AlertDialog.BUTTON_POSITIVE);
        return start(null);
    }

    /**
     * Goes through the screen's own menu item handling, then idles so any dialog or restart it
     * posts is in place.
     */
    public static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    @Test
    public void startShowsTheScreenAndTheEulaAndCountsLaunches() {
        // The first start of a test sees cleared prefs, so it shows the EULA and stores a launch
        // count of 1.
        PartitionCalcActivity activity = start(null);
        assertEquals(activity.getString(R.string.title), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertNotNull((EditText) activity.findViewById(R.id.tbxTargetSize));
        Spinner spinner = activity.findViewById(R.id.spinner_System);
        assertEquals("NTFS", spinner.getAdapter().getItem(0).toString());
        assertEquals("FAT32", spinner.getAdapter().getItem(1).toString());
        assertNotNull((Button) activity.findViewById(R.id.cal));
        assertEquals(activity.getString(R.string.eula_title), title(dialog()));
        assertEquals("file:///android_asset/eula/eula.html", url(dialog()));
        assertNotNull(Prefs.prefs.getString("INSTALL_ON", null));
        assertEquals("1", Prefs.prefs.getString("LAUNCH", null));
        // The second start increments the same saved count to 2.
        start(null);
        assertEquals("2", Prefs.prefs.getString("LAUNCH", null));
    }

    @Test
    public void eulaAcceptIsKeptAndDeclineCloses() {
        start(null);
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(Prefs.prefs.getBoolean("EULA_ACCEPTED", false));
        // Forgets the EULA dialog, so the null at the next check proves the new start showed
        // nothing rather than finding the old dialog.
        ShadowDialog.reset();
        PartitionCalcActivity activity = start(null);
        assertNull(dialog());
        menu(activity, R.id.eula);
        assertEquals(activity.getString(R.string.eula_title), title(dialog()));
        // Declining clears the stored acceptance and finishes the screen.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(Prefs.prefs.getBoolean("EULA_ACCEPTED", true));
        assertTrue(activity.isFinishing());
    }

    /**
     * The spinner choice is idled before the click so the selection is in effect when the button
     * runs. A null return means no dialog appeared, which is the error path. The result dialog is
     * closed before returning, so a later call that shows no dialog gets null instead of this one.
     */
    private static String calculate(PartitionCalcActivity activity, String size, int fileSystem) {
        ((Spinner) activity.findViewById(R.id.spinner_System)).setSelection(fileSystem);
        idle();
        ((EditText) activity.findViewById(R.id.tbxTargetSize)).setText(size);
        activity.findViewById(R.id.cal).performClick();
        idle();
        AlertDialog dialog = dialog();
        if (dialog == null) return null;
        assertEquals(activity.getString(R.string.result_title), title(dialog));
        String message = text(dialog, android.R.id.message);
        press(AlertDialog.BUTTON_POSITIVE);
        return message;
    }

    @Test
    public void calculateShowsTheSizeOrAnErrorBar() {
        PartitionCalcActivity activity = accepted();
        // Expected sizes for each input and file system: 1 with NTFS gives 1028, and 10 with FAT32
        // gives 10276.
        assertEquals(activity.getString(R.string.result, 1028), calculate(activity, "1", 0));
        assertEquals(activity.getString(R.string.result, 10276), calculate(activity, "10", 1));
        // 3072000006 and 3083999996 are past the int maximum of 2147483647, so these expected
        // values are passed as longs.
        assertEquals(activity.getString(R.string.result, 3072000006L), calculate(activity, "3000000", 0));
        assertEquals(activity.getString(R.string.result, 3083999996L), calculate(activity, "3000000", 1));
        // Empty input opens no dialog; the screen shows a snackbar with the error text and a
        // dismiss action.
        assertNull(calculate(activity, "", 0));
        TextView bar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.integer_error), bar.getText().toString());
        Button action = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(activity.getString(R.string.action_dismiss), action.getText().toString());
    }

    @Test
    public void darkThemeIsSavedAndApplied() {
        // Builds through one controller instead of start, so the screen checked after the menu
        // choice comes from that same controller.
        ActivityController<PartitionCalcActivity> controller = Robolectric.buildActivity(PartitionCalcActivity.class).setup();
        press(AlertDialog.BUTTON_POSITIVE);
        menu(controller.get(), R.id.dark);
        assertEquals("dark", Prefs.prefs.getString("THEME", null));
        PartitionCalcActivity activity = controller.get();
        TypedValue primary = new TypedValue();
        // Resolves the primary colour from the theme now in use and compares it, and the toolbar's
        // popup theme, with the dark style's values.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(0xFF212121, primary.data);
        assertEquals(R.style.DarkTheme_PopupOverlay, ((Toolbar) activity.findViewById(R.id.toolbar)).getPopupTheme());
    }

    @Test
    public void languageIsSavedAndTheRestartedScreenUsesIt() {
        PartitionCalcActivity activity = accepted();
        // Choosing a language saves zh_CN, finishes this screen and starts a new intent for the
        // same class.
        menu(activity, R.id.s_chin);
        assertEquals("zh_CN", Prefs.prefs.getString("LANG", null));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(PartitionCalcActivity.class.getName(), restart.getComponent().getClassName());
        // Starting the intent the old screen sent shows that the new screen picks up the saved
        // language for its title.
        PartitionCalcActivity restarted = start(restart);
        assertEquals("分区计算器", ((Toolbar) restarted.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void helpPagesLoadTheSavedLanguagesPage() throws Exception {
        PartitionCalcActivity activity = accepted();
        // The choice saves zh_TW, and a fresh start then applies it.
        menu(activity, R.id.t_chin);
        activity = start(null);
        // Each row pairs a menu id with its expected dialog title, and names holds the matching
        // asset folder at the same index.
        int[][] pages = {{R.id.credit, R.string.credit_title}, {R.id.changelog, R.string.changelog_title},
                {R.id.howtouse, R.string.howtouse_title}};
        String[] names = {"credit", "changelog", "howtouse"};
        for (int i = 0; i < pages.length; i++) {
            menu(activity, pages[i][0]);
            assertEquals(activity.getString(pages[i][1]), title(dialog()));
            String page = names[i] + "/" + names[i] + "_zh-rTW.html";
            assertEquals("file:///android_asset/" + page, url(dialog()));
            // AssetManager.open throws when the file is absent, so this proves the page exists in
            // the assets and is not just named in the URL.
            activity.getAssets().open(page).close();
            press(AlertDialog.BUTTON_POSITIVE);
        }
    }

    @Test
    public void aboutAndDonateShowTheirTexts() {
        PartitionCalcActivity activity = accepted();
        menu(activity, R.id.about);
        assertEquals(activity.getString(R.string.about_title), title(dialog()));
        // The version text is built from three resources and then placed inside the about message
        // next to the developer string.
        String version = activity.getString(R.string.version_code, activity.getString(R.string.version),
                activity.getString(R.string.version_type));
        assertEquals(activity.getString(R.string.about_msg, activity.getString(R.string.developer), version),
                text(dialog(), android.R.id.message));
        press(AlertDialog.BUTTON_POSITIVE);
        menu(activity, R.id.donate);
        assertEquals(activity.getString(R.string.donate_title), title(dialog()));
        assertEquals(activity.getString(R.string.donate_msg), text(dialog(), android.R.id.message));
        press(AlertDialog.BUTTON_POSITIVE);
        // Closing these two dialogs leaves the screen running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exitAndBackShowDonateWhoseOkCloses() {
        PartitionCalcActivity activity = accepted();
        // Exit shows the donate dialog, and the screen finishes only after its OK.
        menu(activity, R.id.exit);
        assertEquals(activity.getString(R.string.donate_title), title(dialog()));
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        activity = start(null);
        // Returning true means the screen consumed Back; it shows the same donate dialog and waits
        // for OK before finishing.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(activity.getString(R.string.donate_msg), text(dialog(), android.R.id.message));
        assertFalse(activity.isFinishing());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
