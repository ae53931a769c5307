/*
 * Shows one page in a WebView, taking its title and URL from the launching intent's extras, or a
 * bundled licenses file when there are no extras. Links that have a host open outside the app
 * through LinkOpeningWebViewClient.
 */
package com.cytatra.martin.chinesewatchface;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytatra.martin.android.wearable.chinesewatchface.R;

public class WebViewActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        String title = "Open source licenses";
        String url = "file:///android_asset/www/credits.txt";

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // When extras exist, both values come from them, and a missing key gives null.
            title = bundle.getString("title");
            url = bundle.getString("url");
        }

        this.setTitle(title);

        webView = findViewById(R.id.webView);
        webView.setWebViewClient(new LinkOpeningWebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated; returning true still lets the menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_credits) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
