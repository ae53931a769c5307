/*
 * Receives data-layer changes on the device and, for the /CONFIG item, copies its values into the
 * default shared preferences and then into the static settings fields of
 * WatchFaceSettingsActivity.
 */
package com.cytatra.martin.chinesewatchface;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.WearableListenerService;

public class CompanionAppListenerService extends WearableListenerService {
    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {
        super.onDataChanged(dataEventBuffer);

        for (DataEvent event : dataEventBuffer) {

            // Only changed items on the /CONFIG path are handled. Other data items are ignored.
            if (event.getType() == DataEvent.TYPE_CHANGED && event.getDataItem().getUri().getPath().equals("/CONFIG")) {
                DataMap dataMap = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
                // Records whether the sender marked this update as coming from the watch;
                // ConfigSync.pushConfig always sends false here.
                WatchFaceSettingsActivity.fromWatch = dataMap.getBoolean("FROM_WATCH");
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Storing runs before loading so that loadPreferences reads the values just
                // received; apply updates the in-memory preferences at once.
                ConfigSync.storeConfig(dataMap, preferences);
                // The running face reads the loaded fields at its next frame.
                ConfigSync.loadPreferences(preferences);
            }
        }
    }
}
