/*
 * Stand-in for the Wear OS host's complication renderer (the legacy Wear support library, which
 * no registry serves). It keeps its colours, bounds, data and ambient flag, and draws a plain
 * bordered circle in them: the background and border always, and a dot in the icon colour while
 * its data is active. In ambient mode the background is black and the dot is left out.
 */
package android.support.wearable.complications.rendering;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.wearable.complications.ComplicationData;

public class ComplicationDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ComplicationData complicationData;
    private boolean inAmbientMode;
    private int backgroundColor = Color.BLACK;
    private int borderColor = Color.WHITE;
    private int iconColor = Color.WHITE;
    private int textColor = Color.WHITE;
    private int rangedValuePrimaryColor = Color.WHITE;
    private int rangedValueSecondaryColor = Color.GRAY;

    /**
     * Ignores the context, which the real drawable needs to load its resources.
     */
    public void setContext(Context context) {
    }

    public void setComplicationData(ComplicationData complicationData) {
        this.complicationData = complicationData;
    }

    public void setInAmbientMode(boolean inAmbientMode) {
        this.inAmbientMode = inAmbientMode;
    }

    public void setBackgroundColorActive(int color) {
        backgroundColor = color;
    }

    public void setBorderColorActive(int color) {
        borderColor = color;
    }

    public void setIconColorActive(int color) {
        iconColor = color;
    }

    /**
     * The text and ranged-value colours are stored but never drawn, unlike the real drawable,
     * which renders text and progress.
     */
    public void setTextColorActive(int color) {
        textColor = color;
    }

    public void setRangedValuePrimaryColorActive(int color) {
        rangedValuePrimaryColor = color;
    }

    public void setRangedValueSecondaryColorActive(int color) {
        rangedValueSecondaryColor = color;
    }

    /**
     * Draws only a circle and a dot, whatever the data's type, where the real drawable lays out
     * icon, text and ranged value. Ambient colours are fixed here rather than taken from an
     * ambient style.
     */
    public void draw(Canvas canvas, long currentTimeMillis) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(inAmbientMode ? Color.BLACK : backgroundColor);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(borderColor);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius - 1, paint);
        if (!inAmbientMode && complicationData != null && complicationData.isActive(currentTimeMillis)
                && complicationData.getType() != ComplicationData.TYPE_EMPTY
                && complicationData.getType() != ComplicationData.TYPE_NOT_CONFIGURED) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(iconColor);
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius / 3, paint);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, System.currentTimeMillis());
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
