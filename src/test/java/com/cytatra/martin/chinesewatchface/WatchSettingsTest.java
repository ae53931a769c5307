/*
 * Drives the wearable settings activity under Robolectric and checks each setting row against the
 * shared preferences, the static fields of WatchFaceSettingsActivity and the watch face's drawing.
 * Every test opens the activity fresh, reaches its list as the first child of the content view and
 * clicks rows by position. The row order asserted in the first test (Data, Color, Style, Theme,
 * Characters, Date, Battery, Seconds) is what positions 0, 1, 3 and 7 in the other tests rely on.
 * Option rows open an AlertDialog whose list is clicked directly. The data row starts
 * ComplicationConfigActivity, which the last test builds from the captured intent and answers with
 * a provider result.
 */
package com.cytatra.martin.chinesewatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.complications.ComplicationProviderInfo;
import android.text.format.Time;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cytatra.martin.android.wearable.chinesewatchface.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest {
    /**
     * Reads the same default preferences file that the activity writes, so the assertions see
     * stored values. Robolectric resets application state between tests, so the style put in the
     * first test is not seen by the next.
     */
    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Assumes the content view holds the list as its first child; any other layout makes this cast
     * fail.
     */
    private static ListView list(Activity activity) {
        return (ListView) activity.<android.view.ViewGroup>findViewById(android.R.id.content).getChildAt(0);
    }

    /**
     * Builds a new row view from the adapter rather than reading one on screen, so it always
     * reflects the adapter's current text; the cast assumes every row is a TextView.
     */
    private static TextView row(ListView list, int position) {
        return (TextView) list.getAdapter().getView(position, null, list);
    }

    /**
     * The position is also passed as the row id to the click listener.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    @Test
    public void listsEverySettingWithItsCurrentValue() {
        // The stored kaiti and #669900 must show as Calligraphic and Green in the rows below;
        // every other setting keeps its default.
        preferences.edit().putString("pref_key_style", "kaiti").putInt("pref_key_color", Color.parseColor("#669900")).apply();
        ListView list = list(Robolectric.setupActivity(WatchFaceWearableSettingsActivity.class));
        Time today = new Time();
        today.setToNow();
        String[] rows = new String[list.getAdapter().getCount()];
        for (int position = 0; position < rows.length; position++) {
            rows[position] = row(list, position).getText().toString();
        }
        // %m and %d give the current month and day as two digits each, so the expected Date text
        // is built the same way instead of being fixed.
        assertEquals(Arrays.asList("Data", "Color\nGreen", "Style\nCalligraphic", "Theme\nDark", "Characters\nFormal",
                "Date\n" + today.format("%m月 %d号"), "Battery\n电池", "Seconds\nOn"), Arrays.asList(rows));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void choosingAnOptionStoresItUnderConfigSyncsKeyAndTheFaceDrawsIt() {
        Host.sendBattery(80);
        ListView list = list(Robolectric.setupActivity(WatchFaceWearableSettingsActivity.class));
        click(list, 3);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView options = dialog.getListView();
        assertEquals("Light", ((TextView) options.getAdapter().getView(1, null, options)).getText().toString());
        // Picks the second option, the Light row just checked, with both position and id set to 1.
        options.performItemClick(null, 1, 1);

        // One choice must reach three places: the stored preference, the static field of
        // WatchFaceSettingsActivity and the refreshed row text.
        assertEquals("light", preferences.getString("pref_key_theme", null));
        assertEquals("light", WatchFaceSettingsActivity.theme);
        assertEquals("Theme\nLight", row(list, 3).getText().toString());
        // NATIVE graphics mode makes Robolectric render real pixels, so the light theme's first
        // frame must have a white top-left pixel.
        assertEquals(Color.WHITE, Host.frame(Host.startFace()).getPixel(0, 0));

        // Position 3 in the colour dialog must store #669900, the value the first test shows as
        // Green.
        click(list, 1);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        assertEquals(Color.parseColor("#669900"), WatchFaceSettingsActivity.color);
    }

    @Test
    public void secondsItemFlipsItsValueAndIcon() {
        ListView list = list(Robolectric.setupActivity(WatchFaceWearableSettingsActivity.class));
        // Seconds start On, as the first test shows, so one click must turn them off; the default
        // of true in getBoolean makes the check fail if nothing was stored.
        click(list, 7);
        assertFalse(preferences.getBoolean("pref_key_show_seconds", true));
        assertFalse(WatchFaceSettingsActivity.showSeconds);
        TextView seconds = row(list, 7);
        assertEquals("Seconds\nOff", seconds.getText().toString());
        // Robolectric's drawable shadow records which resource a drawable was loaded from, so this
        // checks that the left compound drawable switched to the off icon.
        assertEquals(R.drawable.ic_seconds_off, shadowOf(seconds.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void dataItemOpensTheComplicationScreenWhichChoosesEachSlotsProvider() {
        Activity settings = Robolectric.setupActivity(WatchFaceWearableSettingsActivity.class);
        click(list(settings), 0);
        // Robolectric records the started intent instead of launching it, so the test builds the
        // complication screen from that intent itself.
        Intent data = shadowOf(settings).getNextStartedActivity();
        ComplicationConfigActivity screen = Robolectric.buildActivity(ComplicationConfigActivity.class, data).setup().get();

        Button right = screen.findViewById(R.id.right_complication);
        right.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ComplicationHelperActivity.ACTION_START_PROVIDER_CHOOSER, chooser.intent.getAction());
        assertEquals(1, chooser.intent.getIntExtra(ComplicationHelperActivity.EXTRA_COMPLICATION_ID, -1));
        // The right slot asks for id 1 and lists ranged values first among its supported types.
        assertEquals(ComplicationData.TYPE_RANGED_VALUE,
                chooser.intent.getIntArrayExtra(ComplicationHelperActivity.EXTRA_SUPPORTED_TYPES)[0]);

        // receiveResult delivers the result to the screen with the request code it started the
        // chooser with, acting as the host's chooser reply.
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(ComplicationHelperActivity.EXTRA_PROVIDER_INFO, new ComplicationProviderInfo("Steps")));
        assertEquals("Steps", right.getText().toString());
        // Only the chosen slot changes; the left button keeps its default label.
        assertEquals("Left", screen.<Button>findViewById(R.id.left_complication).getText().toString());
    }
}
