/*
 * Hosts the phone-side settings screen and keeps the current watch-face settings in public static
 * fields that ConfigSync and the listener service read and write. onCreate connects a Wearable API
 * client, puts a SettingsFragment into the container and seeds preference defaults from XML, and
 * sendConfigToWatch sends the fields over that client. Menu items open bundled help or credits
 * pages in WebViewActivity.
 */
package com.cytatra.martin.chinesewatchface;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;
import com.cytatra.martin.android.wearable.chinesewatchface.R;

public class WatchFaceSettingsActivity extends AppCompatActivity {
    /**
     * These initial values match the defaults in ConfigSync.loadPreferences, so the fields hold
     * the same values before and after the first load.
     */
    public static String character = "formal";
    public static String style = "modern";
    public static String theme = "dark";

    public static int color = Color.parseColor("#CC0000");

    public static boolean showSeconds = true;

    public static String dateFormat = "%m月 %d日";
    public static String batteryText = "电池";

    /**
     * Set by the listener service from the FROM_WATCH flag of each received config.
     */
    public static boolean fromWatch = false;


    private GoogleApiClient apiClient;
    private SettingsFragment settingsFragment;


    /**
     * Passes the title and url extras, which are the keys WebViewActivity reads; CLEAR_TOP clears
     * any activities above an existing WebViewActivity in the task.
     */
    private void openWebPage(String title, String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        Bundle bundle = new Bundle();

        bundle.putString("title", title);
        bundle.putString("url", url);

        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
    }

    /**
     * Sends the static fields as they stand, so they must be updated before this is called.
     */
    public void sendConfigToWatch() {
        ConfigSync.pushConfig(apiClient);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_face_preference_container);

        // Build up an API client to send the configuration to the watch

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);

        builder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
            }

            @Override
            public void onConnectionSuspended(int cause) {
            }
        });
        builder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult result) {

            }
        });
        builder.addApi(Wearable.API);
        apiClient = builder.build();
        // connect returns at once, and the callbacks above take no action on connection,
        // suspension or failure.
        apiClient.connect();


        // Insert the fragment by replacing any existing fragment
        settingsFragment = new SettingsFragment();
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.preference_container, settingsFragment)
                .commit();

        // Set default values specified in preferences XML
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
    }

    @Override
    protected void onDestroy() {
        // Disconnects before the superclass teardown, pairing the connect made in onCreate.
        apiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_watch_face_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_play_store) {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.chinesewatchface"));
            viewIntent.setPackage("com.android.vending");
            startActivity(viewIntent);
        }

        if (id == R.id.action_credits) {
            String title = getResources().getString(R.string.action_credits);
            this.openWebPage(title, "file:///android_asset/www/credits.html");

            // The credits and help items return true to mark the item handled, and other ids go to
            // the superclass.
            return true;
        }

        if (id == R.id.action_help) {
            String title = getResources().getString(R.string.action_help);
            this.openWebPage(title, "file:///android_asset/www/index.html");

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // settingsFragment is created in onCreate, which always runs before onResume.
        settingsFragment.refresh();
    }
}
