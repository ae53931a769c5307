/*
 * Gives each complication slot a button. A tap on it starts the Wear provider chooser helper for
 * that slot, and the result writes the chosen provider's name onto the button. WatchFaceService
 * supplies the slot's index and its layout, and that index serves as both the complication id and
 * the request code.
 */
package com.cytatra.martin.chinesewatchface;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.complications.ComplicationProviderInfo;
import android.widget.Button;

import com.cytatra.martin.android.wearable.chinesewatchface.R;

/**
 * The watch's screen that chooses a data provider for the left and the right complication
 * through the host's provider chooser. The provider chosen shows on its button.
 */
public class ComplicationConfigActivity extends Activity {

    public enum ComplicationLocation {
        LEFT,
        RIGHT
    }

    /**
     * Indexed by WatchFaceService.getPositionIndex, so this left-then-right order must match the
     * index that method gives each location.
     */
    private Button[] buttons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complication_config);
        buttons = new Button[]{findViewById(R.id.left_complication), findViewById(R.id.right_complication)};
        for (ComplicationLocation location : ComplicationLocation.values()) {
            // Each listener captures its own loop location, so each button asks for its own slot.
            buttons[WatchFaceService.getPositionIndex(location)].setOnClickListener(view -> chooseProvider(location));
        }
    }

    private void chooseProvider(ComplicationLocation location) {
        int complicationId = WatchFaceService.getPositionIndex(location);
        // The request code is the complication id, so the result finds its button.
        startActivityForResult(ComplicationHelperActivity.createProviderChooserHelperIntent(this,
                new ComponentName(this, WatchFaceService.class), complicationId,
                WatchFaceService.getPositionLayout(location)), complicationId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser, or one returning no data or no provider info, leaves the button's
        // text unchanged.
        if (resultCode == RESULT_OK && data != null) {
            ComplicationProviderInfo info = (ComplicationProviderInfo)
                    data.getSerializableExtra(ComplicationHelperActivity.EXTRA_PROVIDER_INFO);
            if (info != null) {
                // requestCode can index the array because chooseProvider passed the complication
                // id.
                buttons[requestCode].setText(info.providerName);
            }
        }
    }
}
