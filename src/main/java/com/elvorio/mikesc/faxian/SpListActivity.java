/*
 * Shows the label_sucaiku title bar with a visible back control that broadcasts ShowTabbar.
 */
package com.elvorio.mikesc.faxian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvorio.mikesc.MyBaseActivity;
import com.elvorio.mikesc.R;

/** The material list, also the discover tab; its back control brings the tab bar back. */
public class SpListActivity extends MyBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_bar);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.label_sucaiku);
		View btnBack = findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendBroadcast(new Intent("com.elvorio.mikesc.action.ShowTabbar"));
				// getParent() is null when this screen runs on its own rather than hosted in a tab
				// activity, so only then does back close it; when hosted, it only broadcasts.
				if (getParent() == null)
					finish();
			}
		});
	}
}
