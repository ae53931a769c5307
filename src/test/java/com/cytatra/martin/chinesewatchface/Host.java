/*
 * Static helpers shared by WatchFaceTest and Screens. startFace returns a running engine that
 * frame then draws on. sendBattery works before or after startFace, since the broadcast is sticky.
 */
package com.cytatra.martin.chinesewatchface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.service.wallpaper.WallpaperService;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the devices' and the Wear host's part for the tests and the start: the sticky battery
 * broadcast, a visible watch face engine on a 400x400 surface, and frames drawn on bitmaps.
 */
final class Host {
    /**
     * Serves as both bitmap sides and the surface size, so the engine's bounds and the bitmap
     * match exactly.
     */
    static final int SIZE = 400;

    private Host() {
    }

    /**
     * The scale is fixed at 100, so level is a percentage: sendBattery(20) reports 20 of 100.
     */
    static void sendBattery(int level) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /**
     * Steps follow the host's order: create the engine, give it its surface at SIZE by SIZE, then
     * make it visible so it starts its tick and receivers.
     */
    static CanvasWatchFaceService.Engine startFace() {
        CanvasWatchFaceService service = Robolectric.setupService(WatchFaceService.class);
        CanvasWatchFaceService.Engine engine = service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, SIZE, SIZE);
        setVisible(engine, true);
        return engine;
    }

    /** The host's visibility flag, which isVisible() reads, then its callback. */
    static void setVisible(WallpaperService.Engine engine, boolean visible) {
        // A missing field fails the test at once, rather than leaving the engine seen as hidden.
        try {
            java.lang.reflect.Field field = WallpaperService.Engine.class.getDeclaredField("mReportedVisible");
            field.setAccessible(true);
            field.setBoolean(engine, visible);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        engine.onVisibilityChanged(visible);
    }

    static Bitmap frame(CanvasWatchFaceService.Engine engine) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        // Draws one frame straight into a fresh bitmap, with the whole square as bounds.
        engine.onDraw(new Canvas(bitmap), new Rect(0, 0, SIZE, SIZE));
        return bitmap;
    }

    static Bitmap screen(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // The activity must already be laid out, because createBitmap rejects a width or height of
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
