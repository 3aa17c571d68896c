/*
 * Opens a page in an in-app WebView and keeps the title bar in step with the page's own title.
 */
package com.elvorio.mikesc;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/** Shows "page_url" with the page's title; "hideFunc" hides the back control. */
public class webviewActivity extends MyBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		final TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient());
		// onReceivedTitle runs each time the loaded page reports a title, so navigating inside the
		// view updates the bar as well.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				tvTitle.setText(title);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("page_url"));

		View btnBack = findViewById(R.id.btnBack);
		// With hideFunc missing or false the control shows; with it true the control is removed
		// from the layout.
		btnBack.setVisibility(getIntent().getBooleanExtra("hideFunc", false) ? View.GONE : View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
