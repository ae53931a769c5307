/*
 * Starts the real WatchFaceService engine through Host and checks its drawing by counting exact
 * pixel colours in regions of a frame. Settings reach it through the preferences and ConfigSync,
 * through a Data Layer event, or through complication data and taps. Ambient mode, peek cards,
 * visibility and taps go through the engine's callbacks, and the tick is checked through its
 * handler's queue. Each test starts from device(), which fixes the battery level and the accent
 * colour.
 */
package com.cytatra.martin.chinesewatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.watchface.CanvasWatchFaceService;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemAsset;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * The engine draws on a 400x400 bitmap. Robolectric's clock stands at midnight, so the hands
 * point up; the hour numerals' placeholder is a square at 12 o'clock, left of the hands.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceTest {
    /**
     * The accent colour set before every test; counting its pixels shows whether the seconds hand
     * or a complication was drawn.
     */
    private static final int BLUE = Color.parseColor("#33b5e5");
    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void device() {
        // Sent before any engine starts, and sticky, so the face has a level at its first frame.
        Host.sendBattery(80);
        preferences.edit().putInt("pref_key_color", BLUE).apply();
    }

    /**
     * Uses exact ARGB equality, so blended edge pixels do not count. The area is half-open: LEFT
     * covers x 75 to 174 and y 150 to 249, 10000 pixels in all.
     */
    private static int count(Bitmap bitmap, Rect area, int color) {
        int count = 0;
        for (int x = area.left; x < area.right; x++) {
            for (int y = area.top; y < area.bottom; y++) {
                count += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }

    private static int count(Bitmap bitmap, int color) {
        return count(bitmap, new Rect(0, 0, Host.SIZE, Host.SIZE), color);
    }

    /** Pixels that are not the background between the ticks and the hands, in the rows of the date or the battery text. */
    private static int ink(Bitmap bitmap, int top, int bottom) {
        // The corner pixel stands for the background, so it must lie outside every drawn shape.
        // Rows 100 to 130 give a 135 by 30 area of 4050 pixels, and ink is those minus the ones
        // equal to the corner.
        int background = bitmap.getPixel(0, 0);
        Rect rows = new Rect(40, top, 175, bottom);
        return rows.width() * rows.height() - count(bitmap, rows, background);
    }

    @Test
    public void drawsTheChosenThemeStyleAndCharactersFromTheSettings() {
        // These are in the store before the engine starts, and its first frame already uses them.
        preferences.edit().putString("pref_key_theme", "light").putString("pref_key_style", "kaiti")
                .putString("pref_key_character", "regular").apply();
        CanvasWatchFaceService.Engine engine = Host.startFace();
        Bitmap light = Host.frame(engine);
        assertEquals(Color.WHITE, light.getPixel(0, 0));
        // (185, 40) lies in the numeral square at 12 o'clock, so its colour shows which style,
        // character and theme were drawn.
        assertEquals(Color.parseColor("#4db6ac"), light.getPixel(185, 40));
        // Seconds are on by default, so the accent-coloured hand appears.
        assertTrue(count(light, BLUE) > 0);

        preferences.edit().putString("pref_key_theme", "dark").putString("pref_key_style", "brush")
                .putString("pref_key_character", "formal").apply();
        // The same engine draws again after ConfigSync loads the new values.
        ConfigSync.loadPreferences(preferences);
        Bitmap dark = Host.frame(engine);
        assertEquals(Color.BLACK, dark.getPixel(0, 0));
        assertEquals(Color.LTGRAY, dark.getPixel(185, 40));
        preferences.edit().putString("pref_key_theme", "light").apply();
        ConfigSync.loadPreferences(preferences);
        // Only the theme changed here, so the numeral colour depends on the theme as well as the
        // style.
        assertEquals(Color.parseColor("#e65100"), Host.frame(engine).getPixel(185, 40));
    }

    @Test
    public void unknownStyleFallsBackToStrokeFormalNumerals() {
        // cursive is not a known style; the expected colour is the fallback's.
        preferences.edit().putString("pref_key_theme", "light").putString("pref_key_style", "cursive").apply();
        assertEquals(Color.parseColor("#0277bd"), Host.frame(Host.startFace()).getPixel(185, 40));
    }

    @Test
    public void secondHandShowsOnlyWhenChosen() {
        preferences.edit().putBoolean("pref_key_show_seconds", false).apply();
        CanvasWatchFaceService.Engine engine = Host.startFace();
        // No complication data is given, so with the hand off no accent pixel may remain.
        assertEquals(0, count(Host.frame(engine), BLUE));
    }

    @Test
    public void dateAndBatteryTextFollowTheirSettingsAndTheLevel() {
        CanvasWatchFaceService.Engine engine = Host.startFace();
        // With defaults, a date lies in rows 100 to 130 and battery text in rows 275 to 305; at
        // level 80 no pixel is pure red.
        Bitmap simplified = Host.frame(engine);
        assertTrue(ink(simplified, 100, 130) > 0);
        assertTrue(ink(simplified, 275, 305) > 0);
        assertEquals(0, count(simplified, Color.RED));

        preferences.edit().putString("pref_key_battery_text", "percent").apply();
        ConfigSync.loadPreferences(preferences);
        // percent takes less ink than the default text in the same rows.
        assertTrue(ink(Host.frame(engine), 275, 305) < ink(simplified, 275, 305));

        preferences.edit().putString("pref_key_date_format", "none").putString("pref_key_battery_text", "none").apply();
        ConfigSync.loadPreferences(preferences);
        Bitmap none = Host.frame(engine);
        // none in both settings leaves those rows entirely background.
        assertEquals(0, ink(none, 100, 130));
        assertEquals(0, ink(none, 275, 305));

        preferences.edit().putString("pref_key_battery_text", "電池").apply();
        ConfigSync.loadPreferences(preferences);
        // The level changes after start and the next frame shows it: 20 gives orange pixels, 10
        // gives red ones.
        Host.sendBattery(20);
        assertTrue(count(Host.frame(engine), Color.parseColor("#FFA500")) > 0);
        Host.sendBattery(10);
        assertTrue(count(Host.frame(engine), Color.RED) > 0);
    }

    /** A data item as the Data Layer hands it on: a real DataMap, put through PutDataMapRequest. */
    private static DataEventBuffer dataChanged(int type, String path, String theme) {
        // The keys are the names the listener reads, and every one is set, so the event carries a
        // whole config.
        PutDataMapRequest request = PutDataMapRequest.create(path);
        request.getDataMap().putString("theme", theme);
        request.getDataMap().putString("style", "modern");
        request.getDataMap().putString("character", "formal");
        request.getDataMap().putInt("color", BLUE);
        request.getDataMap().putBoolean("showSeconds", true);
        request.getDataMap().putString("dateFormat", "%m月 %d日");
        request.getDataMap().putString("batteryText", "电池");
        PutDataRequest put = request.asPutDataRequest();
        // The Uri and the bytes come from the real request, so the listener parses a genuine
        // DataMap. There are no assets, and freeze returns the same object.
        DataItem item = new DataItem() {
            public Uri getUri() {
                return put.getUri();
            }

            public byte[] getData() {
                return put.getData();
            }

            public DataItem setData(byte[] data) {
                throw new UnsupportedOperationException();
            }

            public Map<String, DataItemAsset> getAssets() {
                return Collections.emptyMap();
            }

            public DataItem freeze() {
                return this;
            }

            public boolean isDataValid() {
                return true;
            }
        };
        DataEvent event = new DataEvent() {
            public DataItem getDataItem() {
                return item;
            }

            public int getType() {
                return type;
            }

            public DataEvent freeze() {
                return this;
            }

            public boolean isDataValid() {
                return true;
            }
        };
        // Only iterator yields the event; getCount and get still read the empty holder, so the
        // listener must iterate.
        return new DataEventBuffer(DataHolder.empty(0)) {
            @Override
            public Iterator<DataEvent> iterator() {
                return Collections.singletonList(event).iterator();
            }
        };
    }

    @Test
    public void configFromThePhoneIsStoredAndDrawnAtTheNextFrame() {
        CanvasWatchFaceService.Engine engine = Host.startFace();
        CompanionAppListenerService listener = Robolectric.setupService(CompanionAppListenerService.class);

        // A deletion of /CONFIG and a change on another path must store nothing, so the theme
        // stays unset.
        listener.onDataChanged(dataChanged(DataEvent.TYPE_DELETED, "/CONFIG", "light"));
        listener.onDataChanged(dataChanged(DataEvent.TYPE_CHANGED, "/OTHER", "light"));
        assertNull(preferences.getString("pref_key_theme", null));

        listener.onDataChanged(dataChanged(DataEvent.TYPE_CHANGED, "/CONFIG", "light"));
        assertEquals("light", preferences.getString("pref_key_theme", null));
        // The next frame draws the light theme with no ConfigSync call from the test.
        assertEquals(Color.WHITE, Host.frame(engine).getPixel(0, 0));
    }

    private static Handler tickHandler(CanvasWatchFaceService.Engine engine) throws ReflectiveOperationException {
        // No setAccessible call is made, so the field must be declared by the engine's own class
        // and must not be private.
        return (Handler) engine.getClass().getDeclaredField("tickHandler").get(engine);
    }

    @Test
    public void ambientModeDrawsDarkWithoutSecondsAndStopsTheTick() throws ReflectiveOperationException {
        preferences.edit().putString("pref_key_theme", "light").apply();
        CanvasWatchFaceService.Engine engine = Host.startFace();
        // A pending message with what 0 means the next tick is scheduled.
        assertTrue(tickHandler(engine).hasMessages(0));

        engine.onAmbientModeChanged(true);
        Bitmap ambient = Host.frame(engine);
        // Ambient draws black even with the light theme, draws no seconds and leaves no tick
        // queued.
        assertEquals(Color.BLACK, ambient.getPixel(0, 0));
        assertEquals(0, count(ambient, BLUE));
        assertFalse(tickHandler(engine).hasMessages(0));

        // The peek card's top edge is at row 300.
        engine.onPeekCardPositionUpdate(new Rect(0, 300, Host.SIZE, Host.SIZE));
        Bitmap peek = Host.frame(engine);
        // Below the card's edge, from row 302 down, the ink columns stay background.
        assertEquals(0, ink(peek, 302, Host.SIZE));
        // Rows 299 and 300 hold 2 * 400 = 800 pixels. Between 100 and 800 light grey ones means a
        // dashed line, neither missing nor solid.
        int dashes = count(peek, new Rect(0, 299, Host.SIZE, 301), Color.LTGRAY);
        assertTrue(dashes > 100 && dashes < 2 * Host.SIZE);

        engine.onAmbientModeChanged(false);
        // Leaving ambient while visible queues the tick again; hiding the face removes it.
        assertTrue(tickHandler(engine).hasMessages(0));
        Host.setVisible(engine, false);
        assertFalse(tickHandler(engine).hasMessages(0));
    }

    @Test
    public void timeZoneReceiverIsRegisteredOnlyWhileVisible() {
        Intent zone = new Intent(Intent.ACTION_TIMEZONE_CHANGED);
        CanvasWatchFaceService.Engine engine = Host.startFace();
        // One receiver for the time-zone broadcast while visible, and none after the face is
        // hidden.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(zone).size());
        Host.setVisible(engine, false);
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(zone).size());
    }

    /**
     * Both slots are 100 by 100; their centres, (125, 200) and (275, 200), are where the tap test
     * presses.
     */
    private static final Rect LEFT = new Rect(75, 150, 175, 250);
    private static final Rect RIGHT = new Rect(225, 150, 325, 250);

    @Test
    public void complicationDataIsDrawnInItsSlotWithTheAccentColour() {
        // Seconds are off, so every accent pixel comes from the complication.
        preferences.edit().putBoolean("pref_key_show_seconds", false).apply();
        CanvasWatchFaceService.Engine engine = Host.startFace();
        // Id 0 is the left slot, and this data has no tap action.
        engine.onComplicationDataUpdate(0, new ComplicationData(ComplicationData.TYPE_SHORT_TEXT, null, 0, Long.MAX_VALUE));
        Bitmap frame = Host.frame(engine);
        assertTrue(count(frame, LEFT, BLUE) > 100);
        assertEquals(0, count(frame, RIGHT, BLUE));

        engine.onAmbientModeChanged(true);
        // In ambient mode the complication loses its accent colour along with the rest.
        assertEquals(0, count(Host.frame(engine), BLUE));
    }

    @Test
    public void tapsSendTheTapActionOrAskForPermission() {
        CanvasWatchFaceService.Engine engine = Host.startFace();
        Intent opened = new Intent("opened");
        PendingIntent tapAction = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, opened,
                PendingIntent.FLAG_IMMUTABLE);
        engine.onComplicationDataUpdate(0, new ComplicationData(ComplicationData.TYPE_ICON, tapAction, 0, Long.MAX_VALUE));
        engine.onComplicationDataUpdate(1, new ComplicationData(ComplicationData.TYPE_NO_PERMISSION, null, 0, Long.MAX_VALUE));

        // (20, 20) lies in neither slot, so nothing starts.
        engine.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TAP, 20, 20, 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        engine.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TAP, LEFT.centerX(), LEFT.centerY(), 0);
        // A tap in the left slot sends the data's tap action, whose intent starts the activity.
        assertEquals("opened", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        engine.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TAP, RIGHT.centerX(), RIGHT.centerY(), 0);
        // A no-permission complication asks for the permission through ComplicationHelperActivity
        // instead.
        Intent permission = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ComplicationHelperActivity.ACTION_REQUEST_PERMISSION, permission.getAction());

        // The same data with 1 in place of Long.MAX_VALUE; after it, a tap in the left slot starts
        // nothing.
        engine.onComplicationDataUpdate(0, new ComplicationData(ComplicationData.TYPE_ICON, tapAction, 0, 1));
        engine.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TAP, LEFT.centerX(), LEFT.centerY(), 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
