/*
 * Builds the watch-face settings screen on the wearable. onCreate first starts a Wearable API
 * connection, then builds option lists for each setting, reads each current value from the default
 * shared preferences, and passes the list to BaseSettingsActivity through setSettings. When a
 * setting changes, onSettingsChanged loads the preferences into ConfigSync and pushes the
 * configuration over the API client. Both fields used there are assigned in onCreate, and the
 * client is disconnected in onDestroy.
 */
package com.cytatra.martin.chinesewatchface;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.Time;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;
import com.cytatra.martin.android.wearable.chinesewatchface.R;
import com.cytatra.martin.android.wearablesettings.ColorOption;
import com.cytatra.martin.android.wearablesettings.ChoiceOption;
import com.cytatra.martin.android.wearablesettings.BaseSettingsActivity;
import com.cytatra.martin.android.wearablesettings.SettingItem;

import java.util.ArrayList;

public class WatchFaceWearableSettingsActivity extends BaseSettingsActivity {

	/**
	 * Created and connected in buildApiClient, used by onSettingsChanged to push configuration,
	 * and disconnected in onDestroy.
	 */
	private GoogleApiClient apiClient;

	private SharedPreferences preferences;
	/**
	 * Set once in onCreate and used only to render sample labels for the date formats, so those
	 * labels show the date when the screen was opened.
	 */
	private Time time;

	/**
	 * Registers connection and failure callbacks that do nothing, adds Wearable.API, builds the
	 * client and starts connect(), which returns without waiting for the connection.
	 */
	private void buildApiClient() {
		GoogleApiClient.Builder apiClientBuilder = new GoogleApiClient.Builder(this);
		apiClientBuilder
			.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
				@Override
				public void onConnected(Bundle connectionHint) {

				}

				@Override
				public void onConnectionSuspended(int cause) {

				}
			});

		apiClientBuilder
			.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
				@Override
				public void onConnectionFailed(ConnectionResult connectionResult) {

				}
			});

		apiClientBuilder
			.addApi(Wearable.API);

		apiClient = apiClientBuilder.build();
		apiClient.connect();
	}

	@Override
	public void onSettingsChanged() {
		// Preferences are loaded before the push, so the push works from the values just stored.
		ConfigSync.loadPreferences(preferences);
		ConfigSync.pushConfig(apiClient);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		buildApiClient();

		// Each option pairs a label with an ARGB int from parseColor; the color default below,
		// #CC0000, is the same value as Red.
		final ArrayList<ColorOption> colors = new ArrayList<ColorOption>();
		colors.add(new ColorOption("Blue", Color.parseColor("#33b5e5")));
		colors.add(new ColorOption("Yellow", Color.parseColor("#ffbb33")));
		colors.add(new ColorOption("Purple", Color.parseColor("#9933cc")));
		colors.add(new ColorOption("Green", Color.parseColor("#669900")));
		colors.add(new ColorOption("Red", Color.parseColor("#cc0000")));
		colors.add(new ColorOption("Silver", Color.parseColor("#c0c0c0")));
		colors.add(new ColorOption("Gold", Color.parseColor("#ffd700")));
		colors.add(new ColorOption("Rose", Color.parseColor("#ffc0cb")));
		colors.add(new ColorOption("Gray", Color.parseColor("#808080")));
		colors.add(new ColorOption("Brown", Color.parseColor("#7a5230")));

		final ArrayList<ChoiceOption> themes = new ArrayList<ChoiceOption>();
		themes.add(new ChoiceOption(R.drawable.ic_theme_dark, "Dark", "dark"));
		themes.add(new ChoiceOption(R.drawable.ic_theme_light, "Light", "light"));

		final ArrayList<ChoiceOption> characters = new ArrayList<ChoiceOption>();
		characters.add(new ChoiceOption(R.drawable.ic_character_daxie, "Formal", "formal"));
		characters.add(new ChoiceOption(R.drawable.ic_character_xiaoxie, "Regular", "regular"));

		final ArrayList<ChoiceOption> styles = new ArrayList<ChoiceOption>();
		styles.add(new ChoiceOption(R.drawable.ic_style_heiti, "Modern", "modern"));
		styles.add(new ChoiceOption(R.drawable.ic_style_songti, "Classic (Thin)", "stroke"));
		styles.add(new ChoiceOption(R.drawable.ic_style_songti_thick, "Classic (Thick)", "brush"));
		styles.add(new ChoiceOption(R.drawable.ic_style_kaiti, "Calligraphic", "kaiti"));

		time = new Time();
		time.setToNow();

		final ArrayList<ChoiceOption> dateFormats = new ArrayList<ChoiceOption>();
		// The label is today's date in the pattern and the stored value is the pattern itself; on
		// 5 March the label reads 03月 05日.
		dateFormats.add(new ChoiceOption(R.drawable.ic_date_format_ri, time.format("%m月 %d日"), "%m月 %d日"));
		dateFormats.add(new ChoiceOption(R.drawable.ic_date_format_hao, time.format("%m月 %d号"), "%m月 %d号"));
		dateFormats.add(new ChoiceOption(R.drawable.ic_date_format_m, time.format("%b %d"), "%b %d"));
		// The literal value none marks that no date is shown, so it must stay distinct from every
		// pattern.
		dateFormats.add(new ChoiceOption(R.drawable.ic_date_none, "None", "none"));

		final ArrayList<ChoiceOption> batteryTexts = new ArrayList<ChoiceOption>();
		// For the two character options the stored value is the same text as the label.
		batteryTexts.add(new ChoiceOption(R.drawable.ic_battery_simplified, "电池", "电池"));
		batteryTexts.add(new ChoiceOption(R.drawable.ic_battery_traditional, "電池", "電池"));
		batteryTexts.add(new ChoiceOption(R.drawable.ic_battery_percent, "Percent", "percent"));
		batteryTexts.add(new ChoiceOption(R.drawable.ic_battery_none, "None", "none"));

		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		final ArrayList<SettingItem> settings = new ArrayList<SettingItem>();

		// N_MR1 is API level 25, so the Data entry is added only on API 25 and higher. Because it
		// is added before the others, it appears first when present.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
			final Intent complicationIntent = new Intent(this, ComplicationConfigActivity.class);
			settings.add(new SettingItem(R.drawable.ic_complications, "Data", complicationIntent));
		}

		// Each entry takes a preference key, a label, the stored value or a default, and its
		// options. The defaults are red, modern, dark, formal, %m月 %d号 and 电池.
		settings.add(new SettingItem(R.drawable.ic_color, "pref_key_color", "Color", preferences.getInt("pref_key_color", Color.parseColor("#CC0000")), colors));

		settings.add(new SettingItem(R.drawable.ic_style_heiti, "pref_key_style", "Style", preferences.getString("pref_key_style", "modern"), styles));

		settings.add(new SettingItem(R.drawable.ic_theme_light, "pref_key_theme", "Theme", preferences.getString("pref_key_theme", "dark"), themes));

		settings.add(new SettingItem(R.drawable.ic_character_daxie, "pref_key_character", "Characters", preferences.getString("pref_key_character", "formal"), characters));

		settings.add(new SettingItem(R.drawable.ic_date_none, "pref_key_date_format", "Date", preferences.getString("pref_key_date_format", "%m月 %d号"), dateFormats));

		settings.add(new SettingItem(R.drawable.ic_battery_none, "pref_key_battery_text", "Battery", preferences.getString("pref_key_battery_text", "电池"), batteryTexts));

		// This constructor takes two icons and a boolean instead of an option list, and seconds
		// default to on.
		settings.add(new SettingItem(R.drawable.ic_seconds, R.drawable.ic_seconds_off, "pref_key_show_seconds", "Seconds", preferences.getBoolean("pref_key_show_seconds", true)));

		setSettings(settings);
	}

	@Override
	protected void onDestroy() {
		// Disconnects before super.onDestroy so the connection opened in onCreate does not outlive
		// the activity.
		apiClient.disconnect();
		super.onDestroy();
	}
}
