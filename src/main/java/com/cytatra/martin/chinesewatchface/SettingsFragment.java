/*
 * Shows the preferences inflated from R.xml.preferences and listens to their store only between
 * onResume and onPause. A change then reloads every setting through ConfigSync. When fromWatch is
 * false, it also asks the host WatchFaceSettingsActivity to send the config to the watch; any
 * other host activity would fail the cast.
 */
package com.cytatra.martin.chinesewatchface;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.cytatra.martin.android.wearable.chinesewatchface.R;

/**
 * The phone's preference screen. Every change is loaded into WatchFaceSettingsActivity's fields
 * and, unless it came from the watch, sent on to the watch.
 */
public class SettingsFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    /**
     * Builds the screen anew, so that it shows values stored while it was away.
     */
    public void refresh() {
        // Clearing comes first because addPreferencesFromResource adds to the current screen;
        // without it every preference would appear twice.
        setPreferenceScreen(null);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, so no change reaches a paused screen.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Every key is reloaded, not only the one named, so the fields match the whole store.
        ConfigSync.loadPreferences(sharedPreferences);
        if (!WatchFaceSettingsActivity.fromWatch) {
            ((WatchFaceSettingsActivity) getActivity()).sendConfigToWatch();
        }
    }
}
