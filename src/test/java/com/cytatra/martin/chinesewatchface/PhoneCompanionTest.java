/*
 * Runs the phone's settings activity under Robolectric. It checks the chain from a stored
 * preference to WatchFaceSettingsActivity's static fields and to sendConfigToWatch. It also covers
 * the colour and date pickers, the menu, and WebViewActivity with LinkOpeningWebViewClient.
 * Assertions read the same default store that the screen writes. The static fromWatch flag is
 * reset after each test, because statics outlive a single test.
 */
package com.cytatra.martin.chinesewatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.graphics.Color;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.cytatra.martin.android.wearable.chinesewatchface.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhoneCompanionTest {

    /** Counts what the settings screen sends to the watch. */
    public static class RecordingSettingsActivity extends WatchFaceSettingsActivity {
        /**
         * Counted before passing on to the real send, so a test sees whether a change went toward
         * the watch.
         */
        int sent;

        @Override
        public void sendConfigToWatch() {
            sent++;
            super.sendConfigToWatch();
        }
    }

    /**
     * The default store of Robolectric's application, which is what the settings screen reads and
     * writes.
     */
    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @After
    public void notFromWatch() {
        // Left true, it would make SettingsFragment skip the send in every later test of this
        // class loader.
        WatchFaceSettingsActivity.fromWatch = false;
    }

    private static PreferenceFragment fragment(WatchFaceSettingsActivity activity) {
        // The settings fragment is found by its container id.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.preference_container);
    }

    @Test
    public void settingsScreenHoldsEveryKeyWithConfigSyncsDefaults() {
        // Opening the screen alone fills the store with the defaults checked below, and each key
        // must have a preference row.
        PreferenceFragment fragment = fragment(Robolectric.setupActivity(WatchFaceSettingsActivity.class));
        for (String key : new String[]{"pref_key_character", "pref_key_style", "pref_key_theme", "pref_key_color",
                "pref_key_show_seconds", "pref_key_date_format", "pref_key_battery_text"}) {
            assertTrue(key, fragment.findPreference(key) != null);
        }
        assertTrue(fragment.findPreference("pref_key_color") instanceof ColorPreference);
        assertTrue(fragment.findPreference("pref_key_date_format") instanceof DateFormatPreference);
        assertEquals("formal", preferences.getString("pref_key_character", null));
        assertEquals("modern", preferences.getString("pref_key_style", null));
        assertEquals("dark", preferences.getString("pref_key_theme", null));
        assertEquals(Color.parseColor("#CC0000"), preferences.getInt("pref_key_color", 0));
        assertTrue(preferences.getBoolean("pref_key_show_seconds", false));
        assertEquals("%m月 %d日", preferences.getString("pref_key_date_format", null));
        assertEquals("电池", preferences.getString("pref_key_battery_text", null));
    }

    @Test
    public void changedSettingIsLoadedAndSentUnlessItCameFromTheWatch() {
        RecordingSettingsActivity activity = Robolectric.setupActivity(RecordingSettingsActivity.class);
        ListPreference theme = (ListPreference) fragment(activity).findPreference("pref_key_theme");

        // setValue persists the value, which fires SettingsFragment's listener: the theme field is
        // loaded and one send is counted.
        theme.setValue("light");
        assertEquals("light", WatchFaceSettingsActivity.theme);
        assertEquals(1, activity.sent);

        WatchFaceSettingsActivity.fromWatch = true;
        // With fromWatch true the value still loads, but no second send is counted.
        theme.setValue("dark");
        assertEquals("dark", WatchFaceSettingsActivity.theme);
        assertEquals(1, activity.sent);
    }

    @Test
    public void returningToTheScreenShowsValuesStoredMeanwhile() {
        ActivityController<WatchFaceSettingsActivity> controller =
                Robolectric.buildActivity(WatchFaceSettingsActivity.class).setup();
        // While paused the listener is unregistered, so this write reaches only the store; the
        // resumed screen must still show it.
        controller.pause().stop();
        preferences.edit().putString("pref_key_style", "kaiti").apply();
        controller.restart().start().resume();
        ListPreference style = (ListPreference) fragment(controller.get()).findPreference("pref_key_style");
        assertEquals("kaiti", style.getValue());
    }

    @Test
    public void colourPickerStoresTheColourAndTheRowNamesIt() {
        WatchFaceSettingsActivity activity = Robolectric.setupActivity(WatchFaceSettingsActivity.class);
        PreferenceFragment fragment = fragment(activity);
        ColorPreference color = (ColorPreference) fragment.findPreference("pref_key_color");
        // The click shows the picker as a dialog fragment. Idling the main looper runs the pending
        // transaction, so the lookup by tag finds it.
        color.performClick(fragment.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();

        ColorPreference.ColorPickerFragment picker = (ColorPreference.ColorPickerFragment)
                activity.getFragmentManager().findFragmentByTag(color.getColorKey());
        GridView grid = picker.getDialog().findViewById(R.id.color_grid);
        assertEquals(5, grid.getNumColumns());
        assertEquals(10, grid.getAdapter().getCount());
        // Position 0 is the first of the ten colours, whose value is the one asserted next.
        grid.performItemClick(null, 0, 0);

        int blue = Color.parseColor("#33b5e5");
        assertEquals(blue, preferences.getInt("pref_key_color", 0));
        assertEquals(blue, WatchFaceSettingsActivity.color);
        // A row view built anew shows the stored colour's name.
        TextView name = color.getView(null, null).findViewById(R.id.color_text);
        assertEquals("蓝色", name.getText().toString());
    }

    @Test
    public void colourNeedsTheSecondsHand() {
        PreferenceFragment fragment = fragment(Robolectric.setupActivity(WatchFaceSettingsActivity.class));
        ColorPreference color = (ColorPreference) fragment.findPreference("pref_key_color");
        assertEquals("Accent color", color.getSummary());

        ((CheckBoxPreference) fragment.findPreference("pref_key_show_seconds")).setChecked(false);
        // Unchecking seconds disables the colour row, swaps its summary and loads showSeconds as
        // false.
        assertFalse(color.isEnabled());
        assertEquals("Enable seconds to use this option", color.getSummary());
        assertFalse(WatchFaceSettingsActivity.showSeconds);
    }

    @Test
    public void dateFormatListsTodayInEachPatternAndStoresThePattern() {
        PreferenceFragment fragment = fragment(Robolectric.setupActivity(WatchFaceSettingsActivity.class));
        DateFormatPreference date = (DateFormatPreference) fragment.findPreference("pref_key_date_format");
        // Entries are today's date in each pattern, built here from the same clock, with the
        // literal none last.
        Time today = new Time();
        today.setToNow();
        assertEquals(Arrays.asList(today.format("%m月 %d日"), today.format("%m月 %d号"), today.format("%b %d"), "none"),
                Arrays.asList(date.getEntries()));

        // Index 2 picks the third entry; what is stored and loaded is its pattern, not the date
        // text shown.
        date.setValueIndex(2);
        assertEquals("%b %d", preferences.getString("pref_key_date_format", null));
        assertEquals("%b %d", WatchFaceSettingsActivity.dateFormat);
    }

    @Test
    public void menuOpensTheStoreAndTheCreditsPage() {
        WatchFaceSettingsActivity activity = Robolectric.setupActivity(WatchFaceSettingsActivity.class);
        shadowOf(activity).clickMenuItem(R.id.action_play_store);
        // The store link is a VIEW intent aimed at one package.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());

        shadowOf(activity).clickMenuItem(R.id.action_credits);
        Intent credits = shadowOf(activity).getNextStartedActivity();
        // The credits intent is handed to WebViewActivity as a launch would hand it; the title and
        // the loaded asset come from its extras.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, credits).setup().get();
        assertEquals("Credits", page.getTitle().toString());
        assertEquals("file:///android_asset/www/credits.html",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void webPageWithoutExtrasShowsTheLicensesAndSendsHostLinksToTheBrowser() {
        WebViewActivity page = Robolectric.setupActivity(WebViewActivity.class);
        WebView webView = page.findViewById(R.id.webView);
        assertEquals("Open source licenses", page.getTitle().toString());
        assertEquals("file:///android_asset/www/credits.txt", shadowOf(webView).getLastLoadedUrl());

        // false means the WebView loads the URL itself; true means the client took it and started
        // an activity with the URL as data.
        LinkOpeningWebViewClient client = new LinkOpeningWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(webView, "file:///android_asset/www/index.html"));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.apache.org/licenses/LICENSE-2.0"));
        assertEquals("https://www.apache.org/licenses/LICENSE-2.0",
                shadowOf(page).getNextStartedActivity().getDataString());

        // A link without a host, such as a mail link, is left to the WebView in both overloads.
        Uri mail = Uri.parse("mailto:someone@example.com");
        assertFalse(client.shouldOverrideUrlLoading(webView, mail.toString()));
        // The proxy answers every WebResourceRequest method with the mail Uri, which is what
        // getUrl then returns.
        assertFalse(client.shouldOverrideUrlLoading(webView, (WebResourceRequest) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> mail)));
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
