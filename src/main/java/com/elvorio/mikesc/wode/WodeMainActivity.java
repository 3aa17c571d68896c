/*
 * Shows only the shared title_bar layout, titled with the tab_wode string.
 */
package com.elvorio.mikesc.wode;

import android.os.Bundle;
import android.widget.TextView;

import com.elvorio.mikesc.MyBaseActivity;
import com.elvorio.mikesc.R;

public class WodeMainActivity extends MyBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_bar);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.tab_wode);
	}
}
