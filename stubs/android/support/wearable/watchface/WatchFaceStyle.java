/*
 * Stand-in for the Wear OS watch face host's style (the legacy Wear support library, which no
 * registry serves): it keeps the values that the watch face asks for.
 */
package android.support.wearable.watchface;

import android.app.Service;

public class WatchFaceStyle {
    int cardPeekMode;
    int backgroundVisibility;
    int viewProtectionMode;
    int statusBarGravity;
    boolean showSystemUiTime;
    boolean acceptsTapEvents;

    public static class Builder {
        private final WatchFaceStyle style = new WatchFaceStyle();

        /**
         * Ignores the service.
         */
        public Builder(Service service) {
        }

        public Builder setCardPeekMode(int cardPeekMode) {
            style.cardPeekMode = cardPeekMode;
            return this;
        }

        public Builder setBackgroundVisibility(int backgroundVisibility) {
            style.backgroundVisibility = backgroundVisibility;
            return this;
        }

        public Builder setViewProtectionMode(int viewProtectionMode) {
            style.viewProtectionMode = viewProtectionMode;
            return this;
        }

        public Builder setStatusBarGravity(int statusBarGravity) {
            style.statusBarGravity = statusBarGravity;
            return this;
        }

        public Builder setShowSystemUiTime(boolean showSystemUiTime) {
            style.showSystemUiTime = showSystemUiTime;
            return this;
        }

        public Builder setAcceptsTapEvents(boolean acceptsTapEvents) {
            style.acceptsTapEvents = acceptsTapEvents;
            return this;
        }

        /**
         * Returns the one instance this builder fills, so setters called after build change it,
         * unlike the real builder, which makes a new style on each call.
         */
        public WatchFaceStyle build() {
            return style;
        }
    }
}
