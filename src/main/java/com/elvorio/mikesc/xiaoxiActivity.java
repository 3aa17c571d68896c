/*
 * Shows the shared title_bar layout titled with tab_xiaoxi.
 */
package com.elvorio.mikesc;

import android.os.Bundle;
import android.widget.TextView;

public class xiaoxiActivity extends MyBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_bar);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.tab_xiaoxi);
	}
}
