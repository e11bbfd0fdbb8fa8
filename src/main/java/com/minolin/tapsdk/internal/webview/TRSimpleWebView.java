/*
 * Minimal activity that shows the page named by its launch Intent's data in a WebView placed under
 * a toolbar. The toolbar's navigation button closes the activity. The dialog WebView clients open
 * it for legal-page links.
 */
package com.minolin.tapsdk.internal.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import androidx.core.content.ContextCompat;

import com.minolin.tapresearchkotlinsdk.R;

public final class TRSimpleWebView extends Activity {
    /**
     * Static target of the toolbar's click listener; it only finishes the given activity.
     */
    public static final void onNavigationClick(TRSimpleWebView activity, View view) {
        activity.finish();
    }

    /**
     * Clears the title, sets R.drawable.ic_nav_back as the navigation icon and wires the navigation
     * click to finish this activity.
     */
    public final void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle("");
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_nav_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TRSimpleWebView.onNavigationClick(TRSimpleWebView.this, v);
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Toolbar toolbar = new Toolbar(this);
        setupToolbar(toolbar);
        WebView webView = new WebView(this);
        // JavaScript and DOM storage are enabled before the page loads. TRSimpleWebViewClient
        // handles this view's navigation.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new TRSimpleWebViewClient());
        // Without Intent data, String.valueOf gives the text "null", which is passed to loadUrl as
        // is.
        webView.loadUrl(String.valueOf(getIntent().getData()));
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The toolbar is added first, so it comes before the WebView in the layout.
        linearLayout.addView(toolbar);
        linearLayout.addView(webView);
        setContentView(linearLayout);
    }
}
