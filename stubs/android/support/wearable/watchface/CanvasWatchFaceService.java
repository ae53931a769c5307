/*
 * Stand-in for the Wear OS watch face host (the legacy Wear support library, which no registry
 * serves): only the members that this project calls. The host gives visibility, ticks, taps and
 * complication data; here tests and the start play its part.
 */
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.support.wearable.complications.ComplicationData;
import android.view.SurfaceHolder;

public abstract class CanvasWatchFaceService extends WallpaperService {
    public static final int TAP_TYPE_TAP = 2;

    @Override
    public abstract Engine onCreateEngine();

    public class Engine extends WallpaperService.Engine {
        private WatchFaceStyle watchFaceStyle;
        private int[] activeComplications = new int[0];

        /** Draws a frame through onDraw on the surface's canvas, when the surface has one. */
        public void invalidate() {
            // Draws at once on the caller's thread, whereas the real engine's invalidate only
            // schedules a redraw.
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            try {
                onDraw(canvas, holder.getSurfaceFrame());
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        public void onTimeTick() {
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onPeekCardPositionUpdate(Rect rect) {
        }

        public void onTapCommand(int tapType, int x, int y, long eventTime) {
        }

        public void onComplicationDataUpdate(int complicationId, ComplicationData data) {
        }

        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
            this.watchFaceStyle = watchFaceStyle;
        }

        /**
         * Only stores the ids and tells no host, so no complication data arrives unless a test
         * calls onComplicationDataUpdate.
         */
        public void setActiveComplications(int... complicationIds) {
            activeComplications = complicationIds.clone();
        }
    }
}
