/*
 * Shows only the shared title_bar layout, titled with the label_haoyou_shenqing string.
 */
package com.elvorio.mikesc.haoyou;

import android.os.Bundle;
import android.widget.TextView;

import com.elvorio.mikesc.MyBaseActivity;
import com.elvorio.mikesc.R;

public class HaoyouShenqingListActivity extends MyBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_bar);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.label_haoyou_shenqing);
	}
}
