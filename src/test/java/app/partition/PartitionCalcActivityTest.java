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
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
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

    @Before
    public void resetPrefs() {
        Prefs.prefs = null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PartitionCalcActivity start(Intent intent) {
        PartitionCalcActivity activity = Robolectric.buildActivity(PartitionCalcActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String title(Dialog dialog) {
        return text(dialog, R.id.alertTitle);
    }

    static String url(Dialog dialog) {
        ViewGroup page = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        return shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl();
    }

    /** A started screen past the EULA, accepted with its own button. */
    static PartitionCalcActivity accepted() {
        start(null);
        press(AlertDialog.BUTTON_POSITIVE);
        return start(null);
    }

    static SharedPreferences prefs() {
        return Prefs.prefs;
    }

    static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    @Test
    public void startShowsTheScreenAndTheEulaAndCountsLaunches() {
        PartitionCalcActivity activity = start(null);
        assertEquals(activity.getString(R.string.title), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertNotNull((EditText) activity.findViewById(R.id.tbxTargetSize));
        Spinner spinner = activity.findViewById(R.id.spinner_System);
        assertEquals("NTFS", spinner.getAdapter().getItem(0).toString());
        assertEquals("FAT32", spinner.getAdapter().getItem(1).toString());
        assertNotNull((Button) activity.findViewById(R.id.cal));
        assertEquals(activity.getString(R.string.eula_title), title(dialog()));
        assertEquals("file:///android_asset/eula/eula.html", url(dialog()));
        assertNotNull(prefs().getString("INSTALL_ON", null));
        assertEquals("1", prefs().getString("LAUNCH", null));
        start(null);
        assertEquals("2", prefs().getString("LAUNCH", null));
    }
}
