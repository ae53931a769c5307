/*
 * Draws an analog watch face on a canvas: tick marks, a bitmap of hour numerals picked from
 * settings, optional date and battery text, two complication slots, and bitmap hands with shadows.
 * The service returns a WatchFaceEngine, which loads bitmaps and paints in onCreate, sizes the
 * hands and complication bounds in onSurfaceChanged, and repaints everything in onDraw. The
 * settings it reads are static fields of WatchFaceSettingsActivity, which ConfigSync fills from
 * the default shared preferences. While visible and not ambient, a Handler invalidates on each
 * whole second; otherwise redraws come from onTimeTick, complication updates and mode changes.
 * Complication work runs only on API level N_MR1 or later, and the static helpers map the left and
 * right positions to ids 0 and 1 for the complication configuration screen.
 */
package com.cytatra.martin.chinesewatchface;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.complications.rendering.ComplicationDrawable;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.format.Time;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.cytatra.martin.android.wearable.chinesewatchface.R;

import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class WatchFaceService extends CanvasWatchFaceService {

    /**
     * Not read by the face: it reads WatchFaceSettingsActivity's fields, which
     * ConfigSync.loadPreferences fills, on every frame, so new values show at the next redraw.
     * "none" for dateFormat or batteryText hides that text.
     */
    public static String variant = "formal";
    public static String design = "modern";
    public static String theme = "dark";
    public static int accentColor = Color.parseColor("#CC0000");
    public static boolean showSecondsHand = true;
    public static String dateFormat = "%m月 %d日";
    public static String batteryLabel = "电池";
    /**
     * Warning color for battery text from 16 to 25 percent; below 16 the text turns red instead.
     */
    private final static int batteryLowColor = Color.parseColor("#FFA500");
    /**
     * Period of the interactive tick loop, 1000 ms, also used to line each tick up with the next
     * whole second.
     */
    private static final long oneSecondMillis = TimeUnit.SECONDS.toMillis(1);

    /**
     * Ids of the two complication slots. They are also the keys in both SparseArrays and the
     * values getPositionIndex returns, so they must stay 0 for left and 1 for right.
     */
    private static final int[] complicationIds = {
            0, 1
    };

    // Complication data type constants
    private static final int[][] complicationLayouts = {
            {
                    ComplicationData.TYPE_RANGED_VALUE,
                    ComplicationData.TYPE_ICON,
                    ComplicationData.TYPE_SHORT_TEXT,
                    ComplicationData.TYPE_SMALL_IMAGE},
            {
                    ComplicationData.TYPE_RANGED_VALUE,
                    ComplicationData.TYPE_ICON,
                    ComplicationData.TYPE_SHORT_TEXT,
                    ComplicationData.TYPE_SMALL_IMAGE}};

    /**
     * Returns a complications array containing just the two possible complication Ids.
     */
    static int[] getComplicationIds() {
        // Returns the shared array itself, not a copy, so a caller that writes into it changes the
        // ids the engine iterates over.
        return complicationIds;
    }

    /**
     * Returns the complication id for the given location.
     */
    static int getPositionIndex(
            ComplicationConfigActivity.ComplicationLocation complicationLocation) {
        // The returned value is used as a complication id, so it must match the keys put into
        // complicationDrawables; -1 marks a location with no slot.
        switch (complicationLocation) {
            case LEFT:
                return 0;
            case RIGHT:
                return 1;
            default:
                return -1;
        }
    }

    /**
     * Returns the supported complication data types for the given position (left or right).
     */
    static int[] getPositionLayout(
            ComplicationConfigActivity.ComplicationLocation complicationLocation) {
        // Any location other than LEFT or RIGHT gets an empty array, meaning no data type is
        // supported there.
        switch (complicationLocation) {
            case LEFT:
                return complicationLayouts[0];
            case RIGHT:
                return complicationLayouts[1];
            default:
                return new int[0];
        }
    }


    /**
     * Copies the stored preferences into the static settings that onDraw reads; it is run once
     * from onCreate, before the first frame.
     */
    public void loadSettings() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext());
        ConfigSync.loadPreferences(sharedPref);
    }

    private float getBatteryLevel() {
        // Registering with a null receiver only fetches the current sticky battery broadcast, so
        // nothing has to be unregistered afterwards.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // fall back to a middle value when the level is unavailable
        if (level == -1 || scale == -1) {
            return 50.0f;
        }


        // Converts to a percentage, e.g. level 45 on scale 100 gives 45.0; the caller truncates
        // the result to an int.
        return ((float) level / scale) * 100.0f;
    }

    @Override
    public WatchFaceEngine onCreateEngine() {
        return new WatchFaceEngine();
    }

    private class WatchFaceEngine extends Engine {
        /**
         * True while timeZoneReceiver is registered; it guards against registering twice or
         * unregistering a receiver that is not registered.
         */
        boolean registered;
        /**
         * Reloaded and rescaled on every onDraw from the resource chosen by the current style and
         * character settings.
         */
        private Bitmap hoursBitmap;
        private Bitmap backgroundBitmap;
        private Bitmap hourHandBitmap;
        private Bitmap minuteHandBitmap;
        private Bitmap hourHandAmbientBitmap;
        private Bitmap minuteHandAmbientBitmap;
        private Bitmap secondHandBitmap;
        /**
         * The ...Scaled bitmaps are what onDraw actually draws; scaleHands rebuilds the hand
         * bitmaps on surface and ambient changes, and onDraw rebuilds the hours bitmap each frame.
         */
        private Bitmap hoursBitmapScaled;
        private Bitmap hourHandScaled;
        private Bitmap minuteHandScaled;
        private Bitmap secondHandScaled;
        private Paint hoursPaint;
        private Paint handPaint;
        private Paint tickPaint;
        private Paint textPaint;
        private Paint backgroundPaint;
        /**
         * Holds the last peek card rectangle; in ambient mode onDraw fills it with the background
         * color.
         */
        private Rect screenBounds;

        Time time;
        private int screenWidth;
        private DashPathEffect dashEffect;
        /**
         * Top of the peek card in surface pixels; 0 means no covering or dashed line is drawn.
         */
        private int topEdge;
        boolean lowBitAmbient;

        /**
         * Ratio of surface width to background bitmap width, set in onSurfaceChanged; stays 1.0
         * before that or when the background bitmap is missing.
         */
        private float scale = 1.0f;
        private boolean ambientMode;
        private SparseArray<ComplicationData> complicationData;
        private SparseArray<ComplicationDrawable> complicationDrawables;

        /**
         * Runs the per-second redraw loop: each message 0 redraws and, while shouldTick holds,
         * schedules the next one, so the loop ends by itself when the face hides or goes ambient.
         */
        final Handler tickHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    invalidate();

                    if (shouldTick()) {
                        long currentTimeMillis = System.currentTimeMillis();
                        // Delay to the next whole second, e.g. at a time ending in 300 ms the next
                        // message comes 700 ms later, so the seconds hand moves in step with the
                        // clock.
                        long delayMs = oneSecondMillis
                                - (currentTimeMillis % oneSecondMillis);
                        tickHandler.sendEmptyMessageDelayed(0, delayMs);
                    }
                }
            }
        };


        /**
         * Finds complication at a tapped location.
         */
        private int findComplicationAt(int tapX, int tapY) {
            // Only complications that hold active, configured, non-empty data can be hit; a tap
            // anywhere else yields -1.
            long currentTimeMillis = System.currentTimeMillis();

            for (int complicationId : complicationIds) {
                ComplicationData complicationData =
                        this.complicationData.get(complicationId);

                if ((complicationData != null) && (complicationData
                        .isActive(currentTimeMillis))
                        && (complicationData.getType() != ComplicationData.TYPE_NOT_CONFIGURED)
                        && (complicationData.getType() != ComplicationData.TYPE_EMPTY)) {

                    ComplicationDrawable complicationDrawable =
                            complicationDrawables.get(complicationId);

                    Rect complicationBoundsRect = complicationDrawable.getBounds();

                    // Bounds are set in onSurfaceChanged; a drawable whose bounds still have zero
                    // width is logged and skipped rather than tested.
                    if (complicationBoundsRect.width() > 0) {
                        if (complicationBoundsRect.contains(tapX, tapY)) {
                            return complicationId;
                        }
                    } else {
                        Log.e("WatchFaceService", "Not a recognized complication id.");
                    }
                }
            }
            return -1;
        }

        /**
         * Builds a new filtered bitmap with each side multiplied by scale and truncated, e.g. 100
         * px at 1.25 gives 125 px.
         */
        private Bitmap scaleBitmap(Bitmap bitmap, float scale) {
            return Bitmap.createScaledBitmap(
                    bitmap,
                    (int) (bitmap.getWidth() * scale),
                    (int) (bitmap.getHeight() * scale),
                    true
            );
        }

        /**
         * Picks the ambient or normal hour and minute bitmaps by the current ambientMode, so
         * ambientMode must be updated before this is called; the seconds hand has only one bitmap.
         */
        private void scaleHands(float scale) {
            hourHandScaled = ambientMode
                    ? scaleBitmap(hourHandAmbientBitmap, scale)
                    : scaleBitmap(hourHandBitmap, scale);
            minuteHandScaled = ambientMode
                    ? scaleBitmap(minuteHandAmbientBitmap, scale)
                    : scaleBitmap(minuteHandBitmap, scale);
            secondHandScaled = scaleBitmap(secondHandBitmap, scale);
        }

        private void drawHand(float centerX, float centerY, float angle,
                              float xPositionFactor, float yPositionFactor, Bitmap handBitmap,
                              Canvas canvas, Paint handPaint) {
            // Color.TRANSPARENT acts as the no-tint marker, so this draws the hand with its own
            // colors and a shadow.
            drawHandWithColor(centerX, centerY, angle, xPositionFactor, yPositionFactor, handBitmap, canvas, handPaint, Color.TRANSPARENT);
        }

        /**
         * Draws a hand bitmap rotated about a pivot inside it; save and restore keep the translate
         * and rotate steps from affecting later drawing.
         */
        private void drawHandWithColor(float centerX, float centerY, float angle,
                                       float xPositionFactor, float yPositionFactor, Bitmap handBitmap,
                                       Canvas canvas, Paint handPaint, int handColor) {
            canvas.save();
            canvas.translate(centerX, centerY);
            // Angles arrive in radians and Canvas.rotate takes degrees, e.g. π/2 becomes 90,
            // clockwise on screen.
            canvas.rotate((angle / (float) Math.PI) * 180);
            float handBitmapWidth = handBitmap.getWidth();
            float handBitmapHeight = handBitmap.getHeight();
            // Shifts the bitmap so the point at the given fractions of its width and height sits
            // on the center, e.g. factors 0.5 and 0.9 on a 20 x 100 bitmap shift by (-10, -90), so
            // the hand points up at angle 0.
            canvas.translate((-xPositionFactor) * handBitmapWidth,
                    (-yPositionFactor) * handBitmapHeight);

            // draw the untinted hand with its shadow if no color is given.
            if (handColor == Color.TRANSPARENT) {
                applyShadow(angle, handPaint);
                canvas.drawBitmap(handBitmap, 0f, 0f, handPaint);
            } else {
                drawTintedBitmap(handColor, angle, handBitmap, canvas, handPaint);
            }
            canvas.restore();
        }

        // draws count + 1 ticks, ending inset pixels inside the horizontal center distance
        private void drawTicks(final float centerX, final float centerY, final int count, final float length, final float inset, final Canvas canvas, Paint tickPaint) {
            // With count 12 the step is π/6, 30 degrees; the last pass at 2π repeats the first
            // tick. For a 400 px wide surface and inset 5, ticks of length 5 run from radius 190
            // to 195.
            for (int tickIndex = 0; tickIndex <= count; tickIndex++) {
                final float outerRadius = centerX - inset;
                final float innerRadius = outerRadius - length;
                final float tickRotation = (float) (tickIndex * Math.PI * 2 / count);
                final float innerX = (float) Math.sin(tickRotation) * innerRadius;
                final float innerY = (float) -Math.cos(tickRotation) * innerRadius;
                final float outerX = (float) Math.sin(tickRotation) * outerRadius;
                final float outerY = (float) -Math.cos(tickRotation) * outerRadius;
                canvas.drawLine(centerX + innerX, centerY + innerY,
                        centerX + outerX, centerY + outerY, tickPaint);
            }
        }

        /**
         * Reads the battery on every call, so in interactive mode the level is refreshed once a
         * second.
         */
        private void drawBatteryText(float centerX, float centerY, Canvas canvas) {
            int batteryValue = (int) getBatteryLevel();

            // don't paint red or other color in ambient mode
            if (batteryValue < 16 && !ambientMode) {
                textPaint.setColor(Color.RED);
            } else if (batteryValue < 26 && !ambientMode) {
                textPaint.setColor(batteryLowColor);
            }

            // Only the two exact label strings add a prefix; any other value besides "none" shows
            // just the percentage. The text baseline sits at three quarters of the height, e.g.
            // 300 on a 400 px surface.
            switch (WatchFaceSettingsActivity.batteryText) {
                case "電池":
                    canvas.drawText("電池 " + batteryValue + "%", centerX, (3.0F * centerY) / 2.0F, textPaint);
                    break;
                case "电池":
                    canvas.drawText("电池 " + batteryValue + "%", centerX, (3.0F * centerY) / 2.0F, textPaint);
                    break;
                default:
                    canvas.drawText(batteryValue + "%", centerX, (3.0F * centerY) / 2.0F, textPaint);
            }
        }


        /**
         * In ambient mode both the shadow and any color filter, including the one
         * updatePaintColors set, are removed from handPaint.
         */
        private void applyShadow(float angle, Paint handPaint) {
            if (ambientMode) {
                handPaint.clearShadowLayer();
                handPaint.setColorFilter(null);
            } else {
                // The offset is the vector (0.5, 2.5) rotated by -angle to counter the canvas
                // rotation, e.g. at angle π/2 it becomes (2.5, -0.5), which the 90 degree canvas
                // turn maps back to (0.5, 2.5), so the shadow keeps the same direction for every
                // hand position.
                float dx = (float) (0.5 * Math.cos(-angle) - 2.5 * Math.sin(-angle));
                float dy = (float) (2.5 * Math.cos(-angle) + 0.5 * Math.sin(-angle));
                handPaint.setShadowLayer(6F, dx, dy, 0x75000000);
            }
        }


        /**
         * Two passes with the same bitmap: a gray copy carrying the shadow, then an accent-colored
         * copy without shadow drawn exactly over it, so mainly the gray copy's shadow stays
         * visible.
         */
        private void drawTintedBitmap(int handColor, float angle, Bitmap handBitmap, Canvas canvas, Paint handPaint) {
            // Compared against the exact string "Light"; any other theme value gives light gray.
            int tintColor = Objects.equals(WatchFaceSettingsActivity.theme, "Light") ? Color.DKGRAY : Color.LTGRAY;

            PorterDuffColorFilter toLight = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN);

            handPaint.setColorFilter(toLight);
            // shadow is only applied to the gray base layer of the hand.
            applyShadow(angle, handPaint);
            canvas.drawBitmap(handBitmap, 0, 0, handPaint);
            handPaint.clearShadowLayer();
            PorterDuffColorFilter accentColorFilter = new PorterDuffColorFilter(handColor, PorterDuff.Mode.SRC_IN);
            handPaint.setColorFilter(accentColorFilter);
            canvas.drawBitmap(handBitmap, 0.0F, 0.0F, handPaint);
            // Leaves handPaint without a filter; this hand is the last one drawn in a frame, and
            // updatePaintColors sets the filter again on the next frame.
            handPaint.setColorFilter(null);
        }


        /**
         * Sets the active colors from the current settings each frame, so theme and accent changes
         * show at the next redraw; only an exact "light" theme gets the light scheme.
         */
        private void drawComplications(Canvas canvas, long currentTimeMillis) {

            for (int complicationId : complicationIds) {
                final ComplicationDrawable drawable = complicationDrawables.get(complicationId);
                drawable.setIconColorActive(WatchFaceSettingsActivity.color);
                drawable.setRangedValuePrimaryColorActive(WatchFaceSettingsActivity.color);

                if (WatchFaceSettingsActivity.theme.equals("light")) {
                    drawable.setBorderColorActive(Color.BLACK);
                    drawable.setBackgroundColorActive(Color.WHITE);
                    drawable.setRangedValueSecondaryColorActive(Color.LTGRAY);
                    drawable.setTextColorActive(Color.BLACK);
                } else {
                    drawable.setBorderColorActive(Color.WHITE);
                    drawable.setBackgroundColorActive(Color.BLACK);
                    drawable.setRangedValueSecondaryColorActive(Color.GRAY);
                    drawable.setTextColorActive(Color.WHITE);
                }

                drawable.draw(canvas, currentTimeMillis);
            }
        }

        private void drawDate(float centerX, float centerY, Canvas canvas) {
            // Removes one run of zeros at the very start of the formatted text, e.g. "03月 07日"
            // becomes "3月 07日", while the lookahead leaves a text made only of zeros as a single
            // "0".
            String dateString = time.format(WatchFaceSettingsActivity.dateFormat).replaceFirst("^0+(?!$)", "");
            // Baseline at a quarter of the height plus one text size, e.g. 100 + 23 = 123 on a 400
            // px surface.
            canvas.drawText(dateString, centerX, (centerY / 2.0F) + (textPaint.getTextSize()), textPaint);
        }

        private void updatePaintColors() {
            // Ambient mode always takes the dark scheme whatever the theme, and the light gray
            // filter makes the hours and hand bitmaps light gray through SRC_IN.
            if (WatchFaceSettingsActivity.theme.equals("dark") || ambientMode) {
                backgroundPaint.setColor(Color.BLACK);
                tickPaint.setColor(Color.LTGRAY);
                PorterDuffColorFilter lightGrayFilter = new PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
                hoursPaint.setColorFilter(lightGrayFilter);
                handPaint.setColorFilter(lightGrayFilter);
                textPaint.setColor(Color.LTGRAY);
            } else {
                backgroundPaint.setColor(Color.WHITE);
                tickPaint.setColor(Color.BLACK);
                hoursPaint.setColorFilter(null);
                handPaint.setColorFilter(null);
                textPaint.setColor(Color.BLACK);
            }
        }

        /**
         * The resource must be a bitmap drawable, since the result is cast to BitmapDrawable; null
         * comes back only when getDrawable returns null.
         */
        private Bitmap loadBitmap(final int resourceId) {
            Drawable drawable = getResources().getDrawable(resourceId);
            return drawable != null ? ((BitmapDrawable) drawable).getBitmap() : null;
        }

        private WatchFaceEngine() {
        }

        /**
         * Called only on N_MR1 or later, so complicationData and complicationDrawables stay null
         * on older releases; the drawing, tap and ambient paths check the same version before
         * using them.
         */
        private void initializeComplications() {
            Log.d("WatchFaceService", "initializeComplications()");

            complicationData = new SparseArray<>(complicationIds.length);
            // Each slot gets its own drawable instance from the same style resource, so the two
            // can hold different bounds and data.
            ComplicationDrawable complicationLeftDrawable = (ComplicationDrawable)
                    getDrawable(R.drawable.custom_complication_styles);

            complicationLeftDrawable.setContext(WatchFaceService.this.getApplicationContext());

            ComplicationDrawable complicationRightDrawable = (ComplicationDrawable)
                    getDrawable(R.drawable.custom_complication_styles);
            complicationRightDrawable.setContext(WatchFaceService.this.getApplicationContext());

            // Adds new complications to a SparseArray to simplify setting styles and ambient
            // properties for all complications, i.e., iterate over them all.
            complicationDrawables = new SparseArray<>(complicationIds.length);

            // Adds/maps complication drawables to the array.
            complicationDrawables.put(0, complicationLeftDrawable);
            complicationDrawables.put(1, complicationRightDrawable);

            // Tells the system which slot ids accept data; updates then arrive through
            // onComplicationDataUpdate.
            setActiveComplications(complicationIds);

        }

        private void registerTimeZoneReceiver() {
            if (registered) {
                return;
            }
            registered = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            WatchFaceService.this.registerReceiver(timeZoneReceiver, filter);
        }

        private void handleComplicationTap(final int complicationId) {
            Log.d("WatchFaceService", "onComplicationTap()");

            // A tap action takes priority; the permission request is opened only for a slot that
            // has no tap action and reports a missing permission.
            final ComplicationData data = complicationData.get(complicationId);

            if (data != null) {
                if (data.getTapAction() != null) {
                    try {
                        data.getTapAction().send();
                    } catch (PendingIntent.CanceledException e) {
                        Log.e("WatchFaceService", "onComplicationTap() tap action error: " + e);
                    }
                } else if (data.getType() == ComplicationData.TYPE_NO_PERMISSION) {
                    ComponentName componentName = new ComponentName(
                            getApplicationContext(),
                            WatchFaceService.class);

                    Intent permissionRequestIntent =
                            ComplicationHelperActivity.createPermissionRequestHelperIntent(
                                    getApplicationContext(),
                                    componentName);

                    startActivity(permissionRequestIntent);
                }
            } else {
                Log.d("WatchFaceService", "No PendingIntent for complication " + complicationId + ".");
            }
        }

        /**
         * Drives both the per-second loop and restartTicking: ticking runs only while the face is
         * on screen in interactive mode.
         */
        private boolean shouldTick() {
            return isVisible() && !ambientMode;
        }

        private void unregisterTimeZoneReceiver() {
            if (!registered) {
                return;
            }
            registered = false;
            WatchFaceService.this.unregisterReceiver(timeZoneReceiver);
        }

        private void restartTicking() {
            // this prevents concurrent ticking
            tickHandler.removeMessages(0);
            // decide if we should tick now.
            if (shouldTick()) {
                tickHandler.sendEmptyMessage(0);
            }
        }

        final BroadcastReceiver timeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Resets the time to the broadcast's new zone and reloads the current time, so the
                // next frame shows local time there.
                time.clear(intent.getStringExtra(Intent.EXTRA_TIMEZONE));
                time.setToNow();
            }
        };

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            // The system calls this while ambient, when the per-second loop is stopped, so it is
            // the only regular redraw there.
            invalidate();
        }

        @Override
        public void onTapCommand(int tapType, int tapX, int tapY, long eventTime) {
            Log.d("WatchFaceService", "OnTapCommand()");
            // Only a full tap counts, and only where complications exist, matching the version
            // check in onCreate.
            if (tapType == TAP_TYPE_TAP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                int tappedComplicationId = findComplicationAt(tapX, tapY);
                if (tappedComplicationId != -1) {
                    handleComplicationTap(tappedComplicationId);
                }
            }

        }

        @Override
        public void onComplicationDataUpdate(int watchFaceComplicationId, ComplicationData complicationData) {
            Log.d("WatchFaceService", "onComplicationDataUpdate() id: " + watchFaceComplicationId);

            // Adds/updates active complication data  in the array.
            this.complicationData.put(watchFaceComplicationId, complicationData);

            // Updates DrawableComplicationProvider with new data.
            ComplicationDrawable complicationDrawable =
                    complicationDrawables.get(watchFaceComplicationId);
            complicationDrawable.setComplicationData(complicationData);

            invalidate();

        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            // Read once per frame so every hand and the date use the same instant.
            time.setToNow();
            int width = bounds.width();
            int height = bounds.height();

            // set colors accordingly to what theme is chosen
            updatePaintColors();

            canvas.drawRect(0.0F, 0.0F, width, height, backgroundPaint);
            float centerX = width / 2f;
            float centerY = height / 2f;

            tickPaint.setStrokeWidth(3);
            // Twelve 3 px hour ticks first, then sixty 1 px minute ticks drawn over the same ring
            // with the same length and inset.
            drawTicks(centerX, centerY, 12, 5, 5, canvas, tickPaint);
            tickPaint.setStrokeWidth(1);
            drawTicks(centerX, centerY, 60, 5, 5, canvas, tickPaint);

            if (!Objects.equals(WatchFaceSettingsActivity.dateFormat, "none")) {
                drawDate(centerX, centerY, canvas);
            }

            if (!Objects.equals(WatchFaceSettingsActivity.batteryText, "none")) {
                drawBatteryText(centerX, centerY, canvas);
            }

            // The resource name comes from the style and character settings; getIdentifier returns
            // 0 when no such drawable exists, which falls back to the formal stroke numerals.
            String hoursResName = "hours_" + WatchFaceSettingsActivity.style + "_" + WatchFaceSettingsActivity.character;
            int hoursResId = getResources().getIdentifier(hoursResName, "drawable", getApplicationContext().getPackageName());
            hoursResId = hoursResId == 0 ? R.drawable.hours_stroke_formal : hoursResId;
            hoursBitmap = loadBitmap(hoursResId);
            hoursBitmapScaled = scaleBitmap(hoursBitmap, scale);
            canvas.drawBitmap(hoursBitmapScaled, 0.0f, 0.0f, hoursPaint);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                drawComplications(canvas, System.currentTimeMillis());
            }

            float hoursAngle;
            float minutesAngle;
            // Seconds map to radians as s/30·π, e.g. 15 s gives π/2, pointing to 3 o'clock.
            float secsAngle = (time.second / 30.0F) * (float) Math.PI;

            // time.hour runs 0 to 23, e.g. 14:30 gives 14.5/6·π, a full turn plus 75 degrees,
            // halfway between 2 and 3; the minute hand moves only in whole minutes.
            hoursAngle = (time.hour + (time.minute / 60.0f)) / 6 * (float) Math.PI;
            minutesAngle = (time.minute / 30f) * (float) Math.PI;
            drawHand(centerX, centerY, hoursAngle, 0.5F, 0.9F, hourHandScaled, canvas, handPaint);
            drawHand(centerX, centerY, minutesAngle, 0.5F, 0.9F, minuteHandScaled, canvas, handPaint);

            if (!ambientMode && WatchFaceSettingsActivity.showSeconds) {
                // Drawn last so it lies over the other hands; its pivot at 0.8 of the bitmap
                // height differs from the 0.9 of the hour and minute hands.
                drawHandWithColor(centerX, centerY, secsAngle, 0.5F, 0.8F, secondHandScaled, canvas, handPaint, WatchFaceSettingsActivity.color);
            }

            // In ambient mode, cover the peek card area and mark its top edge
            if (ambientMode && topEdge > 0) {
                // fills the peek card area with the background color.
                canvas.drawRect(screenBounds, backgroundPaint);

                // Leaves tickPaint at 2 px until the next frame sets the tick widths again.
                tickPaint.setStrokeWidth(2);
                tickPaint.setPathEffect(dashEffect);
                // The line runs across the surface at the peek card's top edge.
                canvas.drawLine(0.0F, topEdge, this.screenWidth, topEdge, tickPaint);

                // clear the path effect so that it doesn't persist into normal mode
                tickPaint.setPathEffect(null);
            }

        }

        @Override
        public void onPeekCardPositionUpdate(Rect rect) {
            super.onPeekCardPositionUpdate(rect);
            // Copies the rectangle, since the caller's Rect is not kept.
            screenBounds.set(rect);
            topEdge = screenBounds.top;
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            // Only read here; onAmbientModeChanged uses it to turn antialiasing off while ambient.
            lowBitAmbient = properties.getBoolean("low_bit_ambient", false);

            properties.getBoolean("burn_in_protection", false);

        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {

            super.onAmbientModeChanged(inAmbientMode);

            // Must be set before scaleHands below, which chooses the ambient bitmaps from this
            // field.
            ambientMode = inAmbientMode;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                for (int complicationId : complicationIds) {
                    ComplicationDrawable complicationDrawable = complicationDrawables.get(complicationId);
                    complicationDrawable.setInAmbientMode(ambientMode);
                }
            }

            scaleHands(scale);

            boolean antialias;
            // Only low-bit displays change antialiasing: off in ambient, back on when leaving it;
            // other displays keep the setting from onCreate.
            if (this.lowBitAmbient) {
                antialias = !inAmbientMode;
                hoursPaint.setAntiAlias(antialias);
                handPaint.setAntiAlias(antialias);
                textPaint.setAntiAlias(antialias);
                tickPaint.setAntiAlias(antialias);
            }

            invalidate();
            // Entering ambient stops the per-second loop; leaving it starts the loop again at
            // once.
            restartTicking();
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            super.onApplyWindowInsets(insets);

            insets.isRound();
            insets.getSystemWindowInsetBottom();

        }

        /**
         * Sets up background image, hands etc.
         */
        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);

            WatchFaceStyle.Builder builder = new WatchFaceStyle.Builder(WatchFaceService.this);
            builder.setCardPeekMode(1);
            builder.setBackgroundVisibility(0);
            builder.setViewProtectionMode(3);
            builder.setStatusBarGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            builder.setShowSystemUiTime(false);
            // Needed for onTapCommand to receive taps, which the complication tap handling relies
            // on.
            builder.setAcceptsTapEvents(true);
            setWatchFaceStyle(builder.build());

            // Zone and value are set again in onVisibilityChanged and at the start of every frame.
            time = new Time();
            this.backgroundBitmap = loadBitmap(R.drawable.background);
            this.hourHandBitmap = loadBitmap(R.drawable.hourshand);
            this.minuteHandBitmap = loadBitmap(R.drawable.minuteshand);
            this.secondHandBitmap = loadBitmap(R.drawable.secondshand);
            // amb = ambient mode.
            this.hourHandAmbientBitmap = loadBitmap(R.drawable.hourshandamb);
            this.minuteHandAmbientBitmap = loadBitmap(R.drawable.minuteshandamb);
            this.tickPaint = new Paint();
            this.tickPaint.setColor(Color.BLACK);
            this.tickPaint.setStrokeWidth(2);
            this.tickPaint.setAntiAlias(true);
            this.handPaint = new Paint();
            this.handPaint.setFilterBitmap(true);
            this.handPaint.setAntiAlias(true);
            this.textPaint = new Paint();
            this.textPaint.setAntiAlias(true);
            this.textPaint.setColor(Color.BLACK);
            this.textPaint.setTextSize(18.0F);
            this.textPaint.setTextAlign(Paint.Align.CENTER);
            this.textPaint.setTypeface(Typeface.DEFAULT);
            this.backgroundPaint = new Paint();
            this.backgroundPaint.setColor(Color.WHITE);
            this.hoursPaint = new Paint();
            this.screenBounds = new Rect();
            this.dashEffect = new DashPathEffect(new float[]{2f, 2f}, 0);

            // Loads the settings before the first frame, because onDraw reads them through
            // WatchFaceSettingsActivity.
            loadSettings();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                initializeComplications();
            }
        }

        @Override
        public void onDestroy() {
            // Removes any pending tick so the handler does not invalidate an engine that is being
            // destroyed.
            tickHandler.removeMessages(0);
            super.onDestroy();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.screenWidth = width;

            if (this.backgroundBitmap != null) {
                // For a 400 px surface and a 320 px wide background, scale is 1.25.
                scale = ((float) this.screenWidth) / this.backgroundBitmap.getWidth();
            } else {
                scale = 1.0f;
            }
            // Hands are rescaled here because their size follows the surface width through scale.
            scaleHands(scale);
            // Integer division sets the text size, e.g. 400 / 17 gives 23.
            this.textPaint.setTextSize(width / 17);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {

                // left side
                int sizeOfComplication = width / 4;
                int midpointOfScreen = width / 2;

                int horizontalOffset = (midpointOfScreen - sizeOfComplication) / 2;
                int verticalOffset = (midpointOfScreen - (sizeOfComplication / 2));
                int horizontalOffset2 = width / 16;


                Rect leftBounds =
                        // Left, Top, Right, Bottom
                        new Rect(
                                (horizontalOffset + horizontalOffset2),
                                verticalOffset,
                                (horizontalOffset + sizeOfComplication + horizontalOffset2),
                                (verticalOffset + sizeOfComplication));

                ComplicationDrawable leftComplicationDrawable =
                        complicationDrawables.get(complicationIds[0]);
                leftComplicationDrawable.setBounds(leftBounds);

                Rect rightBounds =
                        // Left, Top, Right, Bottom
                        new Rect(
                                (midpointOfScreen + horizontalOffset - horizontalOffset2),
                                verticalOffset,
                                (midpointOfScreen + horizontalOffset + sizeOfComplication - horizontalOffset2),
                                (verticalOffset + sizeOfComplication));

                ComplicationDrawable rightComplicationDrawable =
                        complicationDrawables.get(complicationIds[1]);
                rightComplicationDrawable.setBounds(rightBounds);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                // While hidden the receiver is unregistered, so the zone is reloaded from the
                // device default here in case it changed meanwhile.
                registerTimeZoneReceiver();
                time.clear(TimeZone.getDefault().getID());
                time.setToNow();
            } else {
                unregisterTimeZoneReceiver();
            }
            // Runs on both branches so becoming visible starts ticking and hiding stops it.
            restartTicking();
        }
    }
}
