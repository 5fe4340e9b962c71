/*
 * Routes a deep link by its URI path and then closes the screen: paths under /product/ pass their
 * last segment as the id, /details passes its id query parameter, and any other path or an intent
 * with no data opens the app's launch screen. A URI with no path just finishes. onCreate and
 * onNewIntent both go through handleIntent.
 */
package com.cyvalio.sdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AppLinkActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    public final void handleIntent(Intent intent) {
        if (intent == null || intent.getData() == null) {
            startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
            finish();
            return;
        }

        Uri uri = intent.getData();
        String path = uri.getPath();
        if (path == null) {
            finish();
            return;
        }

        if (path.startsWith("/product/")) {
            // Empty segments are dropped, so /product/42/ gives 42.
            String id = uri.getLastPathSegment();
            openProduct(id);
        } else if (path.equals("/details")) {
            String id = uri.getQueryParameter("id");
            openDetail(id);
        } else {
            startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
        }

        finish();
    }

    public final void openProduct(String id) {
    }

    public final void openDetail(String id) {
    }
}
