/*
 * Shows a payment gateway page in a WebView and watches every page load for the return address
 * passed in with it. The page to open comes from the "PgUrl" extra and the return address from
 * "ReturnUrl". The client is set before loadUrl, so the very first navigation is already watched.
 * When a load starts at the return address, its order_status value picks the toast and the screen
 * finishes.
 */
package com.dalnetra.businessway.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnetra.businessway.R;

/**
 * Opens the payment gateway's page for the picked pack and, once the gateway sends the page to
 * ReturnUrl, shows the outcome and closes.
 */
public class PayCCavenueActivity extends AppCompatActivity {

    WebView webView;
    String returnUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_ccavenue);
        findViewById(R.id.img_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.txt_toolbar_title)).setText("Payment");

        returnUrl = getIntent().getStringExtra("ReturnUrl");
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A prefix match lets the gateway append query parameters; with no ReturnUrl extra
                // nothing matches, and only the back button closes the screen.
                if (returnUrl != null && url.startsWith(returnUrl)) {
                    // The gateway reports the outcome as order_status on the return address.
                    String status = Uri.parse(url).getQueryParameter("order_status");
                    // Only the exact value "Success" counts as paid; a missing parameter gives
                    // null and falls to the not-completed message.
                    Toast.makeText(PayCCavenueActivity.this, "Success".equals(status) ? "Payment Successful"
                            : "Payment not completed", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("PgUrl"));
    }
}
