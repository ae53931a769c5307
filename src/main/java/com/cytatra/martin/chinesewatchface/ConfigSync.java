/*
 * Moves the watch-face settings between three places: the default SharedPreferences, the static
 * fields of WatchFaceSettingsActivity and a data-layer item at /CONFIG. loadPreferences fills the
 * fields from preferences, pushConfig sends the fields out, and storeConfig writes a received map
 * back into preferences under the pref_key_ names. The map keys used in pushConfig and storeConfig
 * must stay paired with each other and with the preference keys read here.
 */
package com.cytatra.martin.chinesewatchface;

import android.content.SharedPreferences;
import android.graphics.Color;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

public final class ConfigSync {

    public static void loadPreferences(SharedPreferences prefs) {

        // These defaults match the initial values of the static fields, so a missing preference
        // leaves the matching field at its starting value.
        WatchFaceSettingsActivity.character = prefs.getString("pref_key_character", "formal");
        WatchFaceSettingsActivity.style = prefs.getString("pref_key_style", "modern");
        WatchFaceSettingsActivity.theme = prefs.getString("pref_key_theme", "dark");
        WatchFaceSettingsActivity.color = prefs.getInt("pref_key_color", Color.parseColor("#CC0000"));

        WatchFaceSettingsActivity.showSeconds = prefs.getBoolean("pref_key_show_seconds", true);

        WatchFaceSettingsActivity.dateFormat = prefs.getString("pref_key_date_format", "%m月 %d日");
        WatchFaceSettingsActivity.batteryText = prefs.getString("pref_key_battery_text", "电池");
    }

    public static void pushConfig(GoogleApiClient apiClient) {
        // Sync the configuration to the wearable

        if (apiClient == null) {
            return;
        }

        PutDataMapRequest request = PutDataMapRequest.create("/CONFIG");
        DataMap configMap = request.getDataMap();

        configMap.putString("character", WatchFaceSettingsActivity.character);
        configMap.putString("style", WatchFaceSettingsActivity.style);
        configMap.putString("theme", WatchFaceSettingsActivity.theme);

        configMap.putInt("color", WatchFaceSettingsActivity.color);
        configMap.putBoolean("showSeconds", WatchFaceSettingsActivity.showSeconds);

        configMap.putString("dateFormat", WatchFaceSettingsActivity.dateFormat);
        configMap.putString("batteryText", WatchFaceSettingsActivity.batteryText);

        // Marks the update as sent from this side; the listener service copies this flag into
        // WatchFaceSettingsActivity.fromWatch.
        configMap.putBoolean("FROM_WATCH", false);

        Wearable.DataApi.putDataItem(apiClient, request.asPutDataRequest());
    }


    /**
     * A key absent from the map reads as DataMap's default (null, 0 or false) and is written as
     * that; apply saves to disk asynchronously.
     */
    public static void storeConfig(DataMap dataMap, SharedPreferences sharedPreferences) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("pref_key_character", dataMap.getString("character"));
        editor.putString("pref_key_style", dataMap.getString("style"));
        editor.putString("pref_key_theme", dataMap.getString("theme"));
        editor.putInt("pref_key_color", dataMap.getInt("color"));
        editor.putBoolean("pref_key_show_seconds", dataMap.getBoolean("showSeconds"));
        editor.putString("pref_key_date_format", dataMap.getString("dateFormat"));
        editor.putString("pref_key_battery_text", dataMap.getString("batteryText"));

        editor.apply();
    }
}
