/*
 * Loads a page named by the caller under a caller-given title. Its back control always asks the
 * tab screen to show the tab bar. When IT_KEY_3 is missing it defaults to true, and back also
 * closes this screen.
 */
package com.elvorio.mikesc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/** The home page: IT_KEY_1 its title, IT_KEY_2 its link, IT_KEY_3 false inside the tab bar. */
public class WebviewTabPageActivity extends MyBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		final boolean alone = getIntent().getBooleanExtra(GlobalConst.IT_KEY_3, true);
		((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra(GlobalConst.IT_KEY_1));
		WebView webView = (WebView) findViewById(R.id.webView);
		// A plain WebViewClient keeps link taps inside this WebView instead of handing them to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra(GlobalConst.IT_KEY_2));

		View btnBack = findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The broadcast goes out on every tap, even when the screen stays open as tab
				// content.
				sendBroadcast(new Intent("com.elvorio.mikesc.action.ShowTabbar"));
				if (alone)
					finish();
			}
		});
	}
}
