/*
 * Stand-in for the Wear OS watch face host's style (the legacy Wear support library, which no
 * registry serves): it keeps the values that the watch face asks for.
 */
package android.support.wearable.watchface;

import android.app.Service;

public class WatchFaceStyle {
    final int cardPeekMode;
    final int backgroundVisibility;
    final int viewProtectionMode;
    final int statusBarGravity;
    final boolean showSystemUiTime;
    final boolean acceptsTapEvents;

    private WatchFaceStyle(Builder builder) {
        cardPeekMode = builder.cardPeekMode;
        backgroundVisibility = builder.backgroundVisibility;
        viewProtectionMode = builder.viewProtectionMode;
        statusBarGravity = builder.statusBarGravity;
        showSystemUiTime = builder.showSystemUiTime;
        acceptsTapEvents = builder.acceptsTapEvents;
    }

    public static class Builder {
        private int cardPeekMode;
        private int backgroundVisibility;
        private int viewProtectionMode;
        private int statusBarGravity;
        private boolean showSystemUiTime;
        private boolean acceptsTapEvents;

        public Builder(Service service) {
        }

        public Builder setCardPeekMode(int cardPeekMode) {
            this.cardPeekMode = cardPeekMode;
            return this;
        }

        public Builder setBackgroundVisibility(int backgroundVisibility) {
            this.backgroundVisibility = backgroundVisibility;
            return this;
        }

        public Builder setViewProtectionMode(int viewProtectionMode) {
            this.viewProtectionMode = viewProtectionMode;
            return this;
        }

        public Builder setStatusBarGravity(int statusBarGravity) {
            this.statusBarGravity = statusBarGravity;
            return this;
        }

        public Builder setShowSystemUiTime(boolean showSystemUiTime) {
            this.showSystemUiTime = showSystemUiTime;
            return this;
        }

        public Builder setAcceptsTapEvents(boolean acceptsTapEvents) {
            this.acceptsTapEvents = acceptsTapEvents;
            return this;
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle(this);
        }
    }
}
