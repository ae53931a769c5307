/*
 * Stand-in for the Wear OS host's complication data (the legacy Wear support library, which no
 * registry serves): a type, the time it is active in, and a tap action.
 */
package android.support.wearable.complications;

import android.app.PendingIntent;

public class ComplicationData {
    public static final int TYPE_NOT_CONFIGURED = 1;
    public static final int TYPE_EMPTY = 2;
    public static final int TYPE_SHORT_TEXT = 3;
    public static final int TYPE_RANGED_VALUE = 5;
    public static final int TYPE_ICON = 6;
    public static final int TYPE_SMALL_IMAGE = 7;
    public static final int TYPE_NO_PERMISSION = 9;

    private final int type;
    private final PendingIntent tapAction;
    private final long startTimeMillis;
    private final long endTimeMillis;

    /**
     * Public here, whereas the real class has no public constructor and is built through
     * ComplicationData.Builder.
     */
    public ComplicationData(int type, PendingIntent tapAction, long startTimeMillis, long endTimeMillis) {
        this.type = type;
        this.tapAction = tapAction;
        this.startTimeMillis = startTimeMillis;
        this.endTimeMillis = endTimeMillis;
    }

    public int getType() {
        return type;
    }

    public PendingIntent getTapAction() {
        return tapAction;
    }

    public boolean isActive(long currentTimeMillis) {
        return currentTimeMillis >= startTimeMillis && currentTimeMillis <= endTimeMillis;
    }
}
