package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;

/**
 * Shows one page in the app: a tutorial of type "3" (ItemAct_Study, IteamAct_Study) or a page from
 * the assets (AutoKnifeMainAct). Extras: "extras_url" the page, "extras_name" the title.
 */
public class WebViewAct extends BaseAppCompatActivity {

    public static final String EXTRAS_URL = "extras_url";
    public static final String EXTRAS_NAME = "extras_name";

    private WebView webView;

    /**
     * Both extras are always put. A null url leaves the page blank.
     */
    public static void show(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewAct.class);
        intent.putExtra(EXTRAS_URL, url);
        intent.putExtra(EXTRAS_NAME, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_act);

        TextView title = (TextView) findViewById(R.id.nav_bar_title);
        title.setText(getIntent().getStringExtra(EXTRAS_NAME));

        webView = (WebView) findViewById(R.id.content);
        // JavaScript runs on every page loaded here, the asset pages and the tutorial pages alike.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this screen, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRAS_URL);
        // With no "extras_url" nothing loads, but the title is still set.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the pages opened inside the view. The screen closes only from
        // the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
