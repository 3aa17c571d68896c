/*
 * Turns a caller-supplied list of choices into buttons and reports the picked one back through the
 * activity result. A tap sets RESULT_OK with that item's id under "selected" and closes the
 * screen. Cancel closes without calling setResult, so the caller gets the default cancelled
 * result.
 */
package com.elvorio.mikesc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elvorio.mikesc.items.ActionItem;

import java.util.ArrayList;

/** One button per ActionItem of "actionList"; a tap returns its id as "selected". */
public class ActionSheetActivity extends MyBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_sheet);
		ArrayList<ActionItem> actionList = getIntent().getParcelableArrayListExtra("actionList");
		LinearLayout liActions = (LinearLayout) findViewById(R.id.liActions);
		// Buttons are added in list order, so the caller's order is the on-screen order; an empty
		// list leaves only the cancel button.
		for (final ActionItem item : actionList) {
			Button button = new Button(this);
			button.setText(item.title);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_OK, new Intent().putExtra("selected", item.id));
					finish();
				}
			});
			liActions.addView(button);
		}
		// Cancel finishes without setResult, so no "selected" extra reaches the caller.
		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
